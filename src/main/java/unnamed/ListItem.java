package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Base of every row shown by a DelegateAdapter.
 */
public abstract class ListItem {

    /**
     * Writes into delta what differs between this row and newItem, as flags the row's holder
     * reads from the change payload. The base row writes nothing.
     */
    public void addChanges(@NonNull Bundle delta, @NonNull ListItem newItem) {
    }
}
