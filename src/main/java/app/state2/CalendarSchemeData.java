package app.state2;

import java.io.Serializable;

/**
 * Serializable value object holding three float progress figures and two flags. All fields are
 * final and set once by the constructor. equals, hashCode and toString cover all five fields.
 */
public final class CalendarSchemeData implements Serializable {
    private final float progress;
    private final float preProgress;
    private final float nextProgress;
    private final boolean frozen;
    private final boolean futureReachGoalTime;
    
    public CalendarSchemeData(float progress, float preProgress, float nextProgress, boolean frozen, boolean futureReachGoalTime) {
        this.progress = progress;
        this.preProgress = preProgress;
        this.nextProgress = nextProgress;
        this.frozen = frozen;
        this.futureReachGoalTime = futureReachGoalTime;
    }
    
    public final float getNextProgress() {
        return this.nextProgress;
    }
    
    public final float getPreProgress() {
        return this.preProgress;
    }
    
    public final float getProgress() {
        return this.progress;
    }
    
    public final boolean isFrozen() {
        return this.frozen;
    }
    
    public final boolean isFutureReachGoalTime() {
        return this.futureReachGoalTime;
    }
    
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CalendarSchemeData)) return false;
        CalendarSchemeData o = (CalendarSchemeData)other;
        // Float.compare is used instead of ==, so NaN equals NaN while 0.0f and -0.0f count as
        // different; hashCode must stay consistent with this.
        if (Float.compare(this.progress, o.progress) != 0) return false;
        if (Float.compare(this.preProgress, o.preProgress) != 0) return false;
        if (Float.compare(this.nextProgress, o.nextProgress) != 0) return false;
        if (this.frozen != o.frozen) return false;
        return this.futureReachGoalTime == o.futureReachGoalTime;
    }
    
    public int hashCode() {
        // floatToIntBits matches Float.compare's view of equality, so objects equal under equals
        // always get the same hash. Each step multiplies by 31 before adding the next field, in
        // field order. A true flag adds Boolean.hashCode 1231 and a false one 1237.
        int result = Float.floatToIntBits(this.progress);
        result = result * 31 + Float.floatToIntBits(this.preProgress);
        result = result * 31 + Float.floatToIntBits(this.nextProgress);
        result = result * 31 + Boolean.hashCode(this.frozen);
        result = result * 31 + Boolean.hashCode(this.futureReachGoalTime);
        return result;
    }
    
    public String toString() {
        // The labels isFrozen and isFutureReachGoalTime differ from the field names frozen and
        // futureReachGoalTime.
        return "CalendarSchemeData(progress=" + this.progress + ", preProgress=" + this.preProgress + ", nextProgress=" + this.nextProgress + ", isFrozen=" + this.frozen + ", isFutureReachGoalTime=" + this.futureReachGoalTime + ")";
    }
}
