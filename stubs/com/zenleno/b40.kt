// Stand-in for the QQ open SDK's entry class (named b40 in this code), which no registry serves;
// written from qq/QqManager.kt's calls. The QQ app is not installed here and no sign-in service is
// rebuilt: login (j) and share (o) only keep the listener. The QQ app's answer arrives through
// onActivityResult and is handed to l(...): with resultCode Activity.RESULT_OK and the result JSON
// as the String extra KEY_RESPONSE ("key_response") of the Intent, the listener gets
// onComplete(JSONObject) (QqManager reads access_token, openid, unionid, expires_in from it);
// RESULT_CANCELED gives onCancel(); anything else gives onError(n60(code, message)).
package com.zenleno

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

class b40 private constructor(val appId: String, val context: Context, val authority: String) {
    /** The listener of the last login or share call. */
    var listener: kh? = null
        private set

    /** Login with the given scope. */
    fun j(activity: Activity, scope: String, listener: kh) {
        this.listener = listener
    }

    /** Share the given params. */
    fun o(activity: Activity, params: Bundle, listener: kh) {
        this.listener = listener
    }

    companion object {
        const val KEY_RESPONSE = "key_response"
        const val REQUEST_LOGIN = 11101
        const val REQUEST_QQ_SHARE = 10103

        /** Permission flag with the device model; nothing to record here. */
        @JvmStatic
        fun n(granted: Boolean, model: String) {
        }

        /** Permission flag; nothing to record here. */
        @JvmStatic
        fun m(granted: Boolean) {
        }

        /** Creates the instance for an app id and file-provider authority. */
        @JvmStatic
        fun f(appId: String, context: Context, authority: String): b40 = b40(appId, context, authority)

        /**
         * Hands a result from onActivityResult to the listener, as the SDK does only for its own
         * request codes (login 11101, share 10103); any other request code returns false untouched.
         * RESULT_OK with a missing extra is an error with
         * code RESULT_OK, with unparsable JSON one with code -4. Otherwise returns true.
         */
        @JvmStatic
        fun l(requestCode: Int, resultCode: Int, data: Intent?, listener: kh): Boolean {
            if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) return false
            val json = data?.getStringExtra(KEY_RESPONSE)
            when {
                resultCode == Activity.RESULT_OK && json != null -> {
                    val response = try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        null
                    }
                    if (response != null) {
                        listener.onComplete(response)
                    } else {
                        listener.onError(n60(-4, "bad response"))
                    }
                }
                resultCode == Activity.RESULT_CANCELED -> listener.onCancel()
                else -> listener.onError(n60(resultCode, "no response"))
            }
            return true
        }
    }
}
