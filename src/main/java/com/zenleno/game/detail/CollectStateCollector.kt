/*
 * Collects the view model's collect state and shows each emitted message as a toast.
 */
package com.zenleno.game.detail

import com.zenleno.base.util.ToastUtil
import kotlinx.coroutines.flow.collectLatest

internal class CollectStateCollector(private val viewModel: GameDetailViewModel) {
    suspend fun collect() {
        viewModel.collectState.collectLatest {
            ToastUtil.show(it.msg)
        }
    }
}
