/*
 * Suspended effect that collects the view model's star-state flow and passes each value to
 * ShowStarMessage.
 */
package com.zenleno.game.detail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class StarStateEffect(private val viewModel: GameDetailViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels a handler still running when a newer value arrives.
        viewModel.starState.collectLatest(ShowStarMessage())
    }
}
