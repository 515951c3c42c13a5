/*
 * Holds one shared Gson built with serializeNulls, so null fields are written as JSON null;
 * parsing uses that same instance.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    private static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        gson = builder.serializeNulls().create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

}
