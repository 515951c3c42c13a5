/*
 * Requests suggestions for a poll from the OneLinerApi service and broadcasts the result to all
 * registered listeners, tagged with the caller's requestId. fetchSuggestions packs the poll id,
 * participant id and key, the poll type and the current suggestion list into one request body.
 * SuggestionCallback turns a success into onSuggestionsLoaded, and an HTTP error or a transport
 * failure into onSuggestionsError. Nothing is stored locally.
 */
package unnamed;

import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.response.ResponseData;
import com.zenvonia.models.response.oneliner.Suggestions;
import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneLinerRepository {

    private OneLinerApi oneLinerApi;
    /**
     * Every registered listener receives every result, so listeners tell their own requests apart
     * by requestId.
     */
    private List<SuggestionListener> listeners = new ArrayList<>();

    public OneLinerRepository(OneLinerApi oneLinerApi) {
        this.oneLinerApi = oneLinerApi;
    }

    public void fetchSuggestions(String pollId, String participantId, String participantKey, PollType pollType, List<Suggestions.Suggestion> suggestions, long requestId) {
        // The poll type travels as its enum constant name in lower case. requestId is not sent to
        // the server; it is kept in the callback and handed back to listeners.
        oneLinerApi.getService().getSuggestions(new OneLinerApi.CreateSuggestionBody(pollId, participantId, participantKey, pollType.name().toLowerCase(), suggestions)).enqueue(new SuggestionCallback(requestId));
    }

    public void addListener(SuggestionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SuggestionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Exceptions while reading the error body are reported, and the partly filled object is still
     * returned.
     */
    private ResponseData toResponseData(Response<?> response) {
        ResponseData responseData = new ResponseData();

        try {
            responseData.statusCode = response.code();
            responseData.data = response.errorBody().string();
            responseData.errorMsg = response.message();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return responseData;
    }

    class SuggestionCallback implements Callback<Suggestions> {
        private long requestId;

        SuggestionCallback(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onResponse(Call<Suggestions> call, Response<Suggestions> response) {
            if (response.isSuccessful()) {
                Suggestions suggestions = response.body();
                for (SuggestionListener listener : listeners) {
                    listener.onSuggestionsLoaded(suggestions, requestId);
                }
            } else {
                ErrorReporter.log("status " + response.code() + " " + response.message() + " " + response.errorBody() + " " + response.headers());
                ResponseData responseData = toResponseData(response);
                for (SuggestionListener listener : listeners) {
                    listener.onSuggestionsError(responseData, requestId);
                }
            }
        }

        @Override
        public void onFailure(Call<Suggestions> call, Throwable t) {
            ErrorReporter.report(t);
            // No noConnection flag is set for connection errors here; listeners get only what
            // clientError derives from the throwable.
            ResponseData responseData = ResponseData.clientError(t);
            for (SuggestionListener listener : listeners) {
                listener.onSuggestionsError(responseData, requestId);
            }
        }
    }

    /**
     * Empty defaults let a listener override only one of the two callbacks.
     */
    public static class SuggestionListener {

        public void onSuggestionsLoaded(Suggestions suggestions, long requestId) {
        }

        public void onSuggestionsError(ResponseData responseData, long requestId) {
        }
    }
}
