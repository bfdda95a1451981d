package app.resources;

/**
 * Integer constants listed in rising order, each equal to the hex suffix of its name. For example,
 * 0x7f070016 is 2131165206 and 0x7f0705e2 is 2131166690.
 */
public abstract class DimenIds {
   public static int dimen7f070016 = 2131165206;
   public static int dimen7f070017 = 2131165207;
   public static int dimen7f07003b = 2131165243;
   public static int dimen7f07003c = 2131165244;
   public static int dimen7f07003d = 2131165245;
   public static int dimen7f0705e2 = 2131166690;
   public static int dimen7f0705e3 = 2131166691;
   public static int dimen7f0705e5 = 2131166693;
   public static int dimen7f0705e6 = 2131166694;
}
