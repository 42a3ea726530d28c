/*
 * Specializes PageData for InexInfo, passing a new empty list plus more, loading and page, which
 * defaults to 1.
 */
package com.zenleno.common.bean

import com.zenleno.framework.bean.PageData

class InexData(more: Int = 0, loading: Int = 0, page: Int = 1) :
    PageData<InexInfo>(ArrayList(), more, loading, page)
