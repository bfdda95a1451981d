package app.resources;

/**
 * Four integer constants, each equal to the hex suffix of its name. For example, 0x7f14000c is
 * 2132017164.
 */
public abstract class StringIds {
   public static int string7f14000c = 2132017164;
   public static int string7f140247 = 2132017735;
   public static int string7f140253 = 2132017747;
   public static int string7f140254 = 2132017748;
}
