/*
 * Full-screen activity that renders NewRecordScreen with the current StepUtils.counter value,
 * plays a sound once it has loaded, and cancels the notification with id 32. onCreate sets window
 * flags before super.onCreate and installs the Compose content. It then builds the SoundPool and
 * cancels the notification. The screen's finish callback closes the activity without a transition
 * animation, and the SoundPool is released in onDestroy.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main;

import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;

import app.steps.StepUtils;
import app.steps.VolumeCalculator;

import app.attrs.ResourceIdBase;
import app.attrs.StringDecoder;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import app.home.NewRecordScreenKt;

import app.breath.LocaleHelper;

import app.ui.base.BaseActivity;

import app.events.ActionLogger;

public final class NewRecordActivity extends BaseActivity {

    private SoundPool soundPool;

    protected void onCreate(Bundle savedInstanceState) {
        // Window feature 1 (no title) and flag 1024 (fullscreen) are set before super.onCreate and
        // setContent, because window features must be requested before content is added.
        overridePendingTransition(0, 0);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        StepUtils.setTranslucentStatus(this);
        super.onCreate(savedInstanceState);
        LocaleHelper.INSTANCE.setContent(this, (kotlin.jvm.functions.Function2) ComposableLambdaKt.composableLambdaInstance(-1531921249, true, new kotlin.jvm.functions.Function2() {
            private static final Unit invoke$finish(NewRecordActivity newRecordActivity) {
                newRecordActivity.finish();
                return Unit.INSTANCE;
            }

            public final void render(Composer composer, int changed) {
                // When the low two bits of changed equal 2 and the composer is skipping, the
                // inputs are unchanged and the whole group is skipped.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1531921249, changed, -1, StringDecoder.decode("", ""));
                }

                final NewRecordActivity newRecordActivity = NewRecordActivity.this;
                // Read from StepUtils.counter on each recomposition.
                int count = StepUtils.counter;
                composer.startReplaceGroup(1953511801);
                // The finish lambda is kept in the composition and rebuilt only when the activity
                // instance changes or nothing is stored yet. This way NewRecordScreen receives the
                // same callback across recompositions.
                boolean instanceChanged = composer.changedInstance(newRecordActivity);
                Object remembered = composer.rememberedValue();
                if (instanceChanged || remembered == Composer.Companion.getEmpty()) {
                    remembered = (kotlin.jvm.functions.Function0<Unit>) () -> invoke$finish(newRecordActivity);
                    composer.updateRememberedValue(remembered);
                }
                composer.endReplaceGroup();
                NewRecordScreenKt.NewRecordScreen(count, (kotlin.jvm.functions.Function0<Unit>) remembered, composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                render((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }
        }));
        initSoundPool();
        cancelRecordNotification();
    }

    @Override
    public boolean supportsInterstitial() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an event on every resume, not only the first.
        ActionLogger.INSTANCE.logEvent(this, StringDecoder.decode("", ""), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
        }
        this.soundPool = null;
    }

    /**
     * Releases any earlier pool first, so calling this again does not leave one alive.
     */
    private final void initSoundPool() {
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
        }
        // Allows up to 7 simultaneous streams, with usage 1 (media) and content type 2 (music).
        SoundPool newPool = new SoundPool.Builder().setMaxStreams(7).setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build()).build();
        this.soundPool = newPool;
        if (newPool != null) {
            // The listener is attached before load is called, so the completion callback that
            // plays the sound cannot fire without it.
            newPool.setOnLoadCompleteListener((pool, sampleId, status) -> playLoadedSound$lambda$0(this, pool, sampleId, status));
        }
        SoundPool current = this.soundPool;
        if (current != null) {
            current.load(this, ResourceIdBase.newRecordSound, 1);
        }
    }

    private final void cancelRecordNotification() {
        // Any exception from the lookup or the cancel is printed and ignored, so onCreate
        // continues.
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(StringDecoder.decode("", ""));
            if (notificationManager != null) {
                notificationManager.cancel(32);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void playLoadedSound$lambda$0(NewRecordActivity newRecordActivity, SoundPool soundPool, int sampleId, int status) {
        float volume = VolumeCalculator.getVolume(newRecordActivity);
        // Plays at the same volume on left and right, with priority 1, loop 0 (once) and rate 1.0.
        soundPool.play(sampleId, volume, volume, 1, 0, 1.0f);
    }

    @Override
    public void finish() {
        // Zero transition resources after super.finish suppress the closing animation, matching
        // the one skipped on entry.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
