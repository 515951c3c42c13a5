package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvonia.api.v2.model.User;

import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * Each public method checks its arguments, builds one request or loader that forwards its result
 * and error unchanged to the caller's callback, and starts it.
 */
public class FakeUserService extends BaseLoader {

    public static FakeUserService getInstance() {
        return instance;
    }

    /**
     * Created when the class is initialised, so getInstance always returns this one instance.
     */
    private static FakeUserService instance = new FakeUserService();

    /**
     * This method will load the user for an access token
     *
     * @param accessToken the access token
     * @param callback    the callback
     */
    public void loadUser(final Context context, String accessToken, final ResultCallback2<User> callback) {
        // Any exception thrown while checking arguments or while building or starting the loader
        // is logged. It is then delivered to callback.onError as an ApiError instead of reaching
        // the caller.
        try {
            // Only the access token is checked; context and callback are passed on without a
            // check.
            checkNotNull(accessToken);
            UserLoader loader = new UserLoader(context, accessToken) {
                @Override
                public void onResult(User user) {
                    callback.onResult(user);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }


    /**
     * This method will execute a login request using username and password
     *
     * @param username credentials username
     * @param password credentials password
     * @param callback the callback
     */
    public void login(final Context context, String username, String password, final ResultCallback2<User> callback) {
        // This check is outside the try, so whatever it throws reaches the caller; the catch below
        // needs the callback to report errors. username and password are passed on unchecked.
        checkNotNull(callback);
        try {
            LoginRequest loginRequest = new LoginRequest(context, username, password) {
                @Override
                public void onResult(User user) {
                    callback.onResult(user);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };
            loginRequest.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }


    /**
     * This method will fetch the user.
     *
     * @param accessToken the access token of the current user.
     * @param callback    the callback
     */
    public void fetchUser(final Context context, String accessToken, final ResultCallback2<User> callback) {
        try {
            checkNotNull(accessToken);
            // Same request type as login, but built from the access token alone instead of
            // username and password.
            LoginRequest loginRequest = new LoginRequest(context, accessToken) {
                @Override
                public void onResult(User user) {
                    callback.onResult(user);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };
            loginRequest.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will execute a login using facebook
     *
     * @param facebookToken the facebook token
     * @param callback      the callback
     */
    public void loginWithFacebook(final Context context, String facebookToken, final ResultCallback2<User> callback) {
        try {
            checkNotNull(facebookToken);
            // The token is appended as-is. For example, token "abc" gives
            // "facebook_access_token=abc".
            final String credentials = "facebook_access_token=" + facebookToken;
            LoginRequest loginRequest = new LoginRequest(context, credentials, 1) {
                @Override
                public void onResult(User user) {
                    callback.onResult(user);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };
            loginRequest.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will execute a signup request
     *
     * @param name             user's name
     * @param email            user's email
     * @param password         user's password
     * @param newsletterOptin  true to opt in to the newsletter, false otherwise
     * @param language         the user's preferred language, sent only when not empty
     * @param resultCallback2  the callback
     */
    public void registerUser(final Context context, String name, String email, String password, boolean newsletterOptin, String language, final ResultCallback2<User> resultCallback2) {
        try {
            // All three must pass the check before any JSON is built; a failure goes to
            // resultCallback2.onError.
            checkNotNull(name, email, password);
            // The request body looks like
            // {"name":...,"email":...,"password":...,"newsletterOptedIn":true}, plus "locale" when
            // a language is given.
            JSONObject user = new JSONObject();
            user.put("name", name);
            user.put("email", email);
            user.put("password", password);
            user.put("newsletterOptedIn", newsletterOptin);
            // locale is left out for a null or empty language rather than sent as an empty string.
            if (language != null && language.length() > 0) {
                user.put("locale", language);
            }
            RegisterAccountRequest loader = new RegisterAccountRequest(context, user.toString()) {
                @Override
                public void onResult(User user) {
                    resultCallback2.onResult(user);
                }

                @Override
                public void onError(ApiError apiError) {
                    resultCallback2.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            resultCallback2.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will activate a user account.
     *
     * @param userId         the user id
     * @param activationCode the activation code
     * @param callback       the callback
     */
    public void activateUser(final Context context, String userId, String activationCode, final ResultCallback2<User> callback) {
        try {
            checkNotNull(userId, activationCode);
            // The body has exactly two keys, for example {"id":"42","activationCode":...}.
            JSONObject anonymousUser = new JSONObject();
            anonymousUser.put("id", userId);
            anonymousUser.put("activationCode", activationCode);
            ActivateAccountRequest loader = new ActivateAccountRequest(context, anonymousUser.toString()) {
                @Override
                public void onResult(User user) {
                    callback.onResult(user);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will reset the password of a user.
     *
     * @param userId   the current user id
     * @param newPass  the new password value.
     * @param callback the callback
     */
    public void resetPassword(final Context context, String userId, String newPass, final ResultCallback2<Boolean> callback) {
        try {
            checkNotNull(userId, newPass);
            // The constructor takes newPass before userId, the reverse of this method's parameter
            // order.
            DeleteAccountRequest loader = new DeleteAccountRequest(context, newPass, userId) {
                @Override
                public void onResult(Boolean aBoolean) {
                    callback.onResult(aBoolean);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will retrieve a suggestion for a mistyped e-mail address.
     *
     * @param email    the email address to verify
     * @param callback the callback
     */
    public void getEmailSuggestion(final Context context, String email, final ResultCallback2<String> callback) {
        try {
            checkNotNull(email);
            JSONObject loginObject = new JSONObject();
            // The body is a single-key object, {"email":...}. The loader's String result is passed
            // through unchanged.
            loginObject.put("email", email);
            PasswordResetRequest loader = new PasswordResetRequest(context, loginObject.toString()) {
                @Override
                public void onResult(String s) {
                    callback.onResult(s);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will update the user's push registration
     *
     * @param accessToken the access token
     * @param deviceToken the push device token
     * @param callback    the callback
     */
    public void registerPushDevice(final Context context, String accessToken, String deviceToken, final ResultCallback2<User> callback) {
        try {
            checkNotNull(accessToken, deviceToken);
            // The device is nested under "push":
            // {"push":{"deviceType":"ANDROID","deviceToken":...}}.
            JSONObject pushObject = new JSONObject();
            pushObject.put("deviceType", "ANDROID");
            pushObject.put("deviceToken", deviceToken);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("push", pushObject);
            UpdateUserRequest loader = new UpdateUserRequest(context, accessToken, jsonObject.toString()) {
                @Override
                public void onResult(User user) {
                    callback.onResult(user);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will unregister the push device registration.
     *
     * @param accessToken the access token
     * @param deviceToken the push device token
     * @param callback    the callback
     */
    public void unregisterPushDevice(final Context context, String accessToken, String deviceToken, final ActionCallback callback) {
        try {
            // Unlike registerPushDevice, deviceToken is not checked. With org.json, putting a null
            // value removes the key, so the body then carries only deviceType.
            checkNotNull(accessToken);
            JSONObject pushObject = new JSONObject();
            pushObject.put("deviceType", "ANDROID");
            pushObject.put("deviceToken", deviceToken);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("push", pushObject);
            LogoutRequest loader = new LogoutRequest(context, accessToken, jsonObject.toString()) {
                @Override
                public void onResult(Boolean aBoolean) {
                    // The Boolean result is dropped: any result, true or false, is reported as
                    // onSuccess.
                    callback.onSuccess();
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * Sets the single boolean user field named by fieldName to value. Both accessToken and
     * fieldName must pass the null check.
     */
    public void updateUser(final Context context, String accessToken, String fieldName, boolean value, final ResultCallback2<User> callback) {
        try {
            checkNotNull(accessToken, fieldName);
            NotifyUserRequest req = new NotifyUserRequest(context, accessToken, fieldName, value) {
                @Override
                public void onResult(User o) {
                    callback.onResult(o);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            req.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will logout the user.
     *
     * @param publicKey the public key of the current user
     * @param callback  the callback
     */
    public void logoutUser(final Context context, String publicKey, final ResultCallback2<Boolean> callback) {
        try {
            // publicKey is the only argument checked.
            checkNotNull(publicKey);
            LogoutLoader loader = new LogoutLoader(context, publicKey) {
                @Override
                public void onResult(Boolean f) {
                    callback.onResult(f);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while creating loader");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will update personal information.
     *
     * @param publicKey public key of current user
     * @param username displayName of the user
     * @param email users new email
     * @param oldPassword the users old password
     * @param newPassword the users new password
     * @param callback the callback
     */
    public void updateUserData(final Context context, String publicKey, String username, String oldPassword, String newPassword, String email, final ResultCallback2<User> callback) {
        try {
            // No argument is checked here; nulls go straight to the loader, and only exceptions it
            // throws are reported through callback.onError.
            UpdateUserDataLoader loader = new UpdateUserDataLoader(context, publicKey, username, email, oldPassword, newPassword) {
                @Override
                public void onResult(User result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while update user data");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will update NotificationChannels.
     *
     * @param publicKey public key of current user
     * @param emailChannel whether the email channel is enabled
     * @param pushChannel whether the push channel is enabled
     * @param callback the callback
     */
    public void updateNotificationChannels(final Context context,
                                           final String publicKey,
                                           final boolean emailChannel,
                                           final boolean pushChannel,
                                           final ResultCallback2<User> callback) {
        try {
            // At least one channel must stay enabled. Disabling both throws here, and the catch
            // below reports it through callback.onError, so no request is sent.
            if (!emailChannel && !pushChannel) {
                throw new IllegalArgumentException("Argument may not be null.");
            }
            NotificationChannelsLoader loader = new NotificationChannelsLoader(context, publicKey, emailChannel, pushChannel) {
                @Override
                public void onResult(User result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while update NotificationChannels");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will upload the Avatar of the user.
     *
     * @param accessToken the access token
     * @param bmp the avatar bitmap
     * @param callback the callback
     */
    public void uploadAvatar(final Context context, String accessToken, Bitmap bmp, final ResultCallback2<User> callback) {
        try {
            // An explicit check is used instead of checkNotNull. The exception is caught below and
            // reported via callback.onError, so a null bitmap or token never starts an upload.
            if (bmp==null || accessToken==null) throw new IllegalArgumentException("Bitmap|accessToken is null");
            AvatarUploadLoader loader = new AvatarUploadLoader(context, accessToken, bmp) {
                @Override
                public void onResult(User result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while update uploadAvatar");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will reset the counter of unread push notifications.
     *
     * @param accessToken the access token
     * @param callback the callback
     */
    public void resetPushNotificationCounter(final Context context, String accessToken, final ResultCallback2<Boolean> callback) {
        try {
            checkNotNull(accessToken);
            AccessTokenRequest<Boolean> loader = new AccessTokenRequest<Boolean>(context, ApiRequestLoader.RequestMethod.POST, accessToken) {
                {
                    setData("{}");
                    setUrl(DoodleApi.getUserAgent() + "/users/me/push/reset-counter");
                }

                @Override
                public Boolean parseResponse(ApiError response) {
                    return true;
                }

                @Override
                public void onResult(Boolean result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while reset push notification counter");
            callback.onError(ApiError.fromException(ex));
        }
    }

    /**
     * This method will delete the Avatar.
     *
     * @param accessToken the access token
     * @param callback the callback
     */
    public void deleteAvatar(final Context context, String accessToken, final ResultCallback2<User> callback) {
        try {
            // accessToken is not checked before the request is built.
            DeleteAvatarRequest loader = new DeleteAvatarRequest(context, accessToken) {
                @Override
                public void onResult(User result) {
                    callback.onResult(result);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            loader.startLoading();
        } catch (Exception ex) {
            Ln.v(ex, "Exception while update deleteAvatar");
            callback.onError(ApiError.fromException(ex));
        }
    }

}
