package app.state2;

import app.attrs.ResourceIds;

/**
 * Stores one month's goal, frozen and passed day counts with its year and month, and maps the
 * goal-to-passed ratio to an icon id. year has no getter here but still takes part in equals and
 * hashCode.
 */
public final class CalendarSelectedMonthData {
    private final int reachGoalDays;
    private final int frozenDays;
    private final int monthPassedDays;
    private final int year;
    private final int month;
    
    public CalendarSelectedMonthData(int reachGoalDays, int frozenDays, int monthPassedDays, int year, int month) {
        this.reachGoalDays = reachGoalDays;
        this.frozenDays = frozenDays;
        this.monthPassedDays = monthPassedDays;
        this.year = year;
        this.month = month;
    }
    
    public final int getFrozenDays() {
        return this.frozenDays;
    }
    
    public final int getMonth() {
        return this.month;
    }
    
    public final int getReachGoalDays() {
        return this.reachGoalDays;
    }
    
    // Icon by the share of passed days on which the goal was reached; null below 20%
    public final Integer getStatusIcon() {
        // Both counts must be positive, or the result is null. Thresholds are checked from highest
        // to lowest, and >= makes each boundary count as the higher band. Example with 30 passed
        // days: 24 reached (24 >= 24.0) gives the high icon, 15 (15 >= 15.0) medium, 6 low and 5
        // null. reachGoalDays above monthPassedDays still yields the high icon.
        return this.reachGoalDays > 0 && this.monthPassedDays > 0
            ? (this.reachGoalDays >= (double)this.monthPassedDays * 0.8 ? Integer.valueOf(ResourceIds.goalRateHighIcon) : 
               this.reachGoalDays >= (double)this.monthPassedDays * 0.5 ? Integer.valueOf(ResourceIds.goalRateMediumIcon) : 
               this.reachGoalDays >= (double)this.monthPassedDays * 0.2 ? Integer.valueOf(ResourceIds.goalRateLowIcon) : null)
            : null;
    }
    
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CalendarSelectedMonthData)) return false;
        CalendarSelectedMonthData o = (CalendarSelectedMonthData)other;
        // Two months match only when every int field matches, including year.
        if (this.reachGoalDays != o.reachGoalDays) return false;
        if (this.frozenDays != o.frozenDays) return false;
        if (this.monthPassedDays != o.monthPassedDays) return false;
        if (this.year != o.year) return false;
        return this.month == o.month;
    }
    
    public int hashCode() {
        // The hash folds the fields in declaration order with factor 31. Example: 1, 0, 0, 0, 0
        // gives 1 * 31^4 = 923521.
        int result = this.reachGoalDays;
        result = result * 31 + this.frozenDays;
        result = result * 31 + this.monthPassedDays;
        result = result * 31 + this.year;
        result = result * 31 + this.month;
        return result;
    }
    
    public String toString() {
        return "CalendarSelectedMonthData(reachGoalDays=" + this.reachGoalDays + ", frozenDays=" + this.frozenDays + ", monthPassedDays=" + this.monthPassedDays + ", year=" + this.year + ", month=" + this.month + ")";
    }
}
