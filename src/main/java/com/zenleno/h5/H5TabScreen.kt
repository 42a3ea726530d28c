/*
 * Shows a tab's web page in Compose by hosting a WebView kept on the H5TabWebViewInfo object, so
 * the same view and its page survive the screen leaving and re-entering composition. The factory
 * creates the view only when none is stored yet. The update block loads the item's URL once,
 * guarded by the isLoaded flag that lives on the same shared object.
 */
package com.zenleno.h5

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModel
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.H5TabWebViewInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.WebViewUtil

@Composable
fun H5TabScreen(
    activity: BaseActivity,
    viewModel: ViewModel,
    info: ItemInfo,
    h5TabWebViewInfo: H5TabWebViewInfo,
) {
    val context = LocalContext.current
    Surface(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            factory = { context ->
                // Reuse the cached WebView so the tab keeps its page across recompositions
                if (h5TabWebViewInfo.webView == null) {
                    h5TabWebViewInfo.webView = WebViewUtil.initH5TabWebView(activity)
                }
                // A view the tab showed before still sits in its old holder: taken out of it first
                (h5TabWebViewInfo.webView!!.parent as? ViewGroup)?.removeView(h5TabWebViewInfo.webView)
                h5TabWebViewInfo.webView!!
            }, modifier = Modifier
                .fillMaxSize()
                .background(Color.White), update = {
                if (!h5TabWebViewInfo.isLoaded) {
                    // The flag is set first because update runs again on each recomposition; later
                    // passes skip the reload.
                    h5TabWebViewInfo.isLoaded = true
                    h5TabWebViewInfo.webView!!.loadUrl(info.url)
                }
            })
    }
}
