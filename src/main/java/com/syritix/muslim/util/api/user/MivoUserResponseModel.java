package com.syritix.muslim.util.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response of both sign-in calls (Facebook and email); data holds the signed-in user.
 */
public class MivoUserResponseModel extends MivoRootResponseModel implements Serializable {
    /**
     * Stays empty when the response carries no data array.
     */
    public ArrayList<MivoUserData> data = new ArrayList<>();

    public ArrayList<MivoUserData> getData() {
        return data;
    }

    /**
     * Inner (non-static) class, like the other response models.
     */
    public class MivoUserData implements Serializable {
        /**
         * Boxed, so a missing "id" reads as null rather than 0. As an inner class, each entry also
         * refers to its outer model.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * The avatar image URL.
         */
        @SerializedName("avatar")
        @Expose
        private String avatar;
        /**
         * The token every later call sends, exactly as given, as its Authorization header.
         */
        @SerializedName("access_token")
        @Expose
        private String accessToken;

        /**
         * @return The id
         */
        public Integer getId() {
            return id;
        }

        /**
         * @return The username
         */
        public String getUsername() {
            return username;
        }

        /**
         * @return The email
         */
        public String getEmail() {
            return email;
        }

        /**
         * @return The avatar
         */
        public String getAvatar() {
            return avatar;
        }

        /**
         * @return The accessToken
         */
        public String getAccessToken() {
            return accessToken;
        }
    }
}
