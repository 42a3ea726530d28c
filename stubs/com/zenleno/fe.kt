// Stand-in for the video cache proxy's file-name generator interface (named fe in this code),
// which no registry serves; written from common/util/CacheUtil.kt's MyFileNameGenerator.
package com.zenleno

interface fe {
    fun generate(url: String): String
}
