/*
 * Bundles six item lists, each defaulting to an empty list, with mutable counters for paging.
 */
package com.zenleno.common.bean

data class IndexData(
  val bannerList: List<ItemInfo> = ArrayList(),
  val newbieBannerList: List<ItemInfo> = ArrayList(),
  val quickList: List<ItemInfo> = ArrayList(),
  val challengeList: List<GameChallengeInfo> = ArrayList(),
  val list: List<MoreGameData> = ArrayList(),
  val tipList: List<TipInfo> = ArrayList(),
  var more: Int = 0,
  var loading: Int = 0,
  var page: Int = 1,
)
