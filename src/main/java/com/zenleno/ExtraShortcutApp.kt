/*
 * Publishes the launcher's dynamic app shortcuts when the application starts on API 26 or later.
 * initShortcuts describes three entries as IconShortcutInfo objects and maps each one's skip code
 * to a target activity. It wraps each entry in a ShortcutInfo and replaces the whole dynamic
 * shortcut list in one assignment.
 */
package com.zenleno

import android.annotation.TargetApi
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.zenleno.base.BaseApp
import com.zenleno.base.util.LogUtil
import com.zenleno.common.bean.IconShortcutInfo
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.h5.H5Activity
import com.zenleno.search.SearchActivity
import com.zenleno.splash.SplashActivity
import com.zenleno.user.track.TrackActivity

open class ExtraShortcutApp : BaseApp() {
    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(Build.VERSION_CODES.O)
    fun initShortcuts() {
        try {
            val shortcutManager = getSystemService(
                ShortcutManager::class.java
            )
            val shortcutInfos = ArrayList<ShortcutInfo>()
            val shortcutDatas = ArrayList<IconShortcutInfo>()
            var iconShortcutInfo = IconShortcutInfo()
            iconShortcutInfo.title = "挑战赛"
            iconShortcutInfo.detail = "挑战成功获取k币"
            iconShortcutInfo.skip = 1
            iconShortcutInfo.iconResId = R.mipmap.F
            shortcutDatas.add(iconShortcutInfo)
            // A fresh instance is needed for each entry because the list holds references; reusing
            // one object would make all three entries the last one.
            iconShortcutInfo = IconShortcutInfo()
            iconShortcutInfo.title = "最近玩"
            iconShortcutInfo.detail = "最近玩游戏"
            iconShortcutInfo.skip = 2
            iconShortcutInfo.iconResId = R.mipmap.H
            shortcutDatas.add(iconShortcutInfo)
            iconShortcutInfo = IconShortcutInfo()
            iconShortcutInfo.title = "搜索"
            iconShortcutInfo.detail = "找游戏"
            iconShortcutInfo.skip = 3
            iconShortcutInfo.iconResId = R.mipmap.G
            shortcutDatas.add(iconShortcutInfo)
            // The loop stops at the smaller of the launcher limit and three entries. With a limit
            // of 4 it publishes id0 to id2; with a limit of 2 only the first two. Ids are
            // positional, so reordering the list changes which shortcut keeps an id.
            for (i in 0 until shortcutManager.maxShortcutCountPerActivity) {
                if (i >= shortcutDatas.size) break
                iconShortcutInfo = shortcutDatas[i]
                val intent = Intent()
                // Skip code 1 opens H5Activity with the URL from UrlUtil.gameChallenge and style
                // 1. Codes 2 and 3 open TrackActivity and SearchActivity, and any other value
                // opens SplashActivity.
                when (iconShortcutInfo.skip) {
                    1 -> {
                        intent.component = ComponentName(
                            this,
                            H5Activity::class.java
                        )
                        var url = UrlUtil.gameChallenge()
                        LogUtil.i(SkipUtil.TAG, "skip skip url:$url")
                        intent.putExtra("url", url)
                        intent.putExtra("style", 1)
                    }
                    2 -> intent.component = ComponentName(this, TrackActivity::class.java)
                    3 -> intent.component = ComponentName(this, SearchActivity::class.java)
                    else -> intent.component = ComponentName(this, SplashActivity::class.java)
                }
                // The action is set before setIntent, which rejects a shortcut intent without an
                // action.
                intent.action = Intent.ACTION_VIEW
                val shortcut =
                    ShortcutInfo.Builder(this, "id$i")
                        .setShortLabel(iconShortcutInfo.title)
                        .setLongLabel(iconShortcutInfo.detail)
                        .setIcon(
                            Icon.createWithResource(
                                this,
                                iconShortcutInfo.iconResId
                            )
                        )
                        .setIntent(intent)
                        .build()
                shortcutInfos.add(shortcut)
            }
            // This replaces all previously published dynamic shortcuts. An exception anywhere
            // above ends the method before this line and leaves them unchanged.
            shortcutManager.dynamicShortcuts = shortcutInfos
        } catch (e: Exception) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        // initShortcuts needs API 26, so older devices get no shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initShortcuts()
        }
    }
}
