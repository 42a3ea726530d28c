/*
 * Holds one row-scoped composable that emits nothing, for places where a navigation bar slot must
 * be filled but shows nothing.
 */
package com.zenleno.user.auth.ok

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object AuthOkActivityLambdas {
  /**
   * Empty row content, created once so every use shares one lambda instance.
   */
  internal val emptyNavBarActions: @Composable RowScope.() -> Unit = @Composable {
  }
}
