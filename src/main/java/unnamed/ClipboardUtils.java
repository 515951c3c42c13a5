/*
 * Reads poll links from the clipboard and writes plain text to it. readPollLinkFromClipboard
 * coerces each clip item to text in order and returns the first poll link found. Anything thrown,
 * Errors included, is logged and turned into null.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.util.Ln;

public class ClipboardUtils {
  public static String readPollLinkFromClipboard(Context context) {
    try {
      ClipboardManager clipBoard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (!clipBoard.hasPrimaryClip()) {
        return null;
      }

      ClipData data = clipBoard.getPrimaryClip();
      for (int i = 0; i < data.getItemCount(); i++) {
        ClipData.Item item = data.getItemAt(i);
        CharSequence text = item.coerceToText(context);
        String url = extractPollLink(text.toString());

        if (url != null) {
          return url;
        }
      }
    } catch (Exception | Error e) {
      Ln.v(e);
      Crashlytics.logException(e);
    }

    return null;
  }

  public static void copyToClipboard(Context context, String label, String text) {
    ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData myClip = ClipData.newPlainText(label, text);
    clipboardManager.setPrimaryClip(myClip);
  }

  private static String extractPollLink(String url) throws IllegalStateException {
    if (url == null || url.length() == 0)
      return null;

    String doodleUrl = null;
    // find() searches anywhere in the text. The match runs from http through a /poll/ segment and
    // an ID of 24 characters, or else 16, none of them #, /, . or ?, so anything after the ID is
    // dropped.
    final Matcher doodleUrlMatcher = Pattern.compile("http.*polls\\.example.*\\/poll\\/([^#/.?]{24}?|[^#/.?]{16})")
      .matcher(url);

    if (doodleUrlMatcher.find()) {
      doodleUrl = doodleUrlMatcher.group();

      if (doodleUrl != null && doodleUrl.length() > 0) {
        return doodleUrl;
      }
    }

    return null;
  }
}
