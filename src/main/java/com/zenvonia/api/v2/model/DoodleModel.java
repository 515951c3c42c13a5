package com.zenvonia.api.v2.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * Base for API models. Subclasses either override buildJson with the JSON API or get the GSON
 * serialization through toJson and toJsonString.
 */
public class DoodleModel implements Serializable {

    // _______ Serialisation _______ //

    private final static Gson GSON = new Gson();

    /** Try to build a JSONObject and then serialize it, but fall back to Gson if buildJson is not overriden */
    public final String toJsonString() throws JSONException {
        // An UnsupportedOperationException from buildJson is the only signal to fall back. A
        // subclass that throws it on purpose is also serialized by GSON.
        try {
            return buildJson().toString();
        } catch (UnsupportedOperationException e) {
            return buildJsonString();
        }
    }

    /** Try to build a JSONObject, but fall back to a JSONObject parsed from Gson if buildJson is not overriden */
    public final JSONObject toJson() throws JSONException {
        try {
            return buildJson();
        } catch (UnsupportedOperationException e) {
            // The GSON output is parsed back into a JSONObject, so a JSONException can come from
            // either path.
            return new JSONObject(buildJsonString());
        }
    }

    /**
     * Optionally, classes can override this buildJson method to provide a custom serialization using the JSON API.
     * However, it should always be accessed using toJson or toJsonString in order to fallback to automatically
     * generated JSON in case it is not overriden.
     * @return The serialized object
     */
    protected JSONObject buildJson() throws JSONException {
        // toJson and toJsonString catch exactly this exception type. Throwing anything else here
        // would stop the fallback.
        throw new UnsupportedOperationException("This buildJson should not be used directly, it can be overriden to provide a custom serialization using the JSON API. Call toJson or toJsonString in order to serialize an object, these methods will automatically switch between GSON and plain JSON serialization.");
    }


    // _______ Json Builder _______ //

    protected JsonBuilder jsonBuilder() {
        return new JsonBuilder();
    }

    /**
     * Each put changes the one JSONObject and returns the same builder, so calls chain.
     */
    public static class JsonBuilder {
        private final JSONObject mJson;

        protected JsonBuilder() {
            mJson = new JSONObject();
        }

        public JsonBuilder put(String name, String value) throws JSONException {
            mJson.put(name, value);
            return this;
        }

        public JsonBuilder put(String name, long value) throws JSONException {
            mJson.put(name, value);
            return this;
        }

        /**
         * Leaves the key out entirely for 0. For example, id 0 produces no "id" key.
         */
        public JsonBuilder putUnlessZero(String name, long value) throws JSONException {
            if (value != 0) mJson.put(name, value);
            return this;
        }

        public JsonBuilder put(String name, boolean value) throws JSONException {
            mJson.put(name, value);
            return this;
        }

        public JSONObject build() {
            // Returns the builder's own object, so later puts on this builder still change it.
            return mJson;
        }
    }


    // _______ Utils _______ //

    /**
     * Serializes this object using Gson.
     */
    private String buildJsonString() {
        return GSON.toJson(this);
    }

}
