/*
 * Report icon for the nav bar, written as a RowScope extension operator so GameDetailScreen can
 * call it inside NavBar's row through with(). A tap sends a logged-out user to LoginActivity and
 * otherwise opens the H5 report page for the gid.
 */
package com.zenleno.game.detail

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenleno.R
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.h5.H5Activity
import com.zenleno.user.login.LoginActivity

class GameDetailNavBar(private val activity: GameDetailActivity, private val gid: Int) {
    @Composable
    operator fun RowScope.invoke() {
        // A size of 48 dp with 14 dp of padding draws a 20 dp icon inside a 48 dp touch area.
        Image(
            painter = painterResource(R.mipmap.z),
            contentDescription = "",
            modifier = Modifier
                .size(48.dp)
                .padding(14.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    if (!UserUtil.isLogin()) {
                        activity.activity.startActivity(Intent(activity.activity, LoginActivity::class.java))
                        return@clickable
                    }

                    val intent = Intent(activity.activity, H5Activity::class.java)
                    val url = UrlUtil.reportGame(gid.toString())
                    intent.putExtra("url", url)
                    activity.activity.startActivity(intent)
                }
        )
    }
}
