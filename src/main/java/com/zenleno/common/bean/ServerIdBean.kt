/*
 * Groups an optional integer code, message and ServerIdInfo payload, each defaulting to null when
 * absent.
 */
package com.zenleno.common.bean

data class ServerIdBean(
        val code:Int ?= null,
        val msg:String ?= null,
        val data:ServerIdInfo ?= null
)
