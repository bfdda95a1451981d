/*
 * Integer constants whose names carry their own value in hex. For example, 0x7f060005 is
 * 2131099653, and every field here follows that rule.
 */
package app.resources;

public abstract class ColorIds {
   public static int color7f060005 = 2131099653;
   public static int color7f060006 = 2131099654;
   public static int color7f060013 = 2131099667;
   public static int color7f060014 = 2131099668;
   public static int color7f060015 = 2131099669;
   public static int color7f060016 = 2131099670;
   public static int color7f060017 = 2131099671;
   public static int color7f060018 = 2131099672;
}
