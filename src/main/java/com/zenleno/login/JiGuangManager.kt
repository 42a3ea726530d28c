/*
 * Singleton exposing a login call that takes the current Activity.
 */
package com.zenleno.login

import android.app.Activity

object JiGuangManager {

    fun login(activity: Activity) {
    }

}
