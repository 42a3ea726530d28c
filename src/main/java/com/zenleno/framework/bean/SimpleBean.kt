package com.zenleno.framework.bean

/**
 * 接口返回的简单数据格式
 */
class SimpleBean(code:Int = 0, msg: String = "") : BaseBean<Any>(code,msg,Any())
