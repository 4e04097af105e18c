// Stand-in for roughike's BottomBar 1.x (com.roughike:bottom-bar, not served): attach() wraps the
// given view and puts a row of tabs under it. Tapping a tab or selectTabAtPosition() selects it and
// calls the OnTabClickListener (onTabReSelected for the tab already selected); the selected tab
// survives onSaveInstanceState/attach. Fixed mode, tablet and top-offset switches change nothing
// in this single phone layout.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * attach() takes the view's place in its parent and stacks it above a 56dp row of equal-width
 * tabs, which setItems() fills while clamping the selection to the new tab count. The selected
 * position comes back from the Bundle given to attach(), and setting a listener reports it at
 * once.
 */
public class BottomBar extends LinearLayout {
    private static final String STATE_CURRENT_SELECTED_TAB = "STATE_CURRENT_SELECTED_TAB";

    private final LinearLayout tabRow;
    private final float density = getResources().getDisplayMetrics().density;
    private Typeface typeface;
    private int textAppearance;
    private int currentPosition;
    private OnTabClickListener listener;

    private BottomBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        tabRow.setElevation(8 * density);
    }

    public static BottomBar attach(View view, Bundle savedInstanceState) {
        BottomBar bar = new BottomBar(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);
        bar.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar.addView(bar.tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * bar.density)));
        parent.addView(bar, index, params);
        if (savedInstanceState != null) {
            bar.currentPosition = savedInstanceState.getInt(STATE_CURRENT_SELECTED_TAB, 0);
        }
        return bar;
    }

    /**
     * Empty here, as are noTabletGoodness and noTopOffset, so all devices get one layout; in
     * BottomBar 1.x they change the tab layout.
     */
    public void useFixedMode() {
    }

    public void noTabletGoodness() {
    }

    public void noTopOffset() {
    }

    public void setTypeFace(String typeFacePath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), typeFacePath);
        for (int i = 0; i < tabRow.getChildCount(); i++) title(i).setTypeface(typeface);
    }

    public void setTextAppearance(int resId) {
        textAppearance = resId;
        for (int i = 0; i < tabRow.getChildCount(); i++) title(i).setTextAppearance(resId);
    }

    public void setItems(BottomBarTab... tabs) {
        tabRow.removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(tabs[i].iconResource);
            content.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            if (textAppearance != 0) title.setTextAppearance(textAppearance);
            if (typeface != null) title.setTypeface(typeface);
            title.setText(tabs[i].title);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            content.addView(title);
            FrameLayout tab = new FrameLayout(getContext());
            tab.addView(content, new FrameLayout.LayoutParams(-1, -1));
            final int position = i;
            tab.setOnClickListener(v -> selectTabAtPosition(position, true));
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = Math.min(currentPosition, Math.max(0, tabs.length - 1));
        updateTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
        if (listener != null && tabRow.getChildCount() > 0) listener.onTabSelected(currentPosition);
    }

    /**
     * animate is ignored here: the chosen tab goes to full opacity and the rest dim to 0.55.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        boolean reselected = position == currentPosition;
        currentPosition = position;
        updateTabs();
        if (listener == null) return;
        if (reselected) listener.onTabReSelected(position);
        else listener.onTabSelected(position);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTED_TAB, currentPosition);
    }

    /** A badge at the top end of the tab, shown at once. */
    public BottomBarBadge makeBadgeForTabAt(int tabPosition, int initialCount) {
        BottomBarBadge badge = new BottomBarBadge(getContext(), initialCount);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (4 * density);
        params.leftMargin = (int) (16 * density);
        ((FrameLayout) tabRow.getChildAt(tabPosition)).addView(badge, params);
        return badge;
    }

    private TextView title(int position) {
        return (TextView) ((LinearLayout) ((FrameLayout) tabRow.getChildAt(position)).getChildAt(0)).getChildAt(1);
    }

    private void updateTabs() {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            View tab = tabRow.getChildAt(i);
            tab.setSelected(i == currentPosition);
            ((FrameLayout) tab).getChildAt(0).setAlpha(i == currentPosition ? 1f : 0.55f);
        }
    }
}
