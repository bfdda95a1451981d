/*
 * Declares one method for reporting a titled Throwable, with a flag to send it immediately.
 */
package config2;

import android.content.Context;

public interface ErrorReporter {

	void reportError(Context context, String title, Throwable throwable, boolean sendRightNow);

}
