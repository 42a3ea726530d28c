/*
 * Holds the cache key strings for the info table state, the message timestamp and the
 * unread-message status.
 */
package com.zenleno.common

object Cache {
    //信息表状态-隐藏/显示
    val CACHE_INFO_TIME: String = "cache_info_time"

    //消息时间戳
    val CACHE_MSG_TIME: String = "cache_msg_time"

    //消息未读情况
    val CACHE_MSG_UNREAD: String = "cache_msg_unread"
}
