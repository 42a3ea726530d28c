// Stand-in for the video cache proxy's header injector interface (named vg in this code), which no
// registry serves; written from common/util/CacheUtil.kt's UserAgentHeadersInjector.
package com.zenleno

interface vg {
    fun addHeaders(url: String): Map<String, String>
}
