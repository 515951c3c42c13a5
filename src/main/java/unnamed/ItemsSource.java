package unnamed;

import java.util.List;

/**
 * Supplies the item list. The element type is left open.
 */
public interface ItemsSource {
   List<?> getItems();
}
