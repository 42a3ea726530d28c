/*
 * Holds one composable lambda meant for an empty NavBar row slot. Its parameters are the RowScope,
 * the Composer and a changed bitmask. When composition may skip, it jumps to the end of its group;
 * otherwise it runs a body that holds nothing but optional trace events.
 */
package com.zenleno.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Composable lambdas of SettingActivity.kt
 */
object SettingActivityLambdas {
  /** Empty NavBar content
   */
  @Suppress("UNCHECKED_CAST")
  @JvmField
  var emptyNavBarContent: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1325125551, false) {
          // Runs the body unless the changed bits under 0x51 equal 16 and the composer allows
          // skipping.
          navBarScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) != 16 || !composer.skipping) {
          // Both trace calls are guarded by isTraceInProgress, so without an active trace the body
          // does no work at all.
          if (isTraceInProgress()) {
            // The trace start and end are paired around an empty body, so the NavBar slot gets no
            // content.
            traceEventStart(-1325125551, changed, -1, "com.zenleno.setting.ComposableSingletons\$SettingActivityKt.lambda-1.<anonymous> (SettingActivity.kt:70)")
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // Reuses the previous output when nothing relevant changed.
          composer.skipToGroupEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
