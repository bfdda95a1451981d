package app.resources;

/**
 * Integer constants whose values are the hex suffixes of their names in decimal. For example,
 * 0x7f130004 is 2131951620.
 */
public abstract class StyleIds {
   public static int style7f130004 = 2131951620;
   /**
    * From here to the end the suffixes run from 0x09 to 0x14 without gaps, so each value is one
    * more than the one before it.
    */
   public static int style7f130009 = 2131951625;
   public static int style7f13000a = 2131951626;
   public static int style7f13000b = 2131951627;
   public static int style7f13000c = 2131951628;
   public static int style7f13000d = 2131951629;
   public static int style7f13000e = 2131951630;
   public static int style7f13000f = 2131951631;
   public static int style7f130010 = 2131951632;
   public static int style7f130011 = 2131951633;
   public static int style7f130012 = 2131951634;
   public static int style7f130013 = 2131951635;
   public static int style7f130014 = 2131951636;
}
