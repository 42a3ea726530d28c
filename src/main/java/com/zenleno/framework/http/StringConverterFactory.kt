/*
 * Retrofit asks each converter factory for each return type. This factory answers only for String:
 * it reads the whole body as text and closes it. For any other type it returns null, so other
 * registered factories can handle that type.
 */
package com.zenleno.framework.http

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads a String return type as the raw response body.
 */
class StringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type != String::class.java) return null
        return Converter<ResponseBody, String> { it.use { body -> body.string() } }
    }
}
