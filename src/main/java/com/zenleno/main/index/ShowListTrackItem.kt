/*
 * Wraps the track section of the index list and draws TrackList from the GameData held in
 * trackState.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zenleno.common.bean.GameData
import com.zenleno.common.bean.GameInfo

class ShowListTrackItem(
    private val trackState: State<GameData>,
    private val onTrackListener: (GameInfo) -> Unit,
){
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reads value during composition, so a new GameData in trackState recomposes this item.
        TrackList(list = trackState.value.list, onTrackListener = onTrackListener)
    }
}
