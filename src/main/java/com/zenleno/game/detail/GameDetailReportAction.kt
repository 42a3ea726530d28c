/*
 * Report action as a plain function object: a logged-out user goes to LoginActivity, and otherwise
 * H5Activity opens the report URL for this gid.
 */
package com.zenleno.game.detail

import android.content.Intent
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.h5.H5Activity
import com.zenleno.user.login.LoginActivity

class GameDetailReportAction(
    private val activity: GameDetailActivity,
    private val gid: Int,
) : () -> Unit {
    override fun invoke() {
        if (!UserUtil.isLogin()) {
            activity.activity.startActivity(Intent(activity.activity, LoginActivity::class.java))
            return
        }

        val intent = Intent(activity.activity, H5Activity::class.java)
        // The gid is passed to UrlUtil.reportGame as a string.
        val url = UrlUtil.reportGame(gid.toString())
        intent.putExtra("url", url)
        activity.activity.startActivity(intent)
    }
}
