/*
 * Lets a bro grid ask its host to show the tab for a given feed type.
 */
package com.cytelio.thebroapp.ui.fragment.bros;

import com.cytelio.thebroapp.presenter.LocalBrosType;

public interface OnSelectTabListener {
    void onSelectTab(LocalBrosType type);
}
