/*
 * Builds a Gson instance whose int, double and long handling, for boxed and primitive types alike,
 * goes through the lenient adapters below. On reading, each adapter turns an empty string or the
 * text null into 0. Otherwise it uses Gson's own numeric conversion and wraps a number format
 * error as JsonSyntaxException. On writing, each adapter wraps the value in a JsonPrimitive
 * unchanged.
 */
package com.lanmerio.fhbasemodule.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonFactory {

    public static Gson createGson() {
        // Each adapter is registered for both the boxed and the primitive type because Gson looks
        // them up separately; registering only Integer would leave int fields on Gson's default
        // parsing.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new GsonIntegerAdapter())
                .registerTypeAdapter(int.class, new GsonIntegerAdapter())
                .registerTypeAdapter(Double.class, new GsonDoubleAdapter())
                .registerTypeAdapter(double.class, new GsonDoubleAdapter())
                .registerTypeAdapter(Long.class, new GsonLongAdapter())
                .registerTypeAdapter(long.class, new GsonLongAdapter())
                .create();

        return gson;
    }

    private static class GsonIntegerAdapter implements JsonDeserializer<Integer>, JsonSerializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            //空字符串或"null"按0处理
            try {
                // If getAsString throws, as it does for an element with no single string value,
                // the empty check is skipped and the numeric conversion below decides the result.
                // For example, "" gives 0, "null" gives 0, "42" gives 42, and "abc" raises
                // JsonSyntaxException.
                if (json.getAsString().equals("") || json.getAsString().equals("null"))
                    return 0;
            } catch (Exception e) {
            }
            try {
                int value = 0;
                value = json.getAsInt();
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                // Only number format errors are wrapped; any other exception from getAsInt passes
                // through unchanged.
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    private static class GsonDoubleAdapter implements JsonDeserializer<Double>, JsonSerializer<Double> {

        @Override
        public Double deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

            return parseDouble(json, type, context);
        }

        /**
         * Follows the same rules as the integer adapter: "" or "null" gives 0.0, "2.5" gives 2.5,
         * and non-numeric text raises JsonSyntaxException.
         */
        public Double parseDouble(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                if (json.getAsString().equals("") || json.getAsString().equals("null"))
                    return 0d;
            } catch (Exception e) {
            }
            try {
                double value = 0;
                value = json.getAsDouble();
                return Double.valueOf(value);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    private static class GsonLongAdapter implements JsonDeserializer<Long>, JsonSerializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            return parseLong(json, type, context);
        }

        /**
         * Handles empty and null text the same way, returning 0L. Otherwise the getAsLong result
         * is boxed on return, so the string "9000000000" parses here while the integer adapter
         * would raise JsonSyntaxException for it.
         */
        public Long parseLong(JsonElement json,
                              Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                if (json.getAsString().equals("") || json.getAsString().equals("null"))
                    return 0l;
            } catch (Exception e) {
            }
            try {
                return json.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
