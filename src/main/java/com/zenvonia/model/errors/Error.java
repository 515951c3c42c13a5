/*
 * Base of the app's error model. A Type and SubType pair, parsed from server strings or mapped
 * from exceptions, chooses a concrete subclass that supplies the user-facing title, message and
 * optional help link. Type constants override newError to build their own subclass, and the rest
 * get DefaultError. Callers obtain instances through ErrorFactory, may attach a server message or
 * invalid values, and then show the result as a snackbar, toast or dialog; each of these first
 * returns if the activity is null or finishing. Inside this package the name Error means this
 * class, not java.lang.Error.
 */
package com.zenvonia.model.errors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.FragmentManager;
import unnamed.SnackbarHelper;
import unnamed.StringUtils;
import android.support.design.widget.Snackbar;

@SuppressWarnings("unused")
public abstract class Error {

	/**
	 * ACCESS_TOKEN, LOGIN, UNEXPECTED and UNKNOWN keep the default newError and so yield
	 * DefaultError; every other constant returns its own subclass.
	 */
	public enum Type {
		ACCESS_TOKEN, COLUMN_CONSTRAINT {
			@Override
			public Error newError(SubType subType) {
				return new ColumnConstraintError(subType);
			}
		},
		EMAIL {
			@Override
			public Error newError(SubType subType) {
				return new EmailError(subType);
			}
		},
		FACEBOOK_ERROR {
			@Override
			public Error newError(SubType subType) {
				return new FacebookError(subType);
			}
		},
		INVITEE {
			@Override
			public Error newError(SubType subType) {
				return new InviteeError(subType);
			}
		},
		IO {
			@Override
			public Error newError(SubType subType) {
				return new IoError(subType);
			}
		},
		LANGUAGE {
			@Override
			public Error newError(SubType subType) {
				return new LanguageError(subType);
			}
		},
		LOGIN, OPTIONS {
			@Override
			public Error newError(SubType subType) {
				return new OptionsError(subType);
			}
		},
		PASSWORD {
			@Override
			public Error newError(SubType subType) {
				return new PasswordError(subType);
			}
		},
		POLL {
			@Override
			public Error newError(SubType subType) {
				return new PollError(subType);
			}
		},
		ROW_CONSTRAINT {
			@Override
			public Error newError(SubType subType) {
				return new RowConstraintError(subType);
			}
		},
		UNEXPECTED, UNKNOWN, USER {
			@Override
			public Error newError(SubType subType) {
				return new UserError(subType);
			}
		};

		/**
		 * Converts a string to a {@link Type}.
		 *
		 * @param type the string to convert
		 * @return the error type
		 */
		public static Type fromString(String type) {
			// The name match ignores case, so "email" gives EMAIL; a null or unrecognised string
			// falls through to UNEXPECTED.
			for (Type t : Type.values()) {
				if (t.name().equalsIgnoreCase(type)) {
					return t;
				}
			}
			return UNEXPECTED;
		}

		public Error newError(SubType subType) {
			return new DefaultError(this, subType);
		}
	}

	public enum SubType {
		ALREADY_USED,
		DELETED,
		DOMAIN,
		EXCEEDING_PARTICIPANTS_EXIST,
		INVALID, INVALID_EMAIL, INVALID_WITH_THIRDPARTY,
		MISSING, MISSING_EMAIL, MISSING_FIRST_NAME,
		NO_CONNECTION,
		NOT_ACTIVATED,
		SOCKET_TIMEOUT,
		SYNTAX,
		TOO_SHORT,
		UNABLE_TO_SAVE_USER,
		UNEXPECTED, UNKNOWN_ERROR,
		UNKNOWN_HOST;
		/**
		 * Same rule as Type.fromString: case is ignored, and a null or unknown string becomes
		 * UNEXPECTED.
		 */
		public static SubType fromString(String subType) {

			for (SubType t : SubType.values()) {
				if (t.name().equalsIgnoreCase(subType)) {
					return t;
				}
			}

			return UNEXPECTED;
		}
	}

	protected final SubType mSubType;

	protected final Type mType;
	/**
	 * Starts empty, but the setter accepts any list, including null, so readers such as
	 * InviteeError check for null.
	 */
	private List<String> mInvalidValues = new ArrayList<>();
	/**
	 * Empty by default, which getMessage treats as blank, so it falls back to the generic text.
	 */
	private String mServerMessage = "";

	public Error(Type type, SubType subType) {
		this.mType = type;
		this.mSubType = subType;
	}

	/**
	 * Creates an error json string.
	 *
	 * @param type    the {@link Type}.
	 * @param subType the {@link SubType}.
	 */
	public static String createJson(Type type, SubType subType, String serverMessage) {
		// Positional arguments reuse the type name as the key in both maps. EMAIL, SYNTAX and "x"
		// give
		// {"errorType":"EMAIL","details":{"success":false,"messages":{"EMAIL":"x"},"errors":{"EMAIL":"SYNTAX"}}}.
		return String.format("{\"errorType\":\"%1$s\"," + "\"details\":" + "{\"success\":false," + "\"messages\":{\"%1$s\":\"%3$s\"},"
				+ "\"errors\":{\"%1$s\":\"%2$s\"}}}", type.name(), subType.name(), serverMessage);
	}

	public String getTitle(Context context) {
		return context.getString(R.string.login_error_woops_title);
	}

	/**
	 * The server text is shown only when useServerMessage is true and the stored text is not
	 * blank; otherwise the generic try-again string is used. Subclasses return fixed strings for
	 * their subtypes and delegate here for the rest.
	 */
	public String getMessage(Context context, boolean useServerMessage) {
		return (useServerMessage && !StringUtils.isBlank(mServerMessage)) ? mServerMessage
				: context.getResources().getString(R.string.unexpected_error_try_again);
	}

	public void showMessageAsSnackbar(Activity activity, boolean useServerMessage, int duration, boolean isError) {
		if (activity == null || activity.isFinishing()) {
			return; // activity is gone. just ignore it
		}
		if (isError) {
			// The snackbar is anchored on the activity's content view; isError picks the error
			// helper or the plain one.
			SnackbarHelper.showError(activity.findViewById(android.R.id.content), activity, getMessage(activity, useServerMessage), duration);
		} else {
			SnackbarHelper.showMessage(activity.findViewById(android.R.id.content), activity, getMessage(activity, useServerMessage), duration);
		}

	}

	public void showMessageAsSnackbar(Activity activity, boolean useServerMessage) {
		if (activity == null || activity.isFinishing()) {
			return; // activity is gone. just ignore it
		}
		showMessageAsSnackbar(activity, useServerMessage, Snackbar.LENGTH_SHORT, false); // -1: short snackbar duration
	}

	@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
	public void showMessageAsToast(final Activity activity, final boolean fallbackToServerMessage) {
		if (activity == null || activity.isFinishing()) {
			return; // activity is gone. just ignore it
		}

		// Posted to the UI thread so the toast can be requested from a background callback.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, getMessage(activity, fallbackToServerMessage), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showMessageAsDialog(Activity activity, FragmentManager dialogManager, boolean fallbackToServerMessage) {
		if (activity == null || activity.isFinishing()) {
			return; // activity is gone. just ignore it
		}

		// The title is hidden when getTitle is empty, and the Learn more button when
		// getLearnMoreUrl is empty, as with the base null. Subclasses that return a URL make the
		// button appear.
		SimpleDialogFragment dialogFragment = SimpleDialogFragment.builder(activity)
				.setTitleHidden(TextUtils.isEmpty(getTitle(activity)))
				.setTitle(getTitle(activity))
				.setMessage(getMessage(activity, fallbackToServerMessage))
				.setPositiveHidden(TextUtils.isEmpty(getLearnMoreUrl(activity)))
				.setPositiveColored(false)
				.setNegativeTextRes(R.string.dismiss)
				.setPositiveTextRes(R.string.learn_more)
				.create();

		// The fragment is retained across configuration changes, so the callback reads the
		// activity from the fragment rather than using the one passed in, which may since have
		// been destroyed.
		dialogFragment.setRetainInstance(true);
		dialogFragment.setCallback(new SimpleDialogFragment.Callback() {
			@Override
			public void onPositiveClicked(SimpleDialogFragment fragment) {
				Activity simpleDialogActivity = fragment.getActivity();
				if ((simpleDialogActivity == null) || simpleDialogActivity.isFinishing()) {
					return; // nothing to do here, just ignore
				}

				String url = getLearnMoreUrl(simpleDialogActivity);
				if (!TextUtils.isEmpty(url)) {
					simpleDialogActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		dialogManager.beginTransaction()
				.add(dialogFragment, SimpleDialogFragment.TAG)
				.commit();

	}

	public Type getType() {
		return mType;
	}

	public SubType getSubType() {
		return mSubType;
	}

	public String getServerMessage() {
		return mServerMessage;
	}

	public void setServerMessage(String serverMessage) {
		mServerMessage = serverMessage;
	}

	public List<String> getInvalidValues() {
		return mInvalidValues;
	}

	public void setInvalidValues(List<String> invalidValues) {
		mInvalidValues = invalidValues;
	}

	/**
	 * Null by default; showMessageAsDialog hides the positive button whenever this is empty.
	 */
	public String getLearnMoreUrl(Context context) {
		return null;
	}

	@Override
	public String toString() {
		return mType.name() + ": " + mSubType.name();
	}

	static class DefaultError extends Error {

		public DefaultError(Type type, SubType subType) {
			super(type, subType);
		}

		@Override
		public String toString() {
			// The prefix marks errors built by the fallback newError in toString output.
			return "!DEFAULT! " + super.toString();
		}
	}

	public static class ErrorFactory {

		public static Error getError(Type type, SubType subType) {
			return type.newError(subType);
		}

		/**
		 * For example, ("email", "syntax") gives an EmailError with SYNTAX; an unrecognised type
		 * string becomes UNEXPECTED, which yields a DefaultError.
		 */
		public static Error getError(String type, String subType) {
			return getError(Type.fromString(type), SubType.fromString(subType));
		}

		/**
		 * The three specific IOException subclasses are unrelated, so their order does not matter.
		 * Any other IOException becomes IO/UNEXPECTED, an IoError, and every non-IO throwable
		 * becomes UNEXPECTED/UNEXPECTED, a DefaultError.
		 */
		public static Error getError(Throwable throwable) {
			if (throwable instanceof IOException) {
				if (throwable instanceof SocketTimeoutException) {
					return getError(Type.IO, SubType.SOCKET_TIMEOUT);
				} else if (throwable instanceof UnknownHostException) {
					return getError(Type.IO, SubType.UNKNOWN_HOST);
				} else if (throwable instanceof ConnectException) {
					return getError(Type.IO, SubType.NO_CONNECTION);
				} else {
					return getError(Type.IO, SubType.UNEXPECTED); // other IO exceptions are treated as general IO exceptions
				}
			} else {
				return getError(Type.UNEXPECTED, SubType.UNEXPECTED);
			}
		}
	}

}
