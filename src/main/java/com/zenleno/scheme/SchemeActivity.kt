package com.zenleno.scheme

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.zenleno.base.util.LogUtil
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.SchemeUtil
import com.zenleno.splash.SplashActivity

class SchemeActivity : ComponentActivity() {
    val TAG = SchemeActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = getIntent()
        intent?.let {
            val uri = it.data
            if (uri == null) {
                finish()
                return
            }
            LogUtil.i(TAG, "scheme:${uri.scheme}, host:${uri.host}")
            //sk://open?skip=1&skipId=1212&url=...
            if ("sk" == uri.scheme && "open" == uri.host) {
                val skipStr = uri.getQueryParameter("skip")
                val skipIdStr = uri.getQueryParameter("skipId")
                val url = uri.getQueryParameter("url")

                var skipId: Int? = null
                var skip: Int? = null
                // toIntOrNull turns non-numeric text into null, so skip=abc and a missing skip
                // both end up as 0 in the ItemInfo.
                if (skipStr != null) {
                    skip = skipStr.toIntOrNull()
                }
                if (skipIdStr != null) {
                    skipId = skipIdStr.toIntOrNull()
                }

                LogUtil.i(TAG, "skip:$skip, url:" + url + " skipId:" + skipId)

                val info = ItemInfo(
                    "",
                    "",
                    "",
                    skip ?: 0,
                    url ?: "",
                    skipId ?: 0,
                    0L,
                    "",
                )

                // SplashActivity is started rather than a target screen directly; the finish
                // afterwards removes this activity from the back stack.
                val intent = Intent(this, SplashActivity::class.java)
                info?.let {
                    SchemeUtil.addIntent(intent, it)
                }
                startActivity(intent)
                finish()
            }
        }
    }
}
