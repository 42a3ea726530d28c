/*
 * Wrapper whose list is serialized to and from JSON as the search history.
 */
package com.zenleno.search

data class SearchHistoryData(
	val list: List<SearchHistoryInfo>
)
