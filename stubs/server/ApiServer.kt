// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers
// (framework/http/HttpManager, common/util/UrlUtil, RequestUtil, the repositories and beans).
// State lives in memory, seeded from data.json beside this file; the RSA private key matching the
// app's RSAUtil.RSA_PUBLIC_KEY is server_private_key.txt beside it. Both are read from the folder
// named by the system property `stubserver.dir`, by default `stubs/server` under the working dir.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.LocalDateTime
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Result codes as the app reads them (common/Constant, UserUtil.info, GameUtil, WithdrawActivity). */
object Codes {
    const val OK = 1000
    const val TOKEN_MISSING = 1001
    const val TOKEN_INVALID = 1002
    const val TOKEN_EXPIRED = 1003
    const val UID_MISMATCH = 1004
    const val PARAM = 1005
    const val USER_MISSING = 2001
    const val NOT_AUTH = 2003
    const val MINOR = 2004
    const val WRONG_PASSWORD = 2005
    const val MOBILE_TAKEN = 2006
    const val WRONG_CODE = 2007
    const val BAD_ID = 2008
    const val AUTH_DONE = 2009
    const val SIGNED = 2101
    const val TASK_NOT_DONE = 2201
    const val CLAIMED = 2202
    const val BAD_INVITE_CODE = 2301
    const val INVITE_FILLED = 2302
    const val LOW_BALANCE = 2802
    const val WX_UNBOUND = 2805
    const val ALIPAY_UNBOUND = 2806
    const val GAME_MISSING = 2901
    const val LIST_MISSING = 2902
    const val DONE_ALREADY = 2903
    const val UNPAID = 3001
    const val ORDER_MISSING = 3002
    const val LATEST_VERSION = 3101
}

class ApiError(val code: Int, message: String, val data: Any? = null) : Exception(message)

fun fail(code: Int, msg: String, data: Any? = null): Nothing = throw ApiError(code, msg, data)

/** A successful reply: code 1000 with this msg and data. */
class Ok(val msg: String = "ok", val data: Any? = null)

class Req(val path: String, val params: Map<String, String>, private val headers: Headers, val files: Map<String, Pair<String, ByteArray>>) {
    fun header(name: String): String = headers.getFirst(name) ?: ""
    fun str(name: String): String = params[name] ?: ""
    fun int(name: String): Int = params[name]?.trim()?.toIntOrNull() ?: fail(Codes.PARAM, "Missing or bad $name")
    fun page(): Int = (params["page"]?.trim()?.toIntOrNull() ?: 1).coerceAtLeast(1)
}

class ApiServer(
    dir: File = File(System.getProperty("stubserver.dir", "stubs/server")),
    /** Where the app reaches this server: every URL it hands out starts with this. */
    val publicUrl: String = "http://test-host.example",
    clock: Clock = Clock.systemDefaultZone()
) {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val crypto = Crypto(File(dir, "server_private_key.txt").readText())
    val store = Store(gson.fromJson(File(dir, "data.json").readText(Charsets.UTF_8), Seed::class.java), clock)
    private val routes: Map<String, (Req) -> Ok> = UserApi(this).routes + GameApi(this).routes + MiscApi(this).routes
    private val pages = Pages(this)
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    fun start(port: Int = 0): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        executor = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return server.address.port
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
    }

    // ---- for tests ----
    var clock: Clock
        get() = store.clock
        set(value) { synchronized(store) { store.clock = value } }

    /** The last SMS code sent to this mobile (the log prints it too). */
    fun lastSmsCode(mobile: String): String? = synchronized(store) { store.lastSmsCodes[mobile] }

    /** Billing stays unpaid; only a test marks an order paid. */
    fun markPaid(tradeNo: String): Boolean = synchronized(store) { store.orders[tradeNo]?.also { it.paid = true } != null }

    val orders: List<Order> get() = synchronized(store) { store.orders.values.toList() }
    val uploadedLogs: List<UploadedLog> get() = synchronized(store) { store.logs.toList() }
    fun user(mobile: String): User? = synchronized(store) { store.userByMobile(mobile) }

    /** A registered, logged-in user (as /api/user/register makes one) for a test to start from. */
    fun addUser(mobile: String, password: String): User = synchronized(store) {
        store.addUser(mobile, "User" + mobile.takeLast(4)).also { it.passwordHash = Store.hash(password); store.login(it) }
    }

    /** Calls recorded by path (/api/profit/ok, /api/stat/profit, /api/stat/invite), their params plus "uid". */
    fun records(path: String): List<Map<String, String>> = synchronized(store) { store.records[path]?.toList() ?: listOf() }

    // ---- for the handlers ----
    fun abs(url: String) = if (url.startsWith("/")) publicUrl + url else url

    /** The user the request's token names; the token errors as UserUtil.info reads them. */
    fun user(req: Req): User {
        val token = req.header("token")
        if (token.isEmpty()) fail(Codes.TOKEN_MISSING, "Please log in")
        val uid = store.tokens[token]
            ?: if (token in store.oldTokens) fail(Codes.TOKEN_EXPIRED, "Login expired, please log in again")
            else fail(Codes.TOKEN_INVALID, "Invalid login, please log in again")
        val user = store.user(uid) ?: fail(Codes.USER_MISSING, "User not found")
        val headerUid = req.header("uid")
        if (headerUid.isNotEmpty() && headerUid != uid.toString()) fail(Codes.UID_MISMATCH, "Login does not match the user, please log in again")
        return user
    }

    fun userOrNull(req: Req): User? = try { user(req) } catch (e: ApiError) { null }

    fun userData(u: User, register: Int = 0) = mapOf(
        "uid" to u.uid.toString(), "token" to u.token, "mobile" to u.mobile, "auth" to u.auth, "type" to 0,
        "k" to u.k, "k_total" to u.kTotal, "head" to abs("/img/head/${u.uid}.png"), "nickname" to u.nickname,
        "register" to register
    )

    fun item(i: Item) = i.copy(img = abs(i.img), url = abs(i.url))

    fun game(gid: Int): GameSeed = store.games[gid] ?: fail(Codes.GAME_MISSING, "Game not found")

    /** A GameInfo as the lists parse it (`small` is what Style3GameItem reads). */
    fun gameInfo(g: GameSeed) = mapOf(
        "type" to g.type, "gid" to g.gid, "name" to g.name, "packageName" to g.packageName,
        "icon" to abs("/img/icon/${g.gid}.png"), "small" to abs("/img/icon/${g.gid}.png"), "issue" to g.issue,
        "tags" to tags(g), "urlVideo" to if (g.video) abs("/video/${g.gid}.mp4") else "",
        "urlCover" to abs("/img/cover/${g.gid}.png"), "path" to g.path
    )

    fun tags(g: GameSeed) = g.tags.mapNotNull { tid -> store.seed.tags.firstOrNull { it.tid == tid } }.map { mapOf("name" to it.name, "tid" to it.tid) }

    /** A PageData: this page of the list, `more` 1 while later pages exist. */
    fun <T> page(all: List<T>, page: Int, size: Int = store.seed.pageSize, map: (T) -> Any): Map<String, Any> {
        val from = ((page - 1) * size).coerceAtMost(all.size)
        val to = (from + size).coerceAtMost(all.size)
        return mapOf("list" to all.subList(from, to).map(map), "more" to if (to < all.size) 1 else 0, "loading" to 0, "page" to page)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path ?: "/"
            val route = routes[path]
            when {
                route != null && ex.requestMethod == "POST" -> api(ex, path, route)
                route != null -> send(ex, 405, "text/plain", "POST only".toByteArray())
                !pages.serve(ex, path) -> send(ex, 404, "text/plain", "Not found: $path".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, "text/plain", "Server error".toByteArray()) }
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, path: String, route: (Req) -> Ok) {
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val raw = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, Pair<String, ByteArray>>()
        if (type.startsWith("multipart/form-data")) multipart(body, type, raw, files) else form(String(body, Charsets.UTF_8), raw)
        // No readable key means no way to answer in the app's cipher: refuse with an HTTP status.
        val key = crypto.requestKey(raw["iv"]) ?: return refuse(ex, path, "bad iv")
        val params = LinkedHashMap<String, String>()
        for ((name, value) in raw) {
            if (name != "iv") params[name] = crypto.decrypt(value, key) ?: return refuse(ex, path, "bad value: $name")
        }
        val reply = try {
            val ok = synchronized(store) { route(Req(path, params, ex.requestHeaders, files)) }
            mapOf("code" to Codes.OK, "msg" to ok.msg, "data" to ok.data)
        } catch (e: ApiError) {
            mapOf("code" to e.code, "msg" to e.message, "data" to e.data)
        }
        println("${LocalDateTime.now().format(Store.TIME)} POST $path -> ${reply["code"]} ${reply["msg"]}")
        send(ex, 200, "text/plain; charset=utf-8", crypto.encrypt(gson.toJson(reply), key).toByteArray())
    }

    private fun refuse(ex: HttpExchange, path: String, why: String) {
        println("${LocalDateTime.now().format(Store.TIME)} POST $path -> 400 $why")
        send(ex, 400, "text/plain", why.toByteArray())
    }

    fun send(ex: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", contentType)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun form(body: String, out: MutableMap<String, String>) {
        for (pair in body.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            val name = URLDecoder.decode(if (eq < 0) pair else pair.substring(0, eq), Charsets.UTF_8)
            out[name] = if (eq < 0) "" else URLDecoder.decode(pair.substring(eq + 1), Charsets.UTF_8)
        }
    }

    /** Text parts go to [out]; parts with a filename (the log file) go to [files]. */
    private fun multipart(body: ByteArray, contentType: String, out: MutableMap<String, String>, files: MutableMap<String, Pair<String, ByteArray>>) {
        val boundary = contentType.substringAfter("boundary=", "").trim().trim('"')
        if (boundary.isEmpty()) return
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so offsets match the bytes
        for (part in text.split("--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val headEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val disposition = part.substring(0, headEnd).lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val content = part.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (fileName != null) files[name] = fileName to content else out[name] = String(content, Charsets.UTF_8)
        }
    }
}

/** Starts the server on the port given as the first argument and blocks. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val server = ApiServer()
    println("Stand-in API server on port ${server.start(port)} for ${server.publicUrl}")
    CountDownLatch(1).await()
}
