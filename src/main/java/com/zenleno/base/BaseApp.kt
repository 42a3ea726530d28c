/*
 * Stores the application context in a static field once onCreate runs; before that it is null.
 */
package com.zenleno.base

import android.app.Application
import android.content.Context

open class BaseApp : Application() {



    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        var context: Context? = null
    }

}
