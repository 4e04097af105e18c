// Stand-in for miguelcatalan's MaterialSearchView (not served): a search bar over the toolbar. It
// uses the EditText given as its child in the layout (or makes one); the menu item opens it, text
// changes and the IME action/Enter go to the OnQueryTextListener, and closing clears the text.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Shows and hides by visibility alone, without the library's reveal animation, and uses the first
 * EditText child from the layout as the query box or adds a single-line one. Text changes reach
 * onQueryTextChange only when the text differs from the last value seen. A non-blank IME submit
 * closes the bar unless onQueryTextSubmit returns true, and opening or closing empties the box.
 */
public class MaterialSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private EditText searchText;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private boolean searchOpen;
    private CharSequence oldText = "";

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && searchText == null; i++) {
            if (getChildAt(i) instanceof EditText) searchText = (EditText) getChildAt(i);
        }
        if (searchText == null) {
            searchText = new EditText(getContext());
            searchText.setSingleLine(true);
            addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null && !s.toString().equals(oldText.toString())) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
                oldText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((view, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
            String query = searchText.getText().toString();
            if (!query.trim().isEmpty() && (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query))) {
                closeSearch();
            }
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        if (searchOpen) return;
        searchText.setText(null);
        setVisibility(View.VISIBLE);
        searchText.requestFocus();
        searchOpen = true;
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!searchOpen) return;
        searchText.setText(null);
        searchText.clearFocus();
        setVisibility(View.GONE);
        searchOpen = false;
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }
}
