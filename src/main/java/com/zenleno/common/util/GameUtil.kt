/*
 * Opens a game according to its numeric type, and picks the button text that matches that type and
 * what is on the device. Types 1 and 6 are zipped HTML bundles that are unpacked under filesDir
 * and shown in a landscape or portrait game activity. Types 2 and 3 are APKs that are downloaded,
 * then installed or launched depending on version code. Type 4 launches a WX mini program. The
 * play flow is gamePlay, which requests play data on IO, then doGamePlaySuccess, which switches to
 * Main, then preBeforPlay, which branches on response code and type, and finally play or
 * downloadGameResource leading to skipPlay and skipPlayActivity. skipPlay caches an sdk token
 * under the "sdk" key, and gameTimeReportTime is shared state that throttles gameTime reports.
 */
package com.zenleno.common.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zenleno.R
import com.zenleno.base.util.FileUtil
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.TimeUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Constant
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.GamePlayBean
import com.zenleno.common.bean.GamePlayData
import com.zenleno.common.bean.GameTimeBean
import com.zenleno.common.bean.GameTimeData
import com.zenleno.common.bean.SdkTokenBean
import com.zenleno.common.bean.TagInfo
import com.zenleno.framework.download.DownloadDTO
import com.zenleno.framework.download.DownloadFileUtil
import com.zenleno.framework.download.DownloadManager
import com.zenleno.framework.http.HttpManager
import com.zenleno.framework.http.OnHttpBeanListener
import com.zenleno.game.LandscapeGameActivity
import com.zenleno.game.PortraitGameActivity
import com.zenleno.game.detail.GameDetailData
import com.zenleno.game.tag.GameTagActivity
import com.zenleno.stat.StatManager
import com.zenleno.user.login.LoginActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.SendReqCallback
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GameUtil {
    val TAG = GameUtil::class.java.simpleName

    /**
     * Handles a play response. A success code records a stat event and then dispatches on
     * data.type. The auth and adult error codes open dialogs, and any other code shows the
     * server's msg. On success, data must be non-null because of the !! calls.
     */
    fun preBeforPlay(activity: BaseActivity, bean: GamePlayBean) {
        LogUtil.i(TAG, "preBeforPlay code:" + bean.code + ",msg:" + bean.msg)
        when (bean.code) {
            Constant.CODE_SUCCESS -> {
                // Tracking runs before the type dispatch, so unsupported types that end in the
                // else toast are still recorded.
                StatManager.playEventTrack(bean.data!!.type, bean.data!!.gid)
                when (bean.data?.type) {
                    1, 6 -> {
                        play(activity, bean.data)
                    }
                    2, 3 -> {
                        val packageName = bean.data!!.packageName
                        // Compares the installed version code with the server's vCode. For
                        // example, installed 12 with required 12 launches the app, while installed
                        // 11 goes to playApk to download or install.
                        val canLaunch = PhoneUtil.getPackageVCode(activity, packageName) >= bean.data!!.vCode
                        if (canLaunch) {
                            val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName.toString())
                            activity.startActivity(launchIntent)
                        } else {
                            playApk(activity, bean.data)
                        }
                    }
                    4 -> {
                        // The API is created with the game's own wxAppId. Without WX installed it
                        // shows R.string.Y, the same text gameBtnString uses for type 4 in that
                        // case.
                        val api = WXAPIFactory.createWXAPI(activity, bean.data!!.wxAppId)
                        if (!api.isWXAppInstalled) {
                            ToastUtil.show(R.string.Y)
                        } else {
                            val req = WXLaunchMiniProgram.Req()
                            req.userName = bean.data!!.wxMpId
                            // wxPath is optional, and when it is empty req.path is left unset.
                            if (!TextUtils.isEmpty(bean.data!!.wxPath)) {
                                req.path = bean.data!!.wxPath
                            }
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE

                            // The callback only reports whether the request was sent, and a
                            // failure shows R.string.X.
                            api.sendReq(req, object : SendReqCallback {
                                override fun onSendFinish(success: Boolean) {
                                    if (!success) {
                                        ToastUtil.show(R.string.X)
                                    }
                                }
                            })
                        }
                    }
                    else -> {
                        ToastUtil.show(R.string.W)
                    }
                }
            }
            Constant.CODE_ERROR_USER_NOT_AUTH -> {
                DialogUtil.showAuth(activity)
            }
            Constant.CODE_ERROR_USER_NOT_ADULT -> {
                DialogUtil.showUnderAge(activity)
            }
            else -> {
                LogUtil.i(TAG, "preBeforPlay code:" + bean.code + ",msg:" + bean.msg)
                ToastUtil.show(bean.msg)
            }
        }
    }

    /**
     * Called from the HTTP success callback. A null bean shows R.string.b, the same text used
     * elsewhere for no network. It moves to Main through the activity's lifecycleScope because
     * preBeforPlay shows dialogs and toasts and starts activities. Nothing happens once the
     * activity is finishing.
     */
    private fun doGamePlaySuccess(activity: BaseActivity, bean: GamePlayBean?) {
        if (bean == null) {
            ToastUtil.show(R.string.b)
            return
        }
        if (!activity.isFinishing) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                preBeforPlay(activity, bean)
            }
        }
    }

    /**
     * List items carry no version code, so 0 is passed. Any installed version therefore yields
     * R.string.D and never R.string.U, since a positive local code can't be below 0.
     */
    fun getGameBtnStringByList(context: Context, info: GameInfo): String {
        return gameBtnString(context, info.gid, info.type, info.packageName, 0, info.path)
    }

    fun getGameBtnStringByDetail(context: Context, data: GameDetailData): String {
        return gameBtnString(context, data.gid, data.type, data.packageName, data.vCode, data.path)
    }

    /**
     * 获取游戏按钮文字
     */
    fun gameBtnString(context: Context, gid: Int, type: Int, packageName: String, vCode: Int, path: String?): String {
        // The label is derived from the same type codes that preBeforPlay dispatches on.
        return when (type) {
            1, 6 -> context.getString(R.string.F)
            2, 3 -> {
                val localVCode: Int = PhoneUtil.getPackageVCode(context, packageName)
                when {
                    // A positive local code means the package is installed. For example, local 5
                    // with server 7 gives R.string.U, and local 7 with server 7 gives R.string.D.
                    localVCode > 0 -> {
                        if (localVCode < vCode) {
                            context.getString(R.string.U)
                        } else {
                            context.getString(R.string.D)
                        }
                    }
                    // For a package that isn't installed, the download folder
                    // filesDir/path/<packageName>.apk is checked. A finished .apk gives
                    // R.string.z. A .apk.tmp gives R.string.x when DownloadManager.isExist reports
                    // this gid, otherwise R.string.y. No file, or an empty path, gives R.string.t.
                    !TextUtils.isEmpty(path) -> {
                        val dirPath = context.filesDir.absolutePath + File.separator + path
                        val apkName = "$packageName.apk"
                        when {
                            File(dirPath, apkName).exists() -> {
                                context.getString(R.string.z)
                            }
                            File(dirPath, "$apkName.tmp").exists() -> {
                                if (DownloadManager.isExist(gid)) {
                                    context.getString(R.string.x)
                                } else {
                                    context.getString(R.string.y)
                                }
                            }
                            else -> {
                                context.getString(R.string.t)
                            }
                        }
                    }
                    else -> {
                        context.getString(R.string.t)
                    }
                }
            }
            4 -> {
                // The type 4 label depends only on whether WX is installed.
                if (PhoneUtil.hasInstallWx(context)) {
                    context.getString(R.string.E)
                } else {
                    context.getString(R.string.Y)
                }
            }
            else -> {
                context.getString(R.string.W)
            }
        }
    }

    /**
     * 设置游戏分类
     */
    fun gameTypeString(context: Context, type: Int): String {
        // APK types and unknown types get an empty label.
        return when (type) {
            1, 6 -> {
                context.getString(R.string.R)
            }
            4 -> {
                context.getString(R.string.S)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 开始游戏
     */
    fun gamePlay(activity: BaseActivity, gid: Int) {
        // A user who is not logged in is sent to LoginActivity and no request is made.
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        // The request runs on IO. On failure the server msg is toasted, and a null msg prints as
        // "null" because of the string concatenation.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            RequestUtil.gamePlayRequest(gid, object : OnHttpBeanListener<GamePlayBean> {
                override fun onSuc(bean: GamePlayBean) {
                    doGamePlaySuccess(activity, bean)
                }

                override fun onFail(code: Int, msg: String?) {
                    ToastUtil.show("" + msg)
                }

            })
        }
    }

    /**
     * Looks for filesDir/path/mark/index.html. For example, path "games" and mark "abc" give
     * filesDir/games/abc/index.html. If the file exists, the game opens at once; otherwise the
     * bundle is downloaded. pwd becomes "" when null or empty and is later passed to unzip.
     */
    fun play(activity: BaseActivity, info: GamePlayData?) {
        val wrapMark = info?.wrapMark
        val mark = info?.mark
        val path = info?.path
        val pwd = if (TextUtils.isEmpty(info?.pwd)) {
            ""
        } else {
            info?.pwd.toString()
        }
        val filePath =
            activity.applicationContext.filesDir.absolutePath + File.separator + path + File.separator + mark + File.separator + "index.html"
        LogUtil.i(TAG, "play path:$filePath")
        if (File(filePath).isFile) {
            skipPlay(activity, info)
        } else {
            // On mobile data the user must confirm first, and the negative button does nothing. On
            // any other connection state the download starts at once.
            if (NetworkUtil.isMobileConnected()) {
                val msgDialog =
                    AlertDialog.Builder(activity, R.style.a).setView(R.layout.f)
                        .setNegativeButton(
                            activity.getString(R.string.d)
                        ) { _, _ ->
                        }
                        .setPositiveButton(
                            activity.getString(R.string.g)
                        ) { _, _ ->
                            downloadGameResource(activity, info, mark, path, pwd)
                        }
                        .show()
                // The dialog's views exist only after show(), so the text and button colours are
                // set afterwards.
                msgDialog.findViewById<TextView>(R.id.z)!!.text = "当前处于移动网络数据，需要下载游戏资源消费流量，您是否继续？"
                msgDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(msgDialog.context.resources.getColor(R.color.n))
                msgDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(msgDialog.context.resources.getColor(R.color.o))
            } else {
                downloadGameResource(activity, info, mark, path, pwd)
            }
        }
    }

    /**
     * Downloads the bundle to filesDir/path/<mark>.zip and unzips it into filesDir/path. For play
     * to skip the download next time, the archive must produce mark/index.html inside that folder.
     */
    fun downloadGameResource(
        activity: BaseActivity,
        info: GamePlayData?,
        mark: String?,
        path: String?,
        pwd: String
    ) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            try {
                // A null info or resource fails the !!. The exception is caught below and shows
                // R.string.J, the same message as a failed download callback.
                val responseBody = info?.resource?.let { HttpManager.download(it, RequestUtil.getHeaderMap()) }!!
                val dialog =
                    DialogUtil.showDownloadProgress(activity,
                        activity.getString(R.string.I)
                    )
                // The progress bar may be missing, so onProgress updates it with a safe call.
                val progressBar = dialog.findViewById<ProgressBar>(R.id.f)
                val dto = DownloadDTO("$mark.zip",
                    activity.applicationContext.filesDir.absolutePath + File.separator + path + File.separator,
                    responseBody,
                    object : DownloadDTO.DownloadCallback {
                        override fun onFailure(e: Exception) {
                            LogUtil.i(TAG, "play download onFailure:" + e.message)
                            dialog.cancel()
                            ToastUtil.show(R.string.J)

                            e.printStackTrace()
                        }

                        override fun onProgress(progress: Int) {
                            LogUtil.i(activity.TAG, "play download onProgress:$progress")
                            progressBar?.progress = progress
                        }

                        override fun onSuccess(file: File) {
                            LogUtil.i(TAG, "play download onSuccess:" + file.absolutePath)
                            dialog.cancel()
                            val gamePath =
                                activity.applicationContext.filesDir.absolutePath + File.separator + path
                            // Extraction must finish before skipPlay so the game's files are in
                            // place when the activity opens.
                            FileUtil.unzip(file.absolutePath, gamePath, pwd)
                            skipPlay(activity, info)
                        }

                    })
                DownloadFileUtil.download(dto)

            } catch (e: Exception) {
                ToastUtil.show(R.string.J)
            }
        }
    }

    /**
     * 跳转游戏
     */
    fun skipPlay(activity: BaseActivity, info: GamePlayData?) {
        if (info == null) {
            return
        }
        if (!TextUtils.isEmpty(ShareDataUtil.getStrValue("sdk"))) {
            skipPlayActivity(activity, info)  //已经过sdk认证了 直接开启游戏
            return
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val content = RequestUtil.sdkToken(info.gid)
            if (TextUtils.isEmpty(content)) {
                return@launch
            }
            val sdkToken = JsonUtil.getObject(SdkTokenBean::class.java, content)
            if (sdkToken.code != Constant.CODE_SUCCESS) {
                ToastUtil.show(sdkToken.msg)
            } else {
                ShareDataUtil.setStrValue("sdk", JsonUtil.objectToString(sdkToken.data))
                skipPlayActivity(activity, info)
            }
        }
    }

    /**
     * orientation 1 opens the landscape activity, and every other value, including 0, opens the
     * portrait one. The whole play data goes as JSON under "content" and the url separately under
     * "url".
     */
    fun skipPlayActivity(activity: BaseActivity, info: GamePlayData) {
        LogUtil.i(TAG, "skipPlay url:" + info.url)
        val intent: Intent
        intent = if (info.orientation == 1) {
            Intent(activity.baseContext, LandscapeGameActivity::class.java)
        } else
            Intent(activity.baseContext, PortraitGameActivity::class.java)

        intent.putExtra("content", JsonUtil.objectToString(info))
        intent.putExtra("url", info.url)
        activity.startActivity(intent)
    }

    /**
     * Uses the same mobile-data confirmation as play, but leads to the APK download instead.
     */
    fun playApk(activity: BaseActivity, info: GamePlayData?) {
        if (NetworkUtil.isMobileConnected()) {
            val msgDialog =
                AlertDialog.Builder(activity, R.style.a).setView(R.layout.f)
                .setNegativeButton(
                    activity.getString(R.string.d)
                ) { _, _ ->
                }
                .setPositiveButton(
                    activity.getString(R.string.g)
                ) { _, _ ->
                    downloadApk(activity, info)
                }
                .show()
            msgDialog.findViewById<TextView>(R.id.z)!!.text = "当前处于移动网络数据，需要下载游戏资源消费流量，您是否继续？"
            msgDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(msgDialog.context.resources.getColor(R.color.n))
            msgDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(msgDialog.context.resources.getColor(R.color.o))
        } else {
            downloadApk(activity, info)
        }
    }

    //    安装包下载
    fun downloadApk(activity: BaseActivity, info: GamePlayData?) {
        val packageName = info?.packageName
        val path = info?.path
        val dirPath = activity.applicationContext.filesDir.absolutePath + File.separator + path
        val fileName = "$packageName.apk"
        val filePath = "$dirPath${File.separator}$fileName"

        LogUtil.i(TAG, "apk path:$filePath")
        if (File(filePath).isFile) {
            if (PhoneUtil.getPackageVCode(activity, packageName) >= info!!.vCode) {
                val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName.toString())
                activity.startActivity(launchIntent)
            } else {
                VersionUtil.installAPk(activity, File(filePath))
            }
        } else {
            val rootPathFile = File(dirPath)
            if (!rootPathFile.exists()) {
                rootPathFile.mkdirs()
            }
            val file = File(rootPathFile.canonicalPath, fileName)
            if (file.exists()) {
                file.delete()
            }

            DownloadManager.download(activity.applicationContext,
                info!!.gid,
                info.urlApk,
                dirPath,
                fileName)
        }
    }

    /**
     * Holds the timestamp of the last successful time report. It is shared by all callers and kept
     * only in memory, and starting at 0 lets the first report through.
     */
    var gameTimeReportTime = 0
    //    游戏时长上报
    fun gameTime(
        activity: BaseActivity,
        gid: Int,
        second: Int,
        gtid: String,
        onGameTimeListener: (data: GameTimeData) -> Unit
    ) {
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        if (!NetworkUtil.isConnected()) {
            return
        }

        // Reports are dropped until 3 units past the last success. For example, last 100 and now
        // 102 gives 103 > 102, so it is skipped; at now 103 it is sent. The value is updated only
        // on a success code, so failed reports never block a retry.
        if (gameTimeReportTime + 3 > TimeUtil.getTimestamp()) {
            LogUtil.i(TAG, " 3 second not report")
            return
        }

        activity.lifecycleScope.launch(Dispatchers.IO) {
            RequestUtil.gameTimeRequest(gid, second, gtid, object : OnHttpBeanListener<GameTimeBean> {
                override fun onSuc(bean: GameTimeBean) {
                    if (bean.code == Constant.CODE_SUCCESS) {
                        onGameTimeListener.invoke(bean.data!!)
                        gameTimeReportTime = TimeUtil.getTimestamp()
                    }
                }

                override fun onFail(code: Int, msg: String?) {

                }
            })
        }
    }

    //    游戏标签
    fun gameTag(activity: BaseActivity, info: TagInfo) {
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            return
        }
        val intent = Intent(activity, GameTagActivity::class.java).apply {
            putExtra("tagId", info.tid)
            putExtra("title", info.name)
        }
        activity.startActivity(intent)
    }

    /**
     * 清除游戏缓存数据
     */
    fun clearGameCache(activity: BaseActivity, data: GameDetailData) {
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            return
        }

        when (data.type) {
            1, 6 -> {
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    val content = RequestUtil.gamePlayRequest(data.gid)
                    LogUtil.i(TAG, "clearGameCache data content:${content}")
                    // An empty response ends quietly, with no deletion and no toast.
                    if (!TextUtils.isEmpty(content)) {
                        val bean = JsonUtil.getObject(GamePlayBean::class.java, content)
                        if (!activity.isFinishing) {
                            // Here the deletion runs on Main after the activity check. The APK
                            // branch instead deletes on IO and switches to Main only for the
                            // toast.
                            activity.lifecycleScope.launch(Dispatchers.Main) {
                                val mark = bean.data?.mark
                                val path = bean.data?.path
                                val savePath = activity.applicationContext.filesDir.absolutePath + File.separator + path + File.separator + mark
                                LogUtil.i(TAG, "clearGameCache path:${savePath}")
                                val file = File(savePath)
                                FileUtil.deleteFolder(file)
                                ToastUtil.show(R.string.p)
                            }
                        }
                    }
                }
            }
            2, 3 -> {
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    val path = data.path
                    val savePath = activity.applicationContext.filesDir.absolutePath + File.separator + path
                    val file = File(savePath)
                    FileUtil.deleteFolder(file)
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.show(R.string.p)
                    }
                }
            }
        }

    }


}
