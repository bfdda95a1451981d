/*
 * Runs a setup guide whose Compose screen, GuidePageRoute, is drawn from GuideViewModel state.
 * Most UI events go straight to the view model, but opening the height or weight picker is handled
 * here by showing a picker fragment, and the picker callbacks send the chosen values back as
 * events. A NavigateToMain effect from the view model sets a flag, turns step tracking off, opens
 * MainNewActivity and finishes this activity. onDestroy checks that flag and calls
 * SplashInActivity.onGuideClosed only when the main screen was never opened.
 */
package stepcounter.steptracker.pedometer.calorie.ui.guide

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState

import app.health.UnitConverter

import app.flow.collectEach as collectEffects

import analytics.Analytics
import hl.PickerCallbacks
import hl.PickerHelper

import `in`.HeightPickerFragment
import `in`.WeightPickerFragment

import app.attrs.StringDecoder

import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

import app.ui.window.WindowHelper

import wm.GuidePageRoute

import xm.GuideEffect
import xm.GuideEvent
import xm.GuideViewModel

import app.ui.base.BaseActivity

import app.steps.StepUtils

class GuideShortActivity : BaseActivity(), PickerCallbacks,
  HeightPickerFragment.Listener, WeightPickerFragment.Listener {

  // Set once the guide hands over to the main screen, so onDestroy skips the splash fallback
  private var navigatedToMain: Boolean = false

  /**
   * Scoped with viewModels(), so the same view model and its state are kept across configuration
   * changes.
   */
  private val viewModel: GuideViewModel by viewModels()

  override fun getPageName(): String = StringDecoder.decode("", "")

  override fun initViews() {
    super.initViews()
    WindowHelper.setup(this)
  }

  /**
   * Unit 1 values go through inchToCm before the event is sent, and other units pass unchanged.
   * OpenHeightPicker uses cmToInch for the reverse step, so the two conversions must stay paired.
   */
  override fun onHeightChanged(value: Float, unit: Int) {
    if (unit == 1) {
      viewModel.onEvent(GuideEvent.HeightChanged(UnitConverter.inchToCm(value).toFloat(), unit))
    } else {
      viewModel.onEvent(GuideEvent.HeightChanged(value, unit))
    }
  }

  /**
   * Only unit 0 passes unchanged, and every other unit goes through lbToKg. The weight picker
   * opener converts only unit 1, so any third unit code would be treated differently in each
   * direction.
   */
  override fun onWeightChanged(value: Float, unit: Int) {
    if (unit == 0) {
      viewModel.onEvent(GuideEvent.WeightChanged(value, unit))
    } else {
      viewModel.onEvent(GuideEvent.WeightChanged(UnitConverter.lbToKg(value).toFloat(), unit))
    }
  }

  override fun isAdEnabled(): Boolean {
    return PickerHelper.isAdEnabled(this)
  }

  override fun needsAdBanner(): Boolean {
    return false
  }

  /**
   * super is not called, so back does not close the activity here. What happens is left to the
   * view model's handling of BackPressed.
   */
  override fun onBackPressed() {
    viewModel.onEvent(GuideEvent.BackPressed)
  }

  override fun onCreate(savedInstanceState: android.os.Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
    Analytics.logEvent(this, StringDecoder.decode("", ""))
    setContent {
      val state = viewModel.state.collectAsState().value
      
      // With the Unit key, the effect collection starts once and is not restarted on
      // recomposition, so each effect is handled once.
      LaunchedEffect(Unit) {
        collectEffects(viewModel.effects) { effect ->
          if (effect is GuideEffect.NavigateToMain) {
            // Navigate to the main screen
            navigatedToMain = true
            StepUtils.setTrackingEnabled(false)
            val intent = android.content.Intent(this@GuideShortActivity, MainNewActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            StepUtils.startActivitySafely(this@GuideShortActivity, intent)
            finish()
          }
        }
      }
      
      GuidePageRoute(
        ui = state,
        onEvent = { event ->
          when (event) {
            is GuideEvent.OpenHeightPicker -> {
              // The state value is converted to the unit the picker displays. For example, with
              // heightUnit 1 the stored value goes through cmToInch first.
              val heightNewValue = if (state.heightUnit == 0) state.heightValue else UnitConverter.cmToInch(state.heightValue).toFloat()
              val picker = HeightPickerFragment()
              picker.showPicker(supportFragmentManager, heightNewValue, state.heightUnit)
            }

            is GuideEvent.OpenWeightPicker -> {
              val weightNewValue = if (state.weightUnit == 1) UnitConverter.kgToLb(state.weightValue).toFloat() else state.weightValue
              val picker = WeightPickerFragment()
              picker.showPicker(supportFragmentManager, weightNewValue, state.weightUnit)
            }

            else -> viewModel.onEvent(event)
          }
        }
      )
    }
  }
  
  /**
   * Runs on every destroy that happens while the flag is still false, not just when the user
   * leaves the guide.
   */
  override fun onDestroy() {
    if (!navigatedToMain) {
      SplashInActivity.onGuideClosed(this)
    }
    super.onDestroy()
  }
}
