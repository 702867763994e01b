package com.lanmerio.fhbasemodule.utils;

/**
 * Parameters of a URL's query.
 */
public class ParamBuilder {

    /**
     * One name and its value, as written in the query.
     */
    public static class KeyValuePair {
        private final String name;
        private final String value;

        public KeyValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
