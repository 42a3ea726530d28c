/*
 * Opens the image viewer activity for a clicked game image, sending the whole image list and the
 * clicked position as JSON.
 */
package com.zenleno.game.detail

import android.content.Intent

import com.zenleno.base.util.JsonUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameImgData
import com.zenleno.game.img.GameImgActivity

internal class GameImageClickAction(
    private val detail: GameDetailData,
    private val url: String,
    private val activity: BaseActivity
) : () -> Unit {
    override fun invoke() {
        // indexOf gives the first matching position, or -1 when url is not in imgs.
        val data = GameImgData(
            detail.imgs.indexOf(url),
            detail.imgs
        )
        Intent(activity.baseContext, GameImgActivity::class.java).apply {
            putExtra("data", JsonUtil.objectToString(data))
            activity.startActivity(this)
        }
    }

}
