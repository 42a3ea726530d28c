// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers:
// the seed data read from data.json and the in-memory state the handlers work on.
package server

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** An ItemInfo as the app parses it (banners, quick items, tabs, mine rows, section heads). */
data class Item(
    val title: String = "", val hint: String = "", val img: String = "", val skip: Int = 0,
    val url: String = "", val skipId: Int = 0, val color: Long = 0, val event: String = "",
    val style: Int = 0, val skipStyle: Int = 0, val id: Int = 0,
    /** A banner's "#RRGGBB" behind the home nav bar (IndexScreen). */
    val bg_col: String = ""
)

data class Tag(val tid: Int = 0, val name: String = "")
data class Named(val id: Int = 0, val name: String = "", val gids: List<Int> = listOf())
data class ProfitWhite(
    val timeStart: String = "", val timeEnd: String = "", val numTotal: Int = 0,
    val content: String = "", val title: String = "", val detail: String = ""
)

data class GameSeed(
    val gid: Int = 0, val type: Int = 1, val name: String = "", val packageName: String = "",
    val issue: String = "", val sketch: String = "", val tags: List<Int> = listOf(),
    val orientation: Int = 0, val vName: String = "1.0.0", val vCode: Int = 1, val size: String = "",
    val timeUpdate: String = "", val video: Boolean = false, val imgs: Int = 3, val recordNum: String = "",
    val clearCache: Int = 1, val wxAppId: String = "", val wxMpId: String = "", val wxPath: String = "",
    val antiTip: String = "", val preInitProfit: Int = 0, val profitWhite: ProfitWhite? = null,
    /** H5 games (types 1 and 6): the files of the zip, by name under the `<mark>/` folder. */
    val files: Map<String, String> = mapOf()
) {
    val mark get() = "g$gid"
    val isH5 get() = type == 1 || type == 6
    val path get() = when (type) { 1, 6 -> "game"; 2, 3 -> "apk"; else -> "" }
}

/** A game section (MoreGameData): the head item (its style picks the widget) and its games. */
data class Section(val id: Int = 0, val item: Item = Item(), val gids: List<Int> = listOf())
data class GameListSeed(val id: Int = 0, val title: String = "", val sections: List<Int> = listOf())
data class ChallengeSeed(val id: Int = 0, val gid: Int = 0, val title: String = "", val k: Int = 0, val timeEnd: String = "")
data class TaskSeed(val id: Int = 0, val name: String = "", val content: String = "", val icon: String = "", val k: Int = 0, val kind: String = "")
data class Share(val url: String = "", val icon: String = "", val title: String = "", val content: String = "")
data class Channel(val type: Int = 0, val title: String = "", val icon: String = "")
data class Qa(val title: String = "", val content: String = "")
data class WithdrawSeed(val channels: List<Channel> = listOf(), val levels: List<Int> = listOf(), val qa: List<Qa> = listOf())
data class VersionSeed(val vCode: Int = 1, val forceUpdate: Int = 0, val remind: Int = 1, val title: String = "", val content: String = "")
data class PayChannel(val type: Int = 0, val check: Int = 0)
data class ProfitSeed(val gid: Int = 0, val type: Int = 0, val appId: String = "", val profitId: String = "", val pass: Int = 0, val name: String = "", val orientation: Int = 0)
data class MineSeed(val title: String = "", val list: List<Item> = listOf())
data class InitSeed(
    val mine: List<MineSeed> = listOf(), val indexTabs: List<Item> = listOf(), val indexDialog: Item? = null,
    val newbieIndexDialog: Item? = null, val strictMode: Int = 0
)
data class IndexSeed(
    val banners: List<Item> = listOf(), val newbieBanners: List<Item> = listOf(), val quick: List<Item> = listOf(),
    val sections: List<Int> = listOf(), val tips: List<String> = listOf()
)
data class FindSeed(val quick: List<Item> = listOf(), val sections: List<Int> = listOf())

class Seed(
    val pageSize: Int = 8, val sectionPageSize: Int = 4, val timeInterval: Int = 10, val playRequiresAuth: Boolean = true,
    val wxAppId: String = "", val tags: List<Tag> = listOf(), val categories: List<Named> = listOf(),
    val subjects: List<Named> = listOf(), val games: List<GameSeed> = listOf(), val sections: List<Section> = listOf(),
    val gameLists: List<GameListSeed> = listOf(), val index: IndexSeed = IndexSeed(), val find: FindSeed = FindSeed(),
    val rank: List<Int> = listOf(), val challenges: List<ChallengeSeed> = listOf(), val signRewards: List<Int> = listOf(),
    val signBanners: List<Item> = listOf(), val signTasks: List<Item> = listOf(), val tasks: List<TaskSeed> = listOf(),
    val taskBanners: List<Item> = listOf(), val taskTip: String = "", val inviteReward: Int = 0,
    val shareList: List<Share> = listOf(), val withdraw: WithdrawSeed = WithdrawSeed(), val version: VersionSeed = VersionSeed(),
    val payChannels: List<PayChannel> = listOf(), val profit: List<ProfitSeed> = listOf(), val init: InitSeed = InitSeed()
)

/** Ledger row types as InexActivity shows them: 3 is "-k", the rest "+k". */
object InexType { const val SIGN = 1; const val TASK = 2; const val WITHDRAW = 3; const val INVITE = 4 }

/** Message categories in the order of MsgCountData: withdraw, feedback, reward, invite. */
object MsgType { const val WITHDRAW = 1; const val FEEDBACK = 2; const val REWARD = 3; const val INVITE = 4 }

class InexRow(val k: Int, val type: Int, val content: String, val timeCreate: String)
class WithdrawRow(val k: Int, val type: Int, val status: Int, val timeCreate: String)
class Msg(val id: Int, val type: Int, val title: String, val content: String, val timeCreate: String,
          val skip: Int = 0, val skipId: Int = 0, val url: String = "") { var status = 1 }
class InviteRow(val id: Int, val uid: Int, val uidInvited: Int, val k: Int, val timeCreate: String) { var status = 2 }
class PlaySession(val gtid: String, val uid: Int, val gid: Int) { var seconds = 0 }
class Order(val tradeNo: String, val uid: Int, val params: Map<String, String>) { var paid = false }
class UploadedLog(val uid: Int?, val fileName: String, val bytes: ByteArray, val params: Map<String, String>)

class User(val uid: Int, var mobile: String, var nickname: String, val registerDate: LocalDate, val inviteCode: String) {
    var passwordHash = ""
    var token = ""
    var auth = 0
    var fullName = ""
    var idcard = ""
    var k = 0
    var kTotal = 0
    var qqOpenid = ""
    var wxOpenid = ""
    var invitedBy = 0
    var bindWx = ""
    var bindAlipay = ""
    val signDates = mutableSetOf<LocalDate>()
    val claimedTasks = mutableSetOf<Int>()
    /** Collected games, oldest first. */
    val collects = LinkedHashSet<Int>()
    /** Played games by the sequence number of their last play (track, newest first). */
    val track = mutableMapOf<Int, Long>()
    /** Seconds played per game, summed over play sessions. */
    val playSeconds = mutableMapOf<Int, Int>()
    val inex = mutableListOf<InexRow>()
    val withdraws = mutableListOf<WithdrawRow>()
    val msgs = mutableListOf<Msg>()
}

class Store(val seed: Seed, var clock: Clock) {
    private val random = SecureRandom()
    private var seq = 0L
    val games = seed.games.associateBy { it.gid }
    /** The latest app version on offer (a release changes it). */
    var version = seed.version
    val users = mutableListOf<User>()
    val tokens = mutableMapOf<String, Int>()
    val oldTokens = mutableSetOf<String>()
    /** Codes waiting to be used, by mobile, with their expiry; and the last code sent to each mobile. */
    val smsCodes = mutableMapOf<String, Pair<String, LocalDateTime>>()
    val lastSmsCodes = mutableMapOf<String, String>()
    val browse = mutableMapOf<Int, Int>()
    val opens = mutableMapOf<Int, Int>()
    /** Uids that starred each game, in order. */
    val stars = mutableMapOf<Int, MutableList<Int>>()
    val sessions = mutableMapOf<String, PlaySession>()
    val sdkTokens = mutableMapOf<String, Map<String, String>>()
    val inviteRows = mutableListOf<InviteRow>()
    val orders = mutableMapOf<String, Order>()
    val logs = mutableListOf<UploadedLog>()
    /** Calls recorded as they came (ad results, stat events), by path. */
    val records = mutableMapOf<String, MutableList<Map<String, String>>>()
    /** Zip password of each H5 game, made at start. */
    val zipPasswords = games.keys.associateWith { randomString(12, ALNUM) }

    fun next() = ++seq
    fun today(): LocalDate = LocalDate.now(clock)
    fun now(): String = LocalDateTime.now(clock).format(TIME)
    fun randomString(length: Int, chars: String) = (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")

    fun user(uid: Int) = users.firstOrNull { it.uid == uid }
    fun userByMobile(mobile: String) = users.firstOrNull { it.mobile.isNotEmpty() && it.mobile == mobile }

    fun addUser(mobile: String, nickname: String): User {
        val uid = 10001 + users.size
        // The app shows the uid as the user's invite code (InviteView), so the code is the uid.
        val user = User(uid, mobile, nickname, today(), uid.toString())
        users += user
        message(user, MsgType.REWARD, "Welcome", "Finish the newbie tasks to earn your first k.", skip = 7)
        return user
    }

    /** A new token for the user; the previous one now answers "expired". */
    fun login(user: User): String {
        if (user.token.isNotEmpty()) {
            tokens.remove(user.token)
            oldTokens += user.token
        }
        user.token = "tk" + randomString(30, ALNUM)
        tokens[user.token] = user.uid
        return user.token
    }

    fun earn(user: User, k: Int, type: Int, content: String) {
        user.k += k
        user.kTotal += k
        user.inex += InexRow(k, type, content, now())
    }

    fun message(user: User, type: Int, title: String, content: String, skip: Int = 0, skipId: Int = 0, url: String = "") {
        user.msgs += Msg(next().toInt(), type, title, content, now(), skip, skipId, url)
    }

    fun record(path: String, uid: Int?, params: Map<String, String>) {
        records.getOrPut(path) { mutableListOf() } += params + ("uid" to (uid?.toString() ?: ""))
    }

    companion object {
        const val ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        fun hash(password: String): String =
            MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
