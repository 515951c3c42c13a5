/*
 * Event carrying UserManager's current user, posted on the default EventBus.
 */
package unnamed;

import com.zenvonia.api.v2.model.User;

public class UserChangedEvent {

    public UserChangedEvent(User user) {
        this.user = user;
    }

    public User user;

}
