package app.resources;

/**
 * Integer constants in rising order. Every value is its name's hex suffix written in decimal: the
 * base 0x7f0d0000 is 2131558400, so 0x7f0d0038 adds 56 to give 2131558456.
 */
public abstract class LayoutIds {
   public static int layout7f0d0038 = 2131558456;
   public static int layout7f0d003a = 2131558458;
   public static int layout7f0d003b = 2131558459;
   public static int layout7f0d003d = 2131558461;
   public static int layout7f0d0043 = 2131558467;
   public static int layout7f0d0044 = 2131558468;
   public static int layout7f0d0045 = 2131558469;
   public static int layout7f0d0046 = 2131558470;
   public static int layout7f0d0047 = 2131558471;
   public static int layout7f0d0048 = 2131558472;
   public static int layout7f0d0049 = 2131558473;
   public static int layout7f0d004a = 2131558474;
   public static int layout7f0d004b = 2131558475;
   public static int layout7f0d004d = 2131558477;
   public static int layout7f0d004e = 2131558478;
   public static int layout7f0d004f = 2131558479;
   public static int layout7f0d0053 = 2131558483;
   /**
    * The jump from 0x7f0d0053 to 0x7f0d055e is 1291, the same as 2131559774 minus 2131558483.
    */
   public static int layout7f0d055e = 2131559774;
}
