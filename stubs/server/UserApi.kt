// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers:
// accounts (user/*, code/mobileSend), sign-in, newbie tasks, invites, ledger, withdraw, messages.
package server

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class UserApi(private val s: ApiServer) {
    private val store = s.store
    private val seed = store.seed

    val routes: Map<String, (Req) -> Ok> = mapOf(
        "/api/code/mobileSend" to ::mobileSend,
        "/api/user/register" to ::register,
        "/api/user/login" to ::login,
        "/api/user/passwordSet" to ::passwordSet,
        "/api/user/check" to ::qqCheck,
        "/api/user/checkCode" to ::wxCheckCode,
        "/api/user/info" to { req -> Ok(data = s.userData(s.user(req))) },
        "/api/user/auth" to ::auth,
        "/api/user/authOk" to { req -> s.user(req).let { Ok(data = mapOf("idcard" to it.idcard, "fullName" to it.fullName)) } },
        "/api/sign/status" to ::signStatus,
        "/api/sign/draw" to ::signDraw,
        "/api/task/list" to ::taskList,
        "/api/task/draw" to ::taskDraw,
        "/api/invite/info" to ::inviteInfo,
        "/api/invite/fill" to ::inviteFill,
        "/api/invite/list" to { req -> s.user(req).let { u -> Ok(data = s.page(store.inviteRows.filter { it.uid == u.uid }.reversed(), req.page(), map = ::inviteRow)) } },
        "/api/invite/draw" to ::inviteDraw,
        "/api/inex/list" to { req -> Ok(data = s.page(s.user(req).inex.reversed(), req.page()) { it }) },
        "/api/withdraw/info" to ::withdrawInfo,
        "/api/withdraw/draw" to ::withdrawDraw,
        "/api/withdraw/bind" to ::withdrawBind,
        "/api/withdraw/list" to { req -> Ok(data = s.page(s.user(req).withdraws.reversed(), req.page()) { it }) },
        "/api/msg/unread" to ::msgUnread,
        "/api/msg/read" to ::msgRead,
        "/api/msg/list" to ::msgList,
    )

    // ---- accounts ----

    private fun mobile(req: Req): String = req.str("mobile").trim().also {
        if (!it.matches(Regex("1\\d{10}"))) fail(Codes.PARAM, "Please enter a valid mobile number")
    }

    private fun password(req: Req): String = req.str("password").also {
        if (it.length !in 6..20) fail(Codes.PARAM, "The password must have 6 to 20 characters")
    }

    /** SMS is an outside service: the code is printed to the log and kept for 5 minutes. */
    private fun mobileSend(req: Req): Ok {
        val mobile = mobile(req)
        val code = store.randomString(6, "0123456789")
        store.smsCodes[mobile] = code to LocalDateTime.now(store.clock).plusMinutes(5)
        store.lastSmsCodes[mobile] = code
        println("SMS code for $mobile: $code")
        return Ok("Code sent")
    }

    private fun useCode(mobile: String, code: String) {
        val sent = store.smsCodes[mobile]
        if (sent == null || sent.first != code.trim() || sent.second.isBefore(LocalDateTime.now(store.clock))) {
            fail(Codes.WRONG_CODE, "Wrong or expired code")
        }
        store.smsCodes.remove(mobile)
    }

    private fun register(req: Req): Ok {
        val mobile = mobile(req)
        val password = password(req)
        if (store.userByMobile(mobile) != null) fail(Codes.MOBILE_TAKEN, "This mobile number is already registered")
        useCode(mobile, req.str("code"))
        val user = store.addUser(mobile, "User" + mobile.takeLast(4))
        user.passwordHash = Store.hash(password)
        store.login(user)
        return Ok("Registered", s.userData(user, register = 1))
    }

    private fun login(req: Req): Ok {
        if (req.str("type") != "2") fail(Codes.PARAM, "Unknown login type")
        val user = store.userByMobile(mobile(req)) ?: fail(Codes.USER_MISSING, "No account with this mobile number")
        if (user.passwordHash != Store.hash(req.str("password"))) fail(Codes.WRONG_PASSWORD, "Wrong password")
        store.login(user)
        return Ok("Logged in", s.userData(user))
    }

    private fun passwordSet(req: Req): Ok {
        val mobile = mobile(req)
        val password = password(req)
        val user = store.userByMobile(mobile) ?: fail(Codes.USER_MISSING, "No account with this mobile number")
        useCode(mobile, req.str("code"))
        user.passwordHash = Store.hash(password)
        store.login(user)
        return Ok("Password changed", s.userData(user))
    }

    /** QQ login (type 3): the openid names the account; a new one registers. */
    private fun qqCheck(req: Req): Ok {
        if (req.str("type") != "3") fail(Codes.PARAM, "Unknown login type")
        val openid = req.str("openid").ifEmpty { fail(Codes.PARAM, "Missing openid") }
        return socialLogin(store.users.firstOrNull { it.qqOpenid == openid }) { it.qqOpenid = openid }
    }

    /**
     * WeChat login (type 2): a real server trades the code for an openid with WeChat, an outside
     * service; here the code itself stands for the WeChat account.
     */
    private fun wxCheckCode(req: Req): Ok {
        if (req.str("type") != "2") fail(Codes.PARAM, "Unknown login type")
        val openid = req.str("code").ifEmpty { fail(Codes.PARAM, "Missing code") }
        return socialLogin(store.users.firstOrNull { it.wxOpenid == openid }) { it.wxOpenid = openid }
    }

    private fun socialLogin(found: User?, link: (User) -> Unit): Ok {
        val user = found ?: store.addUser("", "Player${store.users.size + 10001}").also(link)
        store.login(user)
        return if (found == null) Ok("Registered", s.userData(user, register = 1)) else Ok("Logged in", s.userData(user))
    }

    /** Real-name check: a name and an 18-character ID number; under 18 by its birth date gives auth 2. */
    private fun auth(req: Req): Ok {
        val user = s.user(req)
        if (user.auth != 0) fail(Codes.AUTH_DONE, "Real-name check already done")
        val name = req.str("fullName").trim()
        val idcard = req.str("idcard").trim().uppercase()
        if (name.length !in 2..20) fail(Codes.BAD_ID, "Please enter your real name")
        val birth = if (idcard.matches(Regex("\\d{17}[\\dX]"))) runCatching { LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull() else null
        if (birth == null || birth.isAfter(store.today())) fail(Codes.BAD_ID, "Please enter a valid ID number")
        user.fullName = name
        user.idcard = idcard
        user.auth = if (birth.plusYears(18).isAfter(store.today())) 2 else 1
        return Ok("Real-name check done", s.userData(user))
    }

    // ---- daily sign-in: a Monday-to-Sunday week, day num 1..7 ----

    private fun reward(day: Int) = seed.signRewards.getOrElse(day - 1) { 0 }

    private fun signStatus(req: Req): Ok {
        val user = s.user(req)
        val today = store.today()
        val monday = today.with(DayOfWeek.MONDAY)
        val list = (1..7).map { num ->
            val date = monday.plusDays(num - 1L)
            mapOf("status" to if (date in user.signDates) 1 else 0, "time" to date.format(DateTimeFormatter.ofPattern("MM-dd")), "k" to reward(num), "num" to num)
        }
        val day = today.dayOfWeek.value
        return Ok(data = mapOf(
            "list" to list, "bannerList" to seed.signBanners.map(s::item), "taskList" to seed.signTasks.map(s::item),
            "num" to reward(day), "status" to if (today in user.signDates) 1 else 0, "k" to reward(day % 7 + 1),
            "kTomorrow" to reward(day % 7 + 1), "index" to day % 7
        ))
    }

    private fun signDraw(req: Req): Ok {
        val user = s.user(req)
        val today = store.today()
        if (today in user.signDates) fail(Codes.SIGNED, "Already signed in today")
        val k = reward(today.dayOfWeek.value)
        user.signDates += today
        store.earn(user, k, InexType.SIGN, "Daily sign-in")
        store.message(user, MsgType.REWARD, "Signed in", "Daily sign-in: +${k}k", skip = 11)
        return Ok("Signed in, +${k}k", mapOf("item" to Item(title = "Signed in", hint = "+${k}k", img = s.abs("/img/sign/reward.png"), skip = 11)))
    }

    // ---- newbie tasks: status 1 to do, 2 done (claimable), 3 claimed, as NewbieActivity shows them ----

    private fun taskDone(user: User, task: TaskSeed) = when (task.kind) {
        "register" -> true
        "auth" -> user.auth != 0
        "invite" -> store.inviteRows.any { it.uid == user.uid }
        "play" -> user.track.isNotEmpty()
        "sign" -> user.signDates.isNotEmpty()
        else -> false
    }

    private fun taskStatus(user: User?, task: TaskSeed) = when {
        user == null -> 1
        task.id in user.claimedTasks -> 3
        taskDone(user, task) -> 2
        else -> 1
    }

    private fun taskList(req: Req): Ok {
        val user = s.userOrNull(req)
        val list = seed.tasks.map {
            mapOf("id" to it.id, "name" to it.name, "content" to it.content, "icon" to s.abs(it.icon), "k" to it.k, "status" to taskStatus(user, it))
        }
        return Ok(data = mapOf("list" to list, "bannerList" to seed.taskBanners.map(s::item), "tip" to seed.taskTip))
    }

    private fun taskDraw(req: Req): Ok {
        val user = s.user(req)
        val task = seed.tasks.firstOrNull { it.id == req.int("tid") } ?: fail(Codes.PARAM, "Unknown task")
        when (taskStatus(user, task)) {
            3 -> fail(Codes.CLAIMED, "Reward already claimed")
            1 -> fail(Codes.TASK_NOT_DONE, "Task not done yet")
        }
        user.claimedTasks += task.id
        store.earn(user, task.k, InexType.TASK, "Task: ${task.name}")
        store.message(user, MsgType.REWARD, "Task reward", "${task.name}: +${task.k}k", skip = 11)
        return Ok("Claimed +${task.k}k")
    }

    // ---- invites: a user fills someone's code once; the inviter gets a reward row to claim ----

    private fun inviteInfo(req: Req): Ok {
        val user = s.user(req)
        val rows = store.inviteRows.filter { it.uid == user.uid }
        val shares = seed.shareList.map { it.copy(url = s.abs(it.url.replace("{code}", user.inviteCode)), icon = s.abs(it.icon)) }
        return Ok(data = mapOf(
            "k" to rows.filter { it.status == 3 }.sumOf { it.k }, "num" to rows.size,
            "status" to if (user.invitedBy != 0) 1 else 0, "code" to user.inviteCode, "shareList" to shares
        ))
    }

    private fun inviteFill(req: Req): Ok {
        val user = s.user(req)
        val code = req.str("code").trim().uppercase()
        if (user.invitedBy != 0) fail(Codes.INVITE_FILLED, "You have already filled an invite code")
        val inviter = store.users.firstOrNull { it.inviteCode == code } ?: fail(Codes.BAD_INVITE_CODE, "Invite code not found")
        if (inviter == user) fail(Codes.BAD_INVITE_CODE, "That is your own invite code")
        user.invitedBy = inviter.uid
        store.inviteRows += InviteRow(store.next().toInt(), inviter.uid, user.uid, seed.inviteReward, store.now())
        store.message(inviter, MsgType.INVITE, "New invitee", "User ${user.uid} filled your invite code: ${seed.inviteReward}k to claim", skip = 13)
        return Ok("Invite code filled")
    }

    private fun inviteRow(r: InviteRow) = mapOf("id" to r.id, "uid" to r.uid, "uidInvited" to r.uidInvited, "k" to r.k, "status" to r.status, "timeCreate" to r.timeCreate)

    private fun inviteDraw(req: Req): Ok {
        val user = s.user(req)
        val iid = req.int("iid")
        val row = store.inviteRows.firstOrNull { it.id == iid && it.uid == user.uid } ?: fail(Codes.PARAM, "Unknown invite reward")
        if (row.status != 2) fail(Codes.CLAIMED, "Reward already claimed")
        row.status = 3
        store.earn(user, row.k, InexType.INVITE, "Invite reward: user ${row.uidInvited}")
        return Ok("Claimed +${row.k}k")
    }

    // ---- withdraw: channel 1 WeChat, 2 Alipay; k in cents as MoneyUtil shows it ----

    private fun withdrawInfo(req: Req): Ok {
        s.user(req)
        val w = seed.withdraw
        return Ok(data = mapOf(
            "channelList" to w.channels.map { mapOf("type" to it.type, "title" to it.title, "icon" to s.abs(it.icon), "status" to 0) },
            "levelList" to w.levels.map { mapOf("k" to it, "status" to 0) },
            "qaList" to w.qa
        ))
    }

    private fun withdrawDraw(req: Req): Ok {
        val user = s.user(req)
        val type = req.int("type")
        val k = req.int("k")
        val channel = seed.withdraw.channels.firstOrNull { it.type == type } ?: fail(Codes.PARAM, "Unknown withdraw type")
        if (k !in seed.withdraw.levels) fail(Codes.PARAM, "Unknown withdraw amount")
        if (type == 1 && user.bindWx.isEmpty()) fail(Codes.WX_UNBOUND, "Please bind WeChat first")
        if (type == 2 && user.bindAlipay.isEmpty()) {
            // The string names sign_type=RSA2 but has no sign value. Alipay checks the signature
            // on such an auth string, so a real Alipay client given this parameter would refuse
            // the authorization.
            val param = "apiname=com.alipay.account.auth&app_id=2021000000000000&app_name=mc&auth_type=AUTHACCOUNT" +
                "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000&product_id=APP_FAST_LOGIN" +
                "&scope=kuaijie&sign_type=RSA2&target_id=${user.uid}${store.next()}"
            fail(Codes.ALIPAY_UNBOUND, "Please bind Alipay first", mapOf("alipayAuthParam" to param))
        }
        if (user.k < k) fail(Codes.LOW_BALANCE, "Balance too low")
        user.k -= k
        user.inex += InexRow(k, InexType.WITHDRAW, "Withdraw to ${channel.title}", store.now())
        user.withdraws += WithdrawRow(k, type, 1, store.now())
        store.message(user, MsgType.WITHDRAW, "Withdraw submitted", "Your withdraw of ${k}k to ${channel.title} is under review", skip = 14)
        return Ok("Withdraw submitted")
    }

    /** type 1 WeChat (code = the openid WXEntryActivity sends), 2 Alipay (code = the auth code). */
    private fun withdrawBind(req: Req): Ok {
        val user = s.user(req)
        val code = req.str("code").trim().ifEmpty { fail(Codes.PARAM, "Missing code") }
        when (req.int("type")) {
            1 -> user.bindWx = code
            2 -> user.bindAlipay = code
            else -> fail(Codes.PARAM, "Unknown bind type")
        }
        return Ok("Bound")
    }

    // ---- messages ----

    private fun msgUnread(req: Req): Ok {
        val unread = s.user(req).msgs.filter { it.status == 1 }
        fun count(type: Int) = unread.count { it.type == type }
        return Ok(data = mapOf(
            "countWithdraw" to count(MsgType.WITHDRAW), "countFeedback" to count(MsgType.FEEDBACK),
            "countReward" to count(MsgType.REWARD), "countInvite" to count(MsgType.INVITE)
        ))
    }

    private fun msgType(req: Req) = req.int("type").also { if (it !in 1..4) fail(Codes.PARAM, "Unknown message type") }

    private fun msgRead(req: Req): Ok {
        val user = s.user(req)
        val type = msgType(req)
        user.msgs.filter { it.type == type }.forEach { it.status = 0 }
        return Ok()
    }

    private fun msgList(req: Req): Ok {
        val user = s.user(req)
        val type = msgType(req)
        return Ok(data = s.page(user.msgs.filter { it.type == type }.reversed(), req.page()) {
            mapOf("status" to it.status, "content" to it.content, "timeCreate" to it.timeCreate, "title" to it.title,
                "skip" to it.skip, "skipId" to it.skipId, "url" to s.abs(it.url))
        })
    }
}
