package com.syritix.muslim.util.api.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reaction counts of one video: data holds one entry per comment id, 1 to 10 in order, so
 * data.get(0) is comment id 1 and data.get(9) is comment id 10 (share).
 */
public class MivoCommentResponseModel extends MivoRootResponseModel implements Serializable {
    /**
     * Comment id n sits at index n - 1; for example, id 4 is at data.get(3).
     */
    public ArrayList<MivoCommentData> data = new ArrayList<>();

    public ArrayList<MivoCommentData> getData() {
        return data;
    }

    /**
     * Inner (non-static) class, like the other response models.
     */
    public class MivoCommentData implements Serializable {
        /**
         * As an inner class, each entry also refers to its outer model, so serializing one entry
         * writes the whole model.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        /**
         * Null when the key is missing, so unboxing it needs a null check.
         */
        @SerializedName("count")
        @Expose
        private Integer count;

        /**
         * @return The id
         */
        public Integer getId() {
            return id;
        }

        /**
         * @return The count
         */
        public Integer getCount() {
            return count;
        }
    }
}
