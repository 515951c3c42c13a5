/*
 * Login screen contract: reports the login outcome with a data Bundle and supplies RecentInvitees.
 */
package unnamed;

import android.os.Bundle;

public interface LoginView {
    void onLoginResult(boolean accepted, Bundle data);

    RecentInvitees getRecentInvitees();
}
