/*
 * Applies RSA with PKCS#1 padding using a public key given as Base64 X.509 text. It either
 * encrypts UTF-8 strings to Base64 or turns Base64 ciphertext back into a string. Both functions
 * catch every exception, log it under TAG and return a sentinel instead of throwing.
 */
package com.zenleno.base.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtil {

    val TAG = RSAUtil.javaClass.simpleName
    const val RSA_PUBLIC_KEY =  "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArWn6xjvh/6X15vB+rtpd\n"+
                                "Aaf/4Hugcz3XN/ljcSX2dC0xg88lREGbnu+PYGTYW0Z1OoTgmTODOfQkqxZSYSf1\n"+
                                "jjaEJw+5Jk45wzii9q4/j49slDYEDozXZKtvoY1pnHj+yFesIH8LXeLrEXE4oDXA\n"+
                                "d2/Hh1WjI256JFYTxEoFNwXYo0eKGxLbNYu/uPgX1+DkBbtwFmJSfwfwzgoWxtYE\n"+
                                "h0B/gx/ga7p1gKDCwOyKQ2TCV7BzqX3+4GMqvzKG83B3Gq/U3ZvpYQAIUt5jQNKv\n"+
                                "TJL8XLNIfa33XX1vWDjtmU53XEO+e3NQz9TtCHyhHpwTKvlKrKXulMsv9GAZzRtq\n"+
                                "xwIDAQAB"

    fun decryptByPublicKey(str: String?, publicKey: String?): String? {
        try {
            // Any failure returns null rather than throwing: null input, invalid Base64, a
            // malformed key or bad padding.
            val decode = Base64.decode(str, Base64.NO_WRAP)
            val keyMapDecode = Base64.decode(publicKey, Base64.NO_WRAP)
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyMapDecode))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            // The bytes become text in the platform default charset, which on Android is UTF-8.
            return String(cipher.doFinal(decode))
        } catch (e: java.lang.Exception) {
            LogUtil.i(TAG, "解密异常：" + e.message)
            return null
        }
    }

    fun encryptByPublicKey(str: String, publicKey: String): String {
        try {
            val keyMapDecode = Base64.decode(publicKey.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyMapDecode))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // The output is a single Base64 line. A plaintext longer than the key size allows with
            // PKCS#1 padding makes doFinal fail, which gives an empty string.
            return Base64.encodeToString(cipher.doFinal(str.toByteArray(charset("UTF-8"))), Base64.NO_WRAP)
        } catch (e: java.lang.Exception) {
            LogUtil.i(TAG, "加密异常" + e.message)
            return ""
        }
    }
}
