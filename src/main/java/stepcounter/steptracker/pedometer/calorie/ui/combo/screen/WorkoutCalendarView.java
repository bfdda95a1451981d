package stepcounter.steptracker.pedometer.calorie.ui.combo.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.calendarview.MonthViewPager;
import androidx.appcompat.widget.calendarview.BaseMonthView;
import androidx.appcompat.widget.calendarview.Calendar;
import androidx.appcompat.widget.calendarview.CalendarView;

import app.steps.StepUtils;

import app.attrs.StringDecoder;

public class WorkoutCalendarView extends CalendarView {

    public WorkoutCalendarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Locates the cell of the given day in the currently shown month page.
     *
     * @param day              The date to locate.
     * @param needCheckHeight  Passed through to the returned position.
     * @return                 The cell position in window coordinates, or null if the view is not yet
     *                         measured or the date is not visible in the current month page.
     */
    public DatePosition findDatePosition(Calendar day, boolean needCheckHeight) {
        try {
            MonthViewPager monthViewPager = getMonthViewPager();
            if (monthViewPager == null) return null;


            BaseMonthView monthView = (BaseMonthView) monthViewPager.findViewWithTag(monthViewPager.getCurrentItem());
            if (monthView == null) return null;

            int selectedIndex = monthView.getSelectedIndex(day);

            if (selectedIndex == -1) return null;

            int itemWidth = monthView.getItemWidth();

            int itemHeight = monthView.getItemHeight();

            if (itemWidth <= 0 || itemHeight <= 0) return null;

            // The month grid has 7 columns.
            int row = selectedIndex / 7;

            int column = (selectedIndex % 7) * itemWidth;

            int[] location = new int[2];
            monthView.getLocationInWindow(location);

            int x = location[0] + column;
            int y = location[1] + itemHeight * row;

            return new DatePosition(x, y, itemWidth, itemHeight, needCheckHeight);
        } catch (Exception e) {
            if (StepUtils.isLoggingEnabled()) {
                Log.d(StringDecoder.decode("", ""),
                        StringDecoder.decode("",
                                "") + e);
            }
            return null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
