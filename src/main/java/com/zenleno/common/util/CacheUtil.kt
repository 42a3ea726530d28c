/*
 * Lazily builds one shared instance of dh for video files and hands it out through
 * videoCacheProxy. The build chain is passed a 1024³ number, the video directory, an MD5 file-name
 * generator, a Referer/User-Agent header injector and 100.
 */
package com.zenleno.common.util

import com.zenleno.base.BaseApp
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.MD5Util
import com.zenleno.dh
import com.zenleno.fe
import com.zenleno.framework.http.HttpManager
import com.zenleno.vg
import java.io.File

object CacheUtil {
    private var proxy: dh? = null
        get() {
            // The chain runs only on the first read, and later reads return the same object.
            if (field == null) {
                field = dh.b(BaseApp.context)
                    .g(1024L * 1024 * 1024)
                    .c(getVideoFile()).d((MyFileNameGenerator())).e((UserAgentHeadersInjector())).f(100).a()
            }
            return field
        }
    val videoCacheProxy: dh
        get() = proxy!!
    @JvmName("videoCacheProxyFun") fun getVideoCacheProxy() = videoCacheProxy
    // 自定义URL和最终视频存储名字的对应关系
    class MyFileNameGenerator : fe {
        override fun generate(url: String): String {
            // The same URL always maps to the same MD5 name.
            return """${MD5Util.md5(url)}"""
        }
    }

    // 自定义请求头
    class UserAgentHeadersInjector : vg {
        override fun addHeaders(url: String): Map<String, String> {
            val headers: MutableMap<String, String> = HashMap()
            headers["Referer"] = EnvConfig.url
            headers["User-Agent"] = HttpManager.getUserAgent()
            return headers
        }
    }

    private fun getVideoFile(): File? {
        // If you also want to cache pictures, songs, etc. too, please choose another directory in the storage space.
        // 如果您还想对图片、歌曲等也进行缓存，请在存储空间中选择另一个目录。
        val appCacheDir = BaseApp.context!!.getExternalFilesDir("video")
        // getExternalFilesDir returns null when shared storage is unavailable, and that null goes
        // on into the chain.
        if (appCacheDir != null && !appCacheDir.exists()) {
            appCacheDir.mkdirs()
        }
        return appCacheDir
    }
}
