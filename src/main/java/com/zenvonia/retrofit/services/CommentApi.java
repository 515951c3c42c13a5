/*
 * Wraps a Retrofit proxy for the poll comment endpoints: creating a comment by POSTing a JSON
 * body, and deleting one by id with an admin key as query parameter.
 */
package com.zenvonia.retrofit.services;

import com.zenvonia.models.Comment;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class CommentApi {

    private CommentService mCommentService;

    public interface CommentService {

        @POST("v2.0/polls/{pollId}/comments")
        Call<Comment> createComment(@Path("pollId") String pollId,
                                            @Body CreateCommentBody body);

        /**
         * Call<Void> discards the response body; a null adminKey leaves the query parameter off,
         * while a null path value makes Retrofit throw.
         */
        @DELETE("v2.0/polls/{pollId}/comments/{commentId}")
        Call<Void> deleteComment(@Path("pollId") String pollId,
                                    @Path("commentId") String commentId,
                                    @Query("adminKey") String adminKey);
    }

    /**
     * Gson serializes the two fields under their field names as the JSON request body.
     */
    public static class CreateCommentBody {
        String author;
        String text;

        public CreateCommentBody(String author, String text) {
            this.author = author;
            this.text = text;
        }
    }

    public CommentApi(Retrofit retrofit) {
        mCommentService = retrofit.create(CommentService.class);
    }

    public CommentService getService() {
        return mCommentService;
    }


}
