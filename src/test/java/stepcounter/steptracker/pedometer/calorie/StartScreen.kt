package stepcounter.steptracker.pedometer.calorie

import achievement2.AchResSettings
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.billing.BillingSettings
import app.forecast.model.WeatherResDownloader
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import torvimex.chat.AiDoctorClient
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.system.exitProcess

/**
 * Starts the program as the launcher does, under Robolectric: the Application named in the
 * manifest, then the LAUNCHER activity (or -Dscreen=<activity class>). It follows the start flow
 * (each screen that finishes and starts the next one hands over to it; -Dwait=<ms> also lets that
 * much time pass on each screen, so timed screens such as the splash go on), then prints the
 * screen it stopped at as text (view tree and Compose semantics tree) and writes
 * target/screen.png. The hosts the program asks are their loopback stand-ins (stubs/).
 *
 *     tools/mvn-android -B test-compile exec:java@start [-Dscreen=...] [-Dwait=1500]
 *
 * It is no test: its name does not match Surefire's patterns; `main` runs it through JUnitCore.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartScreen {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("=== application: ${app.javaClass.name}")
        wa.InAppUpdateManager.manager = com.google.android.play.core.appupdate.testing.FakeAppUpdateManager(app) // the Play store's update service: no update
        val screen = System.getProperty("screen")
        val waitMs = System.getProperty("wait")?.toLongOrNull() ?: 0L
        var intent: Intent = if (screen.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent(app, Class.forName(if ('.' in screen) screen else "${app.packageName}.$screen"))
        val open = mutableListOf<ActivityScenario<Activity>>()
        try {
            for (hop in 0 until 20) {
                println("=== start ${intent.component?.className}")
                val scenario = ActivityScenario.launch<Activity>(intent)
                open += scenario
                compose.waitForIdle()
                if (waitMs > 0) {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs))
                    compose.waitForIdle()
                }
                var current: Activity? = null
                if (scenario.state != Lifecycle.State.DESTROYED) scenario.onActivity { current = it }
                val next = shadowOf(app).nextStartedActivity
                val finished = current == null || current!!.isFinishing
                if (next == null || !finished) {
                    current?.let { show(it) } ?: println("=== the flow ended with no screen left open")
                    return
                }
                intent = next
            }
        } finally {
            open.forEach { runCatching { it.close() } }
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("=== ${activity.javaClass.name}: view hierarchy ===\n" + dumpViews(root))
        if (hasComposeView(root)) {
            println("=== semantics ===\n" + runCatching { compose.onRoot().printToString() }.getOrElse { "(none: $it)" })
        }
        val w = if (root.width > 0) root.width else 1080
        val h = if (root.height > 0) root.height else 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screen.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== wrote ${file.absolutePath} (${w}x$h)")
    }

    private fun hasComposeView(v: View): Boolean =
        v is ComposeView || (v is ViewGroup && (0 until v.childCount).any { hasComposeView(v.getChildAt(it)) })

    private fun dumpViews(v: View, indent: String = ""): String = buildString {
        append(indent).append(v.javaClass.simpleName)
        if (v.id != View.NO_ID) runCatching { append(" id=").append(v.resources.getResourceEntryName(v.id)) }
        append(" [${v.left},${v.top},${v.right},${v.bottom}]")
        if (v is TextView) append(" text=\"").append(v.text).append('"')
        append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) append(dumpViews(v.getChildAt(i), "$indent  "))
    }

    companion object {
        /**
         * Runs before Android creates MyApp, whose start fetches the packs: the hosts the program
         * asks are their loopback stand-ins (stubs/), set where the tests set them.
         */
        @JvmStatic @BeforeClass fun startTheStandIns() {
            val weather = weatherserver.WeatherStubServer()
            network.ServerConfig.weatherServerUrl = weather.url()
            WeatherResDownloader.resourceHost = weather.url()
            val ach = achresserver.AchResStubServer()
            ach.setConfig("{\"\":1}")   // the config's version key is hidden (blank)
            ach.setPack(1, ByteArrayOutputStream().also { out ->
                ZipOutputStream(out).use { it.putNextEntry(ZipEntry("placeholder.png")); it.write("placeholder".toByteArray()) }
            }.toByteArray())
            AchResSettings.baseUrl = ach.baseUrl()
            AiDoctorClient.baseUrl = aidoctor.AiDoctorStubServer.start().url()
            BillingSettings.subscriptionStateUrl = subscriptionserver.SubscriptionStateServer().url()
        }

        @JvmStatic fun main(args: Array<String>) {
            System.setProperty("robolectric.bindRealServices", "true")   // Firebase sessions' service, as AppStartTest
            val r = JUnitCore.runClasses(StartScreen::class.java)
            r.failures.forEach { println(it.trace) }
            exitProcess(if (r.wasSuccessful()) 0 else 1)
        }
    }
}
