// Stand-in for the legacy Places SDK's com.google.android.libraries.places.api.model.Place (only
// Places 6 is served, which has no Autocomplete widget): a place chosen in AutocompleteActivity.
package com.google.android.libraries.places.api.model;

public final class Place {
    public enum Field { ID, NAME, ADDRESS }

    private final String name;

    public Place(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
