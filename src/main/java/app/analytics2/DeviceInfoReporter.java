/*
 * Collects locale, time, OS, package, screen density and, at report level 3, manufacturer details
 * into a JSON object and sends it over HTTPS to the URL stored in AdPrefs. sendRequest is the
 * entry point: it opens the connection, derives the screen size string and the version code, and
 * calls buildPayload. It writes the result as the request body and reads the response body only on
 * HTTP 200. buildPayload names its JSON fields from the keys array by fixed index. It prefixes the
 * JSON with a decoded header carrying the report level.
 */
package app.analytics2;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import app.debug.DebugFlags;
import app.prefs.AdPrefs;
import app.attrs.StringDecoder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter {

    private Context context;

    public DeviceInfoReporter(Context context) {
        this.context = context;
        // Field initializers, including packageName and keys below, run before this constructor
        // body even though they appear later in the file. So this assignment replaces the decoded
        // default with the real package name.
        packageName = context.getPackageName();
    }

    private String packageName = StringDecoder.decode("", "");

    /**
     * Puts tag, message and version under keys[3], keys[4] and keys[5]. If a JSONException occurs,
     * the fields added before it are still serialized and sent.
     */
    private String buildPayload(int tag, String message, int version) {

        JSONObject jsonObject = new JSONObject();

        int jsonStructureLevel = AdPrefs.getReportLevel(context);

        try {

            jsonObject.put(keys[0], Locale.getDefault().getCountry());

            // The pattern is formatted with Locale.ENGLISH, so month and day names do not change
            // with the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.ENGLISH);

            String timeDate = dateFormat.format(System.currentTimeMillis());

            // At most one of the two prefix checks applies. When one matches, every occurrence of
            // its decoded substring in the timestamp is replaced, not just the prefix.
            if (timeDate.startsWith(StringDecoder.decode("", ""))) {
                timeDate = timeDate.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            } else if (timeDate.startsWith(StringDecoder.decode("", ""))) {
                timeDate = timeDate.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }

            jsonObject.put(keys[1], timeDate);

            jsonObject.put(keys[2], Locale.getDefault().getLanguage());

            jsonObject.put(keys[3], tag);

            jsonObject.put(keys[4], message);

            jsonObject.put(keys[5], version);

            jsonObject.put(keys[6], Build.VERSION.SDK_INT);

            jsonObject.put(keys[7], packageName);

            float density = context.getResources().getDisplayMetrics().density;

            jsonObject.put(keys[8], density);

            // Only level 3 adds the manufacturer, lowercased with the default locale, and the
            // stored device detail. Any other level omits keys[9] and keys[10].
            if (jsonStructureLevel == 3) {
                jsonObject.put(keys[9], (new StringBuffer().append("").append(Build.MANUFACTURER)).toString().toLowerCase());
                jsonObject.put(keys[10], AdPrefs.getDeviceDetail(context));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObject.toString();

        String headerName = StringDecoder.decode("", "");
        // The result is the decoded header text, then the level digits, then the decoded parameter
        // name, then the JSON text. For example, level 3 gives header + "3" + paramName + json.
        String headerValue = headerName + (new StringBuffer().append("").append(jsonStructureLevel)).toString();

        String paramName = StringDecoder.decode("", "");

        return headerValue + paramName + data;
    }

    /**
     * Holds eleven field names in a fixed order that buildPayload relies on by index. Reordering
     * them moves values to different JSON names.
     */
    private String[] keys = {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
    };

    /**
     * Returns the response body, or "" on any failure or on a status other than 200. Connect and
     * read each time out after 10 seconds.
     */
    public String sendRequest() {

        String output = "";

        HttpsURLConnection connection = null;
        OutputStream outputStream = null;
        InputStreamReader inputStreamReader = null;

        try {

            connection = (HttpsURLConnection) new URL(AdPrefs.getReportUrl(context)).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecoder.decode("", ""));
            connection.setRequestProperty(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            connection.setRequestProperty(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Combines width, a decoded separator and height, for example 1080, separator, 2340,
            // and sends it as the payload message with tag 0.
            String screenSize = dm.widthPixels + StringDecoder.decode("", "") + dm.heightPixels;

            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            String data = buildPayload(0, screenSize, versionCode);

            if (data != null) {
                outputStream = connection.getOutputStream();
                // getBytes() encodes with the platform default charset.
                outputStream.write(data.getBytes());

                // Calling getResponseCode completes the request. Any status other than 200 leaves
                // output as "".
                if (200 == connection.getResponseCode()) {
                    inputStreamReader = new InputStreamReader(connection.getInputStream());
                    char[] readBuffer = new char[8192];
                    int ret = -1;
                    StringBuffer sb2 = new StringBuffer();
                    // Reads in chunks of up to 8192 characters, appending only the ret characters
                    // actually read each time.
                    while ((ret = inputStreamReader.read(readBuffer)) != -1) {
                        sb2.append(readBuffer, 0, ret);
                    }
                    output = sb2.toString();

                    // The response is written to the error log only when DebugFlags.ENABLED is
                    // set.
                    if (DebugFlags.ENABLED) {
                        Log.e(StringDecoder.decode("", ""), output);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // Flushes and closes the request stream, then closes the reader, then disconnects.
            // Each step is skipped if its object was never created.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return output;
    }

}
