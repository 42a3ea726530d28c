/*
 * Holds a status code, a message and optional UserData, each with a default.
 */
package com.zenleno.common.bean

data class UserBean(
        val code: Int = 0,
        val msg: String = "",
        val data: UserData? = null
)
