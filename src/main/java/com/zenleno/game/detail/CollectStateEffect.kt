/*
 * Suspended effect that collects the view model's collect-state flow and shows each emitted
 * message as a toast.
 */
package com.zenleno.game.detail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class CollectStateEffect(private val viewModel: GameDetailViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels a handler still running when a newer value arrives.
        viewModel.collectState.collectLatest(ShowCollectedMessage())
    }
}
