/*
 * Starts a VideoPlayView's playback only when play equals 1 and NetworkUtil reports a connection
 * that is not mobile.
 */
package com.zenleno.common.widget

import com.zenleno.base.util.NetworkUtil
import com.zenleno.video.VideoPlayView

internal class Style4VideoPlayStarter(private val play: Int) : (VideoPlayView) -> Unit {
    override fun invoke(videoPlay: VideoPlayView) {
        // For example, play = 1 on mobile data skips startVideo, and play = 0 skips it on any
        // network.
        if (play == 1 && NetworkUtil.isConnected() && !NetworkUtil.isMobileConnected()) {
            videoPlay.startVideo()
        }
    }
}
