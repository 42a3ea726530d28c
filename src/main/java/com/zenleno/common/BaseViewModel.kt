/*
 * Base ViewModel that exposes the simple name of its runtime subclass as a log tag.
 */
package com.zenleno.common

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val TAG: String = this.javaClass.simpleName
}
