/*
 * Five public, non-final int fields, read through the abstract class and open to reassignment by
 * any code.
 */
package androidx.appcompat.widget.calendarview;

public abstract class ViewIds {

    public static int viewIdA = 2131362201;
    public static int viewIdB = 2131362264;
    public static int viewIdC = 2131362497;
    public static int viewIdD = 2131362643;
    public static int viewIdE = 2131362644;

}
