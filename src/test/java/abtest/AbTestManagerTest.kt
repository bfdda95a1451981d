package abtest

import abconfig.AbTestGroup
import abconfig.AbTestVariant
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The A/B bucket store: a user is put in one variant by the weights, and stays there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestManagerTest {
    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
    }

    private fun group(name: String, a: Double, b: Double) =
        AbTestGroup(abTestName = name, abTestTag = name, abTestVariants = listOf(AbTestVariant("A", "Style A", a), AbTestVariant("B", "Style B", b)))

    @Test
    fun assignsByWeightOnceAndKeepsTheBucket() {
        assertNull(AbTestManager.getAbValue("test_weight"))
        AbTestManager.register(group("test_weight", 0.0, 1.0))
        val picked = mutableListOf<String>()
        AbTestManager.assignVariants(false) { picked += it }
        assertEquals(listOf("B"), picked)
        assertEquals("B", AbTestManager.getAbValue("test_weight"))

        // registered again with other weights: the stored bucket stays, nothing is picked
        AbTestManager.register(group("test_weight", 1.0, 0.0))
        AbTestManager.assignVariants(false) { picked += it }
        assertEquals(listOf("B"), picked)
        assertEquals("B", LocalAbStore.readAbValue("test_weight"))
    }

    @Test
    fun weightsThatSumToOneOnlyInDecimalStillAssignAVariant() {
        // 0.3 + 0.6 + 0.1 is 0.9999999999999999 in doubles
        AbTestManager.register(AbTestGroup(abTestName = "test_decimal", abTestTag = "test_decimal", abTestVariants = listOf(AbTestVariant("A", "Style A", 0.3), AbTestVariant("B", "Style B", 0.6), AbTestVariant("C", "Style C", 0.1))))
        AbTestManager.assignVariants(false) {}
        assertTrue(AbTestManager.getAbValue("test_decimal") in setOf("A", "B", "C"))
    }

    @Test
    fun ignoringTheWeightsPutsNewTestsInB() {
        AbTestManager.register(group("test_forced", 1.0, 0.0))
        AbTestManager.assignVariants(true) {}
        assertEquals("B", AbTestManager.getAbValue("test_forced"))
    }
}
