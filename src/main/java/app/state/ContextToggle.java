/*
 * Callback pair that applies or clears a state for a Context, given an enabled flag.
 */
package app.state;

import android.content.Context;

public interface ContextToggle {
   void applyState(Context context, boolean enabled);

   void clearState(Context context, boolean enabled);
}
