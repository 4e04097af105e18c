// Stand-in for the legacy Places SDK's AutocompleteActivityMode (see widget.Autocomplete).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
