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

object DialogUtil {

    fun showAuth(context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.c).setNegativeButton(context.getString(R.string.d)) { _, _ ->
        }.setPositiveButton(context.getString(R.string.c)) { _, _ ->
            val intent = Intent(context, AuthActivity::class.java)
            // AuthActivity reads the "type" extra, and this dialog always sends 1.
            intent.putExtra("type", 1)
            context.startActivity(intent)
        }.show()
        // AlertDialog inflates the setView layout only inside show(), so this and every other
        // findViewById here must run after show() or it returns null and the !! throws.
        dialog.findViewById<TextView>(R.id.h)!!.setOnClickListener {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("url", UrlUtil.problemAuth())
            context.startActivity(intent)
        }
        // getButton also returns null until show() has built the dialog, so the button colours are
        // set only after it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    fun showDownloadProgress(context: Context, title: String?=null): AlertDialog {
        // The dialog cannot be cancelled by back or an outside touch, so the caller must keep the
        // returned dialog and dismiss it.
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.d).setCancelable(false).show()
        title?.let {
            val titleTxt = dialog.findViewById<TextView>(R.id.g)
            titleTxt!!.text = title
        }
        return dialog
    }

    fun showInviteFill(context: Context, onInviteFillListener: (String)->Unit): AlertDialog {
        // Declared before the builder so the positive-button lambda can capture it, but it is only
        // assigned after show(). The null check on click covers the case where it is still unset.
        var inviteCodeTxt: EditText? = null
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.e).setNegativeButton(context.getString(R.string.d)) { _, _ ->
        }.setPositiveButton(context.getString(R.string.h)) { _, _ ->
            val element = inviteCodeTxt ?: return@setPositiveButton
            // Passes the raw field text with no trimming or check, so an empty string can reach
            // the listener.
            onInviteFillListener(element.text.toString())
        }.show()
        inviteCodeTxt = dialog.findViewById<EditText>(R.id.y)!!
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    fun showProfitWhite(context: Context, info: ProfitWhiteInfo): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.g).setNegativeButton(context.getString(R.string.i)) { _, _ ->
        }.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        // The title, content and detail strings are all rendered as HTML.
        dialog.findViewById<TextView>(R.id.s)!!.text = Html.fromHtml(info.title)
        dialog.findViewById<TextView>(R.id.q)!!.text = Html.fromHtml(info.content)
        dialog.findViewById<TextView>(R.id.r)!!.text = Html.fromHtml(info.detail)
        return dialog
    }

    /**
     * Not cancelable and has only one button, so the listener runs on every path that closes the
     * dialog.
     */
    fun showRegister(context: Context, msg: String, onGoNewbieTasklistener: ()->Unit): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.i).setCancelable(false)
            .setNegativeButton(context.getString(R.string.j)){_, _ ->
                onGoNewbieTasklistener()
            }.show()
        // msg is parsed as HTML, so markup in it is rendered rather than shown as text.
        dialog.findViewById<TextView>(R.id.A)!!.text = Html.fromHtml(msg)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    fun showSign(activity: BaseActivity, info: ItemInfo): AlertDialog {
        // Not cancelable, so the R.id.i image is the only way to close it. The R.id.j image and
        // the R.id.u button both run SkipUtil.skip and leave the dialog open.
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
                // The registry reports activity as its owner and is moved to STARTED straight
                // away. Only the first instance is kept by remember below.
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
                // The Unit key makes this run once per entry into the composition. onDispose moves
                // the registry to DESTROYED when the ComposeView drops its content.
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

    fun showUnderAge(context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.a).setView(R.layout.n).setNegativeButton(context.getString(R.string.d)) { _, _ ->
        }.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.o))
        return dialog
    }

    fun showUploadLog(activity: BaseActivity): AlertDialog {
        // Not cancelable, so only one of the two buttons can close it.
        val dialog = AlertDialog.Builder(activity, R.style.a).setView(R.layout.o).setCancelable(false).setNegativeButton(activity.getString(R.string.d)) { d, _ ->
            d.dismiss()
        }.setPositiveButton(activity.getString(R.string.e)) { d, _ ->
            d.dismiss()
            // The upload and its response handling run on the IO dispatcher of the activity's
            // lifecycleScope, so they are cancelled if the activity is destroyed.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val data = RequestUtil.uploadLogRequest(LogUtil.getLogFile())
                LogUtil.i("", "upload data content:$data")
                // TextUtils.isEmpty is true for both null and "", and both cases show the
                // R.string.E0 message.
                if (!TextUtils.isEmpty(data)) {
                    val `object`: BaseBean? = JsonUtil.getObject(SimpleBean::class.java, data)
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
