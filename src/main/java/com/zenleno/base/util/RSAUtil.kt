package com.zenleno.base.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtil {

    val TAG = RSAUtil.javaClass.simpleName
    const val RSA_PUBLIC_KEY =  "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh03hy96IRXLkv04Mp/9t\n"+
                                "/dqDuCiGLaq82GfyBvp0bF+7yfroQzavvz2OEd01BL3tYijeQaENYVZIjEEvFukQ\n"+
                                "ImxvJ1tPyBb7qd6cMbfsafP9IM2dMtvFZh+e6e5cf4qhZSWOyN8bh4+V8sXO+WDW\n"+
                                "5r3pdAJrIY2kGh5VLRbKJ13f71fJL+NNwKi6VwD6PEoLyxX/ZmO6tmzWSGYJyrUG\n"+
                                "b2OIRtOadsXaZKxv/OJc/NfbSF0Ed3avv1wRzmUgQyzdFBgnDd2IJzQCmH05oZRn\n"+
                                "MWyHADeCtARNl0085L3BoUaY3o+nAOPZiKCpuZLM6D2wvr0UzhGRDGy/ZqZktRqn\n"+
                                "YQIDAQAB"

    fun decryptByPublicKey(str: String?, publicKey: String?): String? {
        try {
            val decode = Base64.decode(str, Base64.NO_WRAP)
            val keyMapDecode = Base64.decode(publicKey, Base64.NO_WRAP)
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyMapDecode))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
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
            return Base64.encodeToString(cipher.doFinal(str.toByteArray(charset("UTF-8"))), Base64.NO_WRAP)
        } catch (e: java.lang.Exception) {
            LogUtil.i(TAG, "加密异常" + e.message)
            return ""
        }
    }
}
