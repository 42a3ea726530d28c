/*
 * Runs Alipay account authorization through the SDK's AuthTask and builds the parameter strings
 * that the authorization needs. buildAuthInfoMap returns the merchant and fixed fields.
 * buildOrderParam and getSign each turn such a map into an "&"-joined key=value string: the first
 * URL-encodes values in map order, and the second signs sorted, unencoded pairs. bind passes a
 * finished string to authV2 and pulls auth_code out of the result with getParamByRegex. login has
 * an empty body.
 */
package com.zenleno.common.manager

import com.alipay.sdk.app.AuthTask
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.SignUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object AliManager {

    /**
     * 支付宝账户授权业务示例
     */
    fun bind(activity : BaseActivity, params : String, onBindListener: (String) -> Unit) {
        val authInfoMap = params
        //构造AuthTask 对象
        val authTask = AuthTask(activity)
        //调用授权接口，获取授权结果
        LogUtil.i("","authV2 authInfo:$authInfoMap")
        val authResult = authTask.authV2(authInfoMap, true)
        LogUtil.i("","authV2:" + authResult)
        val result = authResult["result"]
        LogUtil.i("","authV2 result:" + result)

        val resultStatus = authResult["resultStatus"]
        // Only status 9000 with an auth_code in the result reaches the listener; 9000 without one
        // shows an auth failure, every other status the memo. On 9000, a null result throws.
        if (resultStatus == "9000") {
            // The result is a query-style string, so for
            // "success=true&auth_code=abc&result_code=200" the listener gets "abc".
            getParamByRegex(result!!, "auth_code").apply {
                LogUtil.i("","authV2 code:$this")
                if (this != null) onBindListener.invoke(this) else ToastUtil.show("授权失败")

            }

        } else {
            // 其他状态值则为授权失败
            ToastUtil.show(authResult["memo"])
        }
    }

    /**
     * 支付宝登录，暂无实现
     */
    fun login(activity : BaseActivity, onBindListener: (String) -> Unit) {
    }

    /**
     * 构造授权参数列表
     * @param rsa2:是否是rsa2，若为true，signType设置为RSA2
     */
    fun buildAuthInfoMap(pid: String, app_id: String, target_id: String, rsa2: Boolean): Map<String, String> {
        val keyValues = HashMap<String, String>()

        // 商户签约拿到的app_id
        keyValues["app_id"] = app_id

        // 商户签约拿到的pid
        keyValues["pid"] = pid

        // 服务接口名称， 固定值
        keyValues["apiname"] = "com.alipay.account.auth"

        // 服务接口名称， 固定值
        keyValues["methodname"] = "alipay.open.auth.sdk.code.get"

        // 商户类型标识， 固定值
        keyValues["app_name"] = "mc"

        // 业务类型， 固定值
        keyValues["biz_type"] = "openservice"

        // 产品码， 固定值
        keyValues["product_id"] = "APP_FAST_LOGIN"

        // 授权范围， 固定值
        keyValues["scope"] = "kuaijie"

        // 商户唯一标识
        keyValues["target_id"] = target_id

        // 授权类型， 固定值
        keyValues["auth_type"] = "AUTHACCOUNT"

        // 签名类型
        keyValues["sign_type"] = if (rsa2) "RSA2" else "RSA"

        return keyValues
    }

    /**
     * 构造待签名的授权信息
     */
    fun buildOrderParam(map: Map<String, String>): String {
        // Pairs follow the map's iteration order, which a HashMap does not fix, and each value is
        // URL-encoded, so {"a" to "x y"} becomes "a=x+y". The map must not be empty, because
        // keys[keys.size - 1] then throws.
        val keys = ArrayList(map.keys)
        val sb = StringBuilder()
        // The loop stops one key short so that the last pair goes in after it with no trailing
        // "&".
        for (i in 0 until keys.size - 1) {
            val key = keys[i]
            val value = map[key]!!
            sb.append(buildKeyValue(key, value, true))
            sb.append("&")
        }

        val tailKey = keys[keys.size - 1]
        val tailValue = map[tailKey]!!
        sb.append(buildKeyValue(tailKey, tailValue, true))

        return sb.toString()
    }

    /**
     * 构造待签名的授权信息键值对
     */
    private fun buildKeyValue(key: String, value: String, isEncode: Boolean): String {
        val sb = StringBuilder()
        sb.append(key)
        sb.append("=")
        // If UTF-8 encoding raises UnsupportedEncodingException, the raw value is appended
        // unchanged.
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                sb.append(value)
            }

        } else {
            sb.append(value)
        }
        return sb.toString()
    }

    /**
     * 用指定正则匹配指定字符串中的指定字符
     */
    fun getParamByRegex(url: String, paramName: String): String? {
        // 正则表达式，匹配名为 paramName 的参数
        val regex = "(?<=[?&])$paramName=([^&]+)".toRegex()

        // 寻找匹配项
        val matchResult = regex.find(url)
        // The lookbehind matches paramName only right after "?" or "&", so a name at the very
        // start of the string or inside a longer name is not found. The value runs up to the next
        // "&" and is URL-decoded, so "%3D" becomes "=".
        return if (matchResult != null) {
            val paramValue = matchResult.groupValues[1]
            URLDecoder.decode(paramValue, "UTF-8")
        } else {
            null
        }
    }

    /**
     * 使用RSA或RSA2对授权信息做签名
     * @param rsa2:是否是rsa2，若为true，使用RSA2签名
     * @param rsaKey:rsa或rsa2密钥
     */
    fun getSign(map: Map<String, String>, rsaKey: String?, rsa2: Boolean): String? {
        val keys = ArrayList(map.keys)
        // Sorting the keys makes the signed text the same whatever the map's order; unlike
        // buildOrderParam, values go in unencoded. An empty map throws here as well.
        keys.sort()

        val authInfo = StringBuilder()
        for (i in 0 until keys.size - 1) {
            val key = keys[i]
            val value = map[key]!!
            authInfo.append(buildKeyValue(key, value, false))
            authInfo.append("&")
        }

        val tailKey = keys[keys.size - 1]
        val tailValue = map[tailKey]!!
        authInfo.append(buildKeyValue(tailKey, tailValue, false))
        val oriSign = SignUtil.sign(authInfo.toString(), rsaKey, rsa2)
        // Encoding lets the signature be appended to a query string; if encoding fails, the method
        // returns "sign=" with an empty value.
        val encodedSign = try {
            URLEncoder.encode(oriSign, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
        return "sign=$encodedSign"
    }
}
