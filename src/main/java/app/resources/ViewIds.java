package app.resources;

/**
 * Integer constants in rising order, each equal to the hex suffix of its name. The base 0x7f0a0000
 * is 2131361792 and the low part is added to it, so 0x7f0a003c gives 2131361852.
 */
public abstract class ViewIds {
   public static int view7f0a003c = 2131361852;
   public static int view7f0a003d = 2131361853;
   public static int view7f0a003e = 2131361854;
   public static int view7f0a0041 = 2131361857;
   public static int view7f0a0042 = 2131361858;
   public static int view7f0a0044 = 2131361860;
   public static int view7f0a0048 = 2131361864;
   public static int view7f0a004a = 2131361866;
   public static int view7f0a004b = 2131361867;
   public static int view7f0a006b = 2131361899;
   /**
    * 0xb5 is 181, so this value is 2131361792 plus 181, which is 2131361973.
    */
   public static int view7f0a00b5 = 2131361973;
   public static int view7f0a013e = 2131362110;
   public static int view7f0a013f = 2131362111;
   public static int view7f0a0147 = 2131362119;
   public static int view7f0a0148 = 2131362120;
   public static int view7f0a014e = 2131362126;
   public static int view7f0a01a4 = 2131362212;
   public static int view7f0a0205 = 2131362309;
   public static int view7f0a026c = 2131362412;
   public static int view7f0a02b3 = 2131362483;
   /**
    * The suffixes 2b3 to 2b5 are consecutive, which gives the values 2131362483 to 2131362485.
    */
   public static int view7f0a02b4 = 2131362484;
   public static int view7f0a02b5 = 2131362485;
   public static int view7f0a02c7 = 2131362503;
   public static int view7f0a02db = 2131362523;
   public static int view7f0a02e0 = 2131362528;
   public static int view7f0a02f5 = 2131362549;
   public static int view7f0a0312 = 2131362578;
   public static int view7f0a0313 = 2131362579;
   public static int view7f0a0321 = 2131362593;
   public static int view7f0a0322 = 2131362594;
   public static int view7f0a0324 = 2131362596;
   /**
    * This is the largest entry: 0x329 is 809, and 2131361792 plus 809 is 2131362601.
    */
   public static int view7f0a0329 = 2131362601;
}
