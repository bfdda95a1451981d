package week;

/** Gives a day of the week as java.util.Calendar numbers it (1 = Sunday ... 7 = Saturday). */
public interface DayOfWeekSource {
    int getDay();
}
