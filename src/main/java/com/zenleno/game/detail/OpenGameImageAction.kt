/*
 * Click action that opens GameImgActivity on a chosen image, passing the full image list and that
 * image's position as JSON under the "data" extra.
 */
package com.zenleno.game.detail

import android.content.Intent
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameImgData
import com.zenleno.game.img.GameImgActivity

internal class OpenGameImageAction(val data: GameDetailData, val image: String, val activity: BaseActivity) : () -> Unit {

    override fun invoke() {
        // indexOf gives the first matching position, or -1 when image is not in the list.
        val imgData = GameImgData(data.imgs.indexOf(image), data.imgs)
        val intent = Intent(activity.baseContext, GameImgActivity::class.java)
        intent.putExtra("data", JsonUtil.objectToString(imgData))
        activity.startActivity(intent)
    }
}
