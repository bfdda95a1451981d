/*
 * Immutable guide-step settings (texts, colors and step data) assembled through StepConfigBuilder
 * and serialized with toJson. The builder fills its fields from an app name, from a JSON document
 * via parseConfig and from another StepConfig via merge. Each call overwrites what earlier calls
 * set, so the call order decides which source wins, and build copies the builder's current fields
 * into a new StepConfig.
 */
package app.resolve;

import android.text.TextUtils;

import app.support.HttpHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class StepConfig implements Serializable {

    private String appName;
    private String title;
    private String goset;
    private String done;
    private String data;
    private String startColor;
    private String endColor;


    /**
     * Copies every builder field, so later builder calls do not change this instance.
     */
    public StepConfig(StepConfigBuilder builder){
        appName = builder.appName;
        startColor = builder.startColor;
        endColor = builder.endColor;
        title = builder.title;
        goset = builder.goset;
        done = builder.done;
        data = builder.data;
    }

    public static StepConfigBuilder newBuilder(){
        return new StepConfigBuilder();
    }
    public String getAppName() {
        return appName;
    }

    public String getData() {
        return data;
    }

    public String getDone() {
        return done;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getGoset() {
        return goset;
    }

    /**
     * Null fields are left out of the output, because JSONObject.put removes the key when given a
     * null value.
     */
    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("title", getTitle());
            jsonObject.put("goset", getGoset());
            jsonObject.put("done", getDone());
            jsonObject.put("app_name", getAppName());
            jsonObject.put("start_color", getStartColor());
            jsonObject.put("end_color", getEndColor());
            jsonObject.put("data", getData());
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public String getStartColor() {
        return startColor;
    }

    public String getTitle() {
        return title;
    }

    public static class StepConfigBuilder {
        private  String appName;
        private  String startColor;
        private  String endColor;
        private  String title;
        private  String goset;
        private  String done;
        private String data;


        /**
         * Stores the name URL-encoded, and toJson later emits it in that encoded form.
         */
        public StepConfigBuilder appName(String appName){
            this.appName = HttpHelper.urlEncode(appName);
            return this;
        }

        /**
         * Copies only non-empty values from config, overwriting the builder's own. data is never
         * taken from config, and a null config changes nothing.
         */
        public StepConfigBuilder merge(StepConfig config){
            if (config != null){
                if (!TextUtils.isEmpty(config.getAppName())){
                    appName = config.getAppName();
                }

                if (!TextUtils.isEmpty(config.getStartColor())){
                    startColor = config.getStartColor();
                }

                if (!TextUtils.isEmpty(config.getEndColor())){
                    endColor = config.getEndColor();
                }

                if (!TextUtils.isEmpty(config.getTitle())){
                    title = config.getTitle();
                }

                if (!TextUtils.isEmpty(config.getGoset())){
                    goset = config.getGoset();
                }

                if (!TextUtils.isEmpty(config.getDone())){
                    done = config.getDone();
                }
            }
            return this;
        }

        /**
         * Reads start_color and end_color unconditionally, so a missing key sets them to an empty
         * string and overwrites an earlier merge. Texts come from multi_langtext.<lang>. data
         * comes from <lang>.<language> under steps.autostart when guideState is 2, or under
         * steps.protectapp when it is 1; any other state leaves data unchanged. Example:
         * {"steps":{"autostart":{"en":{"v2":"x"}}}} with lang "en", language "v2" and state 2
         * gives data "x". Invalid JSON, or a <lang> entry that is not an object, throws inside the
         * try, and fields set before the failure are kept.
         */
        public StepConfigBuilder parseConfig(String oriData, String lang, String language, int guideState){
            try{
                JSONObject object = new JSONObject(oriData);
                startColor = object.optString("start_color");
                endColor = object.optString("end_color");
                JSONObject mult = object.optJSONObject("multi_langtext");
                if (mult != null){
                    JSONObject langObj = mult.optJSONObject(lang);
                    if (langObj != null){
                        title = langObj.optString("title");
                        goset = langObj.optString("goset");
                        done = langObj.optString("done");
                    }
                }

                JSONObject step = object.optJSONObject("steps");
                if (step != null){
                    if (guideState == 2){
                        JSONObject stepStart = step.optJSONObject("autostart");
                        if (stepStart != null && stepStart.has(lang)){
                            JSONObject dataJson = stepStart.optJSONObject(lang);
                            if (!TextUtils.isEmpty(language) && dataJson.has(language)){
                                data = dataJson.optString(language);
                            }
                        }
                    } else if (guideState == 1){
                        JSONObject stepStart = step.optJSONObject("protectapp");
                        if (stepStart != null && stepStart.has(lang)){
                            JSONObject dataJson = stepStart.optJSONObject(lang);
                            if (!TextUtils.isEmpty(language) && dataJson.has(language)){
                                data = dataJson.optString(language);
                            }
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return this;
        }

        /**
         * Can be called repeatedly; each call yields a separate StepConfig built from the
         * builder's current fields.
         */
        public StepConfig build(){
            return new StepConfig(this);
        }

    }
}
