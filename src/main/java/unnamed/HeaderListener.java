/*
 * Notified when a sticky header view is attached to or detached from a position.
 */
package unnamed;

import android.view.View;

public interface HeaderListener {

    void onHeaderAttached(View header, int position);

    void onHeaderDetached(View header, int position);

}
