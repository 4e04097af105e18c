// Stand-in for roughike's BottomBar 1.x com.roughike.bottombar.BottomBarTab (see BottomBar).
package com.roughike.bottombar;

public class BottomBarTab {
    final int iconResource;
    final String title;

    public BottomBarTab(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }
}
