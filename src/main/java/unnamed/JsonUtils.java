package unnamed;

public class JsonUtils {

    /**
     * Built once in the static block and shared by fromJson and toJson.
     */
    private static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        gson = builder.a().create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

}
