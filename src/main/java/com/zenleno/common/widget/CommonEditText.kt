/*
 * Draws one account form row: a 20dp icon, a 10dp gap, then the shared EditText taking the rest of
 * the width, followed by a 0.5dp divider and 10dp of space. The caller's MutableState is both the
 * text shown and the target of each edit, so typing writes state.value and the next recomposition
 * shows it. The visualTransformation parameter changes only how the text is drawn, for example
 * masking a password. The stored string in state stays as typed.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R

/**
 * One form row of the account screens: icon, single-line field bound to state, hint while empty,
 * and a divider below.
 */
@Composable
fun CommonEditText(
    state: MutableState<String>,
    hint: String,
    iconRes: Int,
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The row height is fixed at 40dp, and the icon and field are centred vertically inside
        // it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(10.dp))
            // Transparent container and indicator colours remove the material fill and underline,
            // so the Divider below is the only line under the field. weight(1f) gives the field
            // all the width left after the 20dp icon and the 10dp gap. The placeholder shows the
            // hint only while state.value is empty.
            EditText(
                state.value,
                { state.value = it },
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(color = colorResource(R.color.m), fontSize = 14.sp),
                placeholder = {
                    Text(text = hint, color = colorResource(R.color.i), fontSize = 14.sp)
                },
                colors = TextFieldDefaults.textFieldColors(
                    containerColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                singleLine = true,
                visualTransformation = visualTransformation
            )
        }
        // The divider runs the full width of the column, below the 40dp row.
        Divider(thickness = 0.5.dp, color = colorResource(R.color.b))
        Spacer(Modifier.height(10.dp))
    }
}
