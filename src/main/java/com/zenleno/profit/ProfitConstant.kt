/*
 * Failure codes for version limit, video show errors and skipped videos.
 */
package com.zenleno.profit

object ProfitConstant {

    const val CODE_PROFIT_EXCEPTION_VERSION_LIMIT = 300001
    const val CODE_PROFIT_EXCEPTION_SHOW_VIDEO_ERROR = 300002
    const val CODE_PROFIT_EXCEPTION_SKIP_VIDEO = 300003
}
