/*
 * Collects the view model's star state and shows each emitted message as a toast.
 */
package com.zenleno.game.detail

import com.zenleno.base.util.ToastUtil
import kotlinx.coroutines.flow.collectLatest

internal class StarStateCollector(private val viewModel: GameDetailViewModel) {
    suspend fun collect() {
        viewModel.starState.collectLatest {
            ToastUtil.show(it.msg)
        }
    }
}
