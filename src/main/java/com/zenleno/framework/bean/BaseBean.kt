/*
 * Generic response wrapper holding a status code, message and typed payload.
 */
package com.zenleno.framework.bean

open class BaseBean<T>(var code:Int, var msg: String, var data: T)
