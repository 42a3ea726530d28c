/*
 * Authentication result holding an ID card number and full name, both empty strings by default.
 */
package com.zenleno.common.bean

data class AuthOkData(
    var idcard: String = "",
    var fullName: String = ""
)
