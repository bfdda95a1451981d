/*
 * Returns today's Calendar.DAY_OF_WEEK, from 1 for Sunday through 7 for Saturday.
 */
package weekday;

import week.DayOfWeekSource;

import java.util.Calendar;

public final class CurrentDay implements DayOfWeekSource {
   @Override
   public int getDay() {
      return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
   }
}
