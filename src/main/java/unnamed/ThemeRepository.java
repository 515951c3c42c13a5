/*
 * Reads themes from a local theme table and loads them from ThemeApi. getTheme answers
 * synchronously from the table only. fetchTheme requests the theme from the server, stores a
 * successful result when the database is open, and notifies every registered listener of the theme
 * or the error.
 */
package unnamed;

import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.logic.db.models.ThemeEntry;
import com.zenvonia.models.Theme;
import com.zenvonia.retrofit.services.ThemeApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeRepository {

    private final DbHelper dbHelper;
    private final ThemeApi themeApi;
    /**
     * Shared by every fetch: each listener hears about every theme, and the theme id is passed
     * along so it can filter.
     */
    private final List<ThemeListener> listeners = new ArrayList<>();

    public ThemeRepository(DbHelper dbHelper, ThemeApi themeApi) {
        this.dbHelper = dbHelper;
        this.themeApi = themeApi;
    }

    public Theme getTheme(final String themeId) {
        ThemeEntry themeEntry = dbHelper.getThemeDb().get(themeId);
        // Returns null when the table has no entry for themeId.
        return themeEntry != null ? themeEntry.getTheme() : null;
    }

    public void fetchTheme(final String themeId) {
        themeApi.getThemeService().getTheme(themeId).enqueue(new Callback<Theme>() {
            @Override
            public void onResponse(Call<Theme> call, Response<Theme> response) {
                // A non-2xx response is reported to listeners as an error and nothing is saved.
                if (!response.isSuccessful()) {
                    // The error carries only the status code, e.g. "HTTP 404"; the error body is
                    // not read.
                    IOException error = new IOException("HTTP " + response.code());
                    for (ThemeListener listener : listeners) {
                        listener.onThemeError(error);
                    }
                    return;
                }
                Theme theme = response.body();
                // With the database closed the theme is not saved, yet listeners are still
                // notified with it.
                if (dbHelper.isOpen()) {
                    dbHelper.getThemeDb().save(themeId, theme);
                }

                for (ThemeListener listener : listeners) {
                    listener.onThemeLoaded(themeId, theme);
                }
            }

            @Override
            public void onFailure(Call<Theme> call, Throwable t) {
                // Transport failures pass the original Throwable through unchanged.
                for (ThemeListener listener : listeners) {
                    listener.onThemeError(t);
                }
            }
        });
    }

    public void addListener(ThemeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public interface ThemeListener {
        void onThemeLoaded(String themeId, Theme theme);
        void onThemeError(Throwable t);
    }
}
