/*
 * Exposes the withdrawal row as a LazyListScope lambda that draws each record with
 * WithdrawInexItem.
 */
package com.zenleno.user.withdraw.inex

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.zenleno.common.bean.WithdrawInfo

val loadMoreItem: @Composable (LazyListScope.(info: WithdrawInfo) -> Unit) = { info ->
    WithdrawInexItem(info)
}
