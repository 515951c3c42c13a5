/*
 * Runs one HTTP call per load on the loader's worker thread and turns the reply into a typed
 * result. Subclasses set up the call in their constructors with setUrl, setData or setBody,
 * setQuery and setContentType. loadInBackground then picks an HttpClient method from the request
 * method and from which of these are set. A 200 reply goes through parseResponse, and the result
 * reaches onResult via deliverResult. Every other outcome is logged and handed to onError, and the
 * load returns null.
 */
package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.zenvonia.models.events.PreventAppFromCrashEvent;
import com.zenvonia.models.events.StatusCodeEvent;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import roboguice.util.Ln;

public abstract class ApiRequestLoader<T> extends AsyncTaskLoader<T> {

    /**
     * One Gson instance shared by all loaders, used by parseJson.
     */
    private static final Gson jsonParser = new Gson();

    private String url;
    /**
     * Defaults to JSON; setContentType can replace it, and setting it to null stops string data
     * from being sent.
     */
    private MediaType contentType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Raw body text; POST and PUT send it only when contentType is also non-null.
     */
    private String data;
    private RequestMethod method;
    /**
     * Prebuilt body, used only by POST and only when data or contentType is null.
     */
    private RequestBody body;
    /**
     * Passed to HttpClient as an extra argument whenever it is non-null; AccessTokenRequest fills
     * it with the access token.
     */
    private String query;

    public ApiRequestLoader(Context context, RequestMethod method) {
        super(context);
        this.method = method;
    }

    /**
     * Receives each non-null result from deliverResult.
     */
    public abstract void onResult(T result);

    /**
     * Called directly from loadInBackground, so it runs on the worker thread, not the main thread.
     */
    public abstract void onError(ApiError result);

    /**
     * Called only for HTTP 200 replies; any exception it throws becomes an ApiError that is passed
     * to onError.
     */
    public abstract T parseResponse(ApiError response) throws Exception;

    /**
     * Performs the request synchronously and returns the parsed result, or null after onError has
     * been called.
     */
    @Override
    public T loadInBackground() {

        HttpClient client = new HttpClient();
        ApiError response = null;

        // With no URL no call is made; the problem goes to ErrorReporter and onError before null
        // is returned.
        if (url == null) {
            Ln.e("LoadInBackground. URL is Null");
            ApiError error = new ApiError();
            error.message = "URL is Null";

            ErrorReporter.log(error.toString(), ErrorReporter.ErrorLogType.SERVER_ERROR);
            onError(error);
            return null;
        }

        Ln.w("%s %s", method, url);

        // GET and DELETE add the query when it is set; POST prefers string data, then the prebuilt
        // body; PUT only sends string data. If no call is made, response stays null and is
        // reported below.
        if (method == RequestMethod.GET) {
            if (query != null) {
                response = client.get(url, query);
            } else {
                response = client.get(url);
            }
        } else if (method == RequestMethod.POST) {
            if (data != null && contentType != null) {
                if (query == null) {
                    response = client.post(url, contentType, data);
                } else {
                    response = client.post(url, query, contentType, data);
                }
            } else if (body != null) {
                // This branch passes query even when it is null.
                response = client.post(url, query, body);
            }
        } else if (method == RequestMethod.PUT) {
            if (data != null && contentType != null) {
                if (query == null) {
                    response = client.put(url, contentType, data);
                } else {
                    response = client.put(url, query, contentType, data);
                }
            }
        } else if (method == RequestMethod.DELETE) {
            if (query == null) {
                response = client.delete(url);
            } else {
                response = client.delete(url, query);
            }
        } else {
            // A null method also ends up here, and the load returns null without calling onError.
            Ln.e("RequestType %s not supported.", method);
            return null;
        }

        try {
            if (response != null) {
                // Only exactly 200 counts as success; a 201 or 204 reply falls through to the
                // error path.
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    return parseResponse(response);
                }
                // A 401 is also broadcast as a StatusCodeEvent on the shared serializer, and is
                // then still reported through onError.
                if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    DoodleApi.getInstance().getSerializer().post(new StatusCodeEvent(response.statusCode));
                }
            } else {
                // Either no HttpClient call was made or it returned nothing, so a synthetic error
                // is reported instead.
                response = new ApiError();
                response.message = "Error response is null";
                response.isError = true;
            }
        } catch (Exception ex) {
            // Covers exceptions from parseResponse, such as malformed JSON in a 200 body.
            response = ApiError.fromException(ex);
        }

        // The request body may hold passwords, so only the URL is logged
        ErrorReporter.logExchange(url, response, ErrorReporter.ErrorLogType.SERVER_ERROR);
        // Reached for every non-200 reply and every failure; the loader's result is then null.
        onError(response);
        return null;
    }

    /**
     * Logs only the key names when data is a JSON object; other text, such as a bare token, is
     * kept unchanged after a warning.
     */
    public void setData(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            // Only the keys are logged, the values may be secrets
            Ln.w("setData: %s", dataObj.names());
        } catch (JSONException ex) {
            Ln.w("setData got a string that apparently isn't a JSON object");
        }
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void setContentType(MediaType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void deliverResult(T t) {
        // Null results, which loadInBackground returns after onError, are not passed on; an
        // exception thrown by onResult is caught and posted as a PreventAppFromCrashEvent.
        try {
            if (t != null) onResult(t);
        } catch (Exception ex) {
            Ln.w(ex, "Prevent app to crash");
            DoodleApi.getInstance().getSerializer().post(new PreventAppFromCrashEvent(ex));
        }
    }

    @Override
    protected void onStartLoading() {
        // Every start reloads from the network; no earlier result is cached or delivered again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();

        // Attempt to cancel the current load task if possible.
    }

    @Override
    protected void onReset() {
        // Reset only cancels, because no result is stored that would need releasing.
        onStopLoading();
    }

    public enum RequestMethod {
        GET, POST, PUT, DELETE,
    }

    /**
     * Shared by subclasses that turn a 200 body into one model object.
     */
    protected <O> O parseBody(ApiError response, Class<O> type) {
        return parseJson(response.body, type);
    }

    protected <O> O parseJson(String json, Class<O> type) {
        return jsonParser.fromJson(json, type);
    }

}
