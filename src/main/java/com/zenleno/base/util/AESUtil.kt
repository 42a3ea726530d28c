/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as single-line Base64. Callers get a key from getKey and pass it, with an IV, to
 * doEncrypt or doDescrypt. Both methods turn the key and IV into UTF-8 bytes, so the key must come
 * to 16, 24 or 32 bytes and the IV to exactly 16. Any failure, such as a wrong key size or bad
 * padding, is printed and returned as an empty string.
 */
package com.zenleno.base.util

import android.util.Base64
import com.zenleno.base.enumerate.CryptEnum
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES加密工具类
 *
 */
object AESUtil {

    val TAG = AESUtil.javaClass.simpleName
    const val API_KEY = "YOUR_AES_KEY_16B"

    /**
     * 获取加密Key
     *
     * @return
     */
    fun getKey(cryptEnum: CryptEnum): String {
        // Every CryptEnum value, API or not, gets the same key.
        when (cryptEnum) {
            CryptEnum.API -> {
                return API_KEY
            }
            else -> {}
        }
        return API_KEY
    }


    /**
     * 加密
     *
     * @param data       待加密内容
     * @param encryptKey 加密Key
     * @param encryptIv  加密初始化向量
     * @return
     */
    fun doEncrypt(data: String, encryptKey: String, encryptIv: String): String {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val key = SecretKeySpec(encryptKey.toByteArray(), "AES")
            val iv = IvParameterSpec(encryptIv.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            val encryptedData = cipher.doFinal(data.toByteArray())
            // NO_WRAP keeps the output on one line, and the trim strips any spaces or control
            // characters at either end.
            return Base64.encode(encryptedData, Base64.NO_WRAP).toString(charset("UTF-8")).trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 解密
     *
     * @param data       待解密内容
     * @param decryptKey 解密Key
     * @param decryptIv  解密初始化向量
     * @return
     */

    fun doDescrypt(data: String, decryptKey: String, decryptIv: String): String {
        try {
            val encryptedData = Base64.decode(data, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val key = SecretKeySpec(decryptKey.toByteArray(), "AES")
            val iv = IvParameterSpec(decryptIv.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            val decryptedData = cipher.doFinal(encryptedData)
            val str = String(decryptedData, Charset.forName("UTF-8"))
            // Trimming removes spaces and control characters at both ends of the plaintext, so any
            // such characters at the edges of the original text are lost in a round trip.
            return str.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
