// Stand-in for roughike's BottomBar 1.x com.roughike.bottombar.OnTabClickListener (see BottomBar).
package com.roughike.bottombar;

public interface OnTabClickListener {
    void onTabSelected(int position);

    void onTabReSelected(int position);
}
