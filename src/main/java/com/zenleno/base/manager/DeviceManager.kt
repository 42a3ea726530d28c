/*
 * Process-wide holder for device identifiers; oaid and sid are loaded from ShareDataUtil once, on
 * first access, and channel starts empty.
 */
package com.zenleno.base.manager

import com.zenleno.base.util.ShareDataUtil

//设备信息
object DeviceManager {
    //渠道
    var channel = ""
    @JvmName("getChannelFun") fun getChannel() = channel
    @JvmName("setChannelFun") fun setChannel(value: String) { channel = value }
    var oaid = ShareDataUtil.getStrValue("oaid")
    //用户唯一性标识号
    var sid = ShareDataUtil.getStrValue("sid")
    /**
     * Updates memory only; the stored sid is not rewritten.
     */
    @JvmName("setSidFun") fun setSid(value: String) { sid = value }
}
