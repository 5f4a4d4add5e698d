/*
 * Holds the parsed body of the version-check call: the shared MivoRootResponseModel fields plus a
 * data list of MivoForceUpdateData records that Gson fills from the force_update, latest_version
 * and is_up_to_date JSON keys. The list starts empty, so a body without data yields an empty list,
 * while each record field is a boxed type that stays null when its key is missing.
 */
package com.syritix.muslim.util.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MivoForceUpdateResponseModel extends MivoRootResponseModel implements Serializable {

    public ArrayList<MivoForceUpdateData> getData() {
        return data;
    }

    public void setData(ArrayList<MivoForceUpdateData> data) {
        this.data = data;
    }

    /**
     * Public and also wrapped by the accessors; setData keeps the reference it is given, including
     * null.
     */
    public ArrayList<MivoForceUpdateData> data;

    public MivoForceUpdateResponseModel () {
        data = new ArrayList<>();
    }

    public class MivoForceUpdateData  implements Serializable{
        @SerializedName("force_update")
        @Expose
        private Boolean forceUpdate;
        @SerializedName("latest_version")
        @Expose
        private String latestVersion;
        /**
         * A Boolean rather than boolean, so an absent key gives null, and using the getter's
         * result directly in an if would then throw on unboxing.
         */
        @SerializedName("is_up_to_date")
        @Expose
        private Boolean isUpToDate;

        /**
         * @return The forceUpdate
         */
        public Boolean getForceUpdate() {
            return forceUpdate;
        }

        /**
         * @param forceUpdate The force_update
         */
        public void setForceUpdate(Boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * @return The latestVersion
         */
        public String getLatestVersion() {
            return latestVersion;
        }

        /**
         * @param latestVersion The latest_version
         */
        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        /**
         * @return The isUpToDate
         */
        public Boolean getIsUpToDate() {
            return isUpToDate;
        }

        /**
         * @param isUpToDate The is_up_to_date
         */
        public void setIsUpToDate(Boolean isUpToDate) {
            this.isUpToDate = isUpToDate;
        }

        public MivoForceUpdateData() {
            forceUpdate = null;
            latestVersion = null;
            isUpToDate = null;
        }
    }
}
