/*
 * Wraps the list of PayConfigInfo entries, empty by default.
 */
package com.zenleno.pay.bean

import java.util.ArrayList

data class PayConfigData(val list: ArrayList<PayConfigInfo> = arrayListOf())
