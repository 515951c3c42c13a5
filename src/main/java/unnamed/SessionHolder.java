package unnamed;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the login session callbacks of one activity and hands them the activity results of their
 * request codes. The activity forwards every result; results of other request codes are ignored.
 */
public class SessionHolder {

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /**
     * Returns whether a handler took the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        return handler != null && handler.onActivityResult(resultCode, data);
    }

    public interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {

        public static SessionHolder create() {
            return new SessionHolder();
        }
    }
}
