/*
 * Carries a poll together with the kind of ad banner to show for it. The nested enum ties each
 * banner kind to a layout resource and a two-by-two span, and AdBannerDelegate reads that layout
 * when it inflates a row.
 */
package unnamed;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;

public class AdBannerItem extends ListItem {

    private final Poll poll;
    private final AdBannerType bannerType;

    public AdBannerItem(Poll poll, AdBannerType bannerType) {
        this.poll = poll;
        this.bannerType = bannerType;
    }
    
    public Poll getPoll() {
        return poll;
    }

    public AdBannerType getBannerType() {
        return bannerType;
    }

    public enum AdBannerType {
        BANNER_1(R.layout.snip_po_adbanner1, 2, 2),
        BANNER_2(R.layout.snip_po_adbanner2, 2, 2);

        private final int layoutRes;
        private final int spanX;
        private final int spanY;

        AdBannerType(int layoutRes, int spanX, int spanY) {
            this.layoutRes = layoutRes;
            this.spanX = spanX;
            this.spanY = spanY;
        }
        
        /**
         * Builds the key from the delegate's simple class name plus the ordinal. BANNER_1 gives
         * "AdBannerDelegate0" and BANNER_2 gives "AdBannerDelegate1", so reordering the constants
         * changes the keys.
         */
        public String getKey() {
            return AdBannerDelegate.class.getSimpleName() + ordinal();
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        public int getSpanX() {
            return spanX;
        }

        public int getSpanY() {
            return spanY;
        }
    }
}
