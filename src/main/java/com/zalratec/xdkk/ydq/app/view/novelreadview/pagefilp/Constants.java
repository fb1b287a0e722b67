/*
 * Holds the preference key names for the flip duration, page mode and mesh pixel settings.
 */
package com.zalratec.xdkk.ydq.app.view.novelreadview.pagefilp;

public class Constants {
    public static final String PREF_DURATION = "Duration";
    public static final String PREF_PAGE_MODE = "PageMode";
    public static final String PREF_MESH_PIXELS = "MeshPixels";
}
