/*
 * Builds the full request and page addresses the app uses by putting a fixed path after
 * EnvConfig.url, which is read at call time, so a change of environment shows up in the next call.
 * Most methods return the plain string. Those whose query carries the marker pairs sk=append or
 * skParam=append pass through urlAppend, which appends user credentials or device details after
 * the markers. Nothing is cached, so each call reads the current user and device values again.
 */
package com.zenleno.common.util

import android.text.TextUtils

import com.zenleno.base.env.EnvConfig
import com.zenleno.base.manager.DeviceManager
import com.zenleno.base.util.PhoneUtil

object UrlUtil {
    /**
     * Delegates with gid 0, so the result carries no gid parameter.
     */
    fun gameChallenge(): String {
        return gameChallenge(0)
    }

    /**
     * A non-zero gid goes before the marker. For gid 5 the result is the base address plus
     * /api/game_challenge/index?gid=5&skParam=append, followed by the device, channel and version
     * parameters. For gid 0 it is the same address without gid.
     */
    fun gameChallenge(gid: Int): String {
        return if (gid != 0) {
            urlAppend("${EnvConfig.url}/api/game_challenge/index?gid=${gid}&skParam=append")
        } else {
            urlAppend("${EnvConfig.url}/api/game_challenge/index?skParam=append")
        }
    }

    fun auth() = "${EnvConfig.url}/api/user/auth"
    fun authOk() = "${EnvConfig.url}/api/user/authOk"
    fun check() = "${EnvConfig.url}/api/user/check"
    fun checkCode() = "${EnvConfig.url}/api/user/checkCode"
    fun checkVersion() = "${EnvConfig.url}/api/version/app"
    fun find() = "${EnvConfig.url}/api/game/find"
    fun gameCate() = "${EnvConfig.url}/api/game/cate"
    /**
     * Carries both markers, so the result gets uid and token first and then the device parameters.
     */
    fun gameChallengeDetail(id: Int) =
        urlAppend("${EnvConfig.url}/api/game_challenge/detail?gcid=${id}&sk=append&skParam=append")

    fun gameCollect() = "${EnvConfig.url}/api/game/collect"
    fun gameDetail() = "${EnvConfig.url}/api/game/detail"
    fun gameDoCollect() = "${EnvConfig.url}/api/game/doCollect"
    fun gameDoStar() = "${EnvConfig.url}/api/game/doStar"
    fun gameList() = "${EnvConfig.url}/api/game/list"
    fun gamePlay() = "${EnvConfig.url}/api/game/play"
    fun gameSearch() = "${EnvConfig.url}/api/game/search"
    fun gameSubject() = "${EnvConfig.url}/api/game/subject"
    fun gameTag() = "${EnvConfig.url}/api/game/tag"
    fun gameTime() = "${EnvConfig.url}/api/game/time22"
    fun gameTrack() = "${EnvConfig.url}/api/game/track"
    fun gameType() = "${EnvConfig.url}/api/game/type"
    fun genServerId() = "${EnvConfig.url}/api/serverId/gen"
    fun index18() = "${EnvConfig.url}/api/index/index18"
    fun inex() = "${EnvConfig.url}/api/inex/list"
    fun info() = "${EnvConfig.url}/api/user/info"
    fun initConfig() = "${EnvConfig.url}/api/init/config"
    fun inviteDraw() = "${EnvConfig.url}/api/invite/draw"
    fun inviteFill() = "${EnvConfig.url}/api/invite/fill"
    fun inviteInfo() = "${EnvConfig.url}/api/invite/info"
    fun inviteList() = "${EnvConfig.url}/api/invite/list"
    fun login() = "${EnvConfig.url}/api/user/login"
    fun logoff() = urlAppend("${EnvConfig.url}/static/html/logoff.html?sk=append")
    fun msgList() = "${EnvConfig.url}/api/msg/list"
    fun msgRead() = "${EnvConfig.url}/api/msg/read"
    fun msgUnread() = "${EnvConfig.url}/api/msg/unread"
    fun privacyProtocol() = "${EnvConfig.url}/static/html/protocol_privacy.html"
    fun problemAuth() = "${EnvConfig.url}/static/html/problem_auth.html"
    fun rank() = "${EnvConfig.url}/api/game/rank"
    fun recordNum() = "https://beian.miit.gov.cn/"
    fun register() = "${EnvConfig.url}/api/user/register"
    /**
     * gid is inserted exactly as given, without URL encoding.
     */
    fun reportGame(gid: String) = "${EnvConfig.url}/api/report/game?gid=${gid}"
    fun sdkToken() = "${EnvConfig.url}/api/sdk/token"
    fun sendMobileCode() = "${EnvConfig.url}/api/code/mobileSend"
    fun setPassword() = "${EnvConfig.url}/api/user/passwordSet"
    fun signDraw() = "${EnvConfig.url}/api/sign/draw"
    fun signStatus() = "${EnvConfig.url}/api/sign/status"
    fun statInvite() = "${EnvConfig.url}/api/stat/invite"
    fun taskDraw() = "${EnvConfig.url}/api/task/draw"
    fun taskList() = "${EnvConfig.url}/api/task/list"
    fun uploadLog(): String {
        return "${EnvConfig.url}/api/log/submit"
    }

    /**
     * Returns an empty string for empty input. Otherwise the markers stay in the address and
     * parameters are appended in a fixed order: uid and token when sk=append is present, then
     * deviceType, deviceChannel and vCode when skParam=append is present. The first check does not
     * match skParam=append, because that text does not contain sk=append.
     */
    fun urlAppend(url: String): String {
        var tempUrl: String
        if (TextUtils.isEmpty(url)) {
            return ""
        } else {
            tempUrl = url
        }
        if (tempUrl.contains("sk=append")) {
            // The stored user is read and parsed twice. With no stored user, the string template
            // renders both values as the text null.
            tempUrl += "&uid=${UserUtil.getUser()?.uid}&token=${UserUtil.getUser()?.token}"
        }
        // This step runs after the credential step, so when both markers are present the device
        // parameters always follow uid and token.
        if (url.contains("skParam=append")) {
            tempUrl += "&deviceType=${PhoneUtil.deviceType}&deviceChannel=${DeviceManager.channel}&vCode=${PhoneUtil.appVersionCode}"
        }
        return tempUrl
    }

    fun userProtocol() = "${EnvConfig.url}/static/html/protocol_user.html"
    fun withdrawBind() = "${EnvConfig.url}/api/withdraw/bind"
    fun withdrawDraw() = "${EnvConfig.url}/api/withdraw/draw"
    fun withdrawInfo() = "${EnvConfig.url}/api/withdraw/info"
    fun withdrawList() = "${EnvConfig.url}/api/withdraw/list"
}
