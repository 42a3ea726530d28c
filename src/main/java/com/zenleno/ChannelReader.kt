/*
 * Opens the installed package file as a zip and returns what follows PREFIX in the first entry
 * name that starts with it. For example, an entry META-INF/channel_abc gives abc. Any exception
 * gives null.
 */
package com.zenleno

import android.content.Context
import java.util.zip.ZipFile

/**
 * 读取打包时写入安装包的渠道：META-INF/channel_<渠道> 条目，没有则为 null
 */
object ChannelReader {
    private const val PREFIX = "META-INF/channel_"

    fun read(context: Context): String? {
        return try {
            ZipFile(context.applicationInfo.sourceDir).use { zip ->
                zip.entries().asSequence().map { it.name }.firstOrNull { it.startsWith(PREFIX) }
                    ?.removePrefix(PREFIX)
            }
        } catch (e: Exception) {
            null
        }
    }
}
