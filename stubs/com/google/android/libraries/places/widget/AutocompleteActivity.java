// Stand-in for the legacy Places SDK's AutocompleteActivity (see Autocomplete): a search field;
// the name typed there and confirmed (IME action or Enter) comes back as the chosen Place.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setId(android.R.id.input);
        query.setHint("Search");
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener((view, actionId, event) -> {
            String name = query.getText().toString().trim();
            if (name.isEmpty() || (event != null && event.getAction() != KeyEvent.ACTION_DOWN)) return false;
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE_NAME, name));
            finish();
            return true;
        });
        setContentView(query);
    }
}
