/*
 * Draws the list footer as a full-width column, 50dp high, with one 14sp label centred in it. The
 * label comes from the list_load string and the list_load_text colour. Tapping the label calls
 * onLoadListner.
 */
package com.zenleno.main.index

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R

@Composable
fun LazyItemScope.showListFooter(
    onLoadListner: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .height(50.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = LocalContext.current.getString(R.string.list_load),
            modifier = Modifier.clickable(onClick = onLoadListner),
            color = colorResource(id = R.color.list_load_text),
            fontSize = 14.sp
        )
    }
}
