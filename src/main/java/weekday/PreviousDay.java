/*
 * Returns yesterday's Calendar.DAY_OF_WEEK, wrapping Sunday (1) to Saturday (7); for example,
 * Tuesday (3) gives 2.
 */
package weekday;

import week.DayOfWeekSource;

import java.util.Calendar;

public final class PreviousDay implements DayOfWeekSource {
   @Override
   public int getDay() {
      int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
      int result = day;
      if(day == 1) {
         result = 7;
      } else {
         result = day - 1;
      }
 
      return result;
   }
}
