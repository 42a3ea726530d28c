/*
 * Wraps the app's backend calls; every request sends its form fields along with the header map
 * from getHeaderMap(). Some methods are suspend calls that return the raw response string and
 * leave parsing to the caller. The others parse the JSON into a bean, check its code, and report
 * to an OnHttpBeanListener. Successful game-play responses are kept under the "offline_game" key,
 * newest first and at most 100 of them. That cache is replayed when the live request fails, unless
 * "strict_mode" is 1. Some successes also save data (unread counts, sid, track) to ShareDataUtil
 * or notify observers.
 */
package com.zenleno.common.util

import android.text.TextUtils
import com.zenleno.R
import com.zenleno.base.BaseApp
import com.zenleno.base.common.Constant
import com.zenleno.base.enumerate.CryptEnum
import com.zenleno.base.manager.DeviceManager
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Cache
import com.zenleno.common.Event
import com.zenleno.common.bean.GameBean
import com.zenleno.common.bean.GamePlayBean
import com.zenleno.common.bean.GameTimeBean
import com.zenleno.common.bean.MsgCountBean
import com.zenleno.common.bean.OfflineGamePlayData
import com.zenleno.common.bean.ServerIdBean
import com.zenleno.framework.bean.SimpleBean
import com.zenleno.framework.http.HttpManager
import com.zenleno.framework.http.OnHttpBeanListener
import com.zenleno.framework.http.OnHttpListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.TimeUtil

/**
 * Holds no fields of its own; all data that persists between calls lives in ShareDataUtil keys.
 */
object RequestUtil {

    /**
     * 开始游戏
     */
    suspend fun gamePlayRequest(gid: Int, onHttpBeanListener: OnHttpBeanListener<GamePlayBean>) {
        // A live success goes through doDealSuc, which caches the result and also calls the
        // listener.
        HttpManager.post(UrlUtil.gamePlay(), hashMapOf("gid" to "$gid"), getHeaderMap(), object : OnHttpListener {
            override fun onSuc(content: String) {
                LogUtil.i("", "gamePlay data content:$content")
                doDealSuc(gid, content, onHttpBeanListener)
            }

            override fun onFail(code: Int, msg: String?) {
                LogUtil.i("", "gamePlay onFail code:$code msg:$msg")
                // Any stored value other than 1 allows the cached fallback.
                if (ShareDataUtil.getIntValue("strict_mode") != 1) {//非严格网络模式，打开离线数据
                    val filterBean = getGamePlayData(gid)//重试离线数据
                    if (filterBean != null) {
                        // The cached bean is turned back into JSON so it takes the same doDealSuc
                        // path as a live response. That path re-saves it, which moves it to the
                        // front of the cache.
                        val content = JsonUtil.objectToString(filterBean)
                        doDealSuc(gid, content, onHttpBeanListener)
                        return
                    }
                }
                // Reached only when strict mode is on or no cached entry matches gid.
                onHttpBeanListener.onFail(code, msg)
            }

        })
    }

    /**
     * Raw variant with no caching and no offline fallback; the caller parses the string.
     */
    suspend fun gamePlayRequest(gid: Int):String? {
        return HttpManager.post(UrlUtil.gamePlay(), hashMapOf("gid" to "$gid"), getHeaderMap())
    }

    /**
     * The listener's onSuc runs even when bean.code is not a success, so callers must check the
     * code themselves. Only successful beans are cached; other responses only show the server
     * message as a toast.
     */
    private fun doDealSuc(gid: Int, content: String, onHttpBeanListener: OnHttpBeanListener<GamePlayBean>) {
        val bean = JsonUtil.getObject(GamePlayBean::class.java, content)
        if (bean.code == Constant.CODE_HTTP_SUC) {
            setGamePlayData(gid, bean)
        } else {
            ToastUtil.show(bean.msg)
        }
        onHttpBeanListener.onSuc(bean)
    }

    /**
     * Returns the first cached entry whose data.gid matches, or null when nothing is cached.
     * setGamePlayData removes older entries for the same gid, so at most one entry per gid is
     * expected.
     */
    private fun getGamePlayData(gid: Int): GamePlayBean? {
        val stringData = ShareDataUtil.getStrValue("offline_game")
        if (TextUtils.isEmpty(stringData)) {
            return null
        }
        val offlineBean = JsonUtil.getObject(OfflineGamePlayData::class.java, stringData)
        for (bean in offlineBean.list) {
            val gamePlayData = bean.data!!
            if (gamePlayData.gid == gid) {
                return bean
            }
        }
        return null
    }

    /**
     * Reads the whole cached list, removes entries for this gid, inserts the new bean at the
     * front, trims the list to 100 and writes it all back.
     */
    private fun setGamePlayData(gid: Int, gamePlayBean: GamePlayBean) {
        val stringData = ShareDataUtil.getStrValue("offline_game")
        val offlineBean: OfflineGamePlayData = if (!TextUtils.isEmpty(stringData)) {
            JsonUtil.getObject(OfflineGamePlayData::class.java, stringData)
        } else {
            OfflineGamePlayData(ArrayList())
        }

        //有同样id重新请求的，先删除已缓存的同id数据
        for (i in offlineBean.list.size - 1 downTo 0) {
            val filterBean = offlineBean.list[i]
            if (filterBean.data != null && filterBean.data.gid == gid) {
                offlineBean.list.remove(filterBean)
            }
        }

        //最多只缓存100个，超过100个的先把后面的移除
        val size = offlineBean.list.size
        // With 99 entries the new bean goes to index 0 and the list grows to 100. With 100 entries
        // the last (oldest) one is dropped first, so the size stays at 100. On an empty list, add
        // and add(0) have the same effect.
        if (size < 100) {
            if (size == 0) {
                offlineBean.list.add(gamePlayBean)
            } else {
                offlineBean.list.add(0, gamePlayBean)
            }
        } else {
            offlineBean.list.removeAt(size - 1)//先移除
            offlineBean.list.add(0, gamePlayBean)//添加到最前面
        }

        // The full list is written back as a single JSON string on every call.
        ShareDataUtil.setStrValue("offline_game", JsonUtil.objectToString(offlineBean))
    }

    /**
     * 绑定
     */
    suspend fun bindWxRequest(type: Int, openid: String, state: String): String? {
        // The openid argument is sent under the form field "code".
        return HttpManager.post(UrlUtil.withdrawBind(), hashMapOf("type" to "$type", "code" to openid, "state" to state), getHeaderMap())
    }

    /**
     * 校验code
     */
    suspend fun checkCodeRequest(type: Int, code: String, state: String):String? {
        return HttpManager.post(UrlUtil.checkCode(), hashMapOf("type" to "$type", "code" to code, "state" to state), getHeaderMap())
    }

    /**
     * checkVersion
     */
    suspend fun checkVersionRequest():String? {
        return HttpManager.post(UrlUtil.checkVersion(), HashMap<String, String>(), getHeaderMap())
    }

    /**
     * 游戏时长
     */
    suspend fun gameTimeRequest(gid: Int, second: Int, gtid: String, onHttpBeanListener: OnHttpBeanListener<GameTimeBean>) {
        // The response code is not checked here: any non-empty body that parses goes to onSuc. An
        // empty body or a null parse is reported as CODE_HTTP_EXCEPTION_JSON with the R.string.E0
        // text.
        HttpManager.post(UrlUtil.gameTime(), hashMapOf("gid" to "$gid", "second" to "$second", "gtid" to "$gtid"), getHeaderMap(), object : OnHttpListener {
            override fun onSuc(content: String) {
                LogUtil.i("", "gameTimeRequest data content:$content")
                if (!TextUtils.isEmpty(content)) {
                    val bean = JsonUtil.getObject(GameTimeBean::class.java, content)
                    if (bean != null) {
                        onHttpBeanListener.onSuc(bean)
                        return
                    }
                }
                onHttpBeanListener.onFail(Constant.CODE_HTTP_EXCEPTION_JSON, BaseApp.context?.getString(R.string.E0))
            }

            override fun onFail(code: Int, msg: String?) {
                onHttpBeanListener.onFail(code, msg)
            }

        })
    }

    /**
     * Builds a new map on each call. The user's token and uid are added only when UserUtil has a
     * user. Common headers are added afterwards, so a common header with the same key replaces
     * them.
     */
    fun getHeaderMap(): HashMap<String,String> {
        val map = HashMap<String,String>()
        UserUtil.getUser()?.let {
            map["token"] = it.token
            map["uid"] = it.uid
        }
        map.putAll(HttpManager.getHeaderCommonMap())
        return map
    }
    /**
     * Property form of getHeaderMap(). The JvmName keeps its getter from clashing with the
     * method's JVM signature.
     */
    val headerMap: HashMap<String, String> @JvmName("headerMapProp") get() = getHeaderMap()

    /**
     * info
     */
    suspend fun infoRequest() : String? {
        return HttpManager.post(UrlUtil.info(), HashMap<String, String>(), getHeaderMap())
    }

    /**
     * 已读
     */
    suspend fun msgReadRequest(type: Int, onHttpBeanListener: OnHttpBeanListener<SimpleBean>) {
        // A missing bean is reported as a JSON error. A server code other than success goes to
        // onFail with the server's own code and message.
        HttpManager.post(UrlUtil.msgRead(), hashMapOf("type" to "$type"), getHeaderMap(), object : OnHttpListener {
            override fun onSuc(content: String) {
                LogUtil.i("", "msg read data content:$content")
                val bean = JsonUtil.getObject(SimpleBean::class.java, content)
                if (bean == null) {
                    onHttpBeanListener?.onFail(Constant.CODE_HTTP_EXCEPTION_JSON, BaseApp.context?.resources?.getString(R.string.E0))
                    return
                }
                if (bean.code == Constant.CODE_HTTP_SUC) {
                    LogUtil.i("", "EVENT_MSG_KEY unread read")
                    onHttpBeanListener?.onSuc(bean)
                } else {
                    onHttpBeanListener?.onFail(bean.code,bean.msg)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                onHttpBeanListener?.onFail(code, msg)
            }
        })
    }

    /**
     * 未读
     */
    suspend fun msgUnreadRequest(onHttpBeanListener: OnHttpBeanListener<MsgCountBean>) {
        // On success the unread data and a timestamp are saved before the event is posted. That
        // way, observers who react to EVENT_MSG_KEY can read the fresh cache.
        HttpManager.post(UrlUtil.msgUnread(), HashMap<String, String>(), getHeaderMap(), object : OnHttpListener {
            override fun onSuc(content: String) {
                LogUtil.i("", "msg unread data content:$content")
                val bean = JsonUtil.getObject(MsgCountBean::class.java, content)
                if (bean == null) {
                    onHttpBeanListener?.onFail(Constant.CODE_HTTP_EXCEPTION_JSON, BaseApp.context?.resources?.getString(R.string.E0))
                    return
                }
                if (bean.code == Constant.CODE_HTTP_SUC) {
                    val data = bean.data
                    // The !! throws if objectToString returns null for the data.
                    ShareDataUtil.setStrValue(Cache.CACHE_MSG_UNREAD, JsonUtil.objectToString(data)!!)
                    ShareDataUtil.setIntValue(Cache.CACHE_MSG_TIME, TimeUtil.getTimestamp())
                    LogUtil.i("", "EVENT_MSG_KEY post")
                    // Posted only after a successful response; failures do not notify observers.
                    LiveEventBus.get<String>(Event.EVENT_MSG_KEY).post(Event.EVENT_MSG_VALUE)
                    onHttpBeanListener?.onSuc(bean)
                } else {
                    onHttpBeanListener?.onFail(bean.code,bean.msg)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                onHttpBeanListener?.onFail(code, msg)
            }
        })
    }

    /**
     * sdkToken
     */
    suspend fun sdkToken(gid: Int):String? {
        return HttpManager.post(UrlUtil.sdkToken(), hashMapOf("gid" to "$gid"), getHeaderMap())
    }

    /**
     * 获取serverId
     */
    suspend fun sidRequest() {
        // Has no listener, so the result only reaches the "sid" key and DeviceManager; a failure
        // is only logged.
        HttpManager.post(UrlUtil.genServerId(), HashMap<String, String>(), getHeaderMap(), object : OnHttpListener {
            override fun onSuc(content: String) {
                LogUtil.i("", "sid data content:$content")
                val bean = JsonUtil.getObject(ServerIdBean::class.java, content)
                if (bean.code == Constant.CODE_HTTP_SUC) {
                    // A null data block keeps whatever sid was stored before.
                    if (bean.data != null) {
                        ShareDataUtil.setStrValue("sid", bean.data.sid)
                        DeviceManager.setSid(bean.data.sid)
                    }
                }
            }

            override fun onFail(code: Int, msg: String?) {
                LogUtil.i("", "sid onFail code:$code msg:$msg")
            }

        })
    }

    /**
     * statInvite
     */
    suspend fun statInviteRequest(type: Int, event: Int):String? {
        return HttpManager.post(UrlUtil.statInvite(), hashMapOf("type" to "$type", "event" to "$event"), getHeaderMap())
    }

    /**
     * 追踪
     */
    suspend fun trackRequest(onHttpBeanListener: OnHttpBeanListener<GameBean>) {
        // Always asks for page 1.
        HttpManager.post(UrlUtil.gameTrack(), hashMapOf("page" to "1"), getHeaderMap(), object : OnHttpListener {

            override fun onSuc(content: String) {
                val bean = JsonUtil.getObject(GameBean::class.java, content)
                if (bean == null) {
                    onHttpBeanListener?.onFail(Constant.CODE_HTTP_EXCEPTION_JSON, BaseApp.context?.resources?.getString(R.string.E0))
                    return
                }
                if (bean.code == Constant.CODE_HTTP_SUC) {
                    // Stores the raw response text, not the parsed bean.
                    ShareDataUtil.setStrValue("track", content)
                    onHttpBeanListener?.onSuc(bean)
                } else {
                    onHttpBeanListener?.onFail(bean.code,bean.msg)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                onHttpBeanListener?.onFail(code, msg)
            }

        })
    }

    /**
     * uploadLog
     */
    suspend fun uploadLogRequest(path: String):String? {
        // Sends the file at path through HttpManager.uploadLog with CryptEnum.API and returns the
        // raw response.
        return HttpManager.uploadLog(UrlUtil.uploadLog(), HashMap<String, String>(), getHeaderMap(), path, CryptEnum.API)
    }

}
