/*
 * Declares a single callback that is handed a SwipeMenu instance.
 */
package com.ralretor.app.baba.ui.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
