package com.zenleno

import android.content.pm.ShortcutManager
import androidx.test.core.app.ApplicationProvider
import com.zenleno.base.manager.DeviceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun appStartReadsTheChannelAndPublishesTheShortcuts() {
        val app = ApplicationProvider.getApplicationContext<App>()
        assertEquals("official", DeviceManager.channel)
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.sortedBy { it.id }
        assertEquals(
            listOf("id0" to "com.zenleno.h5.H5Activity", "id1" to "com.zenleno.user.track.TrackActivity",
                "id2" to "com.zenleno.search.SearchActivity"),
            shortcuts.map { it.id to it.intent!!.component!!.className }
        )
    }
}
