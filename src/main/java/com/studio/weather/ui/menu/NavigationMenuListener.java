package com.studio.weather.ui.menu;

/**
 * What the drawer panel asks of the screen that hosts it.
 */
public interface NavigationMenuListener {

    /** Shows the first page and closes the drawer. */
    void goHome();

    /**
     * Closes the drawer only. Called after another screen or the language picker is opened.
     */
    void closeMenu();
}
