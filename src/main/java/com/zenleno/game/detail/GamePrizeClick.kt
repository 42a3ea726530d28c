/*
 * Click handler that shows a fixed string resource as a toast, resolved through the given
 * activity.
 */
package com.zenleno.game.detail

import com.zenleno.R
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity

class GamePrizeClick(private val activity: BaseActivity) : () -> Unit {

    override fun invoke() {
        ToastUtil.show(activity.getString(R.string.O))
    }
}
