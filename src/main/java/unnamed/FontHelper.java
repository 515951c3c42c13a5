/*
 * Loads typefaces from the app's "fonts/" assets and caches each one in a static map keyed by its
 * file name, so every style reads its asset file at most once per process. The typeface is applied
 * as one span over a whole SpannableString. The menu overloads build on that to restyle a single
 * item's title, or each item of a menu, by replacing the title with a spanned copy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvonia.views.CustomTypefaceSpan;

import java.util.HashMap;

public class FontHelper {

    private static String fontDir = "fonts/";
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context context, FontStyle fontStyle) {
        // The cache is a plain HashMap with no locking, so it is meant for one thread at a time,
        // such as the UI thread.
        Typeface typeface = typefaceCache.get(fontStyle.getFileName());

        if (typeface == null) {
            try {
                // A missing or broken asset is swallowed, and the method then returns null; null
                // is not cached, so the next call retries the load.
                typeface = Typeface.createFromAsset(context.getAssets(), fontDir + fontStyle.getFileName());
            } catch (Exception ignore) {
            }
            if (typeface != null) {
                typefaceCache.put(fontStyle.getFileName(), typeface);
            }
        }

        return typeface;
    }

    public static SpannableString applyTypeface(Context context, SpannableString spannableString, FontStyle fontStyle) {
        Typeface typeface = FontHelper.getTypeface(context, fontStyle);
        // The span covers the full text from 0 to length; EXCLUSIVE_EXCLUSIVE means text later
        // inserted at either edge does not get the typeface.
        spannableString.setSpan(new CustomTypefaceSpan("sans-serif", typeface), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static void applyTypeface(Context context, MenuItem item, FontStyle fontStyle) {
        // Copies the current title into a spannable so the span can be attached, then writes it
        // back as the new title.
        SpannableString spannableString = new SpannableString(item.getTitle());

        spannableString = applyTypeface(context, spannableString, fontStyle);
        item.setTitle(spannableString);
    }

    public static void applyTypeface(Context context, Menu menu, FontStyle fontStyle) {
        MenuItem menuItem;
        // Visits the menu's direct items from 0 to size minus 1; this loop does not descend into
        // submenus.
        for (int i = 0; i < menu.size(); i++) {
            menuItem = menu.getItem(i);
            applyTypeface(context, menuItem, fontStyle);
        }
    }

    /**
     * Each style names a font file expected under the fonts asset directory.
     */
    public enum FontStyle {
        REGULAR("FiraSans-Regular.ttf"),
        MEDIUM("FiraSans-Medium.ttf"),
        ITALIC("FiraSans-Italic.ttf"),
        SEMI_BOLD("FiraSans-SemiBold.ttf"),
        BOLD_ITALIC("FiraSans-BoldItalic.ttf");

        private final String fileName;

        private FontStyle(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return this.fileName;
        }

        /**
         * Indices 1 to 4 select the matching style; anything else, including 0 and negatives,
         * falls back to REGULAR, so 3 gives SEMI_BOLD and 7 gives REGULAR.
         */
        public static FontStyle fromIndex(int index) {
            FontStyle fontStyle;

            switch (index) {
                case 1:
                    fontStyle = MEDIUM;
                    break;
                case 2:
                    fontStyle = ITALIC;
                    break;
                case 3:
                    fontStyle = SEMI_BOLD;
                    break;
                case 4:
                    fontStyle = BOLD_ITALIC;
                    break;
                default:
                    fontStyle = REGULAR;
                    break;
            }

            return fontStyle;
        }
    }
}
