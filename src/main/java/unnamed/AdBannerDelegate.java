/*
 * Renders ad banner rows in the option list. One delegate is built per banner type. It claims only
 * items of that exact type and inflates that type's layout into an AdBannerItemViewHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.AdBannerItemViewHolder;

import java.util.List;

public class AdBannerDelegate extends ViewTypeDelegate<AdBannerItem, ListItem> {
    private AdBannerItem.AdBannerType bannerType;

    public AdBannerDelegate(AdBannerItem.AdBannerType bannerType) {
        this.bannerType = bannerType;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        // An item with a different banner type is left for another delegate, so the list needs one
        // delegate for each type that appears.
        return listItem instanceof AdBannerItem && ((AdBannerItem) listItem).getBannerType().equals(bannerType);
    }

    @Override
    public OptionViewHolder<AdBannerItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new AdBannerItemViewHolder(inflater.inflate(bannerType.getLayoutRes(), parent, false));
    }
}
