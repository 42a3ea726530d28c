/*
 * Holds one search keyword as a value with data-class equality.
 */
package com.zenleno.search

data class SearchHistoryInfo(val keyword: String)
