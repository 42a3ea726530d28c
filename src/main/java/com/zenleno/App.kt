/*
 * Sets up the application process: onCreate resolves a distribution channel, pre-initializes
 * statistics and installs a logging crash handler, and starts statistics fully only once
 * ComplianceUtil reports consent. App is also Coil's ImageLoaderFactory: it builds one loader
 * whose OkHttp client adds User-Agent and Referer headers through UserAgentInterceptors.
 */
package com.zenleno

import android.os.Build
import android.text.TextUtils
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.zenleno.base.BaseApp
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.manager.DeviceManager
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.common.util.ComplianceUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.framework.http.HttpManager
import com.zenleno.stat.StatManager
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class App : ExtraShortcutApp(), ImageLoaderFactory {

    val TAG = App::class.java.simpleName

    override fun onCreate() {

        // This runs the ExtraShortcutApp setup and then the BaseApp setup first, so
        // BaseApp.context is already set when getChannel dereferences it.
        super.onCreate()

        StatManager.preInit(applicationContext, getChannel())
        initException()
        // Without consent only preInit has run. With consent, the uid of a stored user is set
        // before init.
        if (ComplianceUtil.isAgree) {
            UserUtil.getUser()?.run {
                StatManager.setUid(uid)
            }
            StatManager.init(applicationContext)
        }
    }

    private fun initException() {
        // This replaces the process-wide default handler: uncaught throwables are logged here and
        // then passed on to the handler set before it, which ends the process.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            LogUtil.i(TAG, e.localizedMessage + "")
            LogUtil.i(TAG, "崩溃问题:$e")
            handler?.uncaughtException(t, e)
        }
    }

    /**
     * A non-empty value already stored in DeviceManager is returned at once. Otherwise
     * ChannelReader is tried, then PhoneUtil.getMetaData, and whatever ends up stored is returned
     * and reused by later calls.
     */
    fun getChannel(): String {

        if (!TextUtils.isEmpty(DeviceManager.getChannel())) {
            return DeviceManager.getChannel()
        }

        if (TextUtils.isEmpty(DeviceManager.getChannel())) {
            try {
                // Appending an empty string turns a null result into the text "null", which is why
                // the check below compares against "null". An exception here leaves the metadata
                // fallback to run.
                DeviceManager.setChannel(ChannelReader.read(BaseApp.context!!) + "")
            } catch (e: Exception) {
            }
            LogUtil.i("App", "meituan backage channel:" + DeviceManager.getChannel())
            if (TextUtils.isEmpty(DeviceManager.getChannel()) || DeviceManager.getChannel() == "null") {
                DeviceManager.setChannel(PhoneUtil.getMetaData("UMENG_CHANNEL") + "")
                LogUtil.i("App", "package channel:" + DeviceManager.getChannel())
            }
        }
        LogUtil.i("App", "get channel:" + DeviceManager.getChannel())
        return DeviceManager.getChannel()
    }


    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .components {
                // On API 28 and above, animated images are decoded with the platform ImageDecoder;
                // older devices use Coil's GifDecoder.
                if (Build.VERSION.SDK_INT >= 28) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(filesDir.resolve("image_cache"))
                    .maxSizeBytes(512 * 1024 * 1024L) // 512MB
                    .build()
            }
            .okHttpClient {
                OkHttpClient.Builder().addNetworkInterceptor(UserAgentInterceptors())
                    .dispatcher(Dispatcher().apply {
                        // This raises the per-host cap to the overall cap (OkHttp's defaults are 5
                        // and 64), so image requests to one host are not limited below the total.
                        maxRequestsPerHost = maxRequests
                    }).build()
            }
            .crossfade(true)
            .respectCacheHeaders(false)
            .build()
    }


    class UserAgentInterceptors : okhttp3.Interceptor {
        @Throws(java.io.IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // header replaces any User-Agent already on the request, while addHeader appends a
            // Referer taken from EnvConfig.url.
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()
                .header("User-Agent", HttpManager.userAgent)
                .addHeader("Referer", EnvConfig.url)

            val newRequest = requestBuilder.build()
            return chain.proceed(newRequest)
        }
    }


}
