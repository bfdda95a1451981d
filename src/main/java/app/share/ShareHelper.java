/*
 * Shares a local file to a chosen app and falls back to an install prompt or a system chooser.
 * shareWithProgress is the entry point. For one package it first runs GifShareTask behind a
 * loading dialog and resumes through ShareCallback, whose runnables call share. For other packages
 * it goes straight to shareToApp. shareToApp builds either a text intent carrying a GIF link or a
 * content-URI image intent. If the target is missing or refuses the intent, it shows a dialog that
 * leads to openLink or shareFile.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cylalor.xsharelib.utils.XShareFileProvider;

import config.ShareConfig;
import shareres.ShareIds;
import shareres.ShareLayouts;
import shareres.ShareStrings;
import shareutil.GifShareTask;
import app.util.LayoutUtils;
import shareutil.PackageUtils;
import app.attrs.StringDecoder;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.LoadingDialog;

public abstract class ShareHelper {
    /**
     * Prefixes that openLinkWithParam joins with a package name and an optional referrer to form
     * the app address and the web address.
     */
    public static final String appUrl = StringDecoder.decode("", "");
    public static final String webUrl = StringDecoder.decode("", "");

    /**
     * Creates five folders under the external storage root plus a common suffix. Each folder is
     * made only if it does not exist yet, and mkdirs also creates missing parents. shareToApp
     * calls this before a save-image share.
     */
    public static void createStorageDirs() {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath()
                + StringDecoder.decode("", "");
        File folder = new File(root + StringDecoder.decode("", ""));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File folder2 = new File(root + StringDecoder.decode("", ""));
        if (!folder2.exists()) {
            folder2.mkdirs();
        }
        File folder3 = new File(root + StringDecoder.decode("", ""));
        if (!folder3.exists()) {
            folder3.mkdirs();
        }
        File folder4 = new File(root + StringDecoder.decode("", ""));
        if (!folder4.exists()) {
            folder4.mkdirs();
        }
        File folder5 = new File(root + StringDecoder.decode("", ""));
        if (!folder5.exists()) {
            folder5.mkdirs();
        }

    }

    public static void openLink(Context context,
                                String packageName) {
        openLinkWithParam(context, packageName, null);
    }

    public static void openLinkWithParam(Context context,
                                         String packageName, String referrerURL) {
        // Each address is prefix + package name + referrer. With a null referrer only the first
        // two parts are joined, e.g. the prefix followed by "com.example.app".
        String openStr = appUrl + packageName;
        String webPathStr = webUrl + packageName;
        if (referrerURL != null) {
            openStr += referrerURL;
            webPathStr += referrerURL;
        }
        // When the handler app is installed, up to three launches are tried in order and the first
        // one that starts returns. The order is: an explicit component with the app address, then
        // the web address restricted to one package, then the web address for any handler. Each
        // failure is logged and falls through to the next try.
        if (isAppInstalled(context, StringDecoder.decode("", ""))) {
            try {
                Uri uri = Uri.parse(openStr);
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                intent.setData(uri);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            }

            try {
                Uri uri = Uri.parse(webPathStr);
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.setPackage(StringDecoder.decode("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            }

            try {
                Uri uri = Uri.parse(webPathStr);
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            }
        } else {
            // Without that app only the web address is opened; a failure is logged and nothing
            // else is tried.
            try {
                Uri uri = Uri.parse(webPathStr);
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            }
        }
    }

    private static String buildShareText(Context context, String url,
                                         String subject,
                                         String content) {
        // The locale tag joins language and country with a separator and is lowercased, so for
        // example en and US become one lowercase string.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getLanguage() + StringDecoder.decode("", "") + locale.getCountry();
        country = country.toLowerCase();
        String packageName = context.getPackageName();
        // The format string embeds the locale tag and this app's package name. Its arguments are
        // the GIF URL and the subject and content, both URL-encoded with the platform default
        // charset by the one-argument URLEncoder.encode.
        String str = String
                .format(StringDecoder.decode("", "")
                                + country
                                + StringDecoder.decode("", "") + packageName,
                        url, URLEncoder.encode(subject),
                        URLEncoder.encode(content));

        Log.e(StringDecoder.decode("", ""), str);
        return str;
    }

    public static boolean isAppInstalled(Context context,
                                         String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }

    /**
     * @param packageName
     *            Package name
     */
    private static void shareToApp(Activity activity, String packageName,
                                   String filePath, String gifUrl, String bodyKey, String subject,
                                   String text) {

        // Two package names are handled specially. One means save the image: the storage folders
        // are created and request code 5 is used. The other enables the GIF-link text share.
        boolean isSaveImage = TextUtils.equals(packageName, StringDecoder.decode("", ""));
        boolean isGif = TextUtils.equals(packageName, StringDecoder.decode("", ""));

        Intent sendIntent = new Intent(StringDecoder.decode("", ""));
        // Set once a targeted intent is built and should be started. It turns false again if no
        // activity accepts the intent, and that leads to the install dialog.
        boolean installed = false;
        // An empty file path skips the targeted share. The dialog below also needs a path, so the
        // method then launches nothing.
        if (isAppInstalled(activity, packageName) && !TextUtils.isEmpty(filePath)) {
            installed = true;
            sendIntent.setPackage(packageName);
            File file = new File(filePath);

            // If it's GIF then share the gif url
            if (isGif && !TextUtils.isEmpty(gifUrl)) {
                sendIntent.setType(StringDecoder.decode("", ""));
                // Newlines in the body become spaces before it is encoded into the share text, and
                // that text replaces the caller's text for the extras below.
                text = buildShareText(activity, gifUrl, subject, text.replace("\n", " "));
            }

            // Share Image
            else {
                try {
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for the authority. The error is logged and the intent still
                    // goes out, without data or a stream.
                    Uri uri = FileProvider.getUriForFile(activity,
                            ShareConfig.FILE_PROVIDER_AUTHORITY, file);
                    Log.e(StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + uri);

                    // Read permission on the content URI lets the receiving app open the file.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setDataAndType(uri, StringDecoder.decode("", ""));
                    sendIntent.putExtra(StringDecoder.decode("", ""), uri);
                } catch (IllegalArgumentException e) {
                    Log.e(StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + file.toString(), e);
                }
            }
            // Save-image shares need the storage folders to exist before the receiving activity is
            // started.
            if (isSaveImage) {
                createStorageDirs();
            }
        } else {
            // When the app is missing, the save-image case leaves the type unset; this intent is
            // not started in that branch anyway.
            if (!isSaveImage) {
                sendIntent.setType(StringDecoder.decode("", ""));
            }
        }

        sendIntent.putExtra(StringDecoder.decode("", ""), subject);
        sendIntent.putExtra(StringDecoder.decode("", ""), text);
        if (installed) {
            try {
                // Request code 5 marks a save-image share and 4 marks any other, for the
                // activity's onActivityResult.
                activity.startActivityForResult(sendIntent, isSaveImage ? 5 : 4);
            } catch (ActivityNotFoundException e) {
                // No matching activity is treated like a missing app, so the install dialog below
                // is shown.
                installed = false;
            }
        }
        try {
            // The dialog offers to install the target, to share through the system chooser, or to
            // cancel. Any exception while building it is printed and swallowed.
            if (!installed && !TextUtils.isEmpty(filePath)) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ShareLayouts.dialog_install);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                // The display name stays empty for a package outside the five known ones, so the
                // formatted texts then carry an empty name.
                String displayName = "";
                if (packageName.equals(StringDecoder.decode("", ""))) {
                    displayName = StringDecoder.decode("", "");
                } else if (packageName.equals(StringDecoder.decode("", ""))) {
                    displayName = StringDecoder.decode("", "");
                } else if (packageName.equals(StringDecoder.decode("", ""))) {
                    displayName = StringDecoder.decode("", "");
                } else if (packageName.equals(StringDecoder.decode("", ""))) {
                    displayName = StringDecoder.decode("", "");
                } else if (packageName.equals(StringDecoder.decode("", ""))) {
                    displayName = StringDecoder.decode("", "");
                }

                String tipTitle = String.format(activity.getString(ShareStrings.install_title),
                        displayName);
                String subTitle = String.format(activity.getString(ShareStrings.install_subtitle),
                        displayName);
                // The download label upper-cases the name with the default locale, while
                // setUpperCaseText upper-cases the cancel button with the resources locale.
                String strDownload = String.format(activity.getString(ShareStrings.install_button),
                        displayName.toUpperCase());

                final TextView txtTitle = dialog.findViewById(ShareIds.tv_title);
                final TextView txtContent = dialog.findViewById(ShareIds.tv_content);
                TextView brnYes = dialog.findViewById(ShareIds.btn_download);
                TextView brnNO = dialog.findViewById(ShareIds.btn_cancel);

                setUpperCaseText(brnNO, activity);

                boolean rtl = LayoutUtils.isRtl(activity);
                if (rtl) {
                    txtTitle.setGravity(Gravity.RIGHT);
                    txtContent.setGravity(Gravity.RIGHT);
                }

                txtTitle.setText(tipTitle);
                txtContent.setText(subTitle);
                brnYes.setText(strDownload);

                dialog.show();
                // YES
                dialog.findViewById(ShareIds.btn_download).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens the target app's page without a referrer.
                        openLink(activity, packageName);
                    }
                });
                // An effectively final copy of text, which the GIF branch may have reassigned, so
                // the listener below can capture it.
                final String content = text;
                // Share with another app
                dialog.findViewById(ShareIds.btn_share).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Falls back to the chooser with the same file and texts; bodyKey becomes
                        // the chooser title.
                        shareFile(activity, filePath, bodyKey, subject, content);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(ShareIds.btn_cancel).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setUpperCaseText(TextView textView, Context context) {
        // A null view or a null context leaves the view untouched.
        if (textView == null || context == null) {
            return;
        }
        String text = textView.getText().toString();
        // Upper-cases with the configuration locale; for example, a Turkish locale maps i to the
        // dotted capital İ.
        text = text.toUpperCase(context.getResources().getConfiguration().locale);
        textView.setText(text);
    }

    /**
     * Shares through a system chooser titled by title. An existing file is attached as a content
     * URI, and a missing file gives a text-only share with the subject and content extras.
     */
    public static void shareFile(Activity activity, String filePath,
                                 String title, String subject, String content) {
        // Share to App

        Intent sendIntent = new Intent(StringDecoder.decode("", ""));

        File file = new File(filePath);
        if (file.exists()) {

            Uri uri = null;
            try {
                // The content URI is built against the storage context from XShareFileProvider;
                // any failure moves to the raw-file fallback below.
                uri = FileProvider.getUriForFile(
                        XShareFileProvider.createStorageContext(activity), ShareConfig.FILE_PROVIDER_AUTHORITY,
                        file);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e1) {
                e1.printStackTrace();

                try {
                    // From Android N on a raw file URI in the intent throws FileUriExposedException.
                    uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : null;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }


            // Without any URI the method returns early and no chooser is shown.
            if (uri == null) {
                return;
            }

            sendIntent.setType(StringDecoder.decode("", ""));
            String streamKey = StringDecoder.decode("", "");
            // The stream extra uses the decoded key, or the key "uri" when the decoded key is
            // empty.
            sendIntent.putExtra(streamKey.isEmpty() ? "uri" : streamKey, uri);
        } else {
            sendIntent.setType(StringDecoder.decode("", ""));
        }

        sendIntent.putExtra(StringDecoder.decode("", ""), subject);
        sendIntent.putExtra(StringDecoder.decode("", ""), content);
        activity.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * Package-private entry that SuccessRunnable and FailureRunnable use to resume a share after
     * the GIF task. The arguments go to shareToApp in the same positions.
     */
    static void share(Activity activity, String packageName, String filePath, String gifUrl,
                      String subject, String subjectKey, String content) {
        shareToApp(activity, packageName, filePath, gifUrl,
                subject, subjectKey, content);
    }

    public static void shareWithProgress(Activity activity, String packageName, String filePath,
                                          String subject, String subjectKey, String content) {
        // One package name runs the GIF task first. A loading dialog is shown, and the task's
        // callback later dismisses it and calls share on the UI thread. It passes the GIF URL on
        // success, or an empty one on failure.
        if (TextUtils.equals(packageName, StringDecoder.decode("", ""))) {
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            new GifShareTask(filePath, new ShareCallback(activity, loadingDialog, packageName, filePath, subject, subjectKey, content)).start();
            return;
        }
        // Every other package shares at once with an empty GIF URL, so shareToApp never takes the
        // GIF-link branch here.
        shareToApp(activity, packageName, filePath, "", subject, subjectKey,
                content);
    }
}
