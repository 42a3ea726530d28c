/*
 * Checks two things the application does once Robolectric has started it: it reads its channel and
 * publishes three dynamic shortcuts, and its uncaught-error handler hands each error on to the
 * default handler that was set before it. The second test installs a recording handler, runs the
 * app's private initException on top of it by reflection, then puts the earlier handler back.
 */
package com.zenleno

import android.content.pm.ShortcutManager
import androidx.test.core.app.ApplicationProvider
import com.zenleno.base.manager.DeviceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun appStartReadsTheChannelAndPublishesTheShortcuts() {
        val app = ApplicationProvider.getApplicationContext<App>()
        assertEquals("official", DeviceManager.channel)
        // Sorting by id makes the comparison independent of the order in which ShortcutManager
        // lists the shortcuts.
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.sortedBy { it.id }
        assertEquals(
            listOf("id0" to "com.zenleno.h5.H5Activity", "id1" to "com.zenleno.user.track.TrackActivity",
                "id2" to "com.zenleno.search.SearchActivity"),
            shortcuts.map { it.id to it.intent!!.component!!.className }
        )
    }

    @Test
    fun anUncaughtErrorIsPassedOnToTheHandlerSetBeforeTheApp() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Android sets the handler that ends the process before the app starts.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        // Set before initException runs, so this recorder is the handler the app's own one has to
        // pass errors on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        try {
            // initException is private, so it is reached by reflection and called on the running
            // app.
            App::class.java.getDeclaredMethod("initException").apply { isAccessible = true }.invoke(app)
            val error = NullPointerException()
            // The default handler is now the app's, and passedOn is set only if it forwards the
            // error.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
            assertSame(error, passedOn)
        } finally {
            // Putting the earlier handler back keeps later tests in this JVM from ending up in the
            // recorder.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
