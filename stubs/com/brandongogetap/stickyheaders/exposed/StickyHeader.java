// Stand-in for stickyheaders StickyHeader (com.brandongogetap:stickyheaders, not served): marks the adapter items that stick to the top.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
