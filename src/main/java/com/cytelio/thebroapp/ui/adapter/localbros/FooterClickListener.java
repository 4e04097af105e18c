/*
 * Adds a see-more callback for the footer button to the bro item clicks.
 */
package com.cytelio.thebroapp.ui.adapter.localbros;

import com.cytelio.thebroapp.ui.adapter.BrosAdapter;

public interface FooterClickListener extends BrosAdapter.OnItemClickListener {
    void onClickSeeMoreBros();
}
