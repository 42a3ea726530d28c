/*
 * Declares the two constants NONE and API, with no fields or methods.
 */
package com.zenleno.base.enumerate

enum class AppendEnum {
    NONE, API
}
