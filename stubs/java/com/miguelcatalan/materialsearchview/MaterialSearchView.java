// Stand-in for the MaterialSearchView library (com.miguelcatalan:materialsearchview, not served by
// any registry): a small search input with only the members this app calls. Its text field is
// hidden until showSearch(); typing reports onQueryTextChange, the keyboard's search/enter action
// (or setQuery with submit) reports onQueryTextSubmit.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    private final EditText mSearchSrcTextView;
    private boolean mIsSearchOpen;

    private OnQueryTextListener mOnQueryChangeListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSearchSrcTextView = new EditText(context);
        mSearchSrcTextView.setSingleLine(true);
        mSearchSrcTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchSrcTextView.setVisibility(GONE);
        addView(mSearchSrcTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSearchSrcTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSubmitQuery();
                return true;
            }
        });
        mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnQueryChangeListener != null) {
                    mOnQueryChangeListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Here blank text is submitted too, and the listener's return value is ignored, so the search
     * stays open. The library submits only non-blank text and closes the search when the listener
     * returns false.
     */
    private void onSubmitQuery() {
        if (mOnQueryChangeListener != null) {
            mOnQueryChangeListener.onQueryTextSubmit(mSearchSrcTextView.getText().toString());
        }
    }

    /**
     * Only the text field is made visible, with no animation, whereas the library shows the whole
     * view.
     */
    public void showSearch() {
        mSearchSrcTextView.setVisibility(VISIBLE);
        mSearchSrcTextView.requestFocus();
        mIsSearchOpen = true;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Clears the text and hides the input; does nothing when the search is not open.
     */
    public void closeSearch() {
        if (!isSearchOpen()) {
            return;
        }
        mSearchSrcTextView.setText(null);
        mSearchSrcTextView.clearFocus();
        mSearchSrcTextView.setVisibility(GONE);
        mIsSearchOpen = false;
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public void setQuery(CharSequence query, boolean submit) {
        mSearchSrcTextView.setText(query);
        if (submit) {
            onSubmitQuery();
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public void setVoiceSearch(boolean voiceSearch) {
        // This stand-in has no voice button.
    }

    /**
     * Below API 29 the drawable is ignored here, while the library sets it by reflection on every
     * API level.
     */
    public void setCursorDrawable(int drawable) {
        // The text cursor can be set from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSearchSrcTextView.setTextCursorDrawable(drawable);
        }
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
