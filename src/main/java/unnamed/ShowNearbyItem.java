/*
 * Has no state; its constructor ignores the Context it is given.
 */
package unnamed;

import android.content.Context;

/**
 * Row of the location list that asks to show the places nearby.
 */
public class ShowNearbyItem extends ListItem {

    public ShowNearbyItem(Context context) {
    }
}
