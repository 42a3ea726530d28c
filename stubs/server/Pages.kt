// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers:
// what the app fetches with GET, unencrypted: the web pages H5Activity opens (UrlUtil), images,
// videos, and the downloads (game zips for GameUtil/FileUtil, game and app APKs).
package server

import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod

class Pages(private val s: ApiServer) {
    private val store = s.store
    private val cache = ConcurrentHashMap<String, ByteArray>()

    private val staticPages = mapOf(
        "/static/html/protocol_user.html" to ("User agreement" to "These terms govern your use of the game box: playing games, earning and withdrawing k, and your account."),
        "/static/html/protocol_privacy.html" to ("Privacy policy" to "We keep your mobile number, your real-name record and your play records to run the service, and share them with no one."),
        "/static/html/problem_auth.html" to ("Real-name check help" to "Enter your full name and your 18-character ID number. Players under 18 have limited play time."),
        "/h5/help.html" to ("Help" to "Sign in daily, finish the newbie tasks and invite friends to earn k; withdraw from 0.30 yuan."),
    )

    /** Serves [path] if it is one of these GETs; false when it is unknown here. */
    fun serve(ex: HttpExchange, path: String): Boolean {
        if (ex.requestMethod != "GET" && !(ex.requestMethod == "POST" && path == "/api/report/game")) return false
        val q = query(ex)
        staticPages[path]?.let { (title, text) -> return html(ex, title, "<p>${esc(text)}</p>") }
        when {
            path == "/static/html/logoff.html" -> return html(ex, "Close account",
                "<p>Account ${esc(q["uid"] ?: "")}: closing it deletes your balance, records and real-name check. Contact support to close it.</p>")
            path == "/h5/events.html" -> return html(ex, "Events", challengeList(null))
            path == "/h5/invite.html" -> return html(ex, "Join me", "<p>Fill my invite code <b>${esc(q["code"] ?: "")}</b> in the game box.</p>")
            path == "/api/game_challenge/index" -> return html(ex, "Challenges", challengeList(q["gid"]?.toIntOrNull()))
            path == "/api/game_challenge/detail" -> return challengeDetail(ex, q)
            path == "/api/report/game" -> return report(ex, q)
            path.startsWith("/img/") && path.endsWith(".png") -> return send(ex, "image/png", cache.getOrPut(path) { png(path) })
            // The body is a fixed 1024-byte counting pattern sent as video/mp4 rather than an MP4
            // file, so any player that opens this URL gets a file it cannot decode.
            path.startsWith("/video/") -> return send(ex, "video/mp4", ByteArray(1024) { (it % 251).toByte() })
            path.startsWith("/download/game/") -> {
                val g = store.games[number(path)]?.takeIf { it.isH5 } ?: return false
                return send(ex, "application/zip", cache.getOrPut(path) { zip(g) })
            }
            // These bytes are a line of plain text, not an APK, which is a zip archive. Android's
            // package installer would reject the download as a broken package.
            path.startsWith("/download/apk/") || path.startsWith("/download/app/") ->
                return send(ex, "application/vnd.android.package-archive", "APK stand-in for $path".toByteArray())
        }
        return false
    }

    private fun number(path: String) = path.substringAfterLast('/').substringBefore('.').toIntOrNull()

    private fun query(ex: HttpExchange): Map<String, String> {
        val raw = if (ex.requestMethod == "POST") String(ex.requestBody.readBytes(), Charsets.UTF_8) else ex.requestURI.rawQuery ?: ""
        return raw.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
    }

    private fun challengeList(gid: Int?): String {
        val list = store.seed.challenges.filter { gid == null || it.gid == gid }
        if (list.isEmpty()) return "<p>No challenges now.</p>"
        return "<ul>" + list.joinToString("") { c ->
            "<li><a href=\"${s.abs("/api/game_challenge/detail?gcid=${c.id}")}\">${esc(c.title)}</a> " +
                "(${esc(store.games[c.gid]?.name ?: "")}, ${c.k}k, until ${esc(c.timeEnd)})</li>"
        } + "</ul>"
    }

    private fun challengeDetail(ex: HttpExchange, q: Map<String, String>): Boolean {
        val c = store.seed.challenges.firstOrNull { it.id == q["gcid"]?.toIntOrNull() } ?: return false
        val g = store.games[c.gid]
        val played = synchronized(store) { q["uid"]?.toIntOrNull()?.let { store.user(it) }?.playSeconds?.get(c.gid) } ?: 0
        return html(ex, c.title, "<p>Play ${esc(g?.name ?: "")} and win ${c.k}k. Ends ${esc(c.timeEnd)}.</p><p>Your play time: ${played}s</p>")
    }

    /** The report page of a game; posting its form records the report. */
    private fun report(ex: HttpExchange, q: Map<String, String>): Boolean {
        val g = store.games[q["gid"]?.toIntOrNull()] ?: return false
        if (ex.requestMethod == "POST") {
            synchronized(store) { store.record("/api/report/game", null, q) }
            return html(ex, "Report sent", "<p>Thank you, we will look at ${esc(g.name)}.</p>")
        }
        val reasons = listOf("Does not load", "Offensive content", "Cheating or fraud", "Other")
        return html(ex, "Report ${g.name}", "<form method=\"post\" action=\"${s.abs("/api/report/game")}\">" +
            "<input type=\"hidden\" name=\"gid\" value=\"${g.gid}\">" +
            reasons.joinToString("") { "<label><input type=\"radio\" name=\"reason\" value=\"${esc(it)}\">${esc(it)}</label><br>" } +
            "<button type=\"submit\">Send</button></form>")
    }

    private fun html(ex: HttpExchange, title: String, body: String): Boolean = send(ex, "text/html; charset=utf-8",
        ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>$body</body></html>").toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, type: String, bytes: ByteArray): Boolean {
        s.send(ex, 200, type, bytes)
        return true
    }

    private fun esc(t: String) = t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** A solid colour picked from the path, sized by its folder. */
    private fun png(path: String): ByteArray {
        val (w, h) = when (path.split('/').getOrNull(2)) {
            "banner" -> 750 to 450
            "cover" -> 640 to 360
            "shot" -> 360 to 640
            else -> 128 to 128
        }
        val rgb = Color.HSBtoRGB((path.hashCode() and 0xffff) / 65536f, 0.55f, 0.9f)
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, w, h, IntArray(w * h) { rgb }, 0, w) // no Graphics: works with no display
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The game's files under `<mark>/`, AES-encrypted with the pwd that /api/game/play hands out. */
    private fun zip(g: GameSeed): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out, store.zipPasswords.getValue(g.gid).toCharArray()).use { zip ->
            for ((name, text) in g.files) {
                zip.putNextEntry(ZipParameters().apply {
                    fileNameInZip = "${g.mark}/$name"
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.AES
                    aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
                })
                zip.write(text.toByteArray(Charsets.UTF_8))
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
