package com.zenleno.user.daily

import com.zenleno.common.activity.BaseActivity

/**
 * 日结
 */
class DailyActivity : BaseActivity() {

}
