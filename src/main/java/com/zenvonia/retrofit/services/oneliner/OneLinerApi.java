/*
 * Requests input suggestions from the suggestion service: the caller builds a
 * CreateSuggestionBody, and the Retrofit proxy POSTs it as JSON and parses the reply into
 * Suggestions.
 */
package com.zenvonia.retrofit.services.oneliner;

import com.zenvonia.models.response.oneliner.Suggestions;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class OneLinerApi {

    private SuggestionService mSuggestionService;

    public interface SuggestionService {

        /**
         * The leading slash makes Retrofit resolve this path from the host root, discarding any
         * path in the suggestion base URL.
         */
        @POST("/api/v2/suggestions")
        Call<Suggestions> getSuggestions(@Body CreateSuggestionBody body);
    }

    /**
     * Gson serializes the fields by name; confirmed becomes a JSON array of the given Suggestion
     * objects, and the other values go out as the plain strings passed in.
     */
    public static class CreateSuggestionBody {
        String input;
        String locale;
        String date;
        String pollType;
        List<Suggestions.Suggestion> confirmed;

        public CreateSuggestionBody(String input,
                                    String locale,
                                    String date,
                                    String pollType,
                                    List<Suggestions.Suggestion> confirmed) {
            this.input = input;
            this.locale = locale;
            this.date = date;
            this.pollType = pollType;
            this.confirmed = confirmed;
        }
    }

    public OneLinerApi(Retrofit retrofit) {
        mSuggestionService = retrofit.create(SuggestionService.class);
    }

    public SuggestionService getService() {
        return mSuggestionService;
    }


}
