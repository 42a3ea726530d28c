package com.zenleno.common.bean

import com.zenleno.framework.bean.PageData

/**
 * 消息
 */
class MsgData(
    more: Int = 0,
    loading: Int = 0,
    page: Int = 1
) : PageData<MsgInfo>(ArrayList(), more, loading, page)
