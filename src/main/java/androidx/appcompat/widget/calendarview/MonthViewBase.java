/*
 * Base month grid that lays days out in seven columns and leaves the drawing of each cell to
 * subclasses through drawSelected, drawScheme and onDrawText. onDraw walks mItems row by row and
 * calls drawItem, which works out each cell's top-left corner and picks which layers to paint.
 * onClick maps a tap to a day, pages the month pager when that day belongs to a neighbouring
 * month, and reports the selection to the delegate's inner listener. Item sizes, the selected
 * index, the line count and the paints are inherited fields shared by all of these steps.
 */
package androidx.appcompat.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 月视图基础类
 */
public abstract class MonthViewBase extends CalendarBaseView {

    /**
     * 构造
     * @param context        上下文
     */
    public MonthViewBase(Context context) {
        super(context);
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses do nothing here; false is returned.
        return false;
    }

    protected abstract void drawScheme(Canvas canvas, AppConfig calendar, int x, int y);

    /**
     * For a selected day that has a scheme, the returned value decides whether drawScheme also
     * runs on top.
     */
    protected abstract boolean drawSelected(Canvas canvas, AppConfig calendar, int x, int y, boolean hasScheme);

    /**
     * Runs last for every drawn cell, after any selection or scheme layer, and receives both
     * flags.
     */
    protected abstract void onDrawText(Canvas canvas, AppConfig calendar, int x, int y,
            boolean hasScheme, boolean isSelected);

    private void drawItem(Canvas canvas, AppConfig calendar, int row, int column, int index) {
        // RTL mirrors the column. With width 700, padding 0 and item width 100, column 0 starts at
        // x 600 instead of 0.
        int cx = isRtl()
                ? (getWidth() - mItemWidth * (column + 1) - mDelegate.getCalendarPadding())
                : (column * mItemWidth + mDelegate.getCalendarPadding());
        int cy = row * mItemHeight;
        onLoopStart(cx, cy);
        boolean isSelected = index == mCurrentItem;
        boolean hasScheme = calendar.hasScheme();
        // Layers go selection, then scheme, then text, so each later layer paints over the earlier
        // ones.
        if (hasScheme) {
            boolean isDrawSchemeAndSelect = false;
            if (isSelected) {
                isDrawSchemeAndSelect = drawSelected(canvas, calendar, cx, cy, true);
            }
            if (isDrawSchemeAndSelect || !isSelected) {
                // A scheme colour of 0 on the day means none was set, so the theme's scheme colour
                // is used instead.
                mSchemePaint.setColor(calendar.getSchemeColor() != 0
                        ? calendar.getSchemeColor() : mDelegate.getSchemeThemeColor());
                drawScheme(canvas, calendar, cx, cy);
            }
        } else {
            if (isSelected) {
                drawSelected(canvas, calendar, cx, cy, false);
            }
        }
        onDrawText(canvas, calendar, cx, cy, hasScheme, isSelected);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the view accepts clicks and a day is found under the touch.
        if (!isClick) {
            return;
        }
        AppConfig index = getIndex();
        if (index == null) {
            return;
        }
        // In show mode 1, days from other months are neither drawn nor clickable.
        if ((mDelegate.getMonthViewShowMode() == 1)) {
            if (!index.isCurrentMonth()) {
                return;
            }
        }
        if (onCalendarIntercept(index)) {
            // clicks on intercepted days are not handled
            return;
        }
        if (!isInRange(index)) {
            return;
        }

        mCurrentItem = mItems.indexOf(index);

        if (!index.isCurrentMonth()) {
            if (mMonthViewPager != null) {
                int monthViewPagerCurrentItem = mMonthViewPager.getCurrentItem();
                // Indices 0 to 6 are the first row, so a day from another month there belongs to
                // the previous page. Any later index means the next page, as with index 35, which
                // moves the pager forward by one.
                if (mCurrentItem < 7) {
                    monthViewPagerCurrentItem--;
                } else {
                    monthViewPagerCurrentItem++;
                }
                mMonthViewPager.setCurrentItem(monthViewPagerCurrentItem);
            }
        }

        // The listener is told last, after mCurrentItem and any page change are already set.
        if (mDelegate.mInnerListener != null) {
            mDelegate.mInnerListener.onMonthDateSelected(index, true);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no lines there is nothing to draw, and mItems is never read.
        if (mLineCount == 0) {
            return;
        }
        // Integer division. A width of 1080 with padding 20 gives (1080 - 40) / 7 = 148, leaving 4
        // pixels unused.
        mItemWidth = (getWidth() - 2 * mDelegate.getCalendarPadding()) / 7;

        // The hook runs once before any cell is drawn, after mItemWidth is updated.
        onPreviewHook();
        int count = mLineCount * 7;

        int d = 0;
        for (int i = 0; i < mLineCount; i++) {
            for (int j = 0; j < 7; j++) {

                // d runs in row-major order up to mLineCount * 7 - 1, so mItems must hold at least
                // that many days.
                AppConfig calendar = mItems.get(d);

                if (mDelegate.getMonthViewShowMode() == 1) {
                    // Example: with 42 items and mNextDiff 5, drawing stops once d passes 37. Only
                    // current-month days before that point are painted.
                    if (d > mItems.size() - mNextDiff) {
                        return;
                    }
                    if (calendar.isCurrentMonth()) {
                        drawItem(canvas, calendar, i, j, d);
                    }

                } else if (mDelegate.getMonthViewShowMode() == 2) {
                    if (d >= count) {
                        return;
                    }
                    // This mode, like the default branch, draws every cell of the grid.
                    drawItem(canvas, calendar, i, j, d);
                } else {
                    drawItem(canvas, calendar, i, j, d);
                }

                d++;
            }
        }
    }
}
