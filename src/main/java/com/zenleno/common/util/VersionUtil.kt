/*
 * Checks the server for a newer app version, offers the update in a dialog, then downloads and
 * installs the package. checkVersion and checkSettingVersion fetch and parse the version response
 * on the IO dispatcher, then switch to Main to call showVersionUpdate. That dialog's upgrade
 * button calls downloadApk, which shows a non-cancelable progress dialog and saves the response
 * body to a file through DownloadFileUtil. On success the file goes to installAPk. The download
 * callbacks share the progress dialog and its bar, and close the dialog on success or failure.
 */
package com.zenleno.common.util

import android.content.Context
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Constant
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.VersionBean
import com.zenleno.common.bean.VersionData
import com.zenleno.framework.download.DownloadDTO
import com.zenleno.framework.download.DownloadFileUtil
import com.zenleno.framework.http.HttpManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

object VersionUtil {
    val TAG: String = "VersionUtil"

    /**
     * Returns the dialog already shown, so the caller can find its progress bar and close it. When
     * title is null, the layout's own text stays.
     */
    fun showVersionDownloadProgress(context: Context, title: String? = null): AlertDialog {
        //弹窗无法被取消，只能通过下载进度控制dialog显示隐藏
        val dialog = AlertDialog.Builder(context, R.style.a)
            .setView(R.layout.d)
            .setCancelable(false)
            .show()
        if (title != null) dialog.findViewById<TextView>(R.id.g)!!.text = title
        return dialog
    }

    /**
     * Unlike checkVersion, this shows the update dialog on every successful response, whatever
     * remind says. A missing or non-success code shows the server's msg as a toast instead.
     */
    fun checkSettingVersion(activity: BaseActivity) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val data = RequestUtil.checkVersionRequest()
            LogUtil.i(TAG, "checkVersion data content:$data")
            // A null or empty response, or JSON that fails to parse, ends the check without any
            // message.
            if (TextUtils.isEmpty(data)) return@launch
            val versionBean = JsonUtil.getObject(
                VersionBean::class.java,
                data
            ) ?: return@launch
            if (versionBean.code == null || versionBean.code != Constant.CODE_SUCCESS) {
                ToastUtil.show(versionBean.msg)
                return@launch
            }
            // The dialog is built on the main thread, and only while the activity is not
            // finishing.
            if (!activity.isFinishing) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    showVersionUpdate(activity, versionBean.data)
                }
            }
        }
    }

    /**
     * A silent check that shows no toast on failure. The dialog appears only when data.remind
     * equals 1, so null data or any other value shows nothing.
     */
    fun checkVersion(activity: BaseActivity) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val data = RequestUtil.checkVersionRequest()
            LogUtil.i(TAG, "checkVersion data content:$data")
            if (TextUtils.isEmpty(data)) return@launch
            val versionBean =
                JsonUtil.getObject(VersionBean::class.java, data) ?: return@launch
            if (versionBean.code != null && versionBean.code == Constant.CODE_SUCCESS) {
                if (!activity.isFinishing) {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        if (versionBean.data?.remind == 1) {
                            showVersionUpdate(activity, versionBean.data)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires data and data.url to be non-null. The progress dialog is shown before the request
     * starts.
     */
    fun downloadApk(activity: BaseActivity, data: VersionData?) {
        val dialog = showVersionDownloadProgress(activity, activity.getString(R.string.D1))
        // Looked up once, before the coroutine starts, so onProgress can update it. If the lookup
        // returns null, progress updates are skipped.
        val rbar = dialog.findViewById<ProgressBar>(R.id.f)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // A failed download (null body) closes the progress dialog, as a failed write does.
            val responseBody = HttpManager.download(data!!.url!!, RequestUtil.headerMap) ?: run {
                dialog.cancel()
                return@launch
            }

            // The file is named from vCode and stored under filesDir/version/. For example, vCode
            // 42 gives version/42.apk, so downloading the same version again writes to the same
            // name.
            val downloadDTO = DownloadDTO(
                data.vCode.toString() + ".apk",
                activity.applicationContext.filesDir.absolutePath + File.separator + "version" + File.separator,
                responseBody,
                object : DownloadDTO.DownloadCallback {
                    override fun onProgress(progress: Int) {
                        LogUtil.i(TAG, "===========onProgress======$progress")
                        rbar?.progress = progress
                    }

                    override fun onSuccess(file: File) {
                        LogUtil.i(TAG, "===========onSuccess======" + file.absolutePath)
                        dialog.cancel()
                        installAPk(activity, file)
                    }

                    override fun onFailure(e: Exception) {
                        LogUtil.i(TAG, "===========onFailure======" + e.message)
                        dialog.cancel()
                        e.printStackTrace()
                    }
                })
            DownloadFileUtil.download(downloadDTO)
        }
    }

    fun installAPk(context: Context, apkFile: File) {
        PhoneUtil.install(context, apkFile)
    }

    /**
     * When forceUpdate is 1, the only button is the upgrade button, so the dialog cannot be closed
     * without starting the download. Otherwise it offers upgrade and dismiss buttons. Back press
     * and outside taps are disabled in both cases.
     */
    fun showVersionUpdate(activity: BaseActivity, data: VersionData?) {
        // 构建并显示 AlertDialog
        val builder = AlertDialog.Builder(activity, R.style.a).setView(R.layout.p)
        val forceUpdate: Boolean = (data != null && data.forceUpdate == 1)
        val dialog: AlertDialog
        val cancelBt: TextView
        if (forceUpdate) {
            // 强制更新
            builder.setNegativeButton("升级") { _, _ -> downloadApk(activity, data) }
            dialog = builder.show()
            if (data != null) {
                dialog.findViewById<TextView>(R.id.c)!!.text = data.title
                dialog.findViewById<TextView>(R.id.b)!!.text = data.content
            }
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // In both branches cancelBt ends up holding the upgrade button: the negative slot
            // here, the positive slot below. The final setTextColor therefore colors the upgrade
            // action the same way in both cases.
            cancelBt = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        } else {
            // 非强制更新
            builder.setPositiveButton(
                activity.getString(
                    R.string.k
                )
            ) { _, _ -> downloadApk(activity, data) }
                .setNegativeButton(
                    activity.getString(R.string.d)
                ) { dialog, _ ->
                    dialog?.dismiss()
                }
            dialog = builder.show()
            if (data != null) {
                dialog.findViewById<TextView>(R.id.c)!!.text = data.title
                dialog.findViewById<TextView>(R.id.b)!!.text = data.content
            }
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // In the optional case, the dismiss button gets a different color from the upgrade
            // button.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.context.resources.getColor(R.color.n))
            cancelBt = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        }
        cancelBt.setTextColor(dialog.context.resources.getColor(R.color.o))
    }
}
