/*
 * Keeps the process-wide video sound setting as an int: -1 means not yet loaded, 1 means sound on
 * and 0 means muted. isVolumeOpen loads it lazily from ShareDataUtil under "video_volume_open" on
 * first use. Only the Boolean setter writes it back; the Int setter changes memory only.
 */
package com.zenleno.video

import com.zenleno.base.util.ShareDataUtil

object VideoManager {
    val TAG: String = this.javaClass.simpleName

    /**
     * 是否开启音量
     * -1表示没有初始化
     * 1表示播放状态
     * 0表示静音状态
     */
    private var volumeOpen = -1

    /**
     * 是否开启声音播放
     */
    fun getVolumeOpen() = volumeOpen

    /**
     * 更新是否开启声音播放状态
     */
    fun setVolumeOpen(volumeOpen: Int) {
        this.volumeOpen = volumeOpen
    }

    /**
     * 是否开启声音播放/关闭
     */
    fun isVolumeOpen(): Boolean {
        if (volumeOpen == -1) {
            volumeOpen = ShareDataUtil.getIntValue("video_volume_open")
        }
        // Any value other than 1, including a stored -1, counts as muted.
        return volumeOpen == 1
    }

    /**
     * 更新是否开启声音播放状态
     */
    fun setVolumeOpen(open: Boolean) {
        volumeOpen = if (open) 1 else 0
        ShareDataUtil.setIntValue("video_volume_open", volumeOpen)
    }
}
