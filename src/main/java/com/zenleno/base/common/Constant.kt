/*
 * Defines integer result codes for HTTP calls: 1000 marks success, and 100001 to 100004 mark kinds
 * of failure.
 */
package com.zenleno.base.common

object Constant {
    const val CODE_HTTP_SUC = 1000            //成功
    const val CODE_HTTP_EXCEPTION_NETWORK = 100001    //网络异常
    const val CODE_HTTP_EXCEPTION_OTHER = 100002    //其他请求异常
    const val CODE_HTTP_EXCEPTION_JSON = 100003       //json解析异常
    const val CODE_HTTP_EXCEPTION_NOT_NETWORK = 100004//没有网络
}
