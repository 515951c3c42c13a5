/*
 * Wraps a single GoogleApiClient for signing in with Google and hands the resulting server auth
 * code to a SignInCallback. signIn or signInWithCallback stores the callback and builds the client
 * once. onActivityResumed and onActivityPaused connect, disconnect and record the current
 * activity. startGoogleSignIn launches the sign-in screen, and the host must pass its
 * onActivityResult here so the outcome reaches the callback. All state lives in the one static
 * instance, so the last callback set receives every later result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import roboguice.util.Ln;

public class GoogleSignInHelper
		implements GoogleApiClient.ConnectionCallbacks,
				   GoogleApiClient.OnConnectionFailedListener {

//=========================================================================================================================================================================================*\
//		[CONST]
//=========================================================================================================================================================================================/
	private final static int GOOGLE_SIGN_IN_WITH_EMAIL = 9001;
	private final static int REQUEST_RESOLVE_ERROR = 8778;
//=========================================================================================================================================================================================*\
//		[MEMBERS]
//=========================================================================================================================================================================================/
	private static final GoogleSignInHelper instance = new GoogleSignInHelper();
	/**
	 * May be null; results are then only logged or dropped.
	 */
	private SignInCallback callback;

	private Activity activity;

	private GoogleApiClient apiClient;
	/**
	 * Read only while building the client; changing it later has no effect on an existing client.
	 */
	private boolean autoManage = true;

//=========================================================================================================================================================================================*\
//		[PUBLIC METHODS]
//=========================================================================================================================================================================================/

	public interface SignInCallback {
		void onSignedIn(String token);

		void onSignInFailed();

		void onSignInCancelled();
	}

	public static GoogleSignInHelper getInstance() {
		return instance;
	}

	/**
	 * Without a callback, sign-in outcomes reach no listener.
	 */
	public void signIn(FragmentActivity activity, boolean autoManage) {
		this.signInWithCallback(activity, null, autoManage);
	}

	public void signInWithCallback(FragmentActivity activity, SignInCallback callback, boolean autoManage) {
		this.callback = callback;
		this.autoManage = autoManage;
		buildClient(activity);
	}

	/**
	 * Builds at most once: later calls keep the first client even if a different activity or
	 * autoManage is passed.
	 */
	private void buildClient(FragmentActivity activity) {
		if (apiClient == null) {
			String clientId = XorUtils.xorChars(CharArrays.emptyCharArray(), CharArrays.emptyCharArrayCopy());
			// Requests a server auth code without forcing a refresh-token code, plus the profile
			// and email scopes.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestServerAuthCode(clientId, false)
					.requestScopes(new Scope(Scopes.PROFILE), new Scope(Scopes.EMAIL))
					.build();

			GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(activity).addApi(Auth.GOOGLE_SIGN_IN_API, gso);
			// With auto-manage, the library ties connect and disconnect to the activity's
			// lifecycle and reports failures here. Otherwise the same callbacks are registered
			// directly, and connecting depends on onActivityResumed or connect.
			if (autoManage) {
				apiClientBuilder.enableAutoManage(activity, this);
			} else {
				apiClientBuilder.addConnectionCallbacks(this);
				apiClientBuilder.addOnConnectionFailedListener(this);
			}
			apiClient = apiClientBuilder.build();
		}
	}

	/**
	 * The activity is stored for the resolution flow in onConnectionFailed and cleared on pause.
	 */
	public void onActivityResumed(Activity activity) {

		this.connect();
		this.activity = activity;
	}

	public void onActivityPaused(Activity activity) {
		this.disconnect();
		this.activity = null;
	}

	/**
	 * No-op when no client was built or it is already connected or connecting.
	 */
	public void connect() {
		if (this.apiClient != null) {
			if (!this.apiClient.isConnected() && !this.apiClient.isConnecting()) {
				this.apiClient.connect();
			} else {
				Ln.d("mGoogleApiClient already connected or is connecting");
			}
		}
	}

	public void disconnect() {
		if (this.apiClient != null) {
			if (this.apiClient.isConnected()) {
				this.apiClient.disconnect();
			} else {
				Ln.d("mGoogleApiClient already connected or is connecting");
			}
		}
	}

	/**
	 * The outcome returns to the activity's onActivityResult with GOOGLE_SIGN_IN_WITH_EMAIL, which
	 * must be forwarded to onActivityResult here.
	 */
	public void startGoogleSignIn(Activity activity) {

		if (this.apiClient == null) {
			Ln.e("loginWithGoogle mGoogleApiClient is null");
		} else {
			activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.apiClient), GOOGLE_SIGN_IN_WITH_EMAIL);
		}
	}

	public void signOut() {

		if (this.apiClient != null) {
			if (this.apiClient.isConnected()) {
				(Auth.GoogleSignInApi).signOut(this.apiClient);
			} else {
				Ln.e("Google isConnected false");
			}
		} else {
			Ln.e("Google mGoogleApiClient null");
		}
	}

	/**
	 * Ignores other request codes. Cancel reports onSignInCancelled; any other result code is
	 * decoded from data, and a missing intent or unsuccessful result counts as failure.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GOOGLE_SIGN_IN_WITH_EMAIL) {
			if (resultCode == Activity.RESULT_CANCELED) {
				if (this.callback != null) {
					this.callback.onSignInCancelled();
				}
			} else {
				GoogleSignInResult result = data != null ? Auth.GoogleSignInApi.getSignInResultFromIntent(data) : null;
				if (result != null && result.isSuccess()) {

					// The value passed on is the server auth code requested in buildClient, not an
					// access token.
					String googleAccessToken = result.getSignInAccount().getServerAuthCode();

					if (this.callback != null) {
						this.callback.onSignedIn(googleAccessToken);
					}
				} else {
					//Handle ERROR
					if (result != null) {
						Ln.e("ERROR RESULT " + result.toString() + " " + result.getStatus());
					} else {
						Ln.e("ERROR RESULT == NULL");
					}

					if (this.callback != null) {
						this.callback.onSignInFailed();
					}
					// sign out of google anyway
					if (this.apiClient.isConnected()) {
						(Auth.GoogleSignInApi).signOut(this.apiClient);
						this.apiClient.disconnect();
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the client is not connected.
	 */
	public void signOutAndReconnect() {

		if (this.apiClient.isConnected()) {
			(Auth.GoogleSignInApi).signOut(this.apiClient);
			this.apiClient.reconnect();
		}
	}

	/**
	 * Calls onSignInFailed if a callback is set. Then, if the result carries a resolution and its
	 * error code is not 19, starts that resolution from the stored activity with
	 * REQUEST_RESOLVE_ERROR; a failed resolution intent is logged.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		if (this.callback != null) {
			this.callback.onSignInFailed();
		}
		if (connectionResult.hasResolution()) {
			if (connectionResult.getErrorCode() != 19) {
				try {
					connectionResult.startResolutionForResult(this.activity, REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					Crashlytics.logException(e);
					Ln.v(e);
				}
			}
		}
	}

	/**
	 * Connection events are only logged; sign-in itself starts through startGoogleSignIn.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Ln.d("Google Services Connected");
	}

	@Override
	public void onConnectionSuspended(int i) {
		Ln.d("Google Services Connected Suspended with code " + i);
	}
}
