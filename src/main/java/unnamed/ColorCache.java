/*
 * Keeps resolved color values for a fixed set of color resource ids in one shared instance. Every
 * entry starts at 0, so refreshColors must run with a Context before getColor returns real values.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;
import android.support.v4.content.ContextCompat;

import com.zenvonia.android.R;

import roboguice.util.Ln;

public class ColorCache {

    private static final ColorCache instance = new ColorCache();

    private final SparseIntArray colorMap = new SparseIntArray() {{
        put(R.color.blue, 0);
        put(R.color.ink100, 0);
        put(R.color.ink200, 0);
        put(R.color.ink300, 0);
        put(R.color.ink400, 0);
        put(R.color.ink500, 0);
        put(R.color.ink600, 0);
        put(R.color.transBlack12pct, 0);
        put(R.color.transBlack38pct, 0);
        put(R.color.transBlack87pct, 0);
        put(R.color.white, 0);
    }};

    public static ColorCache getInstance() {
        return instance;
    }

    public void refreshColors(final Context context) {
        int size = colorMap.size();
        // Only ids already in the map are resolved. Iterating by index is sound because put on an
        // existing key replaces its value without changing the size or key order.
        for (int i = 0; i < size; i++) {
            final int key = colorMap.keyAt(i);
            final int value = ContextCompat.getColor(context, key);
            colorMap.put(key, value);
        }
    }

    public int getColor(final int colorRes) {
        int color = colorMap.get(colorRes);
        // A 0 here is either the initial placeholder for a color that was never refreshed or the
        // SparseIntArray default for an id that is not in the map.
        if (color == 0) {
            Ln.d("COLOR MISSING");
        }
        return color;
    }
}
