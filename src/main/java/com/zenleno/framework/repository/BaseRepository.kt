/*
 * Declares an open class with no members, which subclasses can extend.
 */
package com.zenleno.framework.repository

open class BaseRepository {



}
