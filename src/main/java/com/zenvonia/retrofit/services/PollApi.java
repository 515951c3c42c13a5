/*
 * Exposes a Retrofit proxy for the single call that changes a poll's state: a PUT whose JSON body
 * carries the admin key, the new state, an options hash and the options array, answered with the
 * updated Poll.
 */
package com.zenvonia.retrofit.services;

import com.zenvonia.models.Poll;
import com.zenvonia.models.enums.StatesType;

import com.google.gson.JsonArray;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class PollApi {

    private PollService mCommentService;

    public interface PollService {

        @PUT("v2.0/polls/{pollId}/state")
        Call<Poll> closePoll(@Path("pollId") String pollId,
                                    @Body ClosePollBody body);
    }

    /**
     * Gson writes options as the given JSON array unchanged, and the other fields under their
     * field names.
     */
    public static class ClosePollBody {
        String adminKey;
        StatesType state;
        String optionsHash;
        JsonArray options;

        public ClosePollBody(String adminKey,
                             StatesType state,
                             String optionsHash,
                             JsonArray options) {
            this.adminKey = adminKey;
            this.state = state;
            this.optionsHash = optionsHash;
            this.options = options;
        }
    }

    /**
     * The proxy is built once here and handed out by getService.
     */
    public PollApi(Retrofit retrofit) {
        mCommentService = retrofit.create(PollService.class);
    }

    public PollService getService() {
        return mCommentService;
    }


}
