/*
 * Receives the WeChat OpenSDK callbacks that follow requests sent through WxManager and acts on
 * them. onCreate and onNewIntent hand the incoming intent to the api, which calls back onReq or
 * onResp. For a successful auth reply, the state chooses between server login ("sk") and account
 * binding ("sk_bind"). Each request runs on the IO dispatcher, then switches to the main thread to
 * parse the JSON reply, update the user, show a toast and finish. Payment replies only show a
 * toast, while failed or other replies finish at once.
 */
package com.zenleno.wxapi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.HandlerUtil
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Constant
import com.zenleno.common.Event
import com.zenleno.common.bean.UserBean
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.framework.bean.BaseBean
import com.zenleno.framework.bean.SimpleBean
import com.zenleno.stat.StatManager
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.newbie.NewbieActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WXEntryActivity : ComponentActivity(), IWXAPIEventHandler {

    val TAG = WXEntryActivity::class.java.simpleName

    /**
     * Set in onCreate before any handleIntent call; onNewIntent depends on that order.
     */
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)

        try {
            // handleIntent parses the intent and calls onReq or onResp on this activity. An
            // exception is only printed, so onCreate still completes.
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in line with the reply being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
        // Requests started from the WX side are only logged, and the activity closes.
        LogUtil.i(TAG, "onReq type:" + baseReq!!.type)
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        LogUtil.i(TAG, "onResp type:" + resp!!.type)
        LogUtil.i(TAG, "onResp errCode:" + resp.errCode)
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) { //支付返回结果
            LogUtil.i(TAG, "onPayFinish,errCode=" + resp.errCode) //  0 成功  -1 错误  -2  用户取消
            // Codes 0, -1 and -2 each get their own toast; any other code shows nothing.
            when (resp.errCode) {
                0 -> ToastUtil.show("支付返回")
                -1 -> ToastUtil.show("支付失败")
                -2 -> ToastUtil.show("取消支付")
            }
        } else {
            // A non-zero code, such as a denied auth, skips straight to the finish at the end.
            if (resp.errCode == 0) {
                if (resp is SendAuth.Resp) {
                    val code = resp.code
                    val state = resp.state
                    LogUtil.i(TAG, "onResp state:" + state)
                    if ("sk" == state) {
                        // The server call runs off the main thread; its result is posted back to
                        // the main thread for UI work.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // 登录
                            val checkCodeRequest: String? = RequestUtil.checkCodeRequest(2, code, state)
                            LogUtil.i(TAG, "check code data content:" + checkCodeRequest)
                            HandlerUtil.runOnMainThread(Runnable {
                                // A null or empty reply shows the generic error toast and then
                                // finishes.
                                if (!TextUtils.isEmpty(checkCodeRequest)) {
                                    val userBean: UserBean = JsonUtil.getObject(UserBean::class.java, checkCodeRequest!!)
                                    // On any other code nothing is saved, but the server's msg is
                                    // still shown before finishing.
                                    if (userBean.code == Constant.CODE_SUCCESS) {
                                        // 保存
                                        UserUtil.setUser(userBean.data!!)

                                        // 统计
                                        StatManager.userEventTrack(userBean.data!!.register)

                                        // With register equal to 1, a dialog is shown, and
                                        // return@Runnable skips both the toast and the finish
                                        // below. The activity then closes only when the dialog's
                                        // action opens NewbieActivity.
                                        if (userBean.data!!.register == 1) {
                                            // 未注册
                                            DialogUtil.showRegister(this@WXEntryActivity, userBean.msg) {
                                                startActivity(Intent(this@WXEntryActivity, NewbieActivity::class.java))
                                                LiveEventBus.get<String>(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)
                                                finish()
                                            }
                                            return@Runnable
                                        } else {
                                            // Reads back the user just stored by setUser.
                                            val user = UserUtil.getUser()!!
                                            // An auth value of 0 also opens AuthActivity with type
                                            // 1, but the login event is posted either way.
                                            if (user.auth == 0) {
                                                // 未认证
                                                val intent = Intent(this@WXEntryActivity, AuthActivity::class.java)
                                                intent.putExtra("type", 1)
                                                startActivity(intent)
                                            }
                                            LiveEventBus.get<String>(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)
                                        }
                                    }
                                    ToastUtil.show(userBean.msg)
                                } else {
                                    ToastUtil.show(R.string.E0)
                                }

                                finish()
                            })
                        }
                        // Returning here avoids the finish at the end, so the activity stays alive
                        // until the async work calls finish.
                        return
                    } else if ("sk_bind" == state) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            // 绑定
                            val bindCodeRequest = RequestUtil.bindWxRequest(1, code, state)
                            LogUtil.i(TAG, "bind withdraw data content:$bindCodeRequest")
                            HandlerUtil.runOnMainThread(Runnable {
                                if (!TextUtils.isEmpty(bindCodeRequest)) {
                                    // If parsing fails, the error toast is shown and control falls
                                    // through to finish below.
                                    try {
                                        val bean: SimpleBean = JsonUtil.getObject(SimpleBean::class.java, bindCodeRequest!!)
                                        ToastUtil.show(bean.msg)
                                        finish()
                                        return@Runnable
                                    } catch (e: Exception) {
                                        ToastUtil.show(R.string.E0)
                                    }
                                } else {
                                    // An empty reply while connected returns without a toast or
                                    // finish; only when offline is R.string.b shown before
                                    // finishing.
                                    if (NetworkUtil.isConnected()) {
                                        return@Runnable
                                    }
                                    ToastUtil.show(R.string.b)
                                }

                                finish()
                            })
                        }
                        return
                    }
                } else if (resp is SendMessageToWX.Resp) { //分享回调
                    // Share replies are only logged, then the activity finishes below.
                    LogUtil.i(TAG, "onResp code:" + resp.errCode + ",errStr:" + resp.errStr)
                }
            }
            // Reached by failed non-payment replies, share replies and auth replies whose state
            // matches neither branch.
            finish()
        }
    }
}
