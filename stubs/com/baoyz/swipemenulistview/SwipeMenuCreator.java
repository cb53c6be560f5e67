// Stand-in for com.baoyz.swipemenulistview (not served by any registry), written from its callers.
package com.baoyz.swipemenulistview;

/**
 * Fills a row's menu; called each time a row's menu opens.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
