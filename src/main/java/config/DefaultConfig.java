/*
 * Holds one shared Config built from five empty Nodes and false; getDefault returns that same
 * instance on every call.
 */
package config;

import collections.Nodes;

public abstract class DefaultConfig {
 
   private static final Config defaultConfig = new ConfigImpl(
           Nodes.empty(), 
           Nodes.empty(), 
           Nodes.empty(), 
           Nodes.empty(), 
           Nodes.empty(), 
           false
   );
 
   public static final Config getDefault() {
      return defaultConfig;
   }
}
