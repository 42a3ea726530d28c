/*
 * Reads unread-message counters from JSON kept in shared storage, and clears one counter at a
 * time.
 */
package com.zenleno.common.util

import android.text.TextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.Cache
import com.zenleno.common.Event
import com.zenleno.common.bean.MsgCountData

object MsgUtil {

    fun getMsgCount(data: String): Int {
        // Empty or unparsable data counts as 0.
        val msgCountData = getMsg(data) ?: return 0
        return msgCountData.run {
            countWithdraw + countFeedback + countReward + countInvite
        }
    }

    fun cleanMsgCount(type: Int) {
        val msgCountData = getMsg(ShareDataUtil.getStrValue(Cache.CACHE_MSG_UNREAD))
        // This runs only when a record is stored. Any type outside 1–4 clears nothing but still
        // rewrites the record and posts the event, so observers reload the counts.
        msgCountData?.run {
            when (type) {
                1 -> countWithdraw = 0
                2 -> countFeedback = 0
                3 -> countReward = 0
                4 -> countInvite = 0
            }
            ShareDataUtil.setStrValue(Cache.CACHE_MSG_UNREAD, JsonUtil.objectToString(this))
            LiveEventBus.get<String>(Event.EVENT_MSG_KEY).post(Event.EVENT_MSG_VALUE)
        }
    }

    fun getMsg(data: String): MsgCountData? {
        if (TextUtils.isEmpty(data)) return null
        return JsonUtil.getObject(MsgCountData::class.java, data)
    }

}
