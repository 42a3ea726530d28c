/*
 * Flow collector that shows the message of each emitted response as a toast, whatever its code.
 */
package com.zenleno.game.detail

import com.zenleno.base.util.ToastUtil
import com.zenleno.framework.bean.SimpleBean

class ShowCollectedMessage : suspend (SimpleBean) -> Unit {

    override suspend fun invoke(value: SimpleBean) {
        value.code
        ToastUtil.show(value.msg)
    }
}
