/*
 * Tracks WorkManager downloads keyed by an integer gid: download and start pack the URL, folder
 * and file name into input Data, enqueue a DownloadWorker that runs only on an unmetered network,
 * and record the request id in downloadMap. A forever observer on that work's WorkInfo LiveData is
 * kept in downloadObserverMap. When the work succeeds, fails or is cancelled, the observer removes
 * both map entries and itself. On success it passes the worker's "file_apk" output path to
 * PhoneUtil.install. isExist reports whether a gid is still in flight, and exit cancels all
 * WorkManager work, which the observers then see as CANCELLED.
 */
package com.zenleno.framework.download

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.BaseApp
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ToastUtil
import java.io.File
import java.util.UUID

object DownloadManager {

    private var TAG: String = this.javaClass.simpleName

    /**
     * Maps each gid to the id of its enqueued work; an entry lives from enqueue until a terminal
     * WorkInfo state, and isExist reads it.
     */
    val downloadMap = HashMap<Int, UUID>()

    /**
     * Holds each gid's observer so a terminal branch can unregister it, because observeForever has
     * no lifecycle that would detach it.
     */
    private val downloadObserverMap = HashMap<Int, Observer<WorkInfo?>>()

    /**
     * 更新
     */
    fun download(context: Context, gid: Int, url: String, path: String, name: String) {
        // A gid still in downloadMap has work in flight, so a repeated call returns before any
        // toast or second worker.
        if (downloadMap.containsKey(gid)) {
            return
        }
        // These keys must match the ones DownloadWorker.doWork reads from inputData.
        val data = Data.Builder()
            .putString("gid", gid.toString())
            .putString("file_url", url)
            .putString("file_path", path)
            .putString("file_name", name)
            .build()
        // On metered or absent networks the work stays ENQUEUED, which the observer's else branch
        // only logs.
        val constraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build()
        val mRequest = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setConstraints(constraints)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(data)
            .build()
        ToastUtil.show("开始下载中...")
        WorkManager.getInstance(context).enqueue(mRequest)
        // Recorded before the "download" event is posted, so subscribers calling isExist already
        // see this gid as running.
        downloadMap[gid] = mRequest.id
        LiveEventBus.get<String>("download").post("ok")
        val liveData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(mRequest.id)
        // Each terminal state drops the gid from both maps, so the same gid can be downloaded
        // again afterwards; RUNNING and other states keep the entries.
        val observer = Observer<WorkInfo?> { workInfo ->
            when (workInfo!!.state) {
                WorkInfo.State.SUCCEEDED -> {
                    val apkPath = workInfo.outputData.getString("file_apk")
                    LogUtil.i("", "====download======任务成功: ${apkPath}")
                    downloadMap.remove(gid)
                    // downloadObserverMap.remove returns this very observer, so it is forgotten
                    // and unregistered in one step.
                    liveData.removeObserver(downloadObserverMap.remove(gid)!!)
                    // The worker builds "file_apk" by joining folder and name with "/", e.g.
                    // "/data/x" and "a.apk" give "/data/x/a.apk".
                    PhoneUtil.install(BaseApp.context!!, File(apkPath!!))
                }
                WorkInfo.State.RUNNING -> {
                }
                WorkInfo.State.FAILED -> {
                    LogUtil.i("", "====download======任务失败")
                    downloadMap.remove(gid)
                    liveData.removeObserver(downloadObserverMap.remove(gid)!!)
                }
                WorkInfo.State.CANCELLED -> {
                    downloadMap.remove(gid)
                    liveData.removeObserver(downloadObserverMap.remove(gid)!!)
                }
                else -> {
                    LogUtil.i("", "====download======任务状态: ${workInfo.state}")
                }
            }
        }
        // LiveData requires observeForever on the main thread; the observer stays registered until
        // a terminal branch removes it.
        liveData.observeForever(observer)
        //保存observer，任务结束时用于移除
        downloadObserverMap[gid] = observer
    }

    fun exit(context: Context) {
        // Cancels every WorkManager request of the app, not only downloads; each active observer
        // then receives CANCELLED and clears its gid.
        WorkManager.getInstance(context).cancelAllWork()
    }

    fun isExist(gid: Int): Boolean {
        return downloadMap.containsKey(gid)
    }

    /**
     * Same enqueue-and-observe flow as download, but with no duplicate-gid check and no expedited
     * request, so a call for a running gid replaces that gid's map entries with the new request.
     */
    fun start(context: Context, gid: Int, url: String, path: String, name: String) {
        val data = Data.Builder()
            .putString("gid", gid.toString())
            .putString("file_url", url)
            .putString("file_path", path)
            .putString("file_name", name)
            .build()
        val constraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build()
        val mRequest =
            OneTimeWorkRequest.Builder(DownloadWorker::class.java).setConstraints(constraints)
                .setInputData(data)
                .build()
        ToastUtil.show("开始下载中...")
        WorkManager.getInstance(context).enqueue(mRequest)
        downloadMap[gid] = mRequest.id
        LiveEventBus.get<String>("download").post("ok")
        val liveData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(mRequest.id)
        downloadObserverMap[gid] = Observer<WorkInfo?> { workInfo ->
                when (workInfo!!.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val apkPath = workInfo.outputData.getString("file_apk")
                        LogUtil.i("", "====download======任务成功: ${apkPath}")
                        downloadMap.remove(gid)
                        liveData.removeObserver(downloadObserverMap.remove(gid)!!)
                        BaseApp.context!!.apply {
                            PhoneUtil.install(this, File(apkPath!!))
                        }
                    }
                    WorkInfo.State.RUNNING -> {
                    }
                    WorkInfo.State.FAILED -> {
                        LogUtil.i("", "====download======任务失败")
                        downloadMap.remove(gid)
                        liveData.removeObserver(downloadObserverMap.remove(gid)!!)
                    }
                    WorkInfo.State.CANCELLED -> {
                        downloadMap.remove(gid)
                        liveData.removeObserver(downloadObserverMap.remove(gid)!!)
                    }
                    else -> {
                        LogUtil.i("", "====download======任务状态: ${workInfo.state}")
                    }
                }
            }
        // Registers the instance just stored, which is the one the terminal branches later remove
        // through downloadObserverMap.
        liveData.observeForever(downloadObserverMap[gid]!!)
    }

}
