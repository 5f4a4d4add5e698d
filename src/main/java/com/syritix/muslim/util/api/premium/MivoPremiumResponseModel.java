/*
 * Holds the parsed body of the premium registration call: the shared fields of
 * MivoRootResponseModel plus a data list of MivoPremium records, which Gson fills from snake_case
 * JSON keys through @SerializedName. Gson builds the outer object through its no-argument
 * constructor, so an absent data key leaves the empty list rather than null. Every record field is
 * a boxed type that starts as null, so callers must check a value before unboxing it.
 */
package com.syritix.muslim.util.api.premium;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syritix.muslim.util.api.MivoRootResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MivoPremiumResponseModel extends MivoRootResponseModel implements Serializable {

    public ArrayList<MivoPremium> getData() {
        return data;
    }

    public void setData(ArrayList<MivoPremium> data) {
        this.data = data;
    }

    /**
     * Public as well as wrapped by the getter and setter, so both paths read or replace the same
     * list; setData stores whatever reference it is given, null included.
     */
    public ArrayList<MivoPremium> data;

    public MivoPremiumResponseModel () {
        this.data = new ArrayList<>();
    }

    /**
     * A non-static inner class, so code outside the outer class can only construct one with an
     * enclosing MivoPremiumResponseModel instance, as in outer.new MivoPremium().
     */
    public class MivoPremium implements Serializable {
        @SerializedName("created_at")
        @Expose
        private Integer createdAt;
        @SerializedName("end_date")
        @Expose
        private Integer endDate;
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("premium_period")
        @Expose
        private PremiumPeriod premiumPeriod;
        @SerializedName("start_date")
        @Expose
        private Integer startDate;
        @SerializedName("updated_at")
        @Expose
        private Integer updatedAt;

        /**
         * @return The createdAt
         */
        public Integer getCreatedAt() {
            return createdAt;
        }

        /**
         * @param createdAt The created_at
         */
        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * @return The endDate
         */
        public Integer getEndDate() {
            return endDate;
        }

        /**
         * @param endDate The end_date
         */
        public void setEndDate(Integer endDate) {
            this.endDate = endDate;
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
         * @return The premiumPeriod
         */
        public PremiumPeriod getPremiumPeriod() {
            return premiumPeriod;
        }

        /**
         * @param premiumPeriod The premium_period
         */
        public void setPremiumPeriod(PremiumPeriod premiumPeriod) {
            this.premiumPeriod = premiumPeriod;
        }

        /**
         * @return The startDate
         */
        public Integer getStartDate() {
            return startDate;
        }

        /**
         * @param startDate The start_date
         */
        public void setStartDate(Integer startDate) {
            this.startDate = startDate;
        }

        /**
         * @return The updatedAt
         */
        public Integer getUpdatedAt() {
            return updatedAt;
        }

        /**
         * @param updatedAt The updated_at
         */
        public void setUpdatedAt(Integer updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Sets each field to null explicitly, which matches Java's default for reference fields;
         * any value the JSON leaves out therefore reads back as null.
         */
        public MivoPremium() {
            this.createdAt = null;
            this.endDate = null;
            this.id = null;
            this.premiumPeriod = null;
            this.startDate = null;
            this.updatedAt = null;
        }
    }
}
