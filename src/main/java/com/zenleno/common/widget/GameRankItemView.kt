/*
 * Draws one entry of a ranked game list as a white rounded card, with a rank marker on the left
 * and GameItemContentView filling the rest of the row. Tapping the row checks connectivity first:
 * when offline it shows a toast and does nothing else; when online it logs a detail event with the
 * game's name and opens GameDetailActivity, passing the game's gid under the "gid" extra. The two
 * callbacks are not called here and only reach GameItemContentView.
 */
package com.zenleno.common.widget

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager

/**
 * index is the zero-based position in the ranking, and it decides which marker appears in the left
 * column.
 */
@Composable
fun GameRankItemView(
    index: Int,
    data: GameInfo,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
) {

    // The context is read during composition because the click lambda runs later, outside
    // composition, where it cannot read LocalContext; it is used there to start the detail
    // activity.
    val context = LocalContext.current

    val colors = CardDefaults.cardColors(
        containerColor = Color.White,
    )

    // The row repeats the card's 90.dp height and 10.dp rounded clip, so the clickable area
    // matches the card's visible shape.
    Card(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp)
            .fillMaxWidth()
            .height(90.dp)
            .clip(shape = RoundedCornerShape(10.dp)),
        colors = colors,
        content = {
            Row(modifier = Modifier
                .height(90.dp)
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(10.dp))
                .clickable(onClick = {
                    if (!NetworkUtil.isConnected()) {
                        ToastUtil.show(R.string.b)
                        // This returns only from the click lambda, so neither the stat event nor
                        // the navigation happens while offline.
                        return@clickable
                    }
                    StatManager.gameDetailEvent(game = data.name)
                    val intent = Intent(context, GameDetailActivity::class.java)
                    intent.putExtra("gid", data.gid)
                    context.startActivity(intent)
                }), verticalAlignment = Alignment.CenterVertically) {

                Column(modifier = Modifier
                    .width(width = 34.dp)
                    .padding(start = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // Positions 0, 1 and 2 get their own images, and later positions show a
                    // one-based number as text, so index 3 shows "4".
                    when (index) {
                        0 -> Image(modifier = Modifier.fillMaxSize(), painter = painterResource(R.mipmap.j), contentDescription = "")
                        1 -> Image(modifier = Modifier.fillMaxSize(), painter = painterResource(R.mipmap.k), contentDescription = "")
                        2 -> Image(modifier = Modifier.fillMaxSize(), painter = painterResource(R.mipmap.l), contentDescription = "")
                        else -> Text(text = (index + 1).toString(),
                            color = colorResource(id = R.color.m),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center)
                    }

                }

                // The row's own click handles navigation, while clicks inside the content view go
                // to listener or tagListener.
                GameItemContentView(data = data, listener = listener, tagListener = tagListener)

            }
        })
}
