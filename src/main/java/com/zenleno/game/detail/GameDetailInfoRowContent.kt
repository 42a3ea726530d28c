/*
 * Builds the items of a horizontal lazy row for a game's detail header: the name first, then
 * optional type and prize labels, each preceded by a 4dp spacer. An instance is itself a
 * LazyListScope lambda, so it can be passed directly as list content.
 */
package com.zenleno.game.detail

import android.text.TextUtils
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.GameUtil

internal class GameDetailInfoRowContent(
    private val activity: BaseActivity,
    private val data: GameDetailData
) : (LazyListScope) -> Unit {
    
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.item {
            GameNameText(data)
        }
        // The type pair is added only when GameUtil yields a non-empty string, so an unrecognised
        // type adds neither spacer nor label.
        if (!TextUtils.isEmpty(GameUtil.gameTypeString(activity, data.type))) {
            lazyRow.item {
                GameDetailLabel()
            }
            lazyRow.item {
                GameTypeLabel(data, activity)
            }
        }
        // This is independent of the check above, so type 1 can show both the type and the prize
        // label.
        if (data.type == 1) {
            lazyRow.item {
                GameDetailLabel()
            }
            lazyRow.item {
                GamePrizeLabel(activity)
            }
        }
        // A trailing spacer always ends the row, even when only the name was added.
        lazyRow.item {
            GameDetailLabel()
        }
    }
}

/**
 * The 4dp gap before each label of the top row.
 */
@Composable
internal fun GameDetailLabel() {
    Spacer(modifier = Modifier.width(4.dp))
}
