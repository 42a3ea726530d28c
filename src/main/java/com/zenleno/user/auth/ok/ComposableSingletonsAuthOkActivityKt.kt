package com.zenleno.user.auth.ok

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsAuthOkActivityKt {
  /**
   * Empty row content, created once so every use shares one lambda instance.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = @Composable {
  }
}
