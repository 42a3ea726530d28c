/*
 * Supplies ready-made row content for the index screen's lazy list: two sticky headers that draw a
 * label over a white gradient, a loading row and an empty-list row. Each is a composable extension
 * on LazyItemScope, so it can be passed directly as the content of a LazyListScope item or
 * stickyHeader call. Labels come from string resources through LocalContext, and colors come from
 * color resources. The four lambdas are independent and share no state.
 */
package com.zenleno.main.index

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R

/**
 * The members are internal vars holding lambdas rather than functions, so code in the same module
 * reads them as values and can also assign a different lambda in their place.
 */
object IndexScreenListItems {
    /** Sticky header with a fading gradient and the tracked-games label. */
    internal var trackHeader: @Composable LazyItemScope.() -> Unit =
        {
            val brush: Brush =
                Brush.horizontalGradient(
                    0.6f to Color(0xFFFFFFFF),
                    0.8f to Color(0xAFFFFFFF),
                    1.0f to Color.Transparent
                )

            Column(
                modifier =
                    Modifier
                        .fillMaxHeight()
                        .background(brush = brush),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The header fills the item's height. Its gradient is opaque white up to 60% of
                // the width, partly transparent white at 80% and fully transparent at the right
                // edge, so content scrolling underneath shows through on the right. The fixed
                // 20.dp text width after 18.dp start padding keeps the label in a narrow strip,
                // and any label wider than that wraps onto more lines.
                Text(
                    text = LocalContext.current.getString(R.string.game_track),
                    modifier =
                        Modifier
                            .padding(start = 18.dp, end = 10.dp)
                            .width(20.dp),
                    color = colorResource(id = R.color.m),
                    fontSize = 16.sp
                )
            }
        }

    /** Sticky header with a fading gradient and the challenge label. */
    internal var challengeHeader: @Composable LazyItemScope.() -> Unit =
        {
            val brush: Brush =
                Brush.horizontalGradient(
                    0.6f to Color(0xFFFFFFFF),
                    0.8f to Color(0xAFFFFFFF),
                    1.0f to Color.Transparent
                )

            Column(
                modifier =
                    Modifier
                        .fillMaxHeight()
                        .background(brush = brush),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // This uses the same layout and gradient as the tracked-games header, and only the
                // string resource differs, so a change to one header's look has to be repeated in
                // the other.
                Text(
                    text = LocalContext.current.getString(R.string.game_challenge),
                    modifier =
                        Modifier
                            .padding(start = 18.dp, end = 10.dp)
                            .width(20.dp),
                    color = colorResource(id = R.color.m),
                    fontSize = 16.sp
                )
            }
        }

    /** List item showing a loading indicator. */
    internal var loadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Padding applied after size is taken out of the 30.dp box, so the ring is drawn
                // 20.dp square, moved 10.dp down and 10.dp in from the end edge. The Column's Top
                // arrangement keeps it near the top of the 50.dp row.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(30.dp)
                        .padding(top = 10.dp, end = 10.dp),
                    color = colorResource(id = R.color.d),
                    strokeWidth = 2.dp
                )
            }
        }

    /** List item showing the empty-list label. */
    internal var emptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // This row has the same 50.dp height as the loading row, so replacing one with the
                // other leaves the list's item height unchanged. The text is centred both
                // horizontally and vertically.
                Text(
                    text = LocalContext.current.getString(R.string.list_none),
                    color = colorResource(id = R.color.d),
                    fontSize = 14.sp
                )
            }
        }
}
