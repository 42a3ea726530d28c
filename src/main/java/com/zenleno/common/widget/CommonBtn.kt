/*
 * Draws a full-width button with a rounded horizontal gradient and centred white title, and calls
 * onclick when tapped. Height and corner radius come from dimension resources, and startEnd insets
 * both sides equally.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R

@Composable
fun CommonBtn(title:String,onclick:()->Unit,startEnd: Dp = 0.dp){
    // Padding comes before clip and clickable, so the inset is not tappable, and clip keeps the
    // ripple within the rounded shape. For example, startEnd = 16.dp in a 360dp parent gives a
    // 328dp button.
    Box(contentAlignment = Alignment.Center, modifier = Modifier
        .fillMaxWidth()
        .height(dimensionResource(id = R.dimen.c))
        .padding(startEnd,0.dp,startEnd,0.dp)
        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.a)))
        .clickable { onclick.invoke() }
        .background(
            brush = Brush.horizontalGradient(listOf(colorResource(id = R.color.d), colorResource(id = R.color.c))),
            RoundedCornerShape(dimensionResource(id = R.dimen.a))
        )
    ) {
        Text(
            text = title,
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
