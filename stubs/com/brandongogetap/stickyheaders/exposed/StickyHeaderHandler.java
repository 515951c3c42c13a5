// Stand-in for stickyheaders StickyHeaderHandler (com.brandongogetap:stickyheaders, not served).
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
