/*
 * Gson-mapped configuration response: a list of named entries, each with push-notification,
 * premium and pre-roll flags, plus the common fields inherited from MivoRootResponseModel. Both
 * the outer class and its inner entry class are Serializable.
 */
package com.syritix.muslim.util.api.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MivoConfigResponseModel extends MivoRootResponseModel implements Serializable {
    /**
     * Starts as an empty list and holds whatever Gson deserializes or setData assigns.
     */
    public ArrayList<MivoConfigData> data = new ArrayList<>();

    public ArrayList<MivoConfigData> getData() {
        return data;
    }

    public void setData(ArrayList<MivoConfigData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so Java serialization of an entry also writes its enclosing
     * response.
     */
    public class MivoConfigData implements Serializable {

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * Boxed Booleans stay null when the key is absent, which distinguishes a missing flag from
         * false; callers that unbox must handle null.
         */
        @SerializedName("push_notif")
        @Expose
        private Boolean pushNotif;

        @SerializedName("premium")
        @Expose
        private Boolean premium;

        /**
         * Maps the preroll key, giving the same null-or-boolean result as the other flags.
         */
        @SerializedName("preroll")
        @Expose
        private Boolean preroll;

        /**
         *
         * @return
         * The name
         */
        public String getName() {
            return name;
        }

        /**
         *
         * @param name
         * The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         *
         * @return
         * The pushNotif
         */
        public Boolean getPushNotif() {
            return pushNotif;
        }

        /**
         *
         * @param pushNotif
         * The push_notif
         */
        public void setPushNotif(Boolean pushNotif) {
            this.pushNotif = pushNotif;
        }

        /**
         *
         * @return
         * The premium
         */
        public Boolean getPremium() {
            return premium;
        }

        /**
         *
         * @param premium
         * The premium
         */
        public void setPremium(Boolean premium) {
            this.premium = premium;
        }

        /**
         *
         * @return
         * The preroll
         */
        public Boolean getPreroll() {
            return preroll;
        }

        /**
         *
         * @param preroll
         * The preroll
         */
        public void setPreroll(Boolean preroll) {
            this.preroll = preroll;
        }

    }
}
