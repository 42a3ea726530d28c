/*
 * Groups startup data; both dialog items may be null, while other fields have defaults.
 */
package com.zenleno.common.bean

data class InitData(
    var mineData: MineData = MineData(),
    var indexDialogData: ItemInfo? = null,
    var newbieIndexDialogData: ItemInfo? = null,
    var strictMode: Int = 0,
    var indexTabData: IndexTabData = IndexTabData()
)
