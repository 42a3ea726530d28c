/*
 * Logs analytics events as one LogUtil.i line each, tagged with the class's simple name, but only
 * while inited is true: init sets it and onKillProcess clears it. Every public event method passes
 * a fixed event name and its arguments to event, which adds the channel from preInit and the uid
 * from setUid. For example, after preInit(ctx, "a"), setUid("7") and init, playGameEvent("x") logs
 * event:play_game,channel:a,uid:7,values:x.
 */
package com.zenleno.stat

import android.content.Context
import com.zenleno.base.util.LogUtil

/**
 * 统计：事件在用户同意协议、init 之后才记录，通过 LogUtil 输出
 */
object StatManager {
    private val TAG = StatManager::class.java.simpleName
    private var channel = ""
    private var uid = ""
    private var inited = false

    fun preInit(context: Context, channel: String) {
        this.channel = channel
    }

    fun init(context: Context) {
        // inited is set before event is called, so the init event itself passes the gate.
        inited = true
        event("init")
    }

    fun setUid(uid: String) {
        this.uid = uid
    }

    fun onKillProcess(context: Context) {
        // Logged before the gate closes; every event after it is dropped until init runs again.
        event("kill_process")
        inited = false
    }

    fun onPageStart(page: String) = event("page_start", page)
    fun onPageEnd(page: String) = event("page_end", page)

    fun playGameEvent(name: String) = event("play_game", name)
    fun gameDetailEvent(game: String) = event("game_detail", game)
    fun taskEventTrack(type: Int) = event("task", type)
    fun introVideoEventTrack() = event("intro_video")
    fun authEventTrack() = event("auth")
    fun userEventTrack(register: Int) = event("user", register)
    fun playEventTrack(type: Int, gid: Int) = event("play", type, gid)
    fun rechargeEventTrack(gid: Int, money: String, product: String) = event("recharge", gid, money, product)
    fun profitEventTrack(gid: Int) = event("profit", gid)
    fun profitShowEvent(name: String) = event("profit_show", name)
    fun profitClickEvent(name: String) = event("profit_click", name)
    fun profitSucEvent(name: String) = event("profit_suc", name)
    fun mainIndexEvent() = event("main_index")
    fun mainFindEvent() = event("main_find")
    fun mainRankEvent() = event("main_rank")
    fun mainMineEvent() = event("main_mine")
    fun mainSearchEvent() = event("main_search")
    fun mainSignEvent() = event("main_sign")
    fun mineLoginEvent() = event("mine_login")
    fun searchBtnEvent() = event("search_btn")
    fun searchHistoryEvent() = event("search_history")

    /**
     * With no values the joined text is empty, so mainIndexEvent logs "values:" with nothing after
     * it.
     */
    private fun event(name: String, vararg values: Any) {
        if (!inited) return
        LogUtil.i(TAG, "event:$name,channel:$channel,uid:$uid,values:${values.joinToString(",")}")
    }
}
