/*
 * Holds a list of videos for a tab, filled either by Gson through the annotated fields or by the
 * JSONObject constructor, which parses the "data" array by hand. Each MivoVideoByCategoryData item
 * carries stream, metadata and flag fields. Local-only reaction and watched/new state never comes
 * from the hand parser. getDownloadUrlTemp picks between the raw download_url value and a stored
 * substitute. Ads maps two boolean ad flags.
 */
package com.syritix.muslim.util.api.main;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MivoVideoByCategoryResponseModel extends MivoRootResponseModel implements Serializable{
    public ArrayList<MivoVideoByCategoryData> data = new ArrayList<>();

    /**
     * No-argument constructor for Gson; it leaves the list empty.
     */
    public MivoVideoByCategoryResponseModel(){

    }

    /**
     * The hand parser fills only eleven fields per item. Reactions, watched/new state, created_by,
     * download_url, hd_stream_url, rank, decrypter_key and ads keep their defaults.
     */
    public MivoVideoByCategoryResponseModel(JSONObject jsonObject) {
        JSONArray jsonArray = null;
        try {
            // A missing or non-array "data" key is printed and leaves jsonArray null, so the list
            // stays empty.
            jsonArray = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A per-item catch means a missing key or wrong type skips only that item.
                    // Example: items [valid, missing slug, valid] yield a list of two.
                    try {
                        // A non-object element throws ClassCastException, which the per-item catch
                        // does not handle. The outer catch then logs it and ends the loop, keeping
                        // the items already added.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                        MivoVideoByCategoryData data = new MivoVideoByCategoryData();
                        data.setCreatedAt(jsonObject1.getLong("created_at"));
                        data.setDescription(jsonObject1.getString("description"));
                        data.setId(jsonObject1.getInt("id"));
                        data.setName(jsonObject1.getString("name"));
                        data.setSlug(jsonObject1.getString("slug"));
                        data.setThumbnailUrl(jsonObject1.getString("thumbnail_url"));
                        data.setStreamUrl(jsonObject1.getString("stream_url"));
                        // org.json getBoolean also accepts the strings "true" and "false",
                        // ignoring case.
                        data.setIsLive(jsonObject1.getBoolean("is_live"));
                        data.setIsPremium(jsonObject1.getBoolean("is_premium"));
                        data.setWatchableType(jsonObject1.getString("watchable_type"));
                        data.setIsBanned(jsonObject1.getBoolean("is_banned"));

                        // Appends to this instance's list, which the field initializer has already
                        // created.
                        getData().add(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "MivoVideoByCategoryResponseModel", e.getMessage());
            }
        }
    }

    public ArrayList<MivoVideoByCategoryData> getData() {
        return data;
    }

    public void setData(ArrayList<MivoVideoByCategoryData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so serializing an item also writes the enclosing response and its
     * whole list.
     */
    public class MivoVideoByCategoryData implements Serializable{
        private int reaction1;
        private int reaction2;
        private int reaction3;
        private int reaction4;
        private int reaction5;
        private int reaction6;
        private int reaction7;
        private int reaction8;
        private int reaction9;
        private int reactionSebar;
        private boolean isWatched;
        private boolean isNew;

        public int getReaction1() {
            return reaction1;
        }

        public void setReaction1(int reaction1) {
            this.reaction1 = reaction1;
        }

        public int getReaction2() {
            return reaction2;
        }

        public void setReaction2(int reaction2) {
            this.reaction2 = reaction2;
        }

        public int getReaction3() {
            return reaction3;
        }

        public void setReaction3(int reaction3) {
            this.reaction3 = reaction3;
        }

        public int getReaction4() {
            return reaction4;
        }

        public void setReaction4(int reaction4) {
            this.reaction4 = reaction4;
        }

        public int getReaction5() {
            return reaction5;
        }

        public void setReaction5(int reaction5) {
            this.reaction5 = reaction5;
        }

        public int getReaction6() {
            return reaction6;
        }

        public void setReaction6(int reaction6) {
            this.reaction6 = reaction6;
        }

        public int getReaction7() {
            return reaction7;
        }

        public void setReaction7(int reaction7) {
            this.reaction7 = reaction7;
        }

        public int getReaction8() {
            return reaction8;
        }

        public void setReaction8(int reaction8) {
            this.reaction8 = reaction8;
        }

        public int getReaction9() {
            return reaction9;
        }

        public void setReaction9(int reaction9) {
            this.reaction9 = reaction9;
        }

        public int getReactionSebar() {
            return reactionSebar;
        }

        public void setReactionSebar(int reactionSebar) {
            this.reactionSebar = reactionSebar;
        }

        public boolean isWatched() {
            return isWatched;
        }

        public void setWatched(boolean watched) {
            isWatched = watched;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        /**
         * Example: download_url true or "TRUE" with a stored temp of "a.mp4" returns "a.mp4". A
         * download_url of "b.mp4" returns "b.mp4". A null download_url returns null whatever temp
         * holds.
         */
        public Object getDownloadUrlTemp() {
            if (getDownloadUrl() == null) {
                return null;
            } else if (getDownloadUrl().toString().equalsIgnoreCase("true")) {
                return downloadUrlTemp;
            } else {
                return downloadUrl;
            }
        }

        public void setDownloadUrlTemp(Object downloadUrlTemp) {
            this.downloadUrlTemp = downloadUrlTemp;
        }

        /**
         * No annotation, so it is filled only through setDownloadUrlTemp.
         */
        private Object downloadUrlTemp;

        @SerializedName("created_by")
        @Expose
        private String createdBy;

        /**
         * Boxed Long; the hand parser fills it with getLong.
         */
        @SerializedName("created_at")
        @Expose
        private Long createdAt;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("slug")
        @Expose
        private String slug;
        @SerializedName("thumbnail_url")
        @Expose
        private String thumbnailUrl;
        /**
         * Declared Object, so Gson stores whatever JSON type arrives: a string, a number, a
         * Boolean, or a map or list.
         */
        @SerializedName("download_url")
        @Expose
        private Object downloadUrl;
        @SerializedName("stream_url")
        @Expose
        private String streamUrl;
        @SerializedName("hd_stream_url")
        @Expose
        private Object hdStreamUrl;
        @SerializedName("rank")
        @Expose
        private Integer rank;
        @SerializedName("decrypter_key")
        @Expose
        private String decrypterKey;
        @SerializedName("is_live")
        @Expose
        private Boolean isLive;
        @SerializedName("is_premium")
        @Expose
        private Boolean isPremium;
        /**
         * Left as Object; for a JSON object Gson produces a map, not an Ads instance.
         */
        @SerializedName("ads")
        @Expose
        private Object ads;
        @SerializedName("watchable_type")
        @Expose
        private String watchableType;
        @SerializedName("is_banned")
        @Expose
        private Boolean isBanned;

        /**
         * @return The createdBy
         */
        public String getCreatedBy() {
            return createdBy;
        }

        /**
         * @param createdBy The created_by
         */
        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        /**
         * @return The createdAt
         */
        public Long getCreatedAt() {
            return createdAt;
        }

        /**
         * @param createdAt The created_at
         */
        public void setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * @return The description
         */
        public String getDescription() {
            return description;
        }

        /**
         * @param description The description
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @return The id
         */
        public Integer getId() {
            return id;
        }

        /**
         * @param id The id
         */
        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The slug
         */
        public String getSlug() {
            return slug;
        }

        /**
         * @param slug The slug
         */
        public void setSlug(String slug) {
            this.slug = slug;
        }

        /**
         * @return The thumbnailUrl
         */
        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /**
         * @param thumbnailUrl The thumbnail_url
         */
        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        /**
         * @return The downloadUrl
         */
        public Object getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * @param downloadUrl The download_url
         */
        public void setDownloadUrl(Object downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /**
         * @return The streamUrl
         */
        public String getStreamUrl() {
            return streamUrl;
        }

        /**
         * @param streamUrl The stream_url
         */
        public void setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
        }

        /**
         * @return The hdStreamUrl
         */
        public Object getHdStreamUrl() {
            return hdStreamUrl;
        }

        /**
         * @param hdStreamUrl The hd_stream_url
         */
        public void setHdStreamUrl(Object hdStreamUrl) {
            this.hdStreamUrl = hdStreamUrl;
        }

        /**
         * @return The rank
         */
        public Integer getRank() {
            return rank;
        }

        /**
         * @param rank The rank
         */
        public void setRank(Integer rank) {
            this.rank = rank;
        }

        /**
         * @return The decrypterKey
         */
        public String getDecrypterKey() {
            return decrypterKey;
        }

        /**
         * @param decrypterKey The decrypter_key
         */
        public void setDecrypterKey(String decrypterKey) {
            this.decrypterKey = decrypterKey;
        }

        /**
         * @return The isLive
         */
        public Boolean getIsLive() {
            return isLive;
        }

        /**
         * @param isLive The is_live
         */
        public void setIsLive(Boolean isLive) {
            this.isLive = isLive;
        }

        /**
         * @return The isPremium
         */
        public Boolean getIsPremium() {
            return isPremium;
        }

        /**
         * @param isPremium The is_premium
         */
        public void setIsPremium(Boolean isPremium) {
            this.isPremium = isPremium;
        }

        /**
         * @return The ads
         */
        public Object getAds() {
            return ads;
        }

        /**
         * @param ads The ads
         */
        public void setAds(Object ads) {
            this.ads = ads;
        }

        /**
         * @return The watchableType
         */
        public String getWatchableType() {
            return watchableType;
        }

        /**
         * @param watchableType The watchable_type
         */
        public void setWatchableType(String watchableType) {
            this.watchableType = watchableType;
        }

        /**
         * @return The isBanned
         */
        public Boolean getIsBanned() {
            return isBanned;
        }

        /**
         * @param isBanned The is_banned
         */
        public void setIsBanned(Boolean isBanned) {
            this.isBanned = isBanned;
        }
    }

    /**
     * Maps the mobile_midroll_ads and mobile_preroll_ads flags; the boxed Booleans stay null when
     * a key is absent.
     */
    public class Ads {

        @SerializedName("mobile_midroll_ads")
        @Expose
        private Boolean mobileMidrollAds;
        @SerializedName("mobile_preroll_ads")
        @Expose
        private Boolean mobilePrerollAds;

        /**
         *
         * @return
         * The mobileMidrollAds
         */
        public Boolean getMobileMidrollAds() {
            return mobileMidrollAds;
        }

        /**
         *
         * @param mobileMidrollAds
         * The mobile_midroll_ads
         */
        public void setMobileMidrollAds(Boolean mobileMidrollAds) {
            this.mobileMidrollAds = mobileMidrollAds;
        }

        /**
         *
         * @return
         * The mobilePrerollAds
         */
        public Boolean getMobilePrerollAds() {
            return mobilePrerollAds;
        }

        /**
         *
         * @param mobilePrerollAds
         * The mobile_preroll_ads
         */
        public void setMobilePrerollAds(Boolean mobilePrerollAds) {
            this.mobilePrerollAds = mobilePrerollAds;
        }

    }
}
