/*
 * Encrypts every value of a parameter map in place with AES, using the key for the given CryptEnum
 * and a caller-chosen IV. For API it then stores that IV under "iv", encrypted with the RSA public
 * key, so the receiver can recover it. With NONE the values pass through unchanged and no iv entry
 * is added. The same map instance is returned.
 */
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
                // A failure for one key, such as a null value hitting the !!, is caught so the
                // remaining entries are still processed.
                var value = hashMap[it]!!
                LogUtil.i(TAG, "加密前" + "key:" + it)
                if (CryptEnum.NONE == cryptEnum) {
                    LogUtil.i(TAG, "不加密" + "key:" + it + ",value:" + value)
                } else {
                    if (TextUtils.isEmpty(value)) {
                        value = ""
                    }
                    // If AES fails, doEncrypt returns an empty string, and that replaces the
                    // value.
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
                RSAUtil.RSA_PUBLIC_KEY
            )
            LogUtil.i(TAG, "加密后" + "key:iv,value:" + hashMap["iv"] + "}")
        }
        return hashMap
    }
}
