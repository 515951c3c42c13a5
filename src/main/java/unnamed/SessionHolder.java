/*
 * Plain holder with no state of its own, made through Factory.create; onActivityResult returns
 * false for every request, so a caller treats each result as not handled here.
 */
package unnamed;

import android.content.Intent;

/**
 * Holds the Facebook login session of one activity, which hands it every activity result.
 * FacebookManager delivers its login outcome to the registered ResponseCallback itself, so no
 * result is taken here.
 */
public class SessionHolder {

    /**
     * Returns whether the result belonged to the session.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static SessionHolder create() {
            return new SessionHolder();
        }
    }
}
