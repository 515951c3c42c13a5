package com.zenvonia.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Value object for a poll's visual theme: background image, logo image, background color string
 * and a tiling flag, mapped from JSON. equals and hashCode cover all four fields, and the nested
 * image type compares by URL only, so two themes whose images share URLs compare equal even when
 * the image objects differ.
 */
public class Theme implements Serializable {
    @SerializedName("backgroundImage")
    public RemoteImage backgroundImage;

    @SerializedName("logoImage")
    public RemoteImage logoImage;

    @SerializedName("backgroundColor")
    public String backgroundColor;

    @SerializedName("backgroundTiling")
    public boolean backgroundTiling;

    public RemoteImage getBackgroundImage() {
        return backgroundImage;
    }

    public RemoteImage getLogoImage() {
        return logoImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isBackgroundTiling() {
        return backgroundTiling;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Theme theme = (Theme) o;

        // Checks the primitive flag first, then each nullable field null-safely; two nulls count
        // as equal.
        return backgroundTiling == theme.backgroundTiling &&
                (backgroundImage != null ? backgroundImage.equals(theme.backgroundImage) : theme.backgroundImage == null) &&
                (logoImage != null ? logoImage.equals(theme.logoImage) : theme.logoImage == null) &&
                (backgroundColor != null ? backgroundColor.equals(theme.backgroundColor) : theme.backgroundColor == null);

    }

    @Override
    public int hashCode() {
        int result = backgroundImage != null ? backgroundImage.hashCode() : 0;
        result = 31 * result + (logoImage != null ? logoImage.hashCode() : 0);
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        // Tiling adds 1 or 0 after the three fields are each mixed with factor 31, so a theme with
        // every field null and tiling false hashes to 0, and with tiling true to 1.
        result = 31 * result + (backgroundTiling ? 1 : 0);
        return result;
    }

    /**
     * Wraps a single URL; equality and hash code use only that URL, and a null URL equals another
     * null URL and hashes to 0.
     */
    public static class RemoteImage implements Serializable {
        @SerializedName("url")
        public String url;

        public String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RemoteImage that = (RemoteImage) o;

            return url != null ? url.equals(that.url) : that.url == null;

        }

        @Override
        public int hashCode() {
            return url != null ? url.hashCode() : 0;
        }
    }
}
