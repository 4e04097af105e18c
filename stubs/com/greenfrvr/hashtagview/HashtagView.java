// Stand-in for greenfrvr's HashtagView (com.greenfrvr:hashtag-view, not served): a view that lays
// its items out as tags in wrapping rows. Items set with a DataTransform can be selected by a tap:
// selection mode 1 keeps one tag selected, 2 (and any other value) several; CanSelectTagListeners
// (told the tag's current state) may veto a tap; TagsSelectListeners hear each change.
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags are TextViews placed left to right in rows that wrap at the view's inner width. A fixed gap
 * of 6 density-scaled pixels sets the spacing between tags and rows, the tag padding and the
 * corner radius. Tag backgrounds and text colors are fixed light grey or dark in code rather than
 * styled by the library's attributes.
 */
public class HashtagView extends ViewGroup {
    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    public interface DataSelector<T> {
        boolean preselect(T item);
    }

    public interface CanSelectTagListener {
        boolean onCanSelectItem(Object item, boolean selected);
    }

    public interface TagsSelectListener {
        void onItemSelected(Object item, boolean selected);
    }

    private final List<CanSelectTagListener> canSelectListeners = new ArrayList<>();
    private final List<TagsSelectListener> selectListeners = new ArrayList<>();
    private final int gap = (int) (6 * getResources().getDisplayMetrics().density);
    private Typeface typeface;
    private int selectionMode = 1;

    /**
     * The attributes go only to ViewGroup, so hashtag styling attributes set in layout XML have no
     * effect in this stub, unlike the library, which reads them.
     */
    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setData(List<T> list) {
        setData(list, String::valueOf, null, false);
    }

    public <T> void setData(List<T> list, DataTransform<T> transform) {
        setData(list, transform, null, true);
    }

    public <T> void setData(List<T> list, DataTransform<T> transform, DataSelector<T> selector) {
        setData(list, transform, selector, true);
    }

    private <T> void setData(List<T> list, DataTransform<T> transform, DataSelector<T> selector, boolean selectable) {
        removeAllViews();
        for (T item : list) {
            TextView tag = new TextView(getContext());
            tag.setText(transform.prepare(item));
            tag.setTag(item);
            tag.setPadding(3 * gap, gap, 3 * gap, gap);
            if (typeface != null) tag.setTypeface(typeface);
            if (selectable) tag.setOnClickListener(this::onTagClicked);
            addView(tag);
            setSelected(tag, selector != null && selector.preselect(item));
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTypeface(typeface);
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void addOnCanSelectItemListener(CanSelectTagListener listener) {
        canSelectListeners.add(listener);
    }

    public void addOnTagSelectListener(TagsSelectListener listener) {
        selectListeners.add(listener);
    }

    /** Deselects every tag without telling the listeners. */
    public void clearSelections() {
        for (int i = 0; i < getChildCount(); i++) setSelected(getChildAt(i), false);
    }

    private void onTagClicked(View tag) {
        boolean selected = tag.isSelected();
        for (CanSelectTagListener listener : new ArrayList<>(canSelectListeners)) {
            if (!listener.onCanSelectItem(tag.getTag(), selected)) return;
        }
        if (!selected && selectionMode == 1) {
            for (int i = 0; i < getChildCount(); i++) {
                View other = getChildAt(i);
                if (other != tag && other.isSelected()) changeSelection(other, false);
            }
        }
        changeSelection(tag, !tag.isSelected());
    }

    private void changeSelection(View tag, boolean selected) {
        setSelected(tag, selected);
        for (TagsSelectListener listener : new ArrayList<>(selectListeners)) listener.onItemSelected(tag.getTag(), selected);
    }

    private void setSelected(View tag, boolean selected) {
        tag.setSelected(selected);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * gap);
        background.setColor(selected ? Color.rgb(0x30, 0x30, 0x30) : Color.rgb(0xE6, 0xE6, 0xE6));
        tag.setBackground(background);
        ((TextView) tag).setTextColor(selected ? Color.WHITE : Color.rgb(0x30, 0x30, 0x30));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            width = Math.max(width, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
