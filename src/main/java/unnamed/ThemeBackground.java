/*
 * Produces background styles for screens from premium theme domains: a color, a light flag, a
 * background drawable, optional gradients and a scale type. Screens register a ThemeCallback
 * through subscribe, subscribeUser or subscribePoll. The first subscription attaches themeListener
 * to the repository, and removing the last callback detaches it. loadTheme delivers a cached theme
 * at once and then fetches the domain, and the repository's onThemeLoaded pushes the result to
 * every callback. With no theme, callbacks get a default blue pattern style. A theme image is
 * loaded through Picasso, and the style is delivered when that load ends.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.models.Theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeBackground {

    private final ThemeRepository themeStore;
    /**
     * Every notification goes to all registered callbacks, not only to the one that asked.
     */
    private final List<ThemeCallback> callbacks = new ArrayList<>();

    /**
     * The three base colors are resolved once, from the constructor's Context.
     */
    private int primaryColor;
    private int lightColor;
    private int dividerColor;

    private Drawable defaultBackground;
    private Target imageTarget;
    private final List<Target> imageTargets = new ArrayList<>();

    public ThemeBackground(final Context context, final ThemeRepository themeStore) {
        this.themeStore = themeStore;
        primaryColor = ContextCompat.getColor(context, R.color.blue);
        lightColor = ContextCompat.getColor(context, R.color.white);
        dividerColor = ContextCompat.getColor(context, R.color.ink100);

        final Drawable background = ContextCompat.getDrawable(context, R.drawable.a_pattern_repeat).mutate();
        Drawable newBackground;
        if (background.getConstantState() != null) {
            newBackground = background.getConstantState().newDrawable();
        } else {
            newBackground = background;
        }
        // The pattern is drawn at round(255 * 0.03) = round(7.65) = 8 out of 255 alpha.
        int alpha = Math.round(255 * 0.03f);
        newBackground.setAlpha(alpha);
        // The default background layers the primary color with the faint pattern on top.
        defaultBackground = new LayerDrawable(new Drawable[]{
                new ColorDrawable(primaryColor),
                newBackground
        });
    }

    public void subscribe(final String themeDomain, final ThemeCallback callback) {
        // The repository listener is attached only when the subscriber count goes from zero to
        // one.
        if (callbacks.isEmpty()) {
            themeStore.addListener(themeListener);
        }
        callbacks.add(callback);

        // Every subscriber, including older ones, receives the repository's current theme for this
        // domain. If the repository returns null, each subscriber gets the default style.
        notifyListeners(themeStore.getTheme(themeDomain), callbacks);
    }

    public void subscribeUser(final User user, final ThemeCallback callback) {
        String domain = null;
        // The domain stays null unless the user has premium info with an active mandator.
        if (user != null && user.getPremiumInfo() != null && user.getPremiumInfo().getActiveMandator() != null) {
            domain = user.getPremiumInfo().getActiveMandator().getDomain();
        }
        subscribe(domain, callback);
    }

    public void subscribePoll(final Poll poll, final ThemeCallback callback) {
        String domain = null;
        // The domain stays null unless the poll has premium data.
        if (poll != null && poll.getPremium() != null) {
            domain = poll.getPremium().domain;
        }
        subscribe(domain, callback);
    }

    public void unsubscribe(final ThemeCallback callback) {
        callbacks.remove(callback);

        if (callbacks.isEmpty()) {
            // Picasso holds targets only weakly, so dropping these references lets a pending image
            // load end with no callback.
            imageTarget = null;
            imageTargets.clear();
            themeStore.removeListener(themeListener);
        }
    }

    public void loadTheme(final String domain) {
        // A null or empty domain delivers the default style at once and does not fetch.
        if (!TextUtils.isEmpty(domain)) {
            Theme theme = themeStore.getTheme(domain);
            if (theme != null) {
                notifyListeners(theme, callbacks);
            }
            // The fetch runs even after a cached theme was delivered, so a callback can receive a
            // style twice: once from the cache and once from onThemeLoaded.
            themeStore.fetchTheme(domain);
        } else {
            notifyListeners(null, callbacks);
        }
    }

    public void loadUserTheme(final User user) {
        String domain = null;
        if (user != null && user.getPremiumInfo() != null && user.getPremiumInfo().getActiveMandator() != null) {
            domain = user.getPremiumInfo().getActiveMandator().getDomain();
        }
        loadTheme(domain);
    }

    public void loadPollTheme(final Poll poll) {
        String domain = null;
        if (poll != null && poll.getPremium() != null) {
            domain = poll.getPremium().domain;
        }
        loadTheme(domain);
    }

    /**
     * Callers always pass the callbacks field itself.
     */
    private void notifyListeners(final Theme theme, final List<ThemeCallback> callbacks) {
        for (final ThemeCallback callback : callbacks) {
            if (theme == null) {
                callback.onStyleReady(BackgroundStyle.newBuilder()
                                .setColor(primaryColor)
                                .setLight(true)
                                .setBackground(defaultBackground)
                                .setScaleType(ImageView.ScaleType.FIT_XY)
                                .build()
                );
            } else {
                applyThemeTo(theme, callback);
            }
        }
    }

    private void applyThemeTo(final Theme theme, final ThemeCallback callback) {
        final Context context = callback.contextRef.get();
        // If the context has been collected or the callback reports inactive, nothing is delivered
        // for this theme.
        if (context != null && callback.isActive()) {
            // Step 1: Compute primary color and lightness for text
            int color;

            if (TextUtils.isEmpty(theme.backgroundColor)) {
                color = primaryColor;
            } else {
                // Parses the theme's color string with Color.parseColor, which throws
                // IllegalArgumentException for a string it cannot read.
                color = Color.parseColor(theme.backgroundColor);
            }

            // This flag is passed to setLight, and it also chooses the start color of the top
            // gradient.
            boolean isLight = ColorUtils.isDarkColor(color);

            final BackgroundStyle.BackgroundStyleBuilder builder = BackgroundStyle.newBuilder()
                    .setTheme(theme)
                    .setColor(color)
                    .setLight(isLight);

            // Step 2: Compute gradient overlays and theme image
            if (theme.backgroundImage == null) {
                // Without an image, a solid color style is delivered synchronously.
                builder.setBackground(new ColorDrawable(color));
                callback.onStyleReady(builder.build());
            } else {
                int gradientColor1 = isLight ? dividerColor : lightColor;
                // Alphas passed here are round(255 * 0.5) = 128 for the top start and middle
                // colors, and round(255 * 0.8) = 204 for the bottom end.
                gradientColor1 = ColorUtils.setAlphaComponent(gradientColor1, Math.round(255 * 0.5f));
                int gradientColor2 = ColorUtils.setAlphaComponent(color, Math.round(255 * 0.5f));
                int gradientColor3 = ColorUtils.setAlphaComponent(color, Math.round(255 * 0.8f));

                // The top gradient runs from the divider or light color to the half-alpha theme
                // color. The bottom gradient continues from that color to the 204-alpha one.
                builder.setGradientTop(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        gradientColor1,
                        gradientColor2
                }));
                builder.setGradientBottom(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        gradientColor2,
                        gradientColor3
                }));

                // Held in a field because Picasso keeps targets only weakly. Every target is also
                // kept in imageTargets until its load ends.
                imageTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
                        // The finished target is removed from the list, so only loads still
                        // pending stay referenced.
                        imageTargets.remove(this);
                        if (callback.isActive()) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            // Tiled images repeat on both axes and use FIT_XY. Other images use
                            // CENTER_CROP.
                            if (theme.backgroundTiling) {
                                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                builder.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            builder.setBackground(drawable);
                            callback.onStyleReady(builder.build());
                        }
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable) {
                        imageTargets.remove(this);
                        // On failure, the style keeps its gradients but has no background
                        // drawable, and its scale type is the builder default, CENTER.
                        callback.onStyleReady(builder.build());
                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable) {

                    }
                };

                imageTargets.add(imageTarget);
                Picasso.with(context).load(Uri.parse(theme.backgroundImage.url)).into(imageTarget);
            }
        }
    }

    /**
     * A theme loaded for any domain is sent to all callbacks. Errors are reported to ErrorReporter
     * and to Crashlytics, and no style is delivered for them.
     */
    private final ThemeRepository.ThemeListener themeListener = new ThemeRepository.ThemeListener() {

        @Override
        public void onThemeLoaded(final String domain, final Theme theme) {
            notifyListeners(theme, callbacks);
        }

        @Override
        public void onThemeError(Throwable t) {
            ErrorReporter.report(t);
            Crashlytics.logException(t);
        }
    };

    /**
     * Subscriber hook. The context is held weakly so the subscriber can be collected, and
     * applyThemeTo checks for that case before using it. isActive is checked before a themed style
     * is built, and again when an image has loaded.
     */
    public static abstract class ThemeCallback {

        protected final WeakReference<Context> contextRef;

        public ThemeCallback(final Context context) {
            contextRef = new WeakReference<>(context);
        }

        public abstract boolean isActive();

        public abstract void onStyleReady(final BackgroundStyle style);
    }

    /**
     * Read-only snapshot of one computed style, built only through BackgroundStyleBuilder.
     */
    public static class BackgroundStyle {

        public static class BackgroundStyleBuilder {

            private Theme theme;
            private int color;
            private boolean light;
            private Drawable background;
            /**
             * Used whenever a style is built without an explicit scale type, such as the themed
             * solid color case and failed image loads.
             */
            private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
            private GradientDrawable gradientTop;
            private GradientDrawable gradientBottom;

            public BackgroundStyleBuilder setTheme(final Theme theme) {
                this.theme = theme;
                return this;
            }

            public BackgroundStyleBuilder setColor(final int color) {
                this.color = color;
                return this;
            }

            public BackgroundStyleBuilder setLight(final boolean light) {
                this.light = light;
                return this;
            }

            public BackgroundStyleBuilder setBackground(final Drawable background) {
                this.background = background;
                return this;
            }

            public BackgroundStyleBuilder setScaleType(final ImageView.ScaleType scaleType) {
                this.scaleType = scaleType;
                return this;
            }

            public BackgroundStyleBuilder setGradientTop(final GradientDrawable gradientTop) {
                this.gradientTop = gradientTop;
                return this;
            }

            public BackgroundStyleBuilder setGradientBottom(final GradientDrawable gradientBottom) {
                this.gradientBottom = gradientBottom;
                return this;
            }

            public BackgroundStyle build() {
                return new BackgroundStyle(this);
            }
        }

        private Theme theme;
        private int color;
        private boolean light;
        private Drawable background;
        private ImageView.ScaleType scaleType;
        private GradientDrawable gradientTop;
        private GradientDrawable gradientBottom;

        public static BackgroundStyleBuilder newBuilder() {
            return new BackgroundStyleBuilder();
        }

        /**
         * Copies every builder field, so later builder changes do not affect styles already built.
         */
        public BackgroundStyle(final BackgroundStyleBuilder builder) {
            theme = builder.theme;
            color = builder.color;
            light = builder.light;
            background = builder.background;
            scaleType = builder.scaleType;
            gradientTop = builder.gradientTop;
            gradientBottom = builder.gradientBottom;
        }

        public Theme getTheme() {
            return theme;
        }

        public int getColor() {
            return color;
        }

        public boolean isLight() {
            return light;
        }

        public Drawable getBackground() {
            return background;
        }

        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        public GradientDrawable getGradientTop() {
            return gradientTop;
        }

        public GradientDrawable getGradientBottom() {
            return gradientBottom;
        }
    }
}
