/*
 * Listens for invite-code fill results from the view model and shows each one as a toast. On a
 * success code, it also asks the view model to reload invite info.
 */
package com.zenleno.user.invite

import com.zenleno.common.Constant
import com.zenleno.common.activity.BaseActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class InviteFillCollector(
        private val viewModel: InviteViewModel,
        private val activity: BaseActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val toast = InviteFillToast(activity)
        // The shared flow never completes, so this call suspends until the collecting coroutine is
        // cancelled.
        viewModel.fillState.collectLatest {
            toast(it)
            // A filled code changes the invite info (status 1 hides the fill action).
            if (it.code == Constant.CODE_SUCCESS) viewModel.loading()
        }
    }
}
