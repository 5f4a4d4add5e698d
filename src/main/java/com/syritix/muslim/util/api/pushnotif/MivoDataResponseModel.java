/*
 * Reads every field once in the constructor and exposes it through getters only, so the object
 * does not change after it is built. Each field uses optString with a null fallback, so a missing
 * key gives null instead of throwing or producing an empty string.
 */
package com.syritix.muslim.util.api.pushnotif;

import com.syritix.muslim.util.api.MivoRootResponseModel;

import org.json.JSONObject;

/**
 * A push message as the cloud message's "default" JSON carries it; an absent field reads as null.
 */
public class MivoDataResponseModel extends MivoRootResponseModel {

    private Aps aps;
    private String title;
    private String url;
    private String info;
    private String subtext;
    private String iconUrl;
    private String timestamp;
    private String type;
    private String slug;

    public MivoDataResponseModel(JSONObject jsonObject) {
        JSONObject apsObject = jsonObject.optJSONObject("aps");
        // The aps object may be absent, but the Aps wrapper is still built, holding a null alert.
        // getAps therefore never returns null.
        aps = new Aps(apsObject == null ? null : apsObject.optString("alert", null));
        title = jsonObject.optString("title", null);
        url = jsonObject.optString("url", null);
        info = jsonObject.optString("info", null);
        subtext = jsonObject.optString("subtext", null);
        // The JSON key here is icon_url, with an underscore, while the field is named iconUrl.
        iconUrl = jsonObject.optString("icon_url", null);
        // optString also turns a number into its text, so a numeric timestamp such as 1500 arrives
        // as "1500".
        timestamp = jsonObject.optString("timestamp", null);
        type = jsonObject.optString("type", null);
        slug = jsonObject.optString("slug", null);
    }

    public Aps getAps() {
        return aps;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * This is a static nested class, unlike the inner classes of the Gson models, so it can be
     * built without an outer instance.
     */
    public static class Aps {
        private String alert;

        public Aps(String alert) {
            this.alert = alert;
        }

        public String getAlert() {
            return alert;
        }
    }
}
