/*
 * Eleven public static int fields on an abstract class, read without an instance; none is final,
 * so any assignment changes the value every reader sees.
 */
package androidx.appcompat.widget.calendarview;

public abstract class AttrIds {

    public static int attrSet01 = 2130903041;
    public static int attrSet02 = 2130903043;
    public static int attrSet03 = 2130903044;

    public static int attrSet04 = 2130903046;
    public static int attrSet05 = 2130903047;

    public static int attrSet06 = 2130903048;
    public static int attrSet07 = 2130903049;
    public static int attrSet08 = 2130903050;

    public static int attrSet09 = 2130903052;

    public static int attrSet10 = 2130903055;

    public static int attrSet11 = 2130903057;
}
