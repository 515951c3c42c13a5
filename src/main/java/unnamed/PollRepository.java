/*
 * Sends a poll close request and reports the result to a listener passed with that call; unlike
 * the other repositories it keeps no listener list. Error responses are turned into ResponseData
 * from the status, error body and message.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.zenvonia.models.Poll;
import com.zenvonia.models.enums.StatesType;
import com.zenvonia.models.response.ResponseData;
import com.zenvonia.retrofit.services.PollApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollRepository {

    private PollApi pollApi;

    public PollRepository(PollApi pollApi) {
        this.pollApi = pollApi;
    }

    /**
     * Sends a close request with state CLOSED, the options hash and the options. Exactly one
     * listener method is called for each request.
     */
    public void closePoll(String pollId, final String adminKey, String optionsHash, JsonArray options, final PollCloseListener listener) {
        pollApi.getService().closePoll(pollId, new PollApi.ClosePollBody(adminKey, StatesType.CLOSED, optionsHash, options)).enqueue(new Callback<Poll>() {
            @Override
            public void onResponse(Call<Poll> call, Response<Poll> response) {
                // The request is logged for every HTTP response, successful or not, but not on
                // transport failure.
                ErrorReporter.log(call.request());
                if (response.isSuccessful()) {
                    listener.onPollClosed(response.body());
                } else {
                    listener.onPollCloseError(toResponseData(response));
                }
            }

            @Override
            public void onFailure(Call<Poll> call, Throwable t) {
                // Transport failures deliver null, so onPollCloseError must accept a null
                // argument; HTTP errors always deliver a ResponseData.
                listener.onPollCloseError(null);
            }
        });
    }

    private ResponseData toResponseData(Response<?> response) {
        ResponseData responseData = new ResponseData();

        // If reading fails, for instance when errorBody() returns null, the exception is reported
        // and the partly filled object is still returned.
        try {
            responseData.statusCode = response.code();
            responseData.data = response.errorBody().string();
            responseData.errorMsg = response.message();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return responseData;
    }

    public interface PollCloseListener {
        void onPollClosed(Poll poll);

        void onPollCloseError(ResponseData rawResponse);
    }
}
