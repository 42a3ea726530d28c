/*
 * Renders an agreement row made of a toggle image and styled text with two highlighted spans that
 * open web pages. The caller owns checkState. Tapping the row flips it, and the image is picked
 * from its current value. The text is built from four string resources, and the two highlighted
 * segments are tagged "onClickOne" and "onClickTwo". The click handler looks up those tags at the
 * tapped offset and, on a match, starts H5Activity with a "url" extra from UrlUtil.
 */
package com.zenleno.common.widget

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.common.util.UrlUtil
import com.zenleno.h5.H5Activity

@Composable
fun CommonAgree(
    checkState: MutableState<Boolean>
) {
    val context = LocalContext.current

    // The interaction source is remembered so it survives recomposition, and with indication =
    // null the row toggles without a press ripple.
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = {
            checkState.value = !checkState.value
        }),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        Spacer(modifier = Modifier.size(14.dp))

        // The image depends only on checkState.value, so the caller's state alone decides which
        // one is drawn.
        Image(
            painter = painterResource(id = if ( checkState.value ) R.mipmap.e else R.mipmap.O),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 0.dp)
                .width(20.dp)
                .height(20.dp),
            contentScale = ContentScale.Crop,
        )

        Spacer(modifier = Modifier.size(4.dp))

        val source = context.getString(R.string.v0)
        // Both annotations carry an empty value because the click handler matches only on the tag
        // and never reads the value.
        val styledText = buildAnnotatedString {
            append(source)
            withStyle(style = SpanStyle(color = colorResource(id = R.color.c))) {
                pushStringAnnotation(
                    tag = "onClickOne",
                    annotation = "",
                )
                append(context.getString(R.string.y0))
            }
            append(context.getString(R.string.w0))
            withStyle(style = SpanStyle(color = colorResource(id = R.color.c))) {
                pushStringAnnotation(
                    tag = "onClickTwo",
                    annotation = "",
                )
                append(context.getString(R.string.x0))
            }
        }

        // offset is the tapped character index. getStringAnnotations with start == end == offset
        // returns the tagged ranges covering it, and firstOrNull gives null outside them, so
        // nothing launches. Each tap runs both tag lookups independently.
        ClickableText(text = styledText, style = TextStyle(
            color = colorResource(id = R.color.f),
            fontSize = 12.sp
        ), onClick = { offset ->
            styledText
                .getStringAnnotations(
                    tag = "onClickOne",
                    start = offset,
                    end = offset
                )
                .firstOrNull()
                ?.let {
                    val intent = Intent(context, H5Activity::class.java)
                    intent.putExtra("url",UrlUtil.userProtocol())
                    context.startActivity(intent)

                }
            styledText
                .getStringAnnotations(
                    tag = "onClickTwo",
                    start = offset,
                    end = offset
                )
                .firstOrNull()
                ?.let {
                    val intent = Intent(context, H5Activity::class.java)
                    // This branch launches the same way as the first tag but passes
                    // UrlUtil.privacyProtocol() as the "url" extra.
                    intent.putExtra("url",UrlUtil.privacyProtocol())
                    context.startActivity(intent)
                }
        })

    }
}
