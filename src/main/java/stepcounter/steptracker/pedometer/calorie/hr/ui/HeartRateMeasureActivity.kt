/*
 * Runs a camera-based heart-rate measurement and turns it into a saved record. Camera permission
 * is checked in onStart and onResume, and the system permission request or a
 * CameraPermissionDialog is used when it is missing; once granted, the CameraPulseDetector is
 * prepared and started. Detector callbacks move an integer state (0 reset, 1, 2, 3 measuring, 4
 * done) through setState. That state feeds a Compose progress header and drives Lottie ripple and
 * pulse animations that vibrate on set frames. The first detected rate starts a 15-second progress
 * run whose end calls finishMeasure. finishMeasure builds a HeartRateRecord, stores it through
 * HeartRateRepository, broadcasts it and opens the result screen.
 */
package stepcounter.steptracker.pedometer.calorie.hr.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.airbnb.lottie.LottieAnimationView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.random.Random

import app.events2.EventLogger
import appconfig.BuildFlags
import appconfig.IconProvider
import app.ui.base.BaseActivity
import clicks.onSingleClick
import app.info.AppInfo
import common.MeasureDoneView
import app.ui.binding.HeartRateScreenBinding
import app.steps.DateUtils
import app.device.DeviceHelper
import detection.HrvAnalyzer
import detector.CameraPulseDetector
import camera.PreviewPulseDetector
import detector.PulseDetectorListener
import entity.HeartRateRecord
import format.RecordFormat
import intents.IntentFactory
import feedback.DebugLog
import heartrate.ui.CameraPermissionDialog
import measureui.MeasureProgress
import measureui.MeasureStateDialog
import measureui.PermissionDialogListener
import memory.ActivityCleaner
import prefs.HeartRatePrefs
import profile.ProfileStore
import profile.UserProfile
import app.remoteconfig.RemoteConfigGate
import app.activity.CrashReporter
import app.attrs.DrawableIds
import app.attrs.LayoutIds
import app.StringCipher
import startup.LaunchHelper
import stepcounter.steptracker.pedometer.calorie.hr.db.HeartRateRepository
import stepcounter.steptracker.pedometer.calorie.widget.CommonAppBar
import theme.AppTheme
import uistate.MeasureUiState

/**
 * Acts as the detector's listener, the permission dialog's listener and the measure-state dialog's
 * listener, so all three report back into this activity's state fields.
 */
class HeartRateMeasureActivity : BaseActivity(), PulseDetectorListener, PermissionDialogListener,
    MeasureStateDialog.Listener {
    private val binding: HeartRateScreenBinding by viewBinding(HeartRateScreenBinding::bind)
    /**
     * Lazy, so the surface holder is read only after setContentView in onCreate has inflated the
     * layout that binding reads.
     */
    private val controller: CameraPulseDetector by lazy { createController() }
    /**
     * Holds the UI state collected by MeasureProgress; status mirrors the setState value and
     * progress the 0 to 100 countdown value.
     */
    private var stateFlow = MutableStateFlow(MeasureUiState(0, 0))
    /**
     * Replaced in onCreate by the launching intent's long extra when present; its day start
     * becomes the record's dayTime.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Stays -1 unless a debug build reads an int extra; startMeasurement then uses it to force a
     * state.
     */
    private var launchMode = -1
    companion object Launcher {
        /**
         * Lives in the companion, so it survives this activity being stopped or recreated while
         * the user is in app settings. onStart or onResume, whichever runs first, consumes it and
         * retries the permission flow.
         */
        private var resumeRequested = false

        /**
         * Puts the mode into an int extra that onCreate reads back, and only in debug builds.
         */
        fun start(ctx: Context, mode: Int) {
            val intent = Intent(ctx, HeartRateMeasureActivity::class.java)
            intent.putExtra(StringCipher.decrypt("", ""), mode)
            ctx.startActivity(intent)
        }

        /**
         * Puts the time into the long extra that onCreate reads as startTime.
         */
        fun startWithTime(context: Context, time: Long) {
            context.startActivity(IntentFactory.create(context, HeartRateMeasureActivity::class.java).putExtra(StringCipher.decrypt("", ""), time))
        }
    }


    private fun createController(): CameraPulseDetector {
        val holder = binding.surfaceView.holder
        return CameraPulseDetector(hostActivity(), holder, this)

    }


    /**
     * Delivers message 1 on the main thread as setState(1). onFingerMissing posts it with a delay,
     * and onMeasureInterrupted, onStop and onDestroy remove it.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (message.what == 1) {
                setState(1)
            }
        }
    }
    /**
     * Collects every rate reported by onHeartRateDetected during one run; resetState clears it,
     * and it becomes the record's rateList.
     */
    private var results = mutableListOf<Int>()
    /**
     * Runs in lifecycleScope because it suspends on the first values of the nickname and
     * skip-dialog flows. With no detector samples, the analysis summary and detail stay empty
     * strings instead of calling HrvAnalyzer.
     */
    private fun startSaving() {
        lifecycleScope.launch {
            val signalChunk: String
            val fileHash: String
            if (controller.samples.isEmpty()) {
                signalChunk = ""
                fileHash = ""
            } else {
                val analyzeResult = HrvAnalyzer.analyze(
                    heartRate,
                    UserProfile.age,
                    UserProfile.gender,
                    controller.samples
                )
                signalChunk = HrvAnalyzer.summaryOf(analyzeResult)
                fileHash = HrvAnalyzer.detailOf(analyzeResult)
            }
            val record = HeartRateRecord()
            record.time = System.currentTimeMillis()
            record.heartRate = heartRate
            record.rateList = results
            record.age = UserProfile.age
            record.gender = UserProfile.gender
            val eventId = ProfileStore.nicknameFlow.first()
            // An empty nickname falls back to a fixed decrypted value.
            record.nickname = eventId.ifEmpty { StringCipher.decrypt("", "") }
            // A zero syncTime together with dataVersion 1 marks a freshly created record;
            // updateTime starts equal to time.
            record.syncTime = 0L
            record.dataVersion = 1L
            record.dayTime = DateUtils.toDayStart(startTime)
            record.updateTime = record.time
            record.analysisSummary = signalChunk
            record.analysisDetail = fileHash
            // Two independent picks from 0..1 are concatenated, so the group is one of "00", "01",
            // "10" or "11".
            record.abGroup = "${IntRange(0, 1).random(Random.Default)}${IntRange(0, 1).random(Random.Default)}"
            record.appVersion = AppInfo.getVersionName(application)
            // When the preference says to skip the dialog, the record is saved at once with a
            // fixed measureState. Otherwise it is handed to MeasureStateDialog and not saved in
            // this method.
            if (HeartRatePrefs.skipStateDialogFlow.first()) {
                saveRecord(
                    record.copy(measureState = StringCipher.decrypt("", ""))
                )
            } else {
                val fragment = MeasureStateDialog()
                fragment.showFor(supportFragmentManager, record)
            }


        }
    }

    /**
     * Used on the ripple view only. When the ripple finishes, the pulse animation takes over;
     * hideRipple, called from startPulseAnimation, detaches this listener before the ripple is
     * cancelled.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            startPulseAnimation()
            binding.animationOne.cancelAnimation()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.activity_heart_rate_measure)
        EventLogger.logEvent(hostActivity(), StringCipher.decrypt("", ""), "")
        // The mode extra is honored only in debug builds; release builds keep -1.
        if (BuildFlags.isDebug()) {
            launchMode =
                this.intent?.getIntExtra(StringCipher.decrypt("", ""), -1) ?: -1
        }
        startTime = this.intent?.getLongExtra(
            StringCipher.decrypt("", ""),
            System.currentTimeMillis()
        ) ?: System.currentTimeMillis()
        // On API 23 the camera surface starts hidden and is shown again 666 ms later by
        // showIndicator.
        if (Build.VERSION.SDK_INT == 23) {
            binding.surfaceView.visibility = View.GONE
            val activity = this
            binding.surfaceView.postDelayed({ showIndicator(activity) }, 666)
        }
        // Restores the last shown rate after recreation so onStart can display it while the result
        // dialog is still up.
        if (bundle != null) {
            savedHeartRate = bundle.getInt(StringCipher.decrypt("", ""))
        }
        setupViews()
        HeartRatePrefs.measureVisited = true
        LaunchHelper.attach(this)
        // Without a camera the activity finishes right after setup, so onStart never starts
        // measuring.
        if (!DeviceHelper.hasCamera(hostActivity())) {
            finish()
        }
    }

    /**
     * Frame trackers for the two animations. A frame smaller than the stored one means the
     * animation looped, which re-arms its vibration flags.
     */
    private var lastFrame = -1.0f
    private var lastPulseFrame = -1.0f
    private var lastPeakIndex = -1
    /**
     * Last value passed to setState; it is only written in this code.
     */
    private var progress = 0
    /**
     * Every call updates progress, stateFlow.status and the debug log first. Only 0, 1, 3 and 4
     * then have side effects; any other value, such as the 2 from onSignalUnstable, returns after
     * that bookkeeping.
     */
    private fun setState(state: Int) {
        progress = state
        stateFlow.value = stateFlow.value.copy(status = state)
        logState("" + state)
        when (state) {
            // Full reset: clears the measuring flag, the rate and results, the progress and all
            // animations.
            0 -> {
                measuring = false
                resetState()
                resetAnimations()
            }

            1 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.titleText.text = StringCipher.decrypt("", "")
                }
            }

            // Ripple animation starts on Main because detector callbacks may arrive off the main
            // thread.
            3 -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    startRippleAnimation()
                }
                EventLogger.logEvent(hostActivity(), StringCipher.decrypt("", ""), "")
            }

            // Measurement finished: both animations are hidden and an event is logged.
            4 -> {
                hidePulse()
                EventLogger.logEvent(hostActivity(), StringCipher.decrypt("", ""), "")
            }

            else -> {
                return
            }
        }
    }

    private fun setupViews() {
        binding.icon.setImageResource(IconProvider.getHeaderIcon())
        // Loads the profile before any measurement so startSaving can read UserProfile age and
        // gender.
        UserProfile.load()
        binding.appBar.setOnAppBarClickListener(object :
            CommonAppBar.OnAppBarClickListener {
            override fun onAppBarClick() {
                onBackPressed()
            }
        })
        // The header recomposes whenever stateFlow changes, so setState and setDisplayValue update
        // it without touching views.
        binding.composeHeader.setContent {
            AppTheme {
                MeasureProgress(stateFlow.collectAsState().value)
            }
        }
        // Posted so the layout has been measured and contentLayout reports a real height.
        binding.contentLayout.post {
            updateTextSizes(this)
        }
        binding.imageViewEnd.onSingleClick {
            openReminder(this, it)
        }
    }

    /**
     * Scales the texts from the container height, in raw pixels since unit 0 is COMPLEX_UNIT_PX.
     * Example: a height of 200 px gives a 80 px title, a 22 px subtitle and a 92 px subtitle top
     * margin. A height of 0 leaves the layout defaults.
     */
    private fun updateTextSizes(activity: HeartRateMeasureActivity) {
        val parentHeight = activity.binding.contentLayout.height
        if (parentHeight > 0) {
            activity.binding.titleText.setTextSize(
                0,
                (parentHeight.toFloat() * 0.4f)
            )
            activity.binding.subtitleText.setTextSize(
                0,
                (parentHeight.toFloat() * 0.11f)
            )
            val statusTextView = activity.binding.subtitleText
            val layoutParams =
                statusTextView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = (parentHeight * 0.46f).toInt()
            statusTextView.layoutParams = layoutParams
        }
    }

    private fun openReminder(activity: HeartRateMeasureActivity, view: ImageView) {
        EventLogger.logEvent(
            activity.hostActivity(),
            StringCipher.decrypt("", ""),
            ""
        )
        activity.startActivity(
            IntentFactory.create(
                activity,
                HeartRateReminderActivity::class.java
            )
        )
    }

    /**
     * Last detected rate. It is kept across recreation through onSaveInstanceState and shown in
     * onStart when the result dialog is visible.
     */
    private var savedHeartRate = 0

    /**
     * Holds the running progress set so resetAnimations can detach its end listener and cancel it
     * without triggering finishMeasure.
     */
    private var countdownAnimator: AnimatorSet? = null
    private var firstPeakReached = false
    private var secondPeakReached = false
    private var thirdPeakReached = false
    private var firstPulsePeak = false
    private var secondPulsePeak = false
    /**
     * True from the first detected rate until a reset or interruption. finishMeasure uses it to
     * choose between saving and resetting.
     */
    private var measuring = false
    private var heartRate = 0
    /**
     * Must be registered as a field initializer, before the activity is started. The granted flag
     * is ignored and permission is re-read from DeviceHelper. When denied and no rationale should
     * be shown, the dialog is opened in its go-to-settings form.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            if (DeviceHelper.isCameraPermissionGranted()) {
                startMeasurement()
            } else {
                showPermissionDialog(
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        hostActivity(),
                        StringCipher.decrypt("", "")
                    )
                )

            }
        }

    override fun onStart() {
        super.onStart()
        val window: Window? = window
        // Window flag 128 is set only while the activity is visible; onStop clears it.
        window?.addFlags(128)
        // While the result dialog is showing, measuring is not restarted; the saved rate and guide
        // image are shown instead.
        if (isResultDialogShowing()) {
            binding.titleText.text = savedHeartRate.toString()
            binding.imageView.setImageResource(DrawableIds.img_measure_guide)
            binding.imageView.visibility = View.VISIBLE
        } else {
            if (resumeRequested) {
                resumeRequested = false
                if (DeviceHelper.isCameraPermissionGranted()) {
                    startMeasurement()
                } else {
                    showPermissionDialog(true)
                }
            } else {
                if (DeviceHelper.isCameraPermissionGranted()) {
                    startMeasurement()
                } else {
                    // Permission is requested only once the activity is resumed and no permission
                    // dialog is present. On API 30 the request is also preceded by a 200 ms delay.
                    lifecycleScope.launch {
                        if (Build.VERSION.SDK_INT == 30) {
                            delay(200)
                        }
                        val activity = this@HeartRateMeasureActivity
                        activity.lifecycle.withResumed {
                            if (!isDialogShowing()) {
                                activity.permissionLauncher.launch(StringCipher.decrypt("", ""))
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Tests only whether a fragment with the permission dialog's tag exists, not whether it is
     * visible.
     */
    private fun isDialogShowing(): Boolean {
        return supportFragmentManager.findFragmentByTag(StringCipher.decrypt("", "")) != null
    }

    /**
     * If the result dialog is up, the detector and state are left as they are so the result
     * survives the stop; otherwise measuring is stopped and fully reset.
     */
    override fun onStop() {
        super.onStop()
        val window: Window? = window
        window?.clearFlags(128)
        if (!isResultDialogShowing()) {
            controller.stop()
            setState(0)
            handler.removeMessages(1)

        }
    }

    /**
     * Unlike isDialogShowing, this requires the fragment's dialog to be actually showing.
     */
    private fun isResultDialogShowing(): Boolean {
        val dialog =
            supportFragmentManager.findFragmentByTag(StringCipher.decrypt("", "")) as? DialogFragment
        return dialog?.dialog?.isShowing == true
    }

    override fun onBackPressed() {
        // Sends a local broadcast before the default back handling finishes the activity.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringCipher.decrypt("", "")))
        super.onBackPressed()
    }

    override fun onSignalUnstable() {
        setState(2)
    }

    /**
     * Debounced by 500 ms: repeated calls keep pushing setState(1) back, so it only fires once the
     * calls stop for that long.
     */
    override fun onFingerMissing() {
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 500L)
    }

    /**
     * Any pending state-1 message is dropped and the run is reset to state 0, whether or not a
     * measurement had begun.
     */
    override fun onMeasureInterrupted() {
        handler.removeMessages(1)
        if (measuring) {
            measuring = false
            handler.removeCallbacksAndMessages(null)
        }
        heartRate = 0
        setState(0)
    }

    /**
     * Only the first rate of a run sets the detector start time, moves to state 3 and starts the
     * 15-second progress. Later rates just update the latest value and append to results.
     */
    override fun onHeartRateDetected(rate: Int) {
        if (!measuring) {
            controller.setStartTime(System.currentTimeMillis())
            setState(3)
            startProgressAnimation()
        }
        measuring = true
        heartRate = rate
        savedHeartRate = rate
        results.add(rate)
    }

    /**
     * Both dialog callbacks end the activity.
     */
    override fun onDismissed() {
        finish()

    }

    /**
     * Handles a return from settings when onStart did not already consume resumeRequested.
     */
    override fun onResume() {
        super.onResume()
        if (resumeRequested) {
            resumeRequested = false
            if (DeviceHelper.isCameraPermissionGranted()) {
                startMeasurement()
            } else {
                showPermissionDialog(true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringCipher.decrypt("", ""), savedHeartRate)
    }


    /**
     * Pending handler messages are dropped after the views are cleaned, so a delayed setState(1)
     * cannot run on a destroyed activity.
     */
    override fun onDestroy() {
        hidePulse()
        ActivityCleaner.clean(this)
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun close() {
        finish()
    }

    /**
     * Going to settings sets resumeRequested so the next onStart or onResume retries; otherwise
     * the system request is shown again.
     */
    override fun onPermissionDialogResult(openSettings: Boolean) {
        if (openSettings) {
            DeviceHelper.openAppSettings(this)
            resumeRequested = true
        } else {
            permissionLauncher.launch(StringCipher.decrypt("", ""))
        }
    }

    /**
     * The insert runs on IO and the code after it waits for it. The broadcast, the footer and the
     * result screen therefore follow only a completed insert.
     */
    private fun saveRecord(record: HeartRateRecord) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                HeartRateRepository.insert(record)
            }
            val deliveryMethodId =
                Intent(StringCipher.decrypt("", ""))
            deliveryMethodId.putExtra(
                StringCipher.decrypt("", ""),
                RecordFormat.toExtra(record.id)
            )
            LocalBroadcastManager.getInstance(hostActivity())
                .sendBroadcast(deliveryMethodId)
            // The result activity opens and this one finishes only when MeasureDoneView calls
            // back, not right after the insert.
            showBackground {
                HeartRateMeasureResultActivity.start(hostActivity(), record.toInfo(), true)
                finish()
            }

        }
    }

    private fun showBackground(onFinished: () -> Unit) {
        binding.composeFooter.visibility = View.VISIBLE
        binding.composeFooter.setContent {
            AppTheme {
                MeasureDoneView(Modifier) {
                    onFinished()
                }
            }
        }
    }

    override fun usesDefaultStatusBar(): Boolean {
        return false
    }

    private fun showIndicator(activity: HeartRateMeasureActivity) {
        activity.binding.surfaceView.visibility = View.VISIBLE
    }

    /**
     * Called when the progress set ends. If no rate arrived the run is reset; otherwise it
     * vibrates and saves. Nothing runs if the activity is already finishing.
     */
    private fun finishMeasure() {
        controller.stop()
        if (!isFinishing) {
            if (!measuring) {
                setState(0)
            } else {
                setState(4)
                vibrate(this)
                startSaving()
            }
        }
    }

    /**
     * Returns early when a permission dialog fragment already exists, so repeated onStart or
     * onResume calls cannot stack dialogs.
     */
    private fun showPermissionDialog(goToSettings: Boolean) {
        if (isDialogShowing()) {
            return
        }
        val fragment =
            CameraPermissionDialog.createWithSource(goToSettings, 1)
        fragment.showDialog(supportFragmentManager)
    }

    private fun startMeasurement() {
        resetAnimations()
        // When the remote switch is on, prepare and start run on the calling thread. Otherwise
        // prepare runs on IO and start follows on Main after it returns.
        if (RemoteConfigGate.isCameraAnrCloseControlOn(this)) {
            controller.prepare(0)
            controller.start()
        } else {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    controller.prepare(0)
                }
                controller.start()
            }
        }
        if (BuildFlags.isDebug()) {
            val launchMode = launchMode
            val logValue = if (launchMode != -1) launchMode else null
            if (logValue != null) {
                val message = "" + logValue
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                // Debug mode 3 simulates a detection: state 1, then a fake 80 bpm reading that
                // starts the progress run.
                if (logValue == 3) {
                    setState(1)
                    onHeartRateDetected(80)
                } else {
                    setState(logValue)
                }
            }
        }
        // The guide image is hidden 500 ms after measuring begins.
        lifecycleScope.launch {
            delay(500L)
            binding.imageView.visibility = View.GONE
        }
    }


    private fun startRippleAnimation() {
        val activity = this
        val rippleView = activity.binding.animationOne
        // Old listeners are removed and flags re-armed so a restarted ripple vibrates again from
        // its first window.
        rippleView.removeAllUpdateListeners()
        activity.binding.animationOne.cancelAnimation()
        rippleView.addAnimatorListener(activity.animatorListener)
        rippleView.visibility = View.VISIBLE
        rippleView.playAnimation()
        firstPeakReached = false
        secondPeakReached = false
        lastFrame = -1.0f
        rippleView.addAnimatorUpdateListener { animation ->
            onRippleFrame(activity, rippleView, animation)
        }
    }

    // Vibrates once when the animation passes each beat frame window; a frame going back means a new loop.
    private fun onRippleFrame(
        activity: HeartRateMeasureActivity,
        rippleView: LottieAnimationView,
        animation: ValueAnimator
    ) {
        // Frames arriving while isActiveForAds is false neither vibrate nor update lastFrame.
        if (!activity.isActiveForAds) {
            return
        }
        val frame = rippleView.frame.toFloat()
        if (frame < lastFrame) {
            activity.firstPeakReached = false
            activity.secondPeakReached = false
        }
        activity.lastFrame = frame
        // Window 38 to 48 and window 128 to 138 each vibrate once per loop. Example: frames 40
        // then 44 vibrate once; a later frame 5 is below 44, so the flags reset and the next loop
        // vibrates again.
        if (38.0f <= frame && frame <= 48.0f && !activity.firstPeakReached) {
            activity.firstPeakReached = true
            activity.vibrate(activity)
        } else if (128.0f <= frame &&
            frame <= 138.0f &&
            !activity.secondPeakReached
        ) {
            activity.secondPeakReached = true
            activity.vibrate(activity)
        }
    }

    /**
     * Replaces the ripple with the pulse animation and re-arms its three vibration windows.
     */
    private fun startPulseAnimation() {
        val activity = this
        hideRipple()
        val pulseView = activity.binding.animationTwo
        pulseView.removeAllUpdateListeners()
        pulseView.visibility = View.VISIBLE
        pulseView.playAnimation()
        firstPulsePeak = false
        secondPulsePeak = false
        thirdPeakReached = false
        lastPulseFrame = -1.0f
        lastPeakIndex = -1
        pulseView.addAnimatorUpdateListener { animation ->
            onPulseFrame(activity, pulseView, animation)
        }
    }

    private fun onPulseFrame(
        activity: HeartRateMeasureActivity,
        pulseView: LottieAnimationView,
        valueAnimator: ValueAnimator
    ) {
        if (!activity.isActiveForAds) {
            return
        }
        val frame = pulseView.frame.toFloat()
        // Same loop detection as the ripple: any backward frame re-arms all three windows.
        if (frame < lastPulseFrame) {
            activity.firstPulsePeak = false
            activity.secondPulsePeak = false
            activity.thirdPeakReached = false
        }
        activity.lastPulseFrame = frame
        // Windows 201 to 211, 281 to 291 and 361 to 371 each vibrate once per loop. Only one
        // window can fire per frame because of the else-if chain.
        if (201.0f <= frame &&
            frame <= 211.0f &&
            !activity.firstPulsePeak
        ) {
            activity.firstPulsePeak = true
            activity.vibrate(activity)
        } else if (281.0f <= frame &&
            frame <= 291.0f &&
            !activity.secondPulsePeak
        ) {
            activity.secondPulsePeak = true
            activity.vibrate(activity)
        } else if (361.0f <= frame &&
            frame <= 371.0f &&
            !activity.thirdPeakReached
        ) {
            activity.thirdPeakReached = true
            activity.vibrate(activity)
        }
    }

    /**
     * Three sequential 5-second segments take progress 0 to 60 accelerating, 60 to 85 linearly and
     * 85 to 100 decelerating. Example: halfway through the second segment the value is 60 + 12.5,
     * truncated to 72. Only a natural end reaches finishMeasure, since resetAnimations strips the
     * listener before cancelling.
     */
    private fun startProgressAnimation() {
        val activity = this
        val firstSegment = ValueAnimator.ofInt(0, 60).apply {
            interpolator = AccelerateInterpolator()
            duration = 5000L
            addUpdateListener {
                onFirstPhaseFrame(activity, it)
            }
        }
        val secondSegment = ValueAnimator.ofInt(60, 85).apply {
            interpolator = LinearInterpolator()
            duration = 5000L
            addUpdateListener {
                onSecondPhaseFrame(activity, it)
            }
        }
        val thirdSegment = ValueAnimator.ofInt(85, 100).apply {
            interpolator = DecelerateInterpolator()
            duration = 5000L
            addUpdateListener {
                onThirdPhaseFrame(activity, it)
            }
        }
        val animatorSet = AnimatorSet().apply {
            playSequentially(firstSegment, secondSegment, thirdSegment)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    finishMeasure()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        animatorSet.start()
        countdownAnimator = animatorSet
    }

    /**
     * The three phase handlers differ only in which segment feeds them; each forwards the animated
     * integer to setDisplayValue.
     */
    private fun onFirstPhaseFrame(
        activity: HeartRateMeasureActivity,
        valueAnimator: ValueAnimator
    ) {
        if (activity.isFinishing) {
            return
        }
        val animatedValue = valueAnimator.animatedValue
        activity.setDisplayValue(animatedValue as Int)
    }

    private fun onSecondPhaseFrame(
        activity: HeartRateMeasureActivity,
        valueAnimator: ValueAnimator
    ) {
        if (activity.isFinishing) {
            return
        }
        val animatedValue = valueAnimator.animatedValue
        activity.setDisplayValue(animatedValue as Int)
    }

    private fun onThirdPhaseFrame(
        activity: HeartRateMeasureActivity,
        valueAnimator: ValueAnimator
    ) {
        if (activity.isFinishing) {
            return
        }
        val animatedValue = valueAnimator.animatedValue
        activity.setDisplayValue(animatedValue as Int)
    }

    /**
     * Progress always updates, but the title switches to the rate only once a nonzero rate exists.
     */
    private fun setDisplayValue(value: Int) {
        if (isFinishing) {
            return
        }
        stateFlow.value = stateFlow.value.copy(progress = value)
        if (heartRate != 0) {
            binding.titleText.text = heartRate.toString()
        }
    }

    /**
     * Listeners are removed before cancel so cancelling cannot reach the set's end callback and
     * call finishMeasure.
     */
    private fun resetAnimations() {
        countdownAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        binding.titleText.text = StringCipher.decrypt("", "")
        stateFlow.value = stateFlow.value.copy(progress = 0)
        hidePulse()
    }

    private fun hidePulse() {
        hideRipple()
        val pulseView = binding.animationTwo
        pulseView.cancelAnimation()
        pulseView.removeAllUpdateListeners()
        pulseView.visibility = View.GONE
    }

    private fun hideRipple() {
        val rippleView = binding.animationOne
        rippleView.removeAllUpdateListeners()
        rippleView.removeAnimatorListener(animatorListener)
        rippleView.cancelAnimation()
        rippleView.visibility = View.GONE
    }

    /**
     * A null context is a no-op. On API 26 and later the vibration is a 60 ms one-shot at the
     * default amplitude (-1); older devices vibrate 100 ms. Any throwable is reported instead of
     * thrown.
     */
    private fun vibrate(context: Context?) {
        if (context != null) {
            try {
                val applicationContext = context.applicationContext
                val vibrator = applicationContext.getSystemService(StringCipher.decrypt("", "")) as? Vibrator
                if (vibrator == null) {
                    return
                }
                if (Build.VERSION.SDK_INT >= 26) {

                    vibrator.vibrate(VibrationEffect.createOneShot(60, -1))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(100)
                }
            } catch (ex: Throwable) {
                CrashReporter.report(ex)
            }
        }
    }

    /**
     * Inside with, heartRate and results resolve to the activity's fields, while value is
     * stateFlow's value.
     */
    private fun resetState() {
        with(stateFlow) {
            heartRate = 0
            results.clear()
            value = value.copy(progress = 0)
        }
    }

    private fun logState(state: String) {
        DebugLog.log("" + state)
    }
}
