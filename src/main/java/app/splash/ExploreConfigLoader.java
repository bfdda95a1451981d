/*
 * Builds the ConfigData for one ExploreType from the config JSON saved by SplashConfigUpdater.
 * load parses the saved string and its "ver", then buildConfig fetches localized strings, the
 * config content, and the image and font paths from ResourceStorage for that version. Each failure
 * is reported through ExploreEvents and leads to a null result. As a side effect, buildConfig
 * stores the font path in the ExploreState singleton.
 */
package app.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import config.ConfigData;

import org.json.JSONObject;

import settings.AppConfig;

import types.ExploreType;

public abstract class ExploreConfigLoader {
	
	public static ConfigData load(Context context, ExploreType type) {
		JSONObject allConfigObject = null;
		ConfigData configData = null;
		// A value of -1 means no usable saved config: it stays -1 when the saved string is empty,
		// fails to parse, or has no integer "ver", because getInt throws in that case.
		int version = -1;
		try {
			String allConfigJson = SplashConfigUpdater.INSTANCE.getSavedConfig(context, type);
			if (!TextUtils.isEmpty(allConfigJson)) {
				allConfigObject = new JSONObject(allConfigJson);
				version = allConfigObject.getInt("ver");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (version > -1) {
			configData = buildConfig(context, version, allConfigObject, type);
			// An invalid ConfigData is only logged here and is still returned to the caller.
			if (configData == null || !configData.isValid()) {
				Log.e("explore", "creatExploreConfig: fail");
			}
		} else {
			ExploreEvents.logCreateError(-1, "creatExploreConfig", "no ver");
		}

		return configData;
	}

	private static ConfigData buildConfig(Context context, final int version, JSONObject allConfigObject, ExploreType type) {
		ConfigData configData = null;
		try {
            if(allConfigObject == null) {
                ExploreEvents.logCreateError(version, "creatModuleListForService", "allConfigObject is empty");
                return null;
            }

            // The version is read again with optInt, defaulting to 0; for example, a saved
            // {"ver":0} passes load's check (0 > -1) but is rejected below with "version < 0".
            int ver = allConfigObject.optInt("ver", 0);
			if (ver > 0) {
				// The language derived from the app locale selects which strings file
				// ResourceStorage returns.
				String language = AppConfig.getLanguage(LocaleHelper.getAppLocale(context));
				String resources = ResourceStorage.getStringsJson(context, ver, language, type);
				if (resources == null) {
                    ExploreEvents.logCreateError(version, "creatModuleListForService", "resources is empty");
                    return null;
                }
                String exploreConfig = ResourceStorage.getConfigContent(context,  ver, type);
                if (exploreConfig == null) {
                    ExploreEvents.logCreateError(version, "creatModuleListForService", "exploreConfig is empty");
                    return null;
                }

				String baseImagePath = ResourceStorage.getImagesUrl(context, ver, type);
				String resBasePath = ResourceStorage.getFontUrl(context, ver, type);
				// The font base path is recorded in the singleton before the ConfigData is built,
				// so a later exception still leaves it set.
				ExploreState.getInstance().setResourcePath(resBasePath);
				ExploreLogger.log( "language:" + language + ":::" + "baseImagePath:" + baseImagePath);

                String allConfig = allConfigObject.toString();
                configData = new ConfigData(version, language, allConfig, exploreConfig, resources, baseImagePath);
            }else {
                ExploreEvents.logCreateError(version, "creatModuleListForService", "version < 0");
                return null;
            }
		} catch (Exception e) {
			// The constructor call is the last step in the try block, so after any exception
			// configData is still null and null is returned.
			ExploreEvents.logCreateError(version, "creatModuleListForService", "Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return configData;
	}

}
