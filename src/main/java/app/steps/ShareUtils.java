/*
 * Shares text through the system chooser: an intent built from decoded action, type and extra-key
 * strings carries the text followed by a newline and footerText, and any Exception from building
 * or starting it is caught and logged, so the caller never receives it.
 */
package app.steps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.attrs.StringDecoder;

public abstract class ShareUtils {
    public static final String footerText = StringDecoder.decode("", "");

    public static void shareText(Context context, String chooserTitle, String text) {
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setType(StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), text + "\n" + footerText);
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", e.toString());
        }
    }


}
