// Stand-in for the legacy Places SDK's com.google.android.libraries.places.widget.Autocomplete:
// the intent opens AutocompleteActivity, where the place is typed; no Places server is asked.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_PLACE_NAME = "places/selected_place_name";
    static final String EXTRA_STATUS = "places/status";

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;

        /**
         * Fields are ignored; the Place holds only the typed name.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra("places/mode", mode.name());
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME));
    }

    /**
     * The activity here sets no status, so this gives null.
     */
    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
