/*
 * Holds one shared constant, a request timeout of 30.
 */
package com.zenleno.base.common

object Config {

    const val REQUEST_TIME_OUT = 30L

}
