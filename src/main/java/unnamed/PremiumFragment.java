/*
 * Premium settings screen: it inflates its layout, binds views with ButterKnife and records a
 * settings screen view on a first creation only.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class PremiumFragment extends ModelFragment {

    public static PremiumFragment newInstance() {
        // An empty bundle is still set, so getArguments returns non-null for instances built this
        // way.
        Bundle args = new Bundle();
        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_st_premium, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Skipped when state is restored, so a recreated view is not tracked twice.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_PREMIUM);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here releases the bound views together with the view hierarchy they belong to.
        ButterKnife.unbind(this);
    }

}
