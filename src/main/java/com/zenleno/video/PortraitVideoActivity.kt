/*
 * Declares a VideoActivity subclass that adds nothing and inherits all its playback setup.
 */
package com.zenleno.video

class PortraitVideoActivity : VideoActivity()
