/*
 * Holds a set of stop words read in the background from the stopwords.txt asset, and uses it to
 * split text into distinct content words. loadStopWords starts the read. Until it has run, the set
 * may be empty and tokenize filters no words.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import roboguice.util.Ln;

public class StopWords {
    private static final StopWords INSTANCE = new StopWords();
    private HashSet<String> words = new HashSet<>();

    public static StopWords getInstance() {
        return INSTANCE;
    }

    public void loadStopWords(Context context) {
        new StopWordsLoader(context).execute();
    }

    public List<String> tokenize(String input) {
        List<String> result;

        if (input == null || input.length() == 0) return Collections.emptyList();

        // strip punctuation, then split into words
        input = input.replaceAll("[.:_+.,!@#$%^&*();/\\|<>\"\'?=]","");
        // Splits on single spaces only, so runs of spaces give empty pieces, which the loop skips.
        // Input made only of spaces yields an empty array.
        String[] elements = input.split(" ");

        if (elements.length == 0) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>();
            for (String e : elements) {
                if (e == null || e.length() == 0) continue;
                // Stop words are matched in lowercase, but duplicates are matched
                // case-sensitively. Example: with "the" loaded, "The cat, the cat!" becomes "The
                // cat the cat" and gives [cat].
                if (!words.contains(e.toLowerCase()) && !result.contains(e)) result.add(e);
            }
        }

        return result;
    }


    class StopWordsLoader extends AsyncTask<Void, Void, Void> {
        private Context context;

        public StopWordsLoader(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("stopwords.txt")));
                String line = in.readLine();

                while (line != null) {
                    // Lines are stored as read, without trimming or lowercasing. Only lowercase
                    // entries can match the lowercased lookup in tokenize.
                    words.add(line);
                    line = in.readLine();
                }

                in.close();
            } catch (Exception | Error e) {
                Ln.v(e);
                Crashlytics.logException(e);
            }

            return null;
        }
    }
}
