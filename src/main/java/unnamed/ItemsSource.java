/*
 * A StickyHeaderHandler that also exposes the adapter's item list.
 */
package unnamed;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public interface ItemsSource extends StickyHeaderHandler {
   List<?> getAdapterData();
}
