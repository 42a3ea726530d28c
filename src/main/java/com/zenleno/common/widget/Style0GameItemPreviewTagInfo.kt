/*
 * A callback that takes a TagInfo and does nothing with it.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.TagInfo

internal object Style0GameItemPreviewTagInfo : Function1<TagInfo, Unit> {
    override fun invoke(tagInfo: TagInfo) {

    }
}
