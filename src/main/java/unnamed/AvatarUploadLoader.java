/*
 * Builds an authenticated multipart request that uploads a bitmap as the user's avatar and parses
 * the answer into a User; subclasses supply the result handling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvonia.api.v2.model.User;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the avatar as a JPEG in a multipart POST; the response body is the updated User.
 */
public abstract class AvatarUploadLoader extends AccessTokenRequest<User> {

    public AvatarUploadLoader(Context context, String oauthToken, Bitmap bitmap) {
        super(context, RequestMethod.POST, oauthToken);
        setUrl(DoodleApi.getUserAgent() + "/users/me/avatar");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes at JPEG quality 90 into memory, so the whole image is held as a byte array for
        // the request body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // A single form field named avatar, with file name avatar.jpg and type image/jpeg.
        setBody(new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar", "avatar.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()))
                .build());
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        // Reads the answer body as a User, the user as it is after the upload.
        return parseBody(response, User.class);
    }
}
