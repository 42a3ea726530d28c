/*
 * Declares a singleton object that has no members.
 */
package com.zenleno.common.util

object PermissionUtil
