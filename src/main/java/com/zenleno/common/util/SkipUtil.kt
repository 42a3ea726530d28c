/*
 * Routes an ItemInfo to a screen or action chosen by its integer skip code, using skipId, url,
 * title and skipStyle as inputs for the target. Most codes first require a network connection and
 * show a toast otherwise. Many also require a logged-in user and open LoginActivity instead.
 * Branches that only build an Intent fall out of the when to one shared startActivity at the end,
 * while the rest start their own activity or act, then return early.
 */
package com.zenleno.common.util

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.zenleno.R
import com.zenleno.base.util.ClipbordUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.game.cate.GameCateActivity
import com.zenleno.game.collect.GameCollectActivity
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.game.list.GameListActivity
import com.zenleno.game.subject.GameSubjectActivity
import com.zenleno.game.type.GameTypeActivity
import com.zenleno.h5.H5Activity
import com.zenleno.setting.SettingActivity
import com.zenleno.stat.StatManager
import com.zenleno.user.inex.InexActivity
import com.zenleno.user.invite.InviteActivity
import com.zenleno.user.invite.inex.InviteInexActivity
import com.zenleno.user.login.LoginActivity
import com.zenleno.user.newbie.NewbieActivity
import com.zenleno.user.sign.SignActivity
import com.zenleno.user.track.TrackActivity
import com.zenleno.user.withdraw.WithdrawActivity
import com.zenleno.user.withdraw.inex.WithdrawInexActivity
import com.zenleno.video.LandscapeVideoActivity
import com.zenleno.video.PortraitVideoActivity

object SkipUtil {
    val TAG = SkipUtil::class.java.simpleName

    /**
     * SchemeUtil.dealIntent calls this with an item decoded from the scheme extra. Nothing is
     * returned, so a caller cannot tell whether a screen opened, a toast showed, or nothing
     * happened.
     */
    fun skip(activity: BaseActivity, itemInfo: ItemInfo) {

        LogUtil.i(
            TAG,
            "skip skip:" + itemInfo.skip + "  skipId: " + itemInfo.skipId + " url: " + itemInfo.url
        )
        // Declared without a value. Kotlin's definite-assignment check forces every branch that
        // does not return to assign it before the shared startActivity below, and only codes 3, 6,
        // 16, 17 and 21 reach that call.
        val intent: Intent
        when (itemInfo.skip) {
            0 -> {
                // Code 0 only logs; no screen is opened.
                LogUtil.i(TAG, " home ")
                return
            }
            1 -> {
                // Every branch that checks both network and login tests network first, so an
                // offline, logged-out user sees the toast rather than the login screen.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                // This is a plain substring match anywhere in the URL. The event fires before the
                // login check below, so it is recorded even when the user ends up at the login
                // screen.
                if (itemInfo.url.contains("game_challenge")) {
                    //点击游戏挑战入口
                    StatManager.taskEventTrack(4)
                }
                // Only URLs containing this substring demand a login. For example, a url ending in
                // "?skUser=login" opened with no user starts LoginActivity and returns, and the
                // page itself is not opened.
                if (itemInfo.url.contains("skUser=login") && !UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, H5Activity::class.java)
                // The url sent to H5Activity is the result of UrlUtil.urlAppend, not itemInfo.url
                // as stored.
                val url = UrlUtil.urlAppend(itemInfo.url)
                LogUtil.i(TAG, "skip skip url:$url")
                intent.putExtra("url", url)
                intent.putExtra("style", itemInfo.skipStyle)
                activity.startActivity(intent)
                return
            }
            2 -> {
                // Code 2 has no network or login check. Both buttons are looked up with !!, so the
                // R.layout.h layout must contain R.id.l and R.id.t, or the lookup throws.
                val dialog = AlertDialog.Builder(activity, R.style.a)
                    .setView(R.layout.h).show()
                dialog.findViewById<Button>(R.id.l)!!.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    val intent = Intent()
                    intent.data = Uri.parse(itemInfo.url)
                    // The Intent carries only the URL as data, with no component. It is started
                    // only if resolveActivity finds a matching activity, because startActivity
                    // with no match throws ActivityNotFoundException. The dialog is dismissed
                    // first, so when nothing matches it simply closes with no feedback.
                    if (activity.getPackageManager()
                            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                    ) {
                        activity.startActivity(intent)
                    }
                })
                dialog.findViewById<Button>(R.id.t)!!.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    // Copies two fixed string resources through ClipbordUtil. Nothing from
                    // itemInfo is used, so every item copies the same text.
                    ClipbordUtil.copy(dialog.context.getString(R.string.B0), dialog.context.getString(R.string.A0))
                })
                // Returns as soon as the dialog is shown; the listeners run later on clicks.
                return
            }
            3 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                intent = Intent(activity, GameDetailActivity::class.java)
                // Falls through to the shared startActivity at the end, with skipId as the "gid"
                // extra.
                intent.putExtra("gid", itemInfo.skipId)
            }
            4 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                LogUtil.i(TAG, "skipId: " + itemInfo.skipId)
                // Code 4 starts no activity itself. It hands skipId to GameUtil.gamePlay and
                // returns, so what follows is decided there.
                GameUtil.gamePlay(activity, itemInfo.skipId)
                return
            }
            5 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, TrackActivity::class.java)
                activity.startActivity(intent)
                return
            }
            6 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                // Codes 6, 16, 17 and 21 share one shape: skipId goes under a code-specific key
                // (cateId, subjectId, type, listId) alongside title, then control falls to the
                // shared startActivity.
                intent = Intent(activity, GameCateActivity::class.java)
                intent.putExtra("cateId", itemInfo.skipId)
                intent.putExtra("title", itemInfo.title)
            }
            7 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                intent = Intent(activity, NewbieActivity::class.java)
                activity.startActivity(intent)
                return
            }
            8 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, InviteActivity::class.java)
                activity.startActivity(intent)
                return
            }
            9 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, SignActivity::class.java)
                activity.startActivity(intent)
                return
            }

            10 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, WithdrawActivity::class.java)
                activity.startActivity(intent)
                return
            }
            11 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, InexActivity::class.java)
                activity.startActivity(intent)
                return
            }
            12 -> {
                // Apart from 0 and 2, code 12 is the only branch with neither a network check nor
                // a login check.
                intent = Intent(activity, SettingActivity::class.java)
                activity.startActivity(intent)
                return
            }
            13 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, InviteInexActivity::class.java)
                activity.startActivity(intent)
                return
            }
            14 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, WithdrawInexActivity::class.java)
                activity.startActivity(intent)
                return
            }
            15 -> {
                // Code 15 checks login only, and for a logged-in user it returns without opening
                // anything.
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                return
            }
            16 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                intent = Intent(activity, GameSubjectActivity::class.java)
                intent.putExtra("subjectId", itemInfo.skipId)
                intent.putExtra("title", itemInfo.title)
            }
            17 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                intent = Intent(activity, GameTypeActivity::class.java)
                intent.putExtra("type", itemInfo.skipId)
                intent.putExtra("title", itemInfo.title)
            }
            18 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                if (!UserUtil.isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                intent = Intent(activity, GameCollectActivity::class.java)
                activity.startActivity(intent)
                return
            }
            20 -> {
                // The event is sent before the network check, so it is counted even when the
                // device is offline.
                StatManager.introVideoEventTrack()

                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                val url = itemInfo.url
                // A skipStyle of 0 selects portrait. Any other value, such as 1 or -1, selects
                // landscape, and the raw value is still passed on as the "style" extra.
                if (itemInfo.skipStyle == 0) {
                    intent = Intent(activity, PortraitVideoActivity::class.java)
                } else {
                    intent = Intent(activity, LandscapeVideoActivity::class.java)
                }
                intent.putExtra("url", url)
                intent.putExtra("style", itemInfo.skipStyle)
                activity.startActivity(intent)
                return
            }
            21 -> {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return
                }
                intent = Intent(activity, GameListActivity::class.java)
                intent.putExtra("listId", itemInfo.skipId)
                intent.putExtra("title", itemInfo.title)
            }
            else -> {
                // Any code not listed, including 19 and negative values, shows this toast and does
                // nothing else.
                ToastUtil.show(R.string.W)
                return
            }
        }
        // Reached only by codes 3, 6, 16, 17 and 21, each of which assigned intent above.
        activity.startActivity(intent)
    }

}
