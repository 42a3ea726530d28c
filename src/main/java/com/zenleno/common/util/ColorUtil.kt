/*
 * Supplies two Compose button color sets: red with yellow content, or fully transparent.
 */
package com.zenleno.common.util

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ColorUtil {
    @Composable
    fun getBtnStyle(): ButtonColors {
        return ButtonDefaults.buttonColors(
            containerColor = Color.Red,
            contentColor = Color.Yellow,
            disabledContainerColor = Color.Yellow,
            disabledContentColor = Color.Black
        )
    }
    @Composable
    fun getBtnTransparentStyle(): ButtonColors {
        // All four states are transparent, so the button shows neither a background nor content.
        return ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Transparent
        )
    }
}
