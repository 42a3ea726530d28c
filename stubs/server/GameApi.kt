// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers:
// home, find, rank, the game lists, search, detail, collect, star, play, play time, track, sdk token.
package server

/**
 * Serves the game routes. It reads the fixed seed and updates the shared store maps (browse,
 * opens, stars, sessions, sdkTokens) and the user's collects and track. Every handler runs inside
 * ApiServer.api's synchronized(store), so nothing here takes a lock of its own.
 */
class GameApi(private val s: ApiServer) {
    private val store = s.store
    private val seed = store.seed

    /**
     * Each handler either returns Ok or calls fail. ApiServer.api turns the thrown ApiError into a
     * code/msg reply. Track lists games by the value play stores from store.next(), highest first.
     */
    val routes: Map<String, (Req) -> Ok> = mapOf(
        "/api/index/index18" to ::index,
        "/api/game/find" to { _ -> Ok(data = mapOf("list" to seed.find.sections.map(::section), "quickList" to seed.find.quick.map(s::item))) },
        "/api/game/rank" to ::rank,
        "/api/game/list" to ::gameList,
        "/api/game/cate" to { req -> games(req, named(seed.categories, req.int("cateId")).gids) },
        "/api/game/tag" to { req -> req.int("tagId").let { tid -> games(req, seed.games.filter { tid in it.tags }.map { it.gid }) } },
        "/api/game/type" to { req -> req.int("type").let { type -> games(req, seed.games.filter { it.type == type }.map { it.gid }) } },
        "/api/game/subject" to { req -> games(req, named(seed.subjects, req.int("subjectId")).gids) },
        "/api/game/collect" to { req -> games(req, s.user(req).collects.reversed()) },
        "/api/game/search" to ::search,
        "/api/game/track" to { req -> games(req, s.user(req).track.entries.sortedByDescending { it.value }.map { it.key }) },
        "/api/game/detail" to ::detail,
        "/api/game/doCollect" to ::doCollect,
        "/api/game/doStar" to ::doStar,
        "/api/game/play" to ::play,
        "/api/game/time22" to ::time,
        "/api/sdk/token" to ::sdkToken,
    )

    /**
     * Looks up a category or subject by id; an unknown id gives LIST_MISSING (2902) rather than an
     * empty page.
     */
    private fun named(list: List<Named>, id: Int) = list.firstOrNull { it.id == id } ?: fail(Codes.LIST_MISSING, "List not found")

    /** A MoreGameData: the section's head item and its games. */
    private fun section(id: Int): Map<String, Any> {
        // Game ids in the section that name no stored game are dropped by mapNotNull rather than
        // failing the whole reply.
        val sec = seed.sections.firstOrNull { it.id == id } ?: fail(Codes.LIST_MISSING, "Section not found")
        return mapOf("list" to sec.gids.mapNotNull { store.games[it] }.map(s::gameInfo), "item" to s.item(sec.item), "play" to 0)
    }

    /** A GameData page of these games. */
    private fun games(req: Req, gids: List<Int>) = Ok(data = s.page(gids.mapNotNull { store.games[it] }, req.page(), map = s::gameInfo) + ("tip" to ""))

    private fun index(req: Req): Ok {
        val page = req.page()
        // Pages sections by sectionPageSize, not by pageSize. With 5 sections and size 2, page 3
        // gives from 4 and to 5 with more 0. Page 4 coerces from 6 down to 5 and gives an empty
        // list.
        val data = s.page(seed.index.sections, page, seed.sectionPageSize, ::section).toMutableMap()
        // Banners, quick entries, challenges and tips are added only on page 1; later pages carry
        // just list, more, loading and page.
        if (page == 1) {
            data["bannerList"] = seed.index.banners.map(s::item)
            data["newbieBannerList"] = seed.index.newbieBanners.map(s::item)
            data["quickList"] = seed.index.quick.map(s::item)
            // Challenges whose gid names no stored game are left out.
            data["challengeList"] = seed.challenges.mapNotNull { c -> store.games[c.gid]?.let { g ->
                mapOf("id" to c.id, "gid" to c.gid, "icon" to s.abs("/img/icon/${g.gid}.png"), "name" to g.name, "title" to c.title, "k" to c.k, "timeEnd" to c.timeEnd)
            } }
            data["tipList"] = seed.index.tips.map { mapOf("tip" to it) }
        }
        return Ok(data = data)
    }

    /** The seed's order, moved by plays: the most opened games first. */
    private fun rank(req: Req): Ok {
        // An empty seed rank falls back to every game in seed order.
        val order = seed.rank.ifEmpty { seed.games.map { it.gid } }
        // sortedByDescending is stable, so games with equal open counts keep the seed order. With
        // order [1,2,3] and opens {3:2}, the result is [3,1,2].
        val ranked = order.mapNotNull { store.games[it] }.sortedByDescending { store.opens[it.gid] ?: 0 }
        return Ok(data = mapOf("list" to ranked.map(s::gameInfo), "more" to 0, "loading" to 0, "page" to 1, "tip" to ""))
    }

    private fun gameList(req: Req): Ok {
        // req.int fails with PARAM when listId is missing or not a number, before any list is
        // looked up.
        val list = seed.gameLists.firstOrNull { it.id == req.int("listId") } ?: fail(Codes.LIST_MISSING, "List not found")
        return Ok(data = s.page(list.sections, req.page(), seed.sectionPageSize, ::section))
    }

    /** By name, ignoring case; an empty keyword lists every game. */
    private fun search(req: Req): Ok {
        val keyword = req.str("keyword").trim()
        // An empty keyword is contained in every name, so the result pages through all games.
        return games(req, seed.games.filter { it.name.contains(keyword, ignoreCase = true) }.map { it.gid })
    }

    private fun detail(req: Req): Ok {
        val g = s.game(req.int("gid"))
        val user = s.userOrNull(req)
        // The browse count rises before the reply is built, so browseNum already includes this
        // request. It also counts callers without a valid token, since userOrNull gives null
        // instead of failing.
        store.browse[g.gid] = (store.browse[g.gid] ?: 0) + 1
        val starUids = store.stars[g.gid] ?: listOf()
        // Recommends up to 4 other games that share at least one tag, in seed order; a game
        // without tags gets none.
        val recommend = seed.games.filter { it.gid != g.gid && it.tags.any { t -> t in g.tags } }.take(4)
        return Ok(data = mapOf(
            "gid" to g.gid, "type" to g.type, "packageName" to g.packageName, "recordNum" to g.recordNum,
            "clearCache" to g.clearCache, "name" to g.name, "icon" to s.abs("/img/icon/${g.gid}.png"), "issue" to g.issue,
            "sketch" to g.sketch, "orientation" to g.orientation, "vName" to g.vName, "vCode" to g.vCode,
            "timeUpdate" to g.timeUpdate, "size" to g.size, "tags" to s.tags(g),
            "imgs" to (1..g.imgs).map { s.abs("/img/shot/${g.gid}_$it.png") },
            "collectStatus" to if (user != null && g.gid in user.collects) 1 else 0,
            "recommendlist" to recommend.map(s::gameInfo),
            "starStatus" to if (user != null && user.uid in starUids) 1 else 0,
            "starList" to starUids.mapNotNull { store.user(it) }.map { mapOf("nickname" to it.nickname, "head" to s.abs("/img/head/${it.uid}.png"), "uid" to it.uid) },
            "browseNum" to (store.browse[g.gid] ?: 0), "openNum" to (store.opens[g.gid] ?: 0), "path" to g.path,
            "challengeCount" to seed.challenges.count { it.gid == g.gid }, "profitWhiteInfo" to g.profitWhite,
            "urlVideo" to if (g.video) s.abs("/video/${g.gid}.mp4") else "", "urlCover" to s.abs("/img/cover/${g.gid}.png")
        ))
    }

    private fun doCollect(req: Req): Ok {
        val user = s.user(req)
        val g = s.game(req.int("gid"))
        // add returns false when the gid is already collected, which is answered with DONE_ALREADY
        // (2903).
        if (!user.collects.add(g.gid)) fail(Codes.DONE_ALREADY, "Already collected")
        return Ok("Collected")
    }

    private fun doStar(req: Req): Ok {
        val user = s.user(req)
        val g = s.game(req.int("gid"))
        // The star list for a game is created on its first star; a user already in it is refused.
        val uids = store.stars.getOrPut(g.gid) { mutableListOf() }
        if (user.uid in uids) fail(Codes.DONE_ALREADY, "Already starred")
        uids += user.uid
        return Ok("Starred")
    }

    /** Types 1/6 are zipped H5 games, 2/3 APKs, 4 WeChat mini-programs. */
    private fun play(req: Req): Ok {
        val user = s.user(req)
        val g = s.game(req.int("gid"))
        // Auth is checked only when the seed's playRequiresAuth is set. Auth 0 fails with NOT_AUTH
        // and 2 with MINOR; any other value passes.
        if (seed.playRequiresAuth && user.auth == 0) fail(Codes.NOT_AUTH, "Please complete the real-name check first")
        if (seed.playRequiresAuth && user.auth == 2) fail(Codes.MINOR, "Minors can't play now")
        // The open count drives rank's order and detail's openNum. The track value written next
        // makes this game sort first in the track list as long as store.next() keeps rising.
        store.opens[g.gid] = (store.opens[g.gid] ?: 0) + 1
        user.track[g.gid] = store.next()
        return Ok(data = mapOf(
            "gid" to g.gid, "type" to g.type, "urlApk" to if (g.type == 2 || g.type == 3) s.abs("/download/apk/${g.gid}.apk") else "",
            "packageName" to g.packageName, "wxAppId" to g.wxAppId, "wxMpId" to g.wxMpId, "wxPath" to g.wxPath,
            "resource" to if (g.isH5) s.abs("/download/game/${g.gid}.zip") else "", "mark" to g.mark, "wrapMark" to "",
            "path" to g.path, "url" to if (g.isH5) "https://appassets.androidplatform.net/${g.path}/${g.mark}/index.html" else "",
            "orientation" to g.orientation, "vCode" to g.vCode, "pwd" to if (g.isH5) store.zipPasswords.getValue(g.gid) else "",
            "preInitProfit" to g.preInitProfit, "antiTip" to g.antiTip
        ))
    }

    /**
     * Play time: `second` counts from the start of a session, gtid "0" starts one. The session keeps
     * its largest count; the user's time for the game is the sum over sessions.
     */
    private fun time(req: Req): Ok {
        val user = s.user(req)
        val g = s.game(req.int("gid"))
        // Negative seconds are refused, so a session's count can only grow.
        val second = req.int("second").also { if (it < 0) fail(Codes.PARAM, "Bad second") }
        // A gtid is reused only when it names a session of this same user and game. "0", an
        // unknown id or another user's session starts a new one named "gt" plus store.next().
        val session = store.sessions[req.str("gtid")]?.takeIf { it.uid == user.uid && it.gid == g.gid }
            ?: PlaySession("gt${store.next()}", user.uid, g.gid).also { store.sessions[it.gtid] = it }
        // Keeps the largest report, so repeated or out-of-order calls never shrink it; reports of
        // 30, 60 and 45 leave 60.
        session.seconds = maxOf(session.seconds, second)
        // Recomputed as a sum over all of this user's sessions for the game; sessions of 60 and 90
        // seconds give 150.
        user.playSeconds[g.gid] = store.sessions.values.filter { it.uid == user.uid && it.gid == g.gid }.sumOf { it.seconds }
        // The interval is raised to at least 1 even when the seed sets 0 or less.
        return Ok(data = mapOf("interval" to seed.timeInterval.coerceAtLeast(1), "gtid" to session.gtid))
    }

    /** The game's own login for this user: `gid` is a game id (GameUtil) or another app's id (TokenActivity). */
    private fun sdkToken(req: Req): Ok {
        val user = s.user(req)
        val gid = req.str("gid").trim().ifEmpty { fail(Codes.PARAM, "Missing gid") }
        // Tokens are kept per uid/gid pair, so later calls for the same pair return the same
        // tokens instead of new random ones.
        val data = store.sdkTokens.getOrPut("${user.uid}/$gid") {
            mapOf("uid" to user.uid.toString(), "token" to "sdk" + store.randomString(24, Store.ALNUM), "accessToken" to "at" + store.randomString(24, Store.ALNUM))
        }
        return Ok(data = data)
    }
}
