/*
 * Holds two shared composable lambdas: an empty row-scoped slot, and a list-item renderer that
 * passes each InexInfo to InexItem.
 */
package com.zenleno.user.inex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

import com.zenleno.common.bean.InexInfo

object InexActivityLambdas {
  /**
   * Emits nothing, so a slot filled with it adds no views.
   */
  internal val emptyNavBarActions: @Composable RowScope.() -> Unit = @Composable {
  }
  /**
   * Shared item lambda: each InexInfo row is drawn by InexItem, reused across recompositions.
   */
  internal val inexItemContent: @Composable LazyListScope.(InexInfo) -> Unit =
      @Composable { info ->
    InexItem(info)
  }
}
