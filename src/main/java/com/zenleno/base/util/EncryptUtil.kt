package com.zenleno.base.util

import android.text.TextUtils
import com.zenleno.base.enumerate.CryptEnum

/**
 * 加密工具类
 *
 */

object EncryptUtil {

    val TAG = EncryptUtil.javaClass.simpleName


    /**
     * map值求密
     *
     * @param hashMap
     * @param iv
     * @param cryptEnum
     * @return
     */
    fun encryptHashMap(hashMap: HashMap<String, String>, iv: String, cryptEnum: CryptEnum): HashMap<String, String> {
        val set = hashMap.keys
        set.forEach {
            try {
                var value = hashMap[it]!!
                LogUtil.i(TAG, "加密前" + "key:" + it)
                if (CryptEnum.NONE == cryptEnum) {
                    LogUtil.i(TAG, "不加密" + "key:" + it + ",value:" + value)
                } else {
                    if (TextUtils.isEmpty(value)) {
                        value = ""
                    }
                    value = AESUtil.doEncrypt(value, AESUtil.getKey(cryptEnum), iv)
                    LogUtil.i(TAG, "加密后" + "key:" + it + ",value:" + value)
                }
                hashMap[it] = value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //加密iv
        if (CryptEnum.API == cryptEnum) {
            LogUtil.i(TAG, "加密前" + "key:iv")
            hashMap["iv"] = RSAUtil.encryptByPublicKey(
                iv,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh03hy96IRXLkv04Mp/9t\n/dqDuCiGLaq82GfyBvp0bF+7yfroQzavvz2OEd01BL3tYijeQaENYVZIjEEvFukQ\nImxvJ1tPyBb7qd6cMbfsafP9IM2dMtvFZh+e6e5cf4qhZSWOyN8bh4+V8sXO+WDW\n5r3pdAJrIY2kGh5VLRbKJ13f71fJL+NNwKi6VwD6PEoLyxX/ZmO6tmzWSGYJyrUG\nb2OIRtOadsXaZKxv/OJc/NfbSF0Ed3avv1wRzmUgQyzdFBgnDd2IJzQCmH05oZRn\nMWyHADeCtARNl0085L3BoUaY3o+nAOPZiKCpuZLM6D2wvr0UzhGRDGy/ZqZktRqn\nYQIDAQAB"
            )
            LogUtil.i(TAG, "加密后" + "key:iv,value:" + hashMap["iv"] + "}")
        }
        return hashMap
    }
}
