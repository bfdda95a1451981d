/*
 * Collects step-detection diagnostics as timestamped text lines and writes them to the app logs in
 * batches. logMessage and logData hand each line to a StepBroadcastReceiver under codes 273 and
 * 274. flushMessages gathers the text carried by a Message into a private buffer and writes it
 * through AppLogger.appendLog. flushBuffer does the same for a builder passed in by the caller,
 * writing through appendCrashLog. Both flushes either write at once or schedule a delayed retry
 * through the handler. Because this is an object, the buffers, flush times and last logged step
 * counts are shared across the whole process.
 */
package app.share

import android.content.Context
import android.os.Message
import android.os.SystemClock

import app.counter.StepCounterManager
import app.receiver.StepBroadcastReceiver
import app.steps.AppLogger
import app.steps.FrameStats

import stepcounter.steptracker.pedometer.calorie.service.CounterStepService

object StepLogger {
    /**
     * elapsedRealtime of the last write by flushBuffer and flushMessages. Both start at 0, so
     * after the first 5 s of uptime the first call always writes.
     */
    private var lastSbFlush = 0L
    private var lastMsgFlush = 0L
    private var sbBuffer = StringBuilder(4096)
    private var msgBuffer = StringBuilder(4096)
    /**
     * Last logged counter values, kept so that logSteps only logs a count when it has changed.
     */
    private var lastSteps = 0
    private var lastSoftSteps = 0

    @JvmStatic
    fun appendLine(logBuffer: StringBuilder, line: String?) {
        if (logBuffer.isEmpty() || logBuffer[logBuffer.length - 1] != '\n') logBuffer.append('\n')
        logBuffer.append(line)
    }

    /**
     * Only samples with more than 10 frames are classified, and the first matching test wins. For
     * example, frameCount 20 with droppedCount 3 gives 27 > 20, which yields "step not finish" if
     * the earlier tests fail. Every sample with at least one frame is logged, with an empty reason
     * when no test matched.
     */
    fun logStep(stepResult: FrameStats.FrameSample?, handler: StepBroadcastReceiver?) {
        if (stepResult == null) return

        var reason = ""

        if (stepResult.frameCount > 10) {
            if (stepResult.refreshAverage < 1.5f || stepResult.refreshCount > stepResult.overallCount * 10) {
                reason = "step too small"
            } else if (stepResult.secondaryCount > stepResult.frameCount && stepResult.secondaryCount < stepResult.frameCount * 2) {
                reason = "step too soon"
            } else if (stepResult.droppedCount * 9 > stepResult.frameCount) {
                reason = "step not finish"
            } else if (stepResult.frameAverageCount * 9 > stepResult.frameCount) {
                reason = "step not large enough"
            } else if (stepResult.tertiaryCount * 3 > stepResult.frameCount) {
                reason = "step too large"
            } else if (stepResult.extraCount * 9 > stepResult.frameCount) {
                reason = "step too fast"
            }
        }

        if (stepResult.frameCount > 0) {
            logMessage("$reason,${stepResult.toString()}", handler)
        }
    }

    @Synchronized
    fun logMessage(msg: String?, handler: StepBroadcastReceiver?) {
        if (msg == null || msg.isEmpty()) return
        val line = "${AppLogger.getTimestamp()}->$msg"
        if (handler != null) {
            handler.sendMessage(273, line)
        }
    }

    /**
     * Works like logMessage but under code 274. It is not synchronized and does not skip empty
     * text.
     */
    fun logData(data: String, handler: StepBroadcastReceiver?) {
        val line = "${AppLogger.getTimestamp()}->$data"
        if (handler != null) {
            handler.sendMessage(274, line)
        }
    }

    // Writes the buffer out when forced, when it grows past 4096 chars or 5 s after the last write
    @Synchronized
    fun flushBuffer(force: Boolean, sb: StringBuilder, ctx: Context?, handler: StepBroadcastReceiver?) {
        val now = SystemClock.elapsedRealtime()
        val bufferLen = sb.length
        if (!force && bufferLen <= 4096 && (lastSbFlush + 5000) >= now) {
            if (bufferLen > 0) {
                if (sb[bufferLen - 1] != '\n') sb.append('\n')
                // At most one delayed retry is queued. While a 273 message is pending, no further
                // retry is added.
                if (handler == null || !handler.hasMessage(273)) {
                    handler?.sendEmptyMessageDelayed(273, 5000L)
                }
            }
            return
        }

        lastSbFlush = now
        if (bufferLen > 0) {
            AppLogger.appendCrashLog(ctx, sb.toString())
        }
        sb.setLength(0)
    }

    @Synchronized
    fun flushMessages(msg: Message, ctx: Context?, handler: StepBroadcastReceiver?) {
        msg.obj?.let { msgBuffer.append(it.toString()) }
        val now = SystemClock.elapsedRealtime()
        val len = msgBuffer.length
        // A write also happens when the second-to-last char is a newline. For example, a one-char
        // text arriving after the '\n' added by the previous deferred call triggers it.
        val needFlush =  (len > 2 && msgBuffer[len - 2] == '\n')
        if (!needFlush && len <= 4096 && (lastMsgFlush + 5000) >= now) {
            if (len > 0) {
                // The newline is appended after the length check, so it separates this text from
                // the next message's text.
                msgBuffer.append('\n')
                if (handler == null || !handler.hasMessage(274)) {
                    handler?.sendEmptyMessageDelayed(274, 5000L)
                }
            }
            return
        }
        lastMsgFlush = now
        AppLogger.appendLog(ctx, msgBuffer.toString())
        msgBuffer.setLength(0)
    }

    fun getSbBuffer(): StringBuilder = sbBuffer

    /**
     * Runs only when no 276 message is pending. It then re-arms itself 600000 ms (10 min) later,
     * which gives at most one report per interval while a handler exists.
     */
    fun logSteps(handler: StepBroadcastReceiver?, counterHelper: StepCounterManager) {
        if (handler == null || !handler.hasMessage(276)) {
            if(lastSteps != counterHelper.getLastSteps() ){
                val step = counterHelper.getLastSteps()
                val stepRecord = counterHelper.getRecord()
                logMessage("now steps $step, ${stepRecord?.describe()}", handler)
                lastSteps = counterHelper.getLastSteps()
            }
            if (StepSensorController.Companion.detectorMode && counterHelper.getSoftCounter() != null) {
                val hourInfo = counterHelper.getSoftCounter()!!
                val softSteps = hourInfo.totalSteps()
                if(lastSoftSteps != softSteps) {
                    logMessage("now screen off soft steps $softSteps", handler)
                    lastSoftSteps =  softSteps
                }
            }
            handler?.sendEmptyMessageDelayed(276, 600000L)
        }
    }

    /**
     * Writes a final line to the shared buffer and force-flushes it. Pending message text is
     * discarded without being written.
     */
    fun logDestroy(counterHelper: StepCounterManager, service: CounterStepService?, handler: StepBroadcastReceiver?) {
        val sbBuffer2 = getSbBuffer()
        val detect =  StepSensorController.idleHandled
        val initialized =  counterHelper.initialized
        val record = counterHelper.getRecord()
        appendLine(sbBuffer2,   "onDestroy should live $detect, init $initialized, with data ${record?.describe()}")
        flushBuffer(true, sbBuffer, service, handler)
        msgBuffer.setLength(0)
    }

    fun setLastSteps(steps: Int) {
        lastSteps = steps
    }

}
