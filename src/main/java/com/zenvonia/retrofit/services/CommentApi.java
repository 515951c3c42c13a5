package com.zenvonia.retrofit.services;

import com.zenvonia.models.Comment;

import unnamed.cfr;
import unnamed.cgc;
import unnamed.cgi;
import unnamed.cgj;
import unnamed.cgw;
import unnamed.cha;
import unnamed.chb;

public class CommentApi {

    private CommentService mCommentService;

    public interface CommentService {

        @cgw(a = "v2.0/polls/{pollId}/comments")
        cfr<Comment> createComment(@cha(a = "pollId") String pollId,
                                            @cgi CreateCommentBody body);

        @cgj(a = "v2.0/polls/{pollId}/comments/{commentId}")
        cfr<Void> deleteComment(@cha(a = "pollId") String pollId,
                                    @cha(a = "commentId") String commentId,
                                    @chb(a = "adminKey") String adminKey);
    }

    /**
     * Fields are set only through the constructor and are never changed in this class.
     */
    public static class CreateCommentBody {
        String author;
        String text;

        public CreateCommentBody(String author, String text) {
            this.author = author;
            this.text = text;
        }
    }

    public CommentApi(cgc retrofit) {
        mCommentService = retrofit.a(CommentService.class);
    }

    public CommentService getService() {
        return mCommentService;
    }


}
