/*
 * Reports whether any network known to the ConnectivityManager is currently connected.
 */
package app.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public abstract class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        boolean isOnline = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                Network[] networks = manager.getAllNetworks();
                if (networks != null) {
                    // Returns true at the first connected network; if none is connected, or the
                    // manager or its network list is null, the result is false.
                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);
                        if (networkInfo != null && networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and also yields false, because isOnline is never changed
            // from its initial value.
            e.printStackTrace();
        }
        return isOnline;
    }
}
