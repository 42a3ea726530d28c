/*
 * Keeps the signed-in user and the SDK token as JSON strings under the preference keys user and
 * sdk, where an empty string means absent, and refreshes the user from the server. tryInfo
 * throttles on the time saved after the last successful info request. info then fetches on the
 * activity's IO coroutine and either saves the user through setUser and posts the user event, or
 * logs out on token and user errors. logout clears both keys and the statistics uid. msgRead and
 * msgUnread use the same login check and activity-scoped launch.
 */
package com.zenleno.common.util

import android.text.TextUtils

import androidx.lifecycle.lifecycleScope

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.TimeUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Cache
import com.zenleno.common.Constant
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.MsgCountBean
import com.zenleno.common.bean.SdkTokenData
import com.zenleno.common.bean.UserBean
import com.zenleno.common.bean.UserData
import com.zenleno.framework.bean.SimpleBean
import com.zenleno.framework.http.OnHttpBeanListener
import com.zenleno.stat.StatManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UserUtil {
    /**
     * Parses the stored JSON on every call; nothing is held in memory.
     */
    fun getSdk(): SdkTokenData? {
        val json = ShareDataUtil.getStrValue("sdk")
        return if (json.isNotEmpty()) {
            JsonUtil.getObject(SdkTokenData::class.java, json)
        } else {
            null
        }
    }

    fun getUser(): UserData? {
        val json = ShareDataUtil.getStrValue("user")
        return if (json.isNotEmpty()) {
            JsonUtil.getObject(UserData::class.java, json)
        } else {
            null
        }
    }
    /**
     * The JvmName stops this property's getter from clashing on the JVM with the getUser function,
     * which has the same signature.
     */
    val user: UserData? @JvmName("userProp") get() = getUser()

    fun info(activity: BaseActivity) {
        LogUtil.i("", "info simpleName:${activity.javaClass.simpleName}");
        if (!isLogin()) {
            return
        }
        // Runs in the activity's lifecycle scope, so the request is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val content = RequestUtil.infoRequest()
            LogUtil.i(activity.TAG, "info data content:$content");
            if (!TextUtils.isEmpty(content)) {
                val bean = JsonUtil.getObject(UserBean::class.java, content)
                if (bean.code == Constant.CODE_SUCCESS) {
                    // The timestamp is saved before the finishing check. A refresh that reaches an
                    // activity being finished still counts for tryInfo's throttle, even though the
                    // user is not saved.
                    ShareDataUtil.setIntValue(Cache.CACHE_INFO_TIME, TimeUtil.getTimestamp())
                    if (!activity.isFinishing()) {
                        setUser(bean.data!!)
                        LiveEventBus.get<String>(Event.EVENT_USER_KEY)
                            .post(Event.EVENT_USER_VALUE)
                    }
                } else if (bean.code == Constant.CODE_ERROR_TOKEN_NOT_EXIST || bean.code == Constant.CODE_ERROR_TOKEN_INVALID || bean.code == Constant.CODE_ERROR_TOKEN_EXPIRE || bean.code == Constant.CODE_ERROR_TOKEN_EXCEPTION || bean.code == Constant.CODE_ERROR_USER_NOT_EXIST) {
                    // Any of these five codes shows the server message and clears the stored
                    // session. Other failure codes leave the session untouched.
                    ToastUtil.show(bean.msg)
                    logout()
                }
            }
        }
    }

    fun isLogin(): Boolean {
        val json = ShareDataUtil.getStrValue("user")
        return json.isNotEmpty()
    }

    fun logout() {
        StatManager.setUid("")
        ShareDataUtil.setStrValue("user", "")
        ShareDataUtil.setStrValue("sdk", "")
    }

    fun msgRead(activity: BaseActivity, type: Int) {
        if (!isLogin()) {
            return
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            RequestUtil.msgReadRequest(type, object : OnHttpBeanListener<SimpleBean> {
                override fun onSuc(bean: SimpleBean) {
                    // On success the unread count is requested again, which is still subject to
                    // the throttle in msgUnread.
                    msgUnread(activity)
                }

                override fun onFail(code: Int, message: String?) {
                }
            })
        }
    }

    fun msgUnread(activity: BaseActivity) {
        if (!isLogin()) {
            return
        }
        //间隔少于30不重复请求
        val currenTime = TimeUtil.getTimestamp()
        val oldTime = ShareDataUtil.getIntValue(Cache.CACHE_MSG_TIME)
        val chaTime = currenTime - oldTime
        LogUtil.i("","currenTime:$currenTime,oldTime:$oldTime,chaTime:$chaTime")
        // A stored time of 0 means none was recorded, so the request goes ahead. Otherwise the
        // request is skipped when fewer than 30 timestamp units have passed.
        if (oldTime != 0 && chaTime < 30) {
            return
        }

        activity.lifecycleScope.launch(Dispatchers.IO) {
            RequestUtil.msgUnreadRequest(object : OnHttpBeanListener<MsgCountBean> {
                override fun onSuc(bean: MsgCountBean) {
                }

                override fun onFail(code: Int, message: String?) {
                }
            })
        }
    }

    fun setUser(user: UserData) {
        StatManager.setUid(user.uid)
        // The !! throws if serialisation yields null, so the user key is then left unchanged.
        // StatManager already holds the new uid by that point.
        ShareDataUtil.setStrValue("user", JsonUtil.objectToString(user)!!)
    }

    fun tryInfo(activity: BaseActivity) {
        if (!isLogin()) {
            return
        }
        val currenTime = TimeUtil.getTimestamp()
        val oldTime = ShareDataUtil.getIntValue(Cache.CACHE_INFO_TIME)
        val chaTime = currenTime - oldTime
        LogUtil.i("","currenTime:$currenTime,oldTime:$oldTime,chaTime:$chaTime")
        // Example: with 1000 stored, a call at 1020 gives 20 and returns, while a call at 1031
        // gives 31 and goes on to info.
        if (oldTime != 0 && chaTime < 30) {
            return
        }
        LogUtil.i("","info try ")

        info(activity)
    }
}
