// Stand-in for the video cache proxy (named dh in this code), which no registry serves; written
// from the calls of common/util/CacheUtil.kt (builder dh.b), game/detail/GameDetailVideoFactory.kt
// and common/widget/Style4VideoViewFactory.kt (j) and video/VideoActivity.kt (getProxyUrl).
// No local proxy server: j(url) gives a file:// URL when the video is already complete in the
// cache dir, else the original URL, and then downloads it once per run in the background (plain
// Thread, HttpURLConnection with the injector's headers) into "<name>.download", renamed when done.
// After each download the dir is trimmed to the max file count and size, least recently used first.
package com.zenleno

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class dh private constructor(
    private val dir: File?,
    private val maxSize: Long,
    private val maxCount: Int,
    private val names: fe?,
    private val headers: vg?
) {
    private val started = HashSet<String>()

    /** Builder: g = max cache size, c = cache dir, d = file names, e = headers, f = max files, a = build. */
    class b(private val context: Context?) {
        private var dir: File? = null
        private var maxSize = Long.MAX_VALUE
        private var maxCount = Int.MAX_VALUE
        private var names: fe? = null
        private var headers: vg? = null

        fun g(maxSize: Long) = apply { this.maxSize = maxSize }
        fun c(dir: File?) = apply { this.dir = dir }
        fun d(names: fe) = apply { this.names = names }
        fun e(headers: vg) = apply { this.headers = headers }
        fun f(maxCount: Int) = apply { this.maxCount = maxCount }
        fun a(): dh = dh(dir ?: context?.let { File(it.cacheDir, "video-cache") }, maxSize, maxCount, names, headers)
    }

    fun getProxyUrl(url: String?): String = if (url == null) "" else j(url)

    fun j(url: String): String {
        if (dir == null || !(url.startsWith("http://") || url.startsWith("https://"))) return url
        val file = File(dir, names?.generate(url) ?: Integer.toHexString(url.hashCode()))
        if (file.isFile) {
            file.setLastModified(System.currentTimeMillis())
            return Uri.fromFile(file).toString()
        }
        synchronized(started) { if (!started.add(url)) return url }
        Thread({ download(url, file) }, "video-cache").start()
        return url
    }

    private fun download(url: String, file: File) {
        val temp = File(file.path + ".download")
        try {
            dir!!.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                headers?.addHeaders(url)?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return
                connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            if (temp.renameTo(file)) trim()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            temp.delete()
        }
    }

    @Synchronized
    private fun trim() {
        val files = dir!!.listFiles { f -> f.isFile && !f.name.endsWith(".download") } ?: return
        files.sortBy { it.lastModified() }
        var count = files.size
        var size = files.sumOf { it.length() }
        for (f in files) {
            if (count <= maxCount && size <= maxSize) break
            val length = f.length()
            if (f.delete()) {
                count--
                size -= length
            }
        }
    }
}
