/*
 * Hashes the UTF-8 bytes with MD5 and prints each byte as two lowercase hex digits, giving 32
 * characters.
 */
package com.zenleno.base.util

import java.security.MessageDigest

object MD5Util {

    /** 字符串的 MD5，小写十六进制 */
    fun md5(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
