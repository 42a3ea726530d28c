/*
 * Opens the game detail screen for the first game in a MoreGameData. It records a stat event with
 * the game's name and passes the game id as the "gid" extra. When there is no network, it shows a
 * toast and stops.
 */
package com.zenleno.common.widget

import android.content.Context
import android.content.Intent

import com.zenleno.R
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.MoreGameData
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager

internal fun Style3GameItemImageClick(
    info: MoreGameData,
    context: Context
) {
    // While offline, no event is logged and no activity is started.
    if (!NetworkUtil.isConnected()) {
        ToastUtil.show(R.string.b)
        return
    }
    // Needs a non-empty list; otherwise this throws.
    val gameInfo = info.list[0]
    StatManager.gameDetailEvent(gameInfo.name)
    val intent = Intent(context, GameDetailActivity::class.java)
    intent.putExtra("gid", gameInfo.gid)
    context.startActivity(intent)
}
