package com.zenvonia.retrofit.services;

import com.zenvonia.models.Poll;
import com.zenvonia.models.enums.StatesType;

import unnamed.bpq;
import unnamed.cfr;
import unnamed.cgc;
import unnamed.cgi;
import unnamed.cgx;
import unnamed.cha;

public class PollApi {

    /**
     * Holds the PollService instance despite the field name.
     */
    private PollService mCommentService;

    public interface PollService {

        /**
         * The pollId argument fills the {pollId} placeholder of this path.
         */
        @cgx(a = "v2.0/polls/{pollId}/state")
        cfr<Poll> closePoll(@cha(a = "pollId") String pollId,
                                    @cgi ClosePollBody body);
    }

    /**
     * Holds the four values passed to the constructor; options is stored as the same reference.
     */
    public static class ClosePollBody {
        String adminKey;
        StatesType state;
        String optionsHash;
        bpq options;

        public ClosePollBody(String adminKey,
                             StatesType state,
                             String optionsHash,
                             bpq options) {
            this.adminKey = adminKey;
            this.state = state;
            this.optionsHash = optionsHash;
            this.options = options;
        }
    }

    public PollApi(cgc retrofit) {
        mCommentService = retrofit.a(PollService.class);
    }

    public PollService getService() {
        return mCommentService;
    }


}
