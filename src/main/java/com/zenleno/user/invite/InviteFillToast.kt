/*
 * Shows the message of a fill result as a long toast on the given activity.
 */
package com.zenleno.user.invite

import android.widget.Toast

import com.zenleno.common.activity.BaseActivity
import com.zenleno.framework.bean.SimpleBean

internal class InviteFillToast(
        private val activity: BaseActivity
) {
    suspend operator fun invoke(value: SimpleBean) {
        // String concatenation converts msg to text, even when it is null.
        Toast.makeText(activity, "" + value.msg, Toast.LENGTH_LONG).show()
    }
}
