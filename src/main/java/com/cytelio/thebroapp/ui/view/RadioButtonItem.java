/*
 * A BaseCheckableItem whose only change is returning item_radio_button from getLayoutResource.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;

import com.cytelio.thebroapp.R;

public class RadioButtonItem extends BaseCheckableItem {
    public RadioButtonItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.item_radio_button;
    }


}
