package com.zenleno.user.inex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

import com.zenleno.common.bean.InexInfo

object ComposableSingletonsInexActivityKt {
  internal val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
  }
  /**
   * Shared item lambda: each InexInfo row is drawn by InexItem, reused across recompositions.
   */
  internal val `lambda-2`: @Composable LazyListScope.(InexInfo) -> Unit =
      @Composable { info ->
    InexItem(info)
  }
}
