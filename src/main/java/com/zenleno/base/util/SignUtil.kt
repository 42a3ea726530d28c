/*
 * Produces signatures in two ways. One is an MD5Util digest over sorted key-value pairs plus a
 * shared key. The other is a SHA256withRSA signature made with a Base64 PKCS#8 private key.
 */
package com.zenleno.base.util

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.util.TreeMap

object SignUtil {
    /**
     * 算出签名
     */
    fun getSign(data: Map<String, String>?, key: String?): String? {
        try {
            // TreeMap sorts by key, and removing "sign" keeps an existing signature out of its own
            // input: {b=2, a=1, sign=x} with key k becomes "a=1&b=2&key=k". A null map throws
            // inside the try and yields an empty string.
            val tree = TreeMap(data!!)
            tree.remove("sign")
            val sb = StringBuilder()
            for ((name, value) in tree) {
                sb.append(name)
                sb.append("=")
                sb.append(value)
                sb.append("&")
            }
            LogUtil.i("SignUtil","getSign:$sb")
            sb.append("key=")
            sb.append(key)
            return MD5Util.md5(sb.toString())
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 生成 SHA256WithRSA 签名
     */
    fun sign(content: String, privateKey: String?, rsa2: Boolean): String? {
        try {
            val priPKCS8 = PKCS8EncodedKeySpec(
                Base64.decode(
                    privateKey, Base64.NO_WRAP
                )
            )
            val keyf = KeyFactory.getInstance("RSA")
            val priKey = keyf.generatePrivate(priPKCS8)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(priKey)
            signature.update(content.toByteArray(charset("UTF-8")))
            val signed = signature.sign()
            // Returns one Base64 line. If the key cannot be parsed or signing fails, it prints the
            // stack trace and returns null.
            return Base64.encodeToString(signed, Base64.NO_WRAP)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }
}
