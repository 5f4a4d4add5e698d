package com.syritix.muslim.util.api.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's tabs, filled either by Gson from the tabs endpoint or by hand from the
 * {"data":[{"name","color","icon"},...]} JSON that MivoMainActivity caches for offline use.
 */
public class MivoCategoryResponseModel extends MivoRootResponseModel implements Serializable {
    /**
     * Starts empty. The JSON constructor appends to it, so a failed parse leaves it empty.
     */
    public ArrayList<MivoCategoryData> data = new ArrayList<>();

    /**
     * Used by Gson, which fills data from the response.
     */
    public MivoCategoryResponseModel() {

    }

    /**
     * Parses the cached "data" array. A missing array leaves the list empty, and an item without
     * a name or color is skipped.
     */
    public MivoCategoryResponseModel(JSONObject jsonObject) {
        try {
            // getJSONArray throws when "data" is missing or not an array, and the outer catch then
            // leaves the list empty.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A failure inside one item skips only that item; the remaining items are
                    // still read.
                    JSONObject categoryJson = jsonArray.getJSONObject(i);
                    MivoCategoryData data = new MivoCategoryData();
                    data.name = categoryJson.getString("name");
                    data.color = categoryJson.getString("color");
                    // isNull is true both for a missing key and for JSON null, so either gives a
                    // null icon.
                    data.icon = categoryJson.isNull("icon") ? null : categoryJson.getString("icon");
                    getData().add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MivoCategoryData> getData() {
        return data;
    }

    /**
     * Inner (non-static) class, like the other response models. downloadOn has no JSON mapping:
     * it marks the tab whose auto download is on and starts false.
     */
    public class MivoCategoryData implements Serializable {
        /**
         * Has no JSON mapping and stays false until setDownloadOn is called.
         */
        private boolean downloadOn;

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * A color string for Color.parseColor, e.g. "#2E7D32".
         */
        @SerializedName("color")
        @Expose
        private String color;
        /**
         * The icon image URL.
         */
        @SerializedName("icon")
        @Expose
        private String icon;

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @return The color
         */
        public String getColor() {
            return color;
        }

        /**
         * @return The icon
         */
        public String getIcon() {
            return icon;
        }

        public boolean isDownloadOn() {
            return downloadOn;
        }

        public void setDownloadOn(boolean downloadOn) {
            this.downloadOn = downloadOn;
        }
    }
}
