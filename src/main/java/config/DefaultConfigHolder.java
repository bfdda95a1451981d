/*
 * Forwards to DefaultConfig and returns the same shared default Config instance.
 */
package config;

public abstract class DefaultConfigHolder {
 
   public static final Config getDefault() {
      return DefaultConfig.getDefault();
   }
 
}
