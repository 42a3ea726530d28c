/*
 * Ids must be unique within one list, because a lazy list rejects duplicate keys.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.GameChallengeInfo

/** 使用挑战 ID 稳定识别列表项。 */
object GameChallengeKeySelector : (GameChallengeInfo) -> Any {
    override fun invoke(item: GameChallengeInfo): Any = item.id
}
