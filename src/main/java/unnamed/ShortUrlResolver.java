/*
 * Expands a short link by requesting it without following redirects and reading the Location
 * header of a 302 reply. follow starts the request and cancels any earlier one. The outcome goes
 * to the current listener, or is held in pendingResult until resolve attaches one, so a reply that
 * arrives while no listener is set is kept. Success carries 200 and a Uri; 800 marks a network
 * failure and 801 any other reply.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class ShortUrlResolver {

  private Call call;

  private ResolveCallback listener;
  private ResolveResult pendingResult;

  // redirects are not followed, so the target can be read from the Location header
  private OkHttpClient client = new OkHttpClient.Builder()
          .protocols(Arrays.asList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1}))
          .followRedirects(false)
          .build();

  public static class ResolveResult {

    private int code;
    private Uri uri;

    private ResolveResult(int code, Uri uri) {
      this.code = code;
      this.uri = uri;
    }

    ResolveResult(int errorCode) {
      this(errorCode, null);
    }

    ResolveResult(Uri target) {
      this(200, target);
    }

    public int getCode() {
      return code;
    }

    public Uri getUri() {
      return uri;
    }

    /**
     * For results built from a Uri the code is always 200, so only a null Uri makes those an
     * error.
     */
    public boolean isError() {
      return code != 200 || uri == null;
    }
  }

  public interface ResolveCallback {
    void onResult(ResolveResult result);
  }

  /**
   * Returns true only when a held result was handed over at once, false when nothing was pending
   * yet.
   */
  public boolean resolve(ResolveCallback listener) {
    this.listener = listener;
    return deliver(listener, pendingResult);
  }

  /**
   * Results that arrive after this are held until resolve is called again.
   */
  public void clearListener() {
    this.listener = null;
  }

  public void follow(Uri uri) {
    Request request = new Request.Builder()
            .url(uri.toString())
            .get()
            .build();

    if (call != null) {
      // cancel the old one
      call.cancel();
    }

    // start a new one
    call = client.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call httpCall, IOException ex) {
        // Only follow cancels a call, when replacing it, so the superseded call's failure is
        // dropped.
        if (httpCall.isCanceled()) {
          return;
        }
        Crashlytics.logException(ex);
        // general error, do not retry
        ResolveResult result = new ResolveResult(800);
        // Reads the listener field when the reply arrives, so a listener cleared or replaced since
        // follow is respected.
        deliver(listener, result);
      }

      @Override
      public void onResponse(Call httpCall, Response response) throws IOException {
        String target = response.header("Location");

        ResolveResult result;
        // Only a 302 counts, so a 301 with a Location header still gives 801.
        if (response.code() == 302 && !TextUtils.isEmpty(target)) {
          result = new ResolveResult(Uri.parse(target));
        } else {
          // general error, do not retry
          result = new ResolveResult(801);
        }
        deliver(listener, result);
      }
    });
  }

  private boolean deliver(ResolveCallback listener, ResolveResult result) {
    boolean result_ = false;

    // Without both a listener and a result, the result is stored as pending and replaces any
    // earlier one.
    if (listener != null && result != null) {
      // When reached from follow's callbacks, this runs on an OkHttp worker thread, not the
      // caller's thread.
      listener.onResult(result);
      pendingResult = null;
      result_ = true;
    } else {
      pendingResult = result;
    }

    return result_;
  }

}
