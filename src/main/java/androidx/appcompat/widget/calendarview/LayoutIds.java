/*
 * Two public, non-final int fields that any code can read or reassign.
 */
package androidx.appcompat.widget.calendarview;

public abstract class LayoutIds {

    public static int layoutA = 2131558793;
    public static int layoutB = 2131558794;

}
