package com.zenleno.game.detail

import android.text.TextUtils
import androidx.compose.foundation.lazy.LazyListScope
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.GameUtil

/**
 * Invoked as lazy row content; appends the header, then optional sections each led by a
 * GameDetailLabel.
 */
internal class GameDetailInfoRowContent(
    private val activity: BaseActivity,
    private val data: GameDetailData
) : (LazyListScope) -> Unit {
    
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.item {
            GameDetailHeader(data)
        }
        // Type section only when the type maps to a non-empty string.
        if (!TextUtils.isEmpty(GameUtil.gameTypeString(activity, data.type))) {
            lazyRow.item {
                GameDetailLabel()
            }
            lazyRow.item {
                GameDetailTypeLabel(activity, data)
            }
        }
        if (data.type == 1) {
            lazyRow.item {
                GameDetailLabel()
            }
            lazyRow.item {
                GameDetailActions(activity)
            }
        }
        lazyRow.item {
            GameDetailLabel()
        }
    }
}
