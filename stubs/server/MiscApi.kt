// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers:
// init config, server id, version, log upload, stats, pay (pay/PayManager) and ads (profit/BaseProfit).
package server

class MiscApi(private val s: ApiServer) {
    private val store = s.store
    private val seed = store.seed

    val routes: Map<String, (Req) -> Ok> = mapOf(
        "/api/init/config" to ::init,
        "/api/serverId/gen" to { _ -> Ok(data = mapOf("sid" to "sid" + store.randomString(24, Store.ALNUM))) },
        "/api/version/app" to ::version,
        "/api/log/submit" to ::log,
        "/api/stat/invite" to ::record,
        "/api/stat/profit" to ::record,
        "/api/profit/ok" to ::record,
        "/api/profit/config" to ::profitConfig,
        "/api/pay/config" to { req -> s.game(req.int("gid")).let { Ok(data = mapOf("list" to seed.payChannels)) } },
        "/api/pay/submit" to ::paySubmit,
        "/api/pay/query" to ::payQuery,
    )

    private fun init(req: Req): Ok {
        val i = seed.init
        return Ok(data = mapOf(
            "mineData" to mapOf("list" to i.mine.map { m -> mapOf("title" to m.title, "list" to m.list.map(s::item)) }),
            "indexDialogData" to i.indexDialog?.let(s::item), "newbieIndexDialogData" to i.newbieIndexDialog?.let(s::item),
            "strictMode" to i.strictMode, "indexTabData" to mapOf("list" to i.indexTabs.map(s::item))
        ))
    }

    /** Offers the data file's version when the app's `vCode` header is lower; otherwise says it is the latest. */
    private fun version(req: Req): Ok {
        val v = store.version
        val current = req.header("vCode").toIntOrNull() ?: 0
        if (current >= v.vCode) fail(Codes.LATEST_VERSION, "Already the latest version")
        return Ok(data = mapOf(
            "forceUpdate" to v.forceUpdate, "remind" to v.remind, "vCode" to v.vCode, "title" to v.title,
            "content" to v.content, "url" to s.abs("/download/app/${v.vCode}.apk")
        ))
    }

    /** The multipart file part `log` is kept; its receipt goes to the user's feedback messages. */
    private fun log(req: Req): Ok {
        val (name, bytes) = req.files["log"] ?: fail(Codes.PARAM, "Missing log file")
        val user = s.userOrNull(req)
        store.logs += UploadedLog(user?.uid, name, bytes, req.params)
        user?.let { store.message(it, MsgType.FEEDBACK, "Log received", "We received your log (${bytes.size} bytes)") }
        return Ok("Log uploaded, thank you (${bytes.size} bytes)")
    }

    private fun record(req: Req): Ok {
        store.record(req.path, s.userOrNull(req)?.uid, req.params)
        return Ok()
    }

    /** Ad config per game and type (1 reward video, 2 interstitial); `pass` 1 skips the ad. */
    private fun profitConfig(req: Req): Ok {
        val gid = req.int("gid")
        val type = req.int("type")
        val p = seed.profit.firstOrNull { it.gid == gid && it.type == type } ?: seed.profit.firstOrNull { it.gid == 0 && it.type == type }
            ?: fail(Codes.PARAM, "No ad of this type")
        return Ok(data = mapOf("appId" to p.appId, "profitId" to p.profitId, "pass" to p.pass, "name" to p.name, "orientation" to p.orientation))
    }

    /** An order with a tradeNo; it stays unpaid until a test calls ApiServer.markPaid. */
    private fun paySubmit(req: Req): Ok {
        val user = s.user(req)
        s.game(req.int("gid"))
        val type = req.int("type")
        if (seed.payChannels.none { it.type == type }) fail(Codes.PARAM, "Unknown pay channel")
        val amount = req.str("totalAmount").trim()
        if ((amount.toBigDecimalOrNull()?.signum() ?: 0) <= 0) fail(Codes.PARAM, "Bad amount")
        val tradeNo = "T" + store.now().filter { it.isDigit() } + store.next()
        store.orders[tradeNo] = Order(tradeNo, user.uid, req.params)
        val nonce = store.randomString(16, Store.ALNUM)
        val payInfo = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2" +
            "&biz_content={\"out_trade_no\":\"$tradeNo\",\"total_amount\":\"$amount\",\"subject\":\"${req.str("product")}\"}&sign=$nonce"
        val wx = if (type == 2) mapOf(
            "appId" to seed.wxAppId, "partnerId" to "1900000109", "prepayId" to "wx$tradeNo", "packageValue" to "Sign=WXPay",
            "nonceStr" to nonce, "timeStamp" to (store.clock.millis() / 1000).toString(), "sign" to Store.hash(tradeNo + nonce).take(32).uppercase()
        ) else null
        return Ok(data = mapOf("payInfo" to payInfo, "wxPayInfo" to wx, "tradeNo" to tradeNo))
    }

    private fun payQuery(req: Req): Ok {
        val user = s.user(req)
        val order = store.orders[req.str("tradeNo")]?.takeIf { it.uid == user.uid } ?: fail(Codes.ORDER_MISSING, "Order not found")
        if (!order.paid) fail(Codes.UNPAID, "Order not paid")
        return Ok("Paid")
    }
}
