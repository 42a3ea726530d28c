/*
 * Private singleton of type (TagInfo) -> Unit whose invoke ignores its argument.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.TagInfo

private object Style4PreviewTagInfo : (TagInfo) -> Unit {
    override fun invoke(it: TagInfo) {

    }
}
