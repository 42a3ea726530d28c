/*
 * Wraps the WeChat OpenSDK calls for login, account binding, payment and link sharing behind one
 * singleton. Each method follows the same path: check that the WX app is installed (toast and
 * return if not), lazily create and register the shared api, then build and send one request. The
 * api field is shared by all four methods, so whichever runs first initializes it for the others.
 * Replies arrive asynchronously in WXEntryActivity, which uses the state string set here to tell
 * login from bind.
 */
package com.zenleno.wx

import android.content.Context
import android.graphics.Bitmap
import com.zenleno.base.BaseApp
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxManager {

    /**
     * Used both to create the api and to register it; WXEntryActivity.onCreate passes the same
     * literal when it creates its own api.
     */
    val APP_ID = "YOUR_WX_APP_ID"

    /**
     * Null until the first of login, bind, pay or share runs, then reused for every later call.
     */
    var api: IWXAPI? = null

    // 登录
    fun login() {
        if (!PhoneUtil.hasInstallWx(BaseApp.context!!)) {
            ToastUtil.show(R.string.a)
            return
        }

        // Registration happens only once, together with creation, so later calls skip both.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApp.context, APP_ID, false)
            api!!.registerApp(APP_ID)
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state "sk" is what WXEntryActivity.onResp matches to run the login code check.
        req.state = "sk"
        api!!.sendReq(req)
    }

    // 绑定
    fun bind() {
        if (!PhoneUtil.hasInstallWx(BaseApp.context!!)) {
            ToastUtil.show(R.string.a)
            return
        }

        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApp.context, APP_ID, false)
            api!!.registerApp(APP_ID)
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state "sk_bind" routes the reply to the bind request in WXEntryActivity instead of
        // the login path.
        req.state = "sk_bind"
        api!!.sendReq(req)
    }

    // 支付
    fun pay(appId: String, partnerId: String, prepayId: String, packageValue: String, nonceStr: String, timeStamp: String, sign: String) {
        if (!PhoneUtil.hasInstallWx(BaseApp.context!!)) {
            ToastUtil.show(R.string.a)
            return
        }

        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApp.context, APP_ID, false)
            api!!.registerApp(APP_ID)
        }

        // Every field is copied unchanged from the caller's arguments.
        val req = PayReq()
        req.appId = appId // 应用ID
        req.partnerId = partnerId // 商户号
        req.prepayId = prepayId // 预支付订单
        req.packageValue = packageValue
        req.nonceStr = nonceStr // 随机字符串
        req.timeStamp = timeStamp // 时间戳
        req.sign = sign // 签名
        api!!.sendReq(req)
    }

    // 分享
    fun share(context: Context, title: String, content: String, bitmap: Bitmap, url: String) {
        // The install check uses the passed context, but the api is still created with
        // BaseApp.context.
        if (!PhoneUtil.hasInstallWx(context)) {
            ToastUtil.show(R.string.a)
            return
        }

        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApp.context, APP_ID, false)
            api!!.registerApp(APP_ID)
        }

        val webpage = WXWebpageObject()
        webpage.webpageUrl = "https://app.example/static/html/downloadapp.html"

        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        msg.setThumbImage(bitmap)

        val req = SendMessageToWX.Req()
        // A millisecond timestamp serves as the transaction id, so two shares sent at least a
        // millisecond apart get different ids.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneSession sends the link to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }
}
