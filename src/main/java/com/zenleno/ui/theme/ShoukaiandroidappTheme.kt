/*
 * Wraps the given content in MaterialTheme with the default light color scheme, leaving typography
 * and shapes at their defaults.
 */
package com.zenleno.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun ShoukaiandroidappTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(), content = content)
}
