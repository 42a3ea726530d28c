/*
 * PageData of WithdrawInfo, starting from an empty ArrayList; page defaults to 1.
 */
package com.zenleno.common.bean

import com.zenleno.framework.bean.PageData

class WithdrawData(more: Int = 0, loading: Int = 0, page: Int = 1) : PageData<WithdrawInfo>(ArrayList(), more, loading, page)
