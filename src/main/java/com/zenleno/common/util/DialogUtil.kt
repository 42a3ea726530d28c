/*
 * Builds, shows and returns modal dialogs for several flows, plus a Compose card with text, a
 * remote image and a button. Each DialogUtil function inflates a layout into an AlertDialog or a
 * plain Dialog and calls show() before looking up views and buttons, because AlertDialog creates
 * its content and buttons while it is shown. The dialog is returned so the caller can dismiss it
 * later. Button handlers start activities with Intent extras, pass results to caller lambdas, or
 * start a background upload tied to the activity's lifecycleScope. SignSucView reports taps
 * through two callbacks, and SignSucViewPreview renders it with sample data for the IDE preview.
 */
package com.zenleno.common.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.ProfitWhiteInfo
import com.zenleno.framework.bean.BaseBean
import com.zenleno.framework.bean.SimpleBean
import com.zenleno.h5.H5Activity
import com.zenleno.user.auth.AuthActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.base.shape.G3Shape

object DialogUtil {

    /**
     * The positive button opens AuthActivity with the extra "type" set to 1. The negative handler
     * is empty, so that button only closes the dialog through AlertDialog's default
     * dismiss-on-click. A text view in the layout opens H5Activity with the URL from
     * UrlUtil.problemAuth().
     */
    fun showAuth(context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.c).setNegativeButton(context.getString(R.string.d)) { _, _ ->
        }.setPositiveButton(context.getString(R.string.c)) { _, _ ->
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtra("type", 1)
            context.startActivity(intent)
        }.show()
        // The !! requires the inflated layout to contain this id. The lookup returns a view only
        // because show() has already created the content.
        dialog.findViewById<TextView>(R.id.h)!!.setOnClickListener {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("url", UrlUtil.problemAuth())
            context.startActivity(intent)
        }
        // Colours are set after show() because getButton returns null until the dialog has been
        // created.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    /**
     * setCancelable(false) blocks the back key and outside taps, and there are no buttons, so only
     * the caller can close this dialog through the returned instance. A null title leaves the text
     * from the layout in place.
     */
    fun showDownloadProgress(context: Context, title: String?=null): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.d).setCancelable(false).show()
        title?.let {
            val titleTxt = dialog.findViewById<TextView>(R.id.g)
            titleTxt!!.text = title
        }
        return dialog
    }

    fun showInviteFill(context: Context, onInviteFillListener: (String)->Unit): AlertDialog {
        // This is declared before the builder so that the positive-button lambda can capture it,
        // but the EditText exists only after show(). The elvis return covers the null case, and
        // the text is passed on unchecked, even when empty.
        var inviteCodeTxt: EditText? = null
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.e).setNegativeButton(context.getString(R.string.d)) { _, _ ->
        }.setPositiveButton(context.getString(R.string.h)) { _, _ ->
            val element = inviteCodeTxt ?: return@setPositiveButton
            onInviteFillListener(element.text.toString())
        }.show()
        inviteCodeTxt = dialog.findViewById<EditText>(R.id.y)!!
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    /**
     * All three fields go through Html.fromHtml, so markup in ProfitWhiteInfo becomes styled text.
     * The single button closes the dialog through default dismissal.
     */
    fun showProfitWhite(context: Context, info: ProfitWhiteInfo): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.g).setNegativeButton(context.getString(R.string.i)) { _, _ ->
        }.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        dialog.findViewById<TextView>(R.id.s)!!.text = Html.fromHtml(info.title)
        dialog.findViewById<TextView>(R.id.q)!!.text = Html.fromHtml(info.content)
        dialog.findViewById<TextView>(R.id.r)!!.text = Html.fromHtml(info.detail)
        return dialog
    }

    /**
     * The dialog is non-cancelable and has a single button, so that button is the user's only way
     * out. The listener runs inside the click handler, before AlertDialog's automatic dismiss.
     */
    fun showRegister(context: Context, msg: String, onGoNewbieTasklistener: ()->Unit): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.i).setCancelable(false)
            .setNegativeButton(context.getString(R.string.j)){_, _ ->
                onGoNewbieTasklistener()
            }.show()
        // The message is parsed as HTML, whereas showWithdrawBindDialog sets plain text.
        dialog.findViewById<TextView>(R.id.A)!!.text = Html.fromHtml(msg)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    /**
     * This uses style b instead of a and cannot be cancelled. One image dismisses the dialog. The
     * other image and the button both call SkipUtil.skip with the same info, and neither closes
     * the dialog.
     */
    fun showSign(activity: BaseActivity, info: ItemInfo): AlertDialog {
        val dialog = AlertDialog.Builder(activity, R.style.b).setView(R.layout.j).setCancelable(false).show()
        dialog.findViewById<ImageView>(R.id.i)!!.setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.j)!!.setOnClickListener {
            SkipUtil.skip(activity, info)
        }

        dialog.findViewById<Button>(R.id.u)!!.apply {
            text = info.title
            setOnClickListener {
                SkipUtil.skip(activity, info)
            }
        }
        dialog.findViewById<TextView>(R.id.k)!!.text = info.hint
        return dialog
    }

    fun showSignSuc2(activity: BaseActivity, info: ItemInfo): AlertDialog {
        val dialog = AlertDialog.Builder(activity, R.style.b).setView(R.layout.k).setCancelable(false)
            .show()
        dialog.findViewById<ComposeView>(R.id.a)!!.apply {
            setContent {
            }
        }
        return dialog
    }

    fun showSignSuc3(activity: BaseActivity, info: ItemInfo) {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.k)
        dialog.findViewById<ComposeView>(R.id.a)!!.apply {
            setContent {
            }
        }
        dialog.show()
    }

    fun showSignSuc4(activity: BaseActivity, info: ItemInfo) {
        val dialog = AppCompatDialog(activity, R.style.b)
        dialog.setContentView(R.layout.k)
        dialog.findViewById<ComposeView>(R.id.a)!!.apply {
            setContent {
            }
        }
        dialog.show()
    }

    fun showSignSuc5(activity: BaseActivity, info: ItemInfo) {
        val dialog = Dialog(activity)
        dialog.setTitle("Compose Dialog Example")

        dialog.setContentView(R.layout.k)
        dialog.findViewById<ComposeView>(R.id.a).apply {
            setContent {
                // The registry is moved to STARTED, passing through CREATED. remember keeps the
                // LifecycleOwner built in the first composition, so its getter keeps returning the
                // registry from that pass.
                val lifecycleRegistry = LifecycleRegistry(activity)
                lifecycleRegistry.currentState = Lifecycle.State.STARTED
                val viewLifecycleOwner = remember {
                    object : LifecycleOwner {
                        fun dispose() {
                            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                        }

                        override val lifecycle: Lifecycle
                            get() = lifecycleRegistry
                    }
                }
                // The Unit key makes the effect start once. onDispose runs when this content
                // leaves composition, for example when the dialog's view is detached, and it
                // drives the remembered registry to DESTROYED.
                DisposableEffect(Unit) {
                    onDispose {
                        viewLifecycleOwner.dispose()
                    }
                }
                MaterialTheme {
                }
            }
        }

        dialog.show()
    }

    /**
     * The single button has an empty handler and relies on the default dismissal.
     */
    fun showUnderAge(context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.n).setNegativeButton(context.getString(R.string.d)) { _, _ ->
        }.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    fun showUploadLog(activity: BaseActivity): AlertDialog {
        // Both buttons dismiss explicitly before acting. The upload runs in
        // activity.lifecycleScope on Dispatchers.IO, which keeps the network call off the main
        // thread and cancels the coroutine when the activity is destroyed.
        val dialog = AlertDialog.Builder(activity, R.style.a).setView(R.layout.o).setCancelable(false).setNegativeButton(activity.getString(R.string.d)) { d, _ ->
            d.dismiss()
        }.setPositiveButton(activity.getString(R.string.e)) { d, _ ->
            d.dismiss()
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val data = RequestUtil.uploadLogRequest(LogUtil.getLogFile())
                LogUtil.i("", "upload data content:$data")
                // TextUtils.isEmpty treats null and "" alike, so an empty or missing response
                // shows the generic E0 toast. Any other response is parsed as SimpleBean, and its
                // msg is shown.
                if (!TextUtils.isEmpty(data)) {
                    val `object`: SimpleBean? = JsonUtil.getObject(SimpleBean::class.java, data)
                    ToastUtil.show(`object`!!.msg)
                } else {
                    ToastUtil.show(R.string.E0)
                }
            }
        }.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    fun showWithdrawBindDialog(context: Context, content: String, onBindListener: ()->Unit): AlertDialog {
        // The negative button dismisses the dialog. The positive button only calls onBindListener
        // and leaves the dialog to AlertDialog's default dismissal. content is shown as plain
        // text.
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.q).setNegativeButton(context.getString(R.string.d)) { d, _ ->
            d.dismiss()
        }.setPositiveButton(context.getString(R.string.e)) { d, _ ->
            onBindListener()
        }.show()
        val msg = dialog.findViewById<TextView>(R.id.e)
        msg!!.text = content
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }
}

/**
 * The Box is 320dp wide. The card Column starts 100dp down, while the 120dp-tall header image is
 * aligned at the top, so the header overlaps the card's top edge by 20dp (120 − 100). The Images
 * come after the Column in the Box, so they draw on top of the card. The close icon sits in the
 * empty band above the card at the top-right corner.
 */
@Composable
fun SignSucView(info: ItemInfo, onBtnListener: (info:ItemInfo) -> Unit, onCloseListener: () -> Unit) {
    Box(
        modifier = Modifier.width(320.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // clip comes before background, so the white fill follows the 10dp rounded corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 100.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(color = Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                info.hint,
                modifier = Modifier
                    .padding(top = 40.dp),
                color = colorResource(id = R.color.v),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // memory cache key of the successfully loaded image
            var placeholder: MemoryCache.Key? = null
            // Memory and disk caching are both on, with the image URL itself as the disk key.
            // Tapping the image fires onBtnListener, the same as the button below it.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(info.img)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(info.img)
                    .placeholder(R.mipmap.S) // 添加默认图片
                    .error(R.mipmap.S) // 加载错误时显示的图片
                    .fallback(R.mipmap.S) // 如果 URL 为 null 时显示的图片
                    .build(),
                modifier = Modifier
                    .padding(top = 20.dp)
                    .width(160.dp)
                    .height(160.dp)
                    .graphicsLayer {
                        // The 160dp square is clipped to G3Shape. Offscreen compositing renders
                        // the layer into a separate buffer before it is drawn to the screen.
                        clip = true
                        shape = G3Shape()
                        compositingStrategy = CompositingStrategy.Offscreen
                    }
                    .clickable(onClick = {
                        onBtnListener(info)
                    }),
                onSuccess = {
                    placeholder = it.result.memoryCacheKey
                },
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )

            // clip comes before clickable, so the touch ripple stays inside the rounded shape. The
            // gradient lists the same colour twice, so it paints a flat fill. The width wraps the
            // title plus 40dp of padding on each side.
            val button = Modifier
                .padding(top = 20.dp, bottom = 40.dp)
                .height(dimensionResource(id = R.dimen.c))
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.a)))
                .clickable(
                    onClick = {
                        onBtnListener(info)
                    }
                )
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(colorResource(id = R.color.v), colorResource(id = R.color.v))
                    ),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.a)),
                )
            Box(
                modifier = button,
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = info.title,
                    modifier = Modifier.padding(horizontal = 40.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Drawn after the Column, this 194×120dp image sits centred above the card's top edge.
        Image(
            painter = painterResource(id = R.mipmap.W),
            contentDescription = null,
            modifier = Modifier
                .height(120.dp)
                .width(194.dp)
                .align(Alignment.TopCenter),
        )
        // The 28dp icon at the top-right corner is the only element that calls onCloseListener.
        Image(
            painter = painterResource(id = R.mipmap.I),
            contentDescription = null,
            modifier = Modifier
                .size(28.dp)
                .align(Alignment.TopEnd)
                .clickable(
                    onClick = {
                        onCloseListener()
                    }
                )
        )
    }
}

@Preview(
    showBackground = true
)
@Composable
fun SignSucViewPreview() {
    // The sample item has fixed title, hint, image and id values, and the callbacks are no-ops, so
    // taps in the preview do nothing.
    val item = ItemInfo(title = "点击玩猴子超市", hint = "签到成功！获取1k币", img = "http://cdn.example/upload/item/img/173047411889747.png", id = 3)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,//居上
        horizontalAlignment = Alignment.CenterHorizontally//横向
    ) {
        SignSucView(
            item,
            onBtnListener = {},
            onCloseListener = {}
        )
    }
}
