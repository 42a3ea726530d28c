/*
 * Carries an ItemInfo between screens as a JSON string under the "scheme" extra. addIntent stores
 * it, passIntent copies the current activity's value into a new intent, and dealIntent decodes it
 * and hands it to SkipUtil.skip.
 */
package com.zenleno.common.util

import android.content.Intent
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo

object SchemeUtil {
    //add intent
    fun addIntent(intent: Intent, item: ItemInfo) {
        intent.putExtra("scheme", JsonUtil.objectToString(item))
    }

    //deal with intent
    fun dealIntent(activity: BaseActivity, intent: Intent): Boolean {
        val itemStr = intent.getStringExtra("scheme")
        // An absent, empty or undecodable extra returns false and navigates nowhere.
        if (itemStr != null && itemStr.isNotEmpty()) {
            val item = JsonUtil.getObject(ItemInfo::class.java, itemStr)
            if (item != null) {
                SkipUtil.skip(activity, item)
                return true
            }
        }
        return false
    }

    //add previous intent
    fun passIntent(activity: BaseActivity, intent: Intent): Intent {
        intent.putExtra("scheme", activity.intent.getStringExtra("scheme"))
        return intent
    }

}
