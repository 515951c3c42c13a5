/*
 * Runs blocking HTTP calls on one shared OkHttp client. Each verb method builds a request with a
 * fixed User-Agent and an optional Access-Token header, and execute runs it on the calling thread
 * and copies the status, message and body into a new ApiError. A failure does not throw; it comes
 * back as an error ApiError.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The blocking client of the legacy loaders. The access token (query) travels as the Access-Token
 * header. Every answer, or the exception that stopped the request, comes back as an ApiError.
 */
public class HttpClient {

    private static final String USER_AGENT_NAME = "SampleAndroidApp";

    /**
     * Shared by all instances, so OkHttp's connection pool and dispatcher are created once.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public ApiError get(String url) {
        return get(url, null);
    }

    public ApiError get(String url, String query) {
        // Blocks the calling thread until the answer or the failure arrives, so calls cannot run
        // on Android's main thread.
        return execute(newRequest(url, query).get());
    }

    public ApiError post(String url, MediaType type, String data) {
        return post(url, null, type, data);
    }

    public ApiError post(String url, String query, MediaType type, String data) {
        return post(url, query, RequestBody.create(type, data));
    }

    public ApiError post(String url, String query, RequestBody body) {
        return execute(newRequest(url, query).post(body));
    }

    public ApiError put(String url, MediaType type, String data) {
        return put(url, null, type, data);
    }

    public ApiError put(String url, String query, MediaType type, String data) {
        return execute(newRequest(url, query).put(RequestBody.create(type, data)));
    }

    public ApiError delete(String url) {
        return delete(url, null);
    }

    public ApiError delete(String url, String query) {
        return execute(newRequest(url, query).delete());
    }

    private Request.Builder newRequest(String url, String query) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT_NAME);
        // A null token sends the request without the header.
        if (query != null) {
            builder.header("Access-Token", query);
        }
        return builder;
    }

    private ApiError execute(Request.Builder builder) {
        try {
            Response response = client.newCall(builder.build()).execute();
            try {
                // Reads the whole body into a string before copying the status.
                ApiError result = new ApiError(response.body().string());
                result.statusCode = response.code();
                // Both code fields hold the HTTP status, for example 404.
                result.code = response.code();
                // isSuccessful is true only for 2xx statuses, so a 404 answer still returns
                // normally, with success false and isError false.
                result.success = response.isSuccessful();
                result.message = response.message();
                return result;
            } finally {
                // Closes the response even if reading the body throws, so the connection is
                // released.
                response.close();
            }
        } catch (IOException | RuntimeException ex) {
            return ApiError.fromException(ex);
        }
    }
}
