/*
 * Gathers frame-timing statistics in static state: the current FrameSample takes running averages
 * and counters, endSample closes it into a history list kept oldest first, and pollSample returns
 * all closed samples merged into one. recordFrameTime sets the frame time that the update and
 * count methods fold into their averages, so it has to run before them for each frame, and it also
 * starts a new sample after a gap. The dirty flag is raised by refresh-rate changes, reset, gaps
 * between samples and long merged histories, and only pollSample clears it.
 */
package app.steps;

import android.os.SystemClock;

import app.attrs.StringDecoder;

import java.util.LinkedList;
import java.util.Locale;

public abstract class FrameStats {

    private static final String tag = StringDecoder.decode("", "");
    static boolean dirty;
    static float refreshRate;
    /**
     * Rate in effect before the latest change; pollSample stamps it on the returned sample and
     * then moves it to the current rate.
     */
    static float lastRefreshRate;
    /**
     * Closed samples, oldest at the head and newest at the tail; endSample compacts the list once
     * it holds more than 50.
     */
    static LinkedList history = new LinkedList();
    static FrameSample current = new FrameSample();

    /**
     * Incremental mean: new = (old*n + frameTime)/(n+1). An average of 10 over 2 frames plus a
     * frame time of 16 gives (20+16)/3 = 12, and the count becomes 3. The next three methods apply
     * the same formula to their own field pairs.
     */
    public static void updateRefreshAverage() {
        FrameSample frameSample = current;
        frameSample.refreshAverage = ((frameSample.refreshAverage * frameSample.refreshCount) + frameSample.frameTime) / (frameSample.refreshCount + 1.0f);
        frameSample.refreshCount++;
    }

    public static void updateFrameAverage() {
        FrameSample frameSample = current;
        frameSample.frameAverage = ((frameSample.frameAverage * frameSample.frameAverageCount) + frameSample.frameTime) / (frameSample.frameAverageCount + 1.0f);
        frameSample.frameAverageCount++;
    }

    public static void updateSecondaryAverage() {
        FrameSample frameSample = current;
        frameSample.secondaryAverage = ((frameSample.secondaryAverage * frameSample.secondaryCount) + frameSample.frameTime) / (frameSample.secondaryCount + 1.0f);
        frameSample.secondaryCount++;
    }

    public static void updateTertiaryAverage() {
        FrameSample frameSample = current;
        frameSample.tertiaryAverage = ((frameSample.tertiaryAverage * frameSample.tertiaryCount) + frameSample.frameTime) / (frameSample.tertiaryCount + 1.0f);
        frameSample.tertiaryCount++;
    }

    /**
     * Merges the whole history into one entry at the head and removes it, so the history is left
     * empty and the caller gets an aggregate of every closed sample, or null if there was none;
     * its currentFrameTime is set to lastRefreshRate.
     */
    public static FrameSample pollSample() {
        trimHistory(1);
        FrameSample frameSample = (FrameSample) history.poll();
        if (frameSample != null) {
            frameSample.setFrameTime(lastRefreshRate);
        }
        lastRefreshRate = refreshRate;
        dirty = false;
        return frameSample;
    }

    /**
     * Counts into extraCount, while countFrame counts into droppedCount and also folds the frame
     * time into the overall average.
     */
    public static void countDroppedFrame() {
        current.extraCount++;
    }

    public static void countFrame() {
        accumulateFrameAverage();
        current.droppedCount++;
    }

    /**
     * Folds in the last frame time, records the duration and appends the sample with frameCount 1,
     * so merged entries show how many samples they combine. Past 50 entries the oldest are merged
     * down to 10, and dirty is raised if that merged head's total duration exceeds 3,600,000. The
     * fresh replacement has timestamp 0, so the next recordFrameTime restarts it.
     */
    public static void endSample(int duration) {
        accumulateFrameAverage();
        FrameSample frameSample = current;
        frameSample.totalDuration = duration;
        frameSample.frameCount = 1;
        history.addLast(frameSample);
        if (history.size() > 50) {
            trimHistory(10);
            FrameSample oldest = (FrameSample) history.peek();
            if (oldest != null && oldest.totalDuration > 3600000) {
                dirty = true;
            }
        }
        current = new FrameSample();
    }


    public static boolean isDirty() {
        return dirty;
    }

    /**
     * SystemClock.elapsedRealtime keeps counting through sleep and ignores wall-clock changes. The
     * gap is measured from the current sample's start timestamp, not from the previous frame, and
     * dirty is also raised when a new sample starts more than 3000 ms after the newest stored
     * sample's timestamp.
     */
    public static void recordFrameTime(float frameTime) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        FrameSample previous = current;
        long timestamp;
        // A gap of more than 3 s starts a new sample
        if (previous == null || (timestamp = previous.timestamp) == 0 || elapsedRealtime > timestamp + 3000) {
            current = new FrameSample();
            FrameSample started = current;
            started.timestamp = elapsedRealtime;
            FrameSample last = (FrameSample) history.peekLast();
            if (last != null && current.timestamp - last.timestamp > 3000) {
                dirty = true;
            }
        }
        current.frameTime = frameTime;
    }

    /**
     * Drops the current sample's data without storing it and marks the statistics dirty.
     */
    public static void reset() {
        dirty = true;
        current = new FrameSample();
    }

    /**
     * Equal rates are ignored, so repeating the same value never sets dirty.
     */
    public static void setRefreshRate(float rate) {
        float previousRate = refreshRate;
        if (previousRate != rate) {
            dirty = true;
            lastRefreshRate = refreshRate;
            refreshRate = rate;
        }
    }

    private static void accumulateFrameAverage() {
        FrameSample frameSample = current;
        float average = frameSample.overallAverage;
        int count = frameSample.overallCount;
        // The float numerator makes this a float division even though count+1 is an int.
        frameSample.overallAverage = (average * count + frameSample.frameTime) / (count + 1);
        frameSample.overallCount = count + 1;
    }

    // Folds the oldest samples into one so that `keep` entries remain
    private static void trimHistory(int keep) {
        // Polls size+1 entries, where size = history.size() - keep, and puts their merge back at
        // the head: 51 entries with keep 10 merge 42 into one, leaving 10. With fewer entries than
        // keep nothing changes; with exactly keep, one entry is polled and put back as is.
        int size = history.size() - keep;
        FrameSample merged = null;
        while (true) {
            int next = size - 1;
            if (size < 0) {
                break;
            }
            FrameSample polled = (FrameSample) history.poll();
            if (merged == null) {
                merged = polled;
            } else {
                if (polled == null) {
                    break;
                } else {
                    merged.merge(polled);
                }
            }
            size = next;
        }
        if (merged != null) {
            history.addFirst(merged);
        }
    }

    /**
     * Mutable record of one sample's counters and running averages; each count lets merge weight
     * its average.
     */
    public static class FrameSample {
        public int totalDuration;
        public int frameCount;
        public float refreshAverage;
        public int refreshCount;
        public float frameAverage;
        public int frameAverageCount;
        public int droppedCount;
        public float secondaryAverage;
        public int secondaryCount;
        public float overallAverage;
        public int overallCount;
        public float frameTime;
        public int extraCount;
        private float currentFrameTime;
        public float tertiaryAverage;
        public int tertiaryCount;
        public long timestamp;

        /**
         * Sums durations and counters and weights each average by its count, skipping an average
         * whose other count is zero so the division never uses zero: 10 over 2 and 20 over 3 give
         * (20+60)/5 = 16. trimHistory passes newer samples as the argument, so the merged entry
         * keeps the newest timestamp.
         */
        public void merge(FrameSample frameSample) {
            this.totalDuration += frameSample.totalDuration;
            this.frameCount += frameSample.frameCount;
            int otherRefreshCount = frameSample.refreshCount;
            if (otherRefreshCount != 0) {
                float average = this.refreshAverage;
                int count = this.refreshCount;
                this.refreshAverage = ((count * average) + (frameSample.refreshAverage * otherRefreshCount)) / (count + otherRefreshCount);
                this.refreshCount = count + otherRefreshCount;
            }
            int otherFrameCount = frameSample.frameAverageCount;
            if (otherFrameCount != 0) {
                float averageFrameTime = this.frameAverage;
                int count = this.frameAverageCount;
                this.frameAverage = ((count * averageFrameTime) + (frameSample.frameAverage * otherFrameCount)) / (count + otherFrameCount);
                this.frameAverageCount = count + otherFrameCount;
            }
            this.droppedCount += frameSample.droppedCount;

            int otherSecondaryCount = frameSample.secondaryCount;
            if (otherSecondaryCount != 0) {
                float averageFrameTime2 = this.secondaryAverage;
                int count = this.secondaryCount;
                this.secondaryAverage = ((count * averageFrameTime2) + (frameSample.secondaryAverage * otherSecondaryCount)) / (count + otherSecondaryCount);
                this.secondaryCount = count + otherSecondaryCount;
            }
            int otherTertiaryCount = frameSample.tertiaryCount;
            if (otherTertiaryCount != 0) {
                float averageFrameTime3 = this.tertiaryAverage;
                int count = this.tertiaryCount;
                this.tertiaryAverage = ((count * averageFrameTime3) + (frameSample.tertiaryAverage * otherTertiaryCount)) / (count + otherTertiaryCount);
                this.tertiaryCount = count + otherTertiaryCount;
            }
            int otherOverallCount = frameSample.overallCount;
            if (otherOverallCount != 0) {
                float averageFrameTime4 = this.overallAverage;
                int count = this.overallCount;
                this.overallAverage = ((count * averageFrameTime4) + (frameSample.overallAverage * otherOverallCount)) / (count + otherOverallCount);
                this.overallCount = count + otherOverallCount;
            }
            this.extraCount += frameSample.extraCount;
            this.timestamp = frameSample.timestamp;
        }

        /**
         * Stores the value only for toString; frameTime, which the averages use, is left alone.
         */
        public void setFrameTime(float frameTime) {
            this.currentFrameTime = frameTime;
        }

        @Override
        public String toString() {
            // Uses the default locale; totalDuration/1000 is integer division and drops the
            // remainder.
            return String.format(Locale.getDefault(), StringDecoder.decode("", ""), Integer.valueOf(this.frameCount), Integer.valueOf(this.totalDuration / 1000), Float.valueOf(this.currentFrameTime), Float.valueOf(this.overallAverage), Float.valueOf(this.refreshAverage), Float.valueOf(this.frameAverage), Float.valueOf(this.secondaryAverage), Float.valueOf(this.tertiaryAverage), Integer.valueOf(this.overallCount), Integer.valueOf(this.refreshCount), Integer.valueOf(this.frameAverageCount), Integer.valueOf(this.secondaryCount), Integer.valueOf(this.tertiaryCount), Integer.valueOf(this.extraCount), Integer.valueOf(this.droppedCount));
        }
    }
}
