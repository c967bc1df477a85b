/*
 * Callback with a single method, create, which is handed a SwipeMenu.
 */
package com.qualavel.ytzk.view.swipe_menu_listview;

/**
 * SwipeMenu creator.
 *
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
