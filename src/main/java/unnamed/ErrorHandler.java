/*
 * Turns an HTTP reply into a list of Error objects that is never empty once construction ends. A
 * body of "poll deleted" becomes a poll-deleted error. Any other body is parsed as JSON by the
 * inner ErrorListAdapter, which reads a "details" object and merges its messages and invalid
 * values into each entry of its errors map. Without a body, the response's own error is mapped by
 * the factory. An empty result gets one UNEXPECTED placeholder, so getFirstError and toString can
 * always read index 0.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zenvonia.model.errors.Error;
import com.zenvonia.model.errors.Error.Type;
import com.zenvonia.model.errors.PollError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

/**
 * Handles parsing of the http error.
 */
public class ErrorHandler {

    private HttpResponse response;
    private List<Error> errors;

    public ErrorHandler(HttpResponse response) {
        this.errors = new ArrayList<>();
        this.response = response;

        // Body wins over the error field; the error field is consulted only when body is null.
        if (this.response.body != null) {
            // Matched ignoring case, so "Poll Deleted" takes this branch too.
            if (this.response.body.equalsIgnoreCase("poll deleted")) {
                this.errors.add(new PollError(Error.SubType.DELETED));
            } else {
                // The anonymous TypeToken subclass keeps the generic List<Error> type so Gson
                // picks the adapter registered for exactly that type.
                java.lang.reflect.Type listType = new TypeToken<List<Error>>() {
                }.getType();

                try {
                    GsonBuilder builder = new GsonBuilder();
                    // nullSafe makes a JSON null yield null instead of reaching readList; that
                    // null is replaced at the null check below.
                    builder.registerTypeAdapter(listType, new ErrorListAdapter().nullSafe());
                    Gson gson = builder.create();
                    this.errors = gson.fromJson(this.response.body, listType);
                } catch (Exception ex) {
                    Crashlytics.log(this.response.toString());
                    Crashlytics.logException(ex);
                }
            }
        } else if (this.response.error != null) {
            this.errors.add(Error.ErrorFactory.getError(this.response.error));
        }

        if (this.errors == null) {
            this.errors = new ArrayList<>();
        }

        // Guarantees at least one entry. For example, a body that is a bare JSON string yields an
        // empty list from readList and ends up here.
        if (this.errors.size() == 0) {
            this.errors.add(new Error(Error.Type.UNEXPECTED, Error.SubType.UNEXPECTED) {
            });
        }
    }

    /**
     * Routes a locally built error payload through the same constructor logic, so callers get the
     * same Error list shape as for a server reply.
     */
    public static ErrorHandler createLoginError() {
        return new ErrorHandler(Error.createJson(Error.Type.LOGIN, Error.SubType.UNABLE_TO_SAVE_USER, "Unable to save user"));
    }

    public static ErrorHandler createNoConnectionError() {
        return new ErrorHandler(Error.createJson(Error.Type.IO, Error.SubType.NO_CONNECTION, "There currently is no internet connection"));
    }

    /**
     * Wraps a raw message as a response body, so it is handled exactly like a server body.
     */
    public ErrorHandler(String msg) {
        this(new HttpResponse(msg));
    }

    @Override
    public String toString() {
        return "ErrorHandler{" +
                "errorsSize=" + errors.size() +
                "firstError=" + errors.get(0).toString() +
                '}';
    }

    public List<Error> getErrors() {
        return errors;
    }

    public Error getFirstError() {
        return errors.get(0);
    }

    /**
     * Maps each key in the messages object to a Type via Type.fromString and keeps its string
     * value; a repeated key overwrites the earlier value.
     */
    private void readMessages(JsonReader reader, Map<Type, String> serverMessages) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            final String nextName = reader.nextName();
            serverMessages.put(Type.fromString(nextName), reader.nextString());
        }
        reader.endObject();
    }

    private void readInvalidValues(JsonReader reader, Map<Type, List<String>> invalidValues) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            final String tokenName = reader.nextName();
            // Only the key equal to the INVITEE constant name is read as an array of strings;
            // every other key is skipped whole.
            if (tokenName.equals(Type.INVITEE.name())) {
                reader.beginArray();
                List<String> invitees = new ArrayList<>();
                while (reader.hasNext()) {
                    invitees.add(reader.nextString());
                }
                reader.endArray();
                invalidValues.put(Type.INVITEE, invitees);
            } else {
                Ln.d("skipping " + tokenName);
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Each key/value pair in the errors object becomes one Error. Messages and invalid values are
     * attached only if they were read earlier, so they must precede "errors" inside details. For
     * example, details {messages:{INVITEE:m}, invalidValues:{INVITEE:[a]}, errors:{INVITEE:x}}
     * gives one INVITEE error carrying m and [a].
     */
    private void readErrors(JsonReader reader, Map<Type, String> serverMessages, Map<Type, List<String>> invalidValues, List<Error> logicError) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            final String nextName = reader.nextName();
            final Error error = Error.ErrorFactory.getError(nextName, reader.nextString());
            if (invalidValues.containsKey(error.getType())) {
                error.setInvalidValues(invalidValues.get(error.getType()));
            }
            if (serverMessages.containsKey(error.getType())) {
                error.setServerMessage(serverMessages.get(error.getType()));
            }
            Ln.d(error);
            logicError.add(error);
        }
        reader.endObject();
    }

    /**
     * Non-static inner class so it can call the outer instance's private read helpers.
     */
    public class ErrorListAdapter extends TypeAdapter<List<Error>> {

        @Override
        public void write(JsonWriter out, List<Error> value) throws IOException {
            writeList(out, value);
        }

        @Override
        public List<Error> read(JsonReader in) throws IOException {
            return readList(in);
        }

        public void writeList(JsonWriter out, List<Error> list) throws IOException {
            throw new UnsupportedOperationException();
        }

        public List<Error> readList(JsonReader in) throws IOException {
            List<Error> logicError = new ArrayList<>();
            // A JSON null or a bare string yields an empty list rather than an exception; the
            // string is logged as an exception.
            if (in.peek() == JsonToken.NULL) {// handle null entries
                in.nextNull();
                return logicError;
            }
            if (in.peek() == JsonToken.STRING) {// handle strings instead of classes
                Crashlytics.logException(new IllegalStateException(in.nextString()));
                return logicError;
            }

            Map<Type, String> serverMessages = new HashMap<>();
            Map<Type, List<String>> invalidValues = new HashMap<>();

            // Expects a top-level object; any other shape throws from the reader and is caught by
            // the constructor.
            in.beginObject(); // top level start

            // Only the "details" key is read; other top-level keys are skipped with their whole
            // value.
            while (in.hasNext()) {
                final String name = in.nextName();
                if (name.equals("details")) {
                    in.beginObject(); // details start
                    while (in.hasNext()) {
                        final String detailName = in.nextName();
                        if (detailName.equals("messages")) {
                            readMessages(in, serverMessages);
                            continue;
                        }

                        if (detailName.equals("invalidValues")) {
                            readInvalidValues(in, invalidValues);
                            continue;
                        }

                        if (detailName.equals("errors")) {
                            readErrors(in, serverMessages, invalidValues, logicError);
                            continue;
                        }

                        Ln.d("skipping " + detailName);
                        in.skipValue();
                    }
                    in.endObject();
                } else {// unusual case when details are not received
                    Ln.d("skipping " + name);
                    in.skipValue();
                }
            }

            in.endObject();

            return logicError;
        }
    }
}
