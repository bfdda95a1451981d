/*
 * Serves files through the AndroidX FileProvider, using the paths resource
 * PaddingKt.filePathsResId. It attaches with the context returned by
 * AppSettings.getProtectedContext rather than the raw one. An IllegalArgumentException during
 * attach is printed and reported instead of propagating.
 */
package stepcounter.steptracker.pedometer.calorie.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import app.steps.ErrorReporter;
import app.steps.AppSettings;

import attrs.PaddingKt;

public class MyFileProvider extends FileProvider {
  public MyFileProvider() {
    super(PaddingKt.filePathsResId);
  }

  public static Context localizedContext(Context context) {
    return AppSettings.INSTANCE.getProtectedContext(context);
  }

  @Override public void attachInfo(Context context, ProviderInfo info) {
    Context localizedContext = localizedContext(context);
    // If attach fails, the exception is swallowed after reporting, so the provider stays
    // registered but unconfigured.
    try {
      super.attachInfo(localizedContext, info);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      ErrorReporter.getInstance().reportException(context, e);
    }
  }
}
