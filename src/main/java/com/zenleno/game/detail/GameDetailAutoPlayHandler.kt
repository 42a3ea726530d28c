/*
 * Update callback for the detail video view: playback starts when the player is set up, but only
 * if the network check below passes; otherwise the user has to start it.
 */
package com.zenleno.game.detail

import com.zenleno.base.util.NetworkUtil
import com.zenleno.video.VideoPlayView

object GameDetailAutoPlayHandler : (VideoPlayView) -> Unit {
    override fun invoke(videoPlay: VideoPlayView) {
        // Auto-play only on a connected, non-mobile network
        if (NetworkUtil.isConnected() && !NetworkUtil.isMobileConnected()) {
            videoPlay.startVideo()
        }
    }
}
