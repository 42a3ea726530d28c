/*
 * Flow collector that only logs each page index it receives.
 */
package com.zenleno.main.index

import com.zenleno.base.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

private object PageChangeLogger : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        LogUtil.i("", "page change to $value")
    }
}
