package app.motto

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.splash.ExploreConfigLoader
import app.splash.ResourceStorage
import app.splash.SplashConfigUpdater
import content.Poem
import content.Proverb
import content.Quote
import explorer.ExploreManager
import explorer.ExplorerDataLoader
import motto.MottoSource
import mottos.ItemKind
import mottos.ItemType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The splash's motto: the installed pack fills the mottos' texts, and the motto of the day is the
 * first of today's weekday, named after the source whose turn it is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MottoPackTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** A pack of version 3 as the updater leaves it: its files under the version directory, its config saved. */
    private fun installPack() {
        val texts = (Quote.entries + Proverb.entries + Poem.entries).map { it.getName() }
        val dir = File(ResourceStorage.getIdDir(app, 3, MottoSource))
        File(dir, "strings").mkdirs()
        File(dir, "images").mkdirs()
        val keys = JSONObject().apply { texts.forEach { put(it, "k_$it") } }
        File(dir, "config").writeText(JSONObject().put("images", JSONObject()).put("strings", keys).toString())
        File(dir, "strings/en").writeText(JSONObject().apply { texts.forEach { put("k_$it", "text of $it") } }.toString())
        SplashConfigUpdater.saveConfig(app, JSONObject().put("ver", 3).toString(), true, MottoSource)
    }

    @Test
    fun todaysMottoComesFromThePack() {
        AppContext.setAppContext(app)
        installPack()
        ExploreManager.setConfig(ExploreConfigLoader.load(app, MottoSource), MottoSource)
        assertTrue(ExplorerDataLoader.fillData(app, ArrayList<Any>(Quote.entries + Proverb.entries + Poem.entries), MottoSource, true))

        val day = RegionResolver.createStyle().getDay()
        val motto = ResourceManager.loadPrimaryItem(app, true)!!
        assertEquals(ItemKind.of(day, 0), motto)
        assertEquals("text of quote_day$day", motto.getText(app))
        // the first day's state names the second source (the sync state starts at index 1)
        assertEquals(ItemType.source_b, ResourceManager.loadSecondaryItem(app, false))
    }

    @Test
    fun aRemotePackOlderThanTheInstalledOneEndsTheUpdate() {
        installPack()
        var finished: Boolean? = null
        val listener = object : SplashConfigUpdater.UpdateListener {
            override fun onFinished(updated: Boolean) { finished = updated }
            override fun onError(message: String?) = fail("no error expected: $message")
        }
        // the server rolled back to version 2 while version 3 is installed
        SplashConfigUpdater.RemoteConfigCallback(listener, app, MottoSource, -1).onSuccess(JSONObject().put("ver", 2).toString())
        assertEquals(false, finished)
    }
}
