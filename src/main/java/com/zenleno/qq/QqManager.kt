/*
 * Wraps QQ login and sharing in a singleton that creates one mTencent on first use by either login
 * or share and reuses it afterwards. Login runs in two steps. First, login stores the caller's
 * OnQqListener and calls mTencent.j with the shared listener. Then the host activity must pass its
 * onActivityResult through here, so the result reaches that same listener. The shared listener
 * logs each outcome and forwards it to the stored OnQqListener, parsing the token fields from the
 * JSON response on success. Sharing builds a Bundle from the caller's fields and makes a fresh
 * callback object per call that forwards straight to the given OnQqShareListener.
 */
package com.zenleno.qq

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.zenleno.b40
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.kh
import com.zenleno.n60
import org.json.JSONObject

object QqManager {
    val TAG: String = QqManager::class.java.simpleName

    var APP_ID: String = "YOUR_QQ_APP_ID"

    /**
     * Created by the first login or share call, using that call's activity, and reused by all
     * later calls.
     */
    var mTencent: b40? = null

    /**
     * Set only by login, so the shared listener's callbacks depend on login having run first;
     * reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var onQqListener: OnQqListener

    /**
     * 登录回调
     */
    val listener: kh = object : kh {
        /**
         * 登录错误
         */
        override fun onError(error: n60?) {
            LogUtil.i(TAG, "login onError " + error!!.a + " " + error.b)
            onQqListener.let {
                it.onQqErrorListener(error.a, error.b)
            }
        }

        /**
         * 取消登录
         */
        override fun onCancel() {
            LogUtil.i(TAG, "login onCancel")
            onQqListener.let {
                it.onQqCancelListener()
            }
        }

        /**
         * 登录成功
         */
        override fun onComplete(response: Any?) {
            LogUtil.i(TAG, "login onComplete")
            try {
                // A response that is not a JSONObject throws here and lands in the catch below, so
                // no completion callback is made.
                val jsonObject = response as JSONObject
                // optString and optInt give an empty string or 0 for missing keys, so a response
                // without expires_in reports expiresIn 0 rather than failing.
                val accessToken = jsonObject.optString("access_token")
                val openId = jsonObject.optString("openid")
                val unionId = jsonObject.optString("unionid")
                val expiresIn = jsonObject.optInt("expires_in")
                LogUtil.i(TAG, "openId:${openId},expiresIn:${expiresIn}")

                onQqListener?.let {
                    it.onQqCompleteListener(
                        accessToken,
                        openId,
                        expiresIn,
                        unionId
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onWarning(code: Int) {
            LogUtil.i(TAG, "login onWarning")
            onQqListener?.let {
                it.onQqWarningListener(code)
            }
        }
    }

    /**
     * 登录（第一步）
     */
    fun login(activity: Activity, onQqListener: OnQqListener) {
        // Without QQ installed only a toast is shown; the listener is not stored and no callback
        // fires.
        if (!PhoneUtil.hasInstallQq(activity)) {
            ToastUtil.show(R.string.a)
        } else {
            // Stored before the request starts because the shared listener reads this field when
            // results arrive.
            this.onQqListener = onQqListener

            b40.n(true, Build.MODEL)

            // Same lazy creation as in share; whichever runs first fixes the activity, and the
            // package name plus ".fileprovider", that are given to b40.f.
            if (mTencent == null) {
                b40.m(true)
                mTencent = b40.f(
                    APP_ID,
                    activity,
                    activity.packageName + ".fileprovider"
                )
            }
            // The shared listener passed here is the same one onActivityResult hands to b40.l,
            // which ties the two login steps together.
            mTencent!!.j(
                activity,
                "get_simple_userinfo",
                listener
            )
        }
    }

    /**
     * 登录结果（第二步）生命周期
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ login request code
        if (requestCode == 11101) {
            // Only results with this request code are passed on, together with the shared
            // listener; other codes are ignored, so the host can forward every result unfiltered.
            b40.l(
                requestCode,
                resultCode, data, listener
            )
        }
    }

    /**
     * 分享
     */
    fun share(
        activity: Activity,
        title: String,
        content: String,
        image: String,
        url: String,
        onQqShareListener: OnQqShareListener
    ) {
        // Keys title, summary, targetUrl and imageUrl carry the caller's values; summary receives
        // the content argument.
        val bundle = Bundle()
        bundle.putInt(
            "req_type",
            1
        )
        bundle.putString(
            "title",
            title
        )
        bundle.putString(
            "summary",
            content
        )
        bundle.putString(
            "targetUrl",
            url
        )
        bundle.putString(
            "imageUrl",
            image
        )

        // Unlike login, sharing does not check whether QQ is installed before creating or reusing
        // mTencent.
        if (mTencent == null) {
            b40.m(true)
            mTencent = b40.f(
                APP_ID,
                activity,
                activity.packageName + ".fileprovider"
            )
        }
        mTencent!!.o(
            activity,
            bundle,
            object : kh {
                // A new callback object is made per share, so each call reports to its own
                // listener and never touches onQqListener.
                override fun onError(uiError: n60?) {
                    LogUtil.i(TAG, "onError " + uiError!!.a + " " + uiError.b)
                    onQqShareListener?.onError(uiError.a, uiError.b)
                }

                override fun onCancel() {
                    LogUtil.i(TAG, "onCancel")
                    onQqShareListener?.onCancel()
                }

                override fun onComplete(response: Any?) {
                    LogUtil.i(TAG, "onComplete")
                    onQqShareListener?.onComplete(response)
                }

                override fun onWarning(code: Int) {
                    LogUtil.i(TAG, "onWarning")
                    onQqShareListener?.onWarning(code)
                }
            })
    }
}
