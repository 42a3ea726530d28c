/*
 * Draws one settings-style row with a fixed height of 48 dp: a title on the left, and at the right
 * edge an optional detail text followed by an optional arrow image. The whole row is clickable and
 * passes taps to the caller's handler when one is given.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R

@Composable
fun MenuItemView(title: String, detail: String = "", arrow: Boolean = false, onclick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .height(48.dp)
            .background(Color.White)
            .clickable { onclick?.invoke() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = title,
            color = colorResource(id = R.color.m),
        )
        Row(
            modifier = Modifier
                .fillMaxHeight(1f)
                .padding(end = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With the default empty detail and arrow set to false, this group shows nothing
            // visible.
            Text(
                modifier = Modifier,
                text = detail,
                color = colorResource(id = R.color.i),
                fontSize = 14.sp,
            )
            if (arrow) {
                Image(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(id = R.mipmap.b),
                    contentDescription = ""
                )
            }

        }
    }

}
