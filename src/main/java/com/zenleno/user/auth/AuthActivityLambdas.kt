/*
 * Keeps the auth screen's composable lambdas as fields of one object: an empty actions slot for
 * the navigation bar and two placeholder texts. Each placeholder is a 14sp string resource drawn
 * in the same color resource.
 */
package com.zenleno.user.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.zenleno.R

/**
 * Object fields give one shared lambda instance, reused across recompositions rather than rebuilt.
 */
internal object AuthActivityLambdas {
   // NavBar 不放额外内容
   internal val emptyNavBarActions: @Composable RowScope.() -> Unit = {}

   /**
    * Same color and size as idCardPlaceholder; only the string differs.
    */
   internal val fullNamePlaceholder: @Composable () -> Unit = {
      Text(
         text = stringResource(R.string.g1),
         color = colorResource(R.color.i),
         fontSize = 14.sp
      )
   }

   /**
    * stringResource and colorResource are resolved each time the placeholder composes, so the text
    * and color follow the current configuration.
    */
   internal val idCardPlaceholder: @Composable () -> Unit = {
      Text(
         text = stringResource(R.string.e1),
         color = colorResource(R.color.i),
         fontSize = 14.sp
      )
   }
}
