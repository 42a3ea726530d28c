/*
 * Paged InviteInexInfo list on PageData, always starting from a fresh empty list.
 */
package com.zenleno.common.bean

import com.zenleno.framework.bean.PageData

class InviteInexData(
    more: Int = 0,
    loading: Int = 0,
    page: Int = 1) : PageData<InviteInexInfo>(ArrayList(),
                    more,
                    loading ,
                    page )
