/*
 * Declares Retrofit endpoints that each take a full URL per call instead of a fixed path, with
 * query values, form fields, multipart parts and headers passed as maps. Every call is a suspend
 * function, so it must run inside a coroutine.
 */
package com.zenleno.framework.http

import com.zenleno.framework.bean.SimpleBean

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @GET
    suspend fun getApi(@Url url: String, @QueryMap map: HashMap<String, String>): SimpleBean

    @GET
    suspend fun <T> getApiAs(@Url url: String, @QueryMap map: HashMap<String, String>, clz:Class<T>): T

    @GET
    @Streaming
    suspend fun download(@Url url: String, @HeaderMap headerMap: HashMap<String, String>): ResponseBody

    @FormUrlEncoded
    @POST
    suspend fun post(
        @Url url: String,
        @FieldMap paramMap: HashMap<String, String>,
        @HeaderMap headerMap: HashMap<String, String>
    ): String

    @Multipart
    @POST
    suspend fun upload(
        @Url url: String,
        @PartMap partMap: HashMap<String, RequestBody>,
        @HeaderMap headerMap: HashMap<String, String>
    ): String
}
