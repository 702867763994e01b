/*
 * Fluent builder that collects request parameters as an ordered list of key-value pairs, keeping
 * both insertion order and duplicate keys. RequestEncoder.encodeParams turns the list into
 * encrypted JSON.
 */
package com.lanmerio.sign;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ParamsBuilder {

    private List<Param> params = new ArrayList<>();

    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    private ParamsBuilder() {

    }

    /**
     * A null value is stored as "", so the encoder always receives a string. The numeric overloads
     * go through String.valueOf; for example, 1.5f becomes "1.5" and 3L becomes "3".
     */
    public ParamsBuilder add(@NonNull String key, String value) {
        if (params == null) {
            params = new ArrayList<>();
        }
        if (value == null) {
            value = "";
        }
        Param param = new Param(key, value);
        params.add(param);
        return this;
    }

    public ParamsBuilder add(@NonNull String key, int intValue) {
        return add(key, String.valueOf(intValue));
    }

    public ParamsBuilder add(@NonNull String key, float floatValue) {
        return add(key, String.valueOf(floatValue));
    }

    public ParamsBuilder add(@NonNull String key, double doubleValue) {
        return add(key, String.valueOf(doubleValue));
    }

    public ParamsBuilder add(@NonNull String key, long longValue) {
        return add(key, String.valueOf(longValue));
    }

    /**
     * Returns the builder's own list rather than a copy, so later add calls stay visible to a
     * caller holding it.
     */
    public List<Param> getParams() {
        return params;
    }

    /**
     * Sorting uses the key in String natural order. The getters map null fields to "".
     */
    public static class Param implements Comparable {
        private String key;
        private String value;

        @Override
        public int compareTo(@NonNull Object comparePram) {
            return compareKeys((Param) comparePram);
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key == null ? "" : key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value == null ? "" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * A null key on this side compares equal to everything, so such params have no fixed place
         * in a sort. Otherwise the order is lexicographic by UTF-16 code units.
         */
        public int compareKeys(@NonNull Param param) {
            if (key == null) {
                return 0;
            }
            return key.compareTo(param.getKey());
        }

    }


}
