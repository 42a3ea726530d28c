/*
 * Click handler that toasts a message chosen by the game's type: types 1 and 6 share one string,
 * and type 4 has another.
 */
package com.zenleno.game.detail

import com.zenleno.R
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity

class GameTypeClick(private val data: GameDetailData, private val activity: BaseActivity) : () -> Unit {

    override fun invoke() {
        // Any other type matches no branch, so the tap does nothing.
        when (data.type) {
            1, 6 -> ToastUtil.show(activity.getString(R.string.N))
            4 -> ToastUtil.show(activity.getString(R.string.P))
        }
    }
}
