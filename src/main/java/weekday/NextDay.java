/*
 * Returns tomorrow's Calendar.DAY_OF_WEEK, wrapping Saturday (7) to Sunday (1); for example,
 * Tuesday (3) gives 4.
 */
package weekday;

import week.DayOfWeekSource;

import java.util.Calendar;

public final class NextDay implements DayOfWeekSource {
   @Override
   public int getDay() {
      int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
      int result = day;
      if(day == 7) {
         result = 1;
      } else {
         ++result;
      }
 
      return result;
   }
}
