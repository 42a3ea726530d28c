/*
 * Extends JzvdStd with an optional cover view and a sound switch. setThumbImageView inserts the
 * cover into the poster image's parent, and setAllControlsVisiblity keeps the cover's visibility
 * equal to the poster's. volumeOpen starts from VideoManager and is applied to the media interface
 * when set, and again each time playback enters the playing state.
 */
package com.zenleno.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import cn.jzvd.JzvdStd

/**
 * 视频播放器：可设置封面 View（setThumbImageView），随海报图一起显示/隐藏；可开关声音，默认取 VideoManager 的设置
 */
class VideoPlayView : JzvdStd {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var thumbImageView: View? = null
    private var volumeOpen = VideoManager.isVolumeOpen()

    /**
     * 封面，放在海报图的位置上
     */
    fun setThumbImageView(view: View) {
        // Removes any previous cover from its parent first, so repeated calls leave only one cover
        // attached.
        thumbImageView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        thumbImageView = view
        val parent = posterImageView.parent as ViewGroup
        // Index plus one places the cover after the poster with the same layout params, so it is
        // drawn over the poster at the same position.
        parent.addView(view, parent.indexOfChild(posterImageView) + 1, posterImageView.layoutParams)
        view.visibility = posterImageView.visibility
    }

    /**
     * 是否开启声音
     */
    fun setVolumeOpen(open: Boolean) {
        volumeOpen = open
        applyVolume()
    }

    private fun applyVolume() {
        val volume = if (volumeOpen) 1f else 0f
        // mediaInterface is nullable; when it is null nothing is set here, and the onStatePlaying
        // override reapplies the value once playing starts.
        mediaInterface?.setVolume(volume, volume)
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        applyVolume()
    }

    override fun setAllControlsVisiblity(
        topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int,
        posterImg: Int, bottomPro: Int, retryLayout: Int
    ) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout)
        thumbImageView?.visibility = posterImg
    }

    public override fun clickBack() {
        super.clickBack()
    }
}
