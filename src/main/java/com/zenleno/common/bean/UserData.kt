package com.zenleno.common.bean

/**
 * Fields are var, so they can be changed in place; unset strings default to empty, numbers to
 * zero.
 */
data class UserData(
        var uid: String = "",
        var token: String = "",
        var mobile: String = "",
        var auth: Int = 0,//是否有邀请码
        var type: Int = 0,//当前会员类型
        var k: Int = 0,//我的 K网积分
        var k_total: Int = 0,//我的 K网历史总积分
        var head: String = "",//用户头像
        var nickname: String = "",//用户昵称
        var register: Int = 0 //注册会员日期
)
