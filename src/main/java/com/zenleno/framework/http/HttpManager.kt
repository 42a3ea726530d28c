/*
 * Wraps one Retrofit service in a process-wide singleton whose OkHttp client stamps every request
 * with a User-Agent and a Referer header. The post and uploadLog calls can add device parameters
 * to the caller's map and encrypt it with a fresh random key. They then send it and decrypt the
 * reply with that same key. Failures are sorted into network and other errors, then either passed
 * to an OnHttpListener or shown as a toast while an empty string is returned. The shorter
 * overloads set both options to API.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.zenleno.framework.http

import com.zenleno.R
import com.zenleno.base.BaseApp
import com.zenleno.base.common.Config
import com.zenleno.base.common.Constant
import com.zenleno.base.enumerate.AppendEnum
import com.zenleno.base.enumerate.CryptEnum
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.manager.DeviceManager
import com.zenleno.base.util.AESUtil
import com.zenleno.base.util.EncryptUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.SecretKeyUtil
import com.zenleno.base.util.ToastUtil

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import retrofit2.Retrofit

object HttpManager {
    private val TAG = javaClass.simpleName
    /**
     * Assigned once in init and never reassigned, so every call shares one client and its
     * connection pool.
     */
    private lateinit var apiService: ApiService

    /**
     * An object's init block runs on first use, so EnvConfig.url must already hold the final
     * address then. The base URL is read once here, while the Referer header re-reads
     * EnvConfig.url on every request.
     */
    init {
        val okHttpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)//错误重连
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // getUserAgent is evaluated for each request, not cached. addHeader appends
                    // rather than replaces, so a header of the same name set elsewhere on the
                    // request would be sent alongside this one.
                    val builder = chain.request().newBuilder().addHeader("User-Agent",
                        getUserAgent()).addHeader("Referer",  EnvConfig.url)
                    return chain.proceed(builder.build())
                }
            })
            .connectTimeout(Config.REQUEST_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(Config.REQUEST_TIME_OUT,TimeUnit.SECONDS)
            .writeTimeout(Config.REQUEST_TIME_OUT, TimeUnit.SECONDS)
            .build()

        // Retrofit rejects a base URL whose path does not end in "/", so EnvConfig.url must meet
        // that rule.
        val retrofit = Retrofit.Builder()
            .baseUrl( EnvConfig.url)
            .addConverterFactory(StringConverterFactory())
            .client(okHttpClient)
            .build()
        apiService = retrofit.create(ApiService::class.java)
    }

    /**
     * Results and errors go to onHttpListener instead of being returned. paramMap is changed in
     * place: default parameters are added when appendEnum is API, and the map is passed to
     * encryptHashMap when cryptEnum is API.
     */
    suspend fun post(url :String, paramMap :HashMap<String,String>,headerMap :HashMap<String,String>,
                         cryptEnum: CryptEnum, appendEnum: AppendEnum, onHttpListener: OnHttpListener) {
        val resultStr :String?
        try{
            LogUtil.i(TAG, "post url:$url")
            if(AppendEnum.API == appendEnum){
                addDefaultParam(paramMap)
            }
            // Any crypt value other than API sends the map unchanged. Only API triggers encryption
            // and reply decryption.
            if(CryptEnum.API != cryptEnum){
                for(key in paramMap.keys){
                    LogUtil.i(TAG,"==== key:"+key+",value:"+paramMap[key])
                }
                resultStr = apiService.post(url,paramMap,headerMap)
            }else{
                // This one random value must reach both steps: it encrypts the parameters and is
                // passed again to doDescrypt together with the cryptEnum key.
                val key = SecretKeyUtil.randomString
                EncryptUtil.encryptHashMap(paramMap,key,cryptEnum)
                val result = apiService.post(url,paramMap,headerMap)
                resultStr = AESUtil.doDescrypt(result,AESUtil.getKey(cryptEnum),key)
            }
            // onSuc runs inside the try block, so an exception thrown by the listener is caught
            // below and also reported through onFail.
            onHttpListener.onSuc(resultStr)
        }catch (e :Exception){
            LogUtil.i(TAG,"post url:${e.message}" )
            // Every listed type except TimeoutException extends IOException, so this branch
            // handles any IOException or a TimeoutException. The message is null when
            // BaseApp.context is null.
            if(e is UnknownHostException || e is ConnectException || e is TimeoutException || e is ProtocolException
                    || e is IOException || e is EOFException || e is SSLException || e is SSLHandshakeException){
                onHttpListener.onFail(Constant.CODE_HTTP_EXCEPTION_NETWORK,BaseApp.context?.getString(R.string.b))
            }else{
                onHttpListener.onFail(Constant.CODE_HTTP_EXCEPTION_OTHER,BaseApp.context?.getString(R.string.E0))
            }
        }
    }

    /**
     * Follows the same flow as the listener version, but returns the plain or decrypted reply. Any
     * caught exception ends in a toast, and "" is the only failure signal.
     */
    suspend fun post(url :String, paramMap :HashMap<String,String>,headerMap :HashMap<String,String>,
                     cryptEnum: CryptEnum,appendEnum: AppendEnum) : String{
        val resultStr :String?
        try{
            LogUtil.i(TAG, "post url:$url")
            if(AppendEnum.API == appendEnum){
                addDefaultParam(paramMap)
            }
            if(CryptEnum.API == cryptEnum){
                //加密
                val key = SecretKeyUtil.randomString
                EncryptUtil.encryptHashMap(paramMap,key,cryptEnum)
                resultStr = apiService.post(url,paramMap,headerMap)
                resultStr.let {
                    return AESUtil.doDescrypt(resultStr,AESUtil.getKey(cryptEnum),key)
                }
            }else{
                //不加密
                for(key in paramMap.keys){
                    LogUtil.i(TAG,"加密前key:"+key+",value:"+paramMap[key])
                }
                resultStr = apiService.post(url,paramMap,headerMap)
                resultStr.let {
                    return resultStr
                }
            }
        }catch (e :Exception){
            if(e is UnknownHostException || e is ConnectException || e is TimeoutException
                || e is ProtocolException || e is IOException || e is EOFException || e is SSLException
                || e is SSLHandshakeException){
                // Only network errors are logged in this overload. Other exceptions produce just
                // the toast.
                LogUtil.i(TAG,"post url:${e.message}" )
                ToastUtil.show(R.string.b)
            }else{
                ToastUtil.show(R.string.E0)
            }
        }
        // Reached only after an exception, because each branch of the try returns from inside its
        // let block.
        return ""
    }

    /**
     * Unlike post, this always adds the device parameters. The map becomes text/plain parts plus
     * one file part read from path.
     */
    suspend fun uploadLog(url :String, paramMap :HashMap<String,String>,headerMap :HashMap<String,String>,path :String,cryptEnum: CryptEnum) : String{
        val resultStr :String?
        try{
            LogUtil.i(TAG, "upload url:$url $path")
            addDefaultParam(paramMap)
            if(CryptEnum.API == cryptEnum){
                //加密
                val key = SecretKeyUtil.randomString
                EncryptUtil.encryptHashMap(paramMap,key,cryptEnum)
                // The conversion comes after encryption, so the parts carry the encrypted values.
                val requestMap: HashMap<String, RequestBody> = getRequestMap(paramMap)
                // The file is not opened here. If it is missing, the error surfaces while the body
                // is written during the call and is reported as a network failure.
                val file = File(path)
                // The quotes in this key are meant for a part header written as name="<key>". They
                // close the name and add a file name, giving name="log"; filename="log.txt"
                // whatever the file at path is called.
                requestMap["log\"; filename=\"log.txt"] = RequestBody.create(MediaType.parse("*/*"), file)
                resultStr = apiService.upload(url, requestMap,headerMap)
                resultStr.let {
                    return AESUtil.doDescrypt(resultStr,AESUtil.getKey(cryptEnum),key)
                }
            }else{
                //不加密
                val requestMap: HashMap<String, RequestBody> = getRequestMap(paramMap)
                val file = File(path)
                requestMap["log\"; filename=\"log.txt"] = RequestBody.create(MediaType.parse("*/*"), file)
                resultStr = apiService.upload(url, requestMap,headerMap)
                resultStr.let {
                    return resultStr
                }
            }
        }catch (e :Exception){
            LogUtil.i(TAG,"upload url:${e.message}" )
            if(e is UnknownHostException || e is ConnectException || e is TimeoutException
                || e is ProtocolException || e is IOException || e is EOFException || e is SSLException
                || e is SSLHandshakeException){
                ToastUtil.show(R.string.b)
            }else{
                ToastUtil.show(R.string.E0)
            }
        }
        return ""
    }

    /**
     * Defaults to the encrypted upload.
     */
    suspend fun uploadLog(url :String, paramMap :HashMap<String,String>,headerMap :HashMap<String,String>,path :String) : String{
        return uploadLog(url,paramMap,headerMap,path,CryptEnum.API)
    }

    /**
     * Sets both options to API, so device parameters are added and the exchange is encrypted.
     */
    suspend fun post(
        url: String,
        paramMap: HashMap<String, String>,
        headerMap: HashMap<String, String>,
        onHttpListener: OnHttpListener){
        post(url,paramMap, headerMap,CryptEnum.API,AppendEnum.API,onHttpListener)
    }

    suspend fun post(url: String, paramMap: HashMap<String, String>, headerMap: HashMap<String, String>): String {
        return post(url,paramMap, headerMap,CryptEnum.API,AppendEnum.API)
    }

    /**
     * Writes into the caller's map and replaces any values already under these five keys. A map
     * reused across calls keeps them afterwards.
     */
    private fun addDefaultParam(map: HashMap<String, String>){
        map["osVersion"] = PhoneUtil.getOSVersionCode().toString()
        map["deviceType"] = PhoneUtil.getDeviceType().toString()
        map["deviceChannel"] = DeviceManager.channel
        map["oaid"] = DeviceManager.oaid
        map["sid"] = DeviceManager.sid
    }

    /**
     * Each value becomes its own text/plain part under the same key. An empty map gives an empty
     * result.
     */
    private fun getRequestMap(map: HashMap<String, String>): HashMap<String, RequestBody> {
        val requestMap = HashMap<String,RequestBody>()
        for (entry in map.entries) {
            requestMap[entry.key] = toRequestBodyOfText(entry.value)
        }
        return requestMap
    }

    private fun toRequestBodyOfText(value: String) :RequestBody {
        return RequestBody.create( MediaType.parse("text/plain"), value)
    }

    /**
     * Non-network exceptions are swallowed without a toast, and null is returned in both cases. A
     * returned body is unread, so the caller must consume and close it.
     */
    suspend fun download(url :String,headerMap :HashMap<String,String>): ResponseBody? {
        try {
            LogUtil.i(TAG, "download url:$url" )
            return apiService.download(url, headerMap)
        }catch (e :Exception){
            LogUtil.i(TAG,"download url:${e.message}" )
            if(e is UnknownHostException || e is ConnectException || e is TimeoutException
                || e is ProtocolException || e is IOException || e is EOFException || e is SSLException
                || e is SSLHandshakeException){
                ToastUtil.show(R.string.b)
            }
        }
        return null
    }

    /**
     * Builds "(" + app name + "#" + model + ")", for example "(App#ABC-1)", then escapes it.
     * Appending "" yields a String, with the text "null" for a null value.
     */
    fun getDefineUserAgent(): String{
        val buffer = StringBuffer()
        buffer.append("(")
        buffer.append(PhoneUtil.getAppName()+"")
        buffer.append("#").append(PhoneUtil.getModel()+"")
        buffer.append(")")
        // Each UTF-8 byte outside printable ASCII is sent as %XX, as a header value takes no
        // other. For example, "é" (bytes C3 A9) turns into "%C3%A9", so the header carries the
        // raw byte values.
        val userAgent = try {
            toHeaderValue(buffer.toString())
        } catch (e: UnsupportedEncodingException) {
            buffer.toString()
        }
        return userAgent
    }

    /**
     * Kotlin bytes are signed, so every byte of a multi-byte UTF-8 character is negative and falls
     * outside 0x20..0x7e. %X prints a negative Byte as its unsigned value, so -61 becomes C3.
     */
    private fun toHeaderValue(value: String) = value.toByteArray(Charsets.UTF_8)
        .joinToString("") { if (it in 0x20..0x7e) "${it.toInt().toChar()}" else "%%%02X".format(it) }

    /**
     * Returns a new map on each call holding only vName and vCode. The User-Agent header is added
     * by the client's interceptor instead.
     */
    fun getHeaderCommonMap(): HashMap<String, String> {
        val headerMap = HashMap<String,String>()
        headerMap["vName"] = PhoneUtil.getAppVersionName()
        headerMap["vCode"] = PhoneUtil.getAppVersionCode().toString()
        LogUtil.i("header","vName:${headerMap["vName"]},vCode:${headerMap["vCode"]},User-Agent:${headerMap["User-Agent"]}")
        return headerMap
    }

    /**
     * The JvmName keeps this getter from clashing on the JVM with getUserAgent(), which would
     * otherwise have the same name and signature.
     */
    val userAgent: String @JvmName("userAgentProp") get() = getUserAgent()

    fun getUserAgent():String{
        // No separator is inserted after ")". If the http.agent property is absent, the text
        // "null" is appended. The device model in it is sent as getDefineUserAgent sends its own.
        return getDefineUserAgent() + toHeaderValue(System.getProperty("http.agent") + "")
    }
}
