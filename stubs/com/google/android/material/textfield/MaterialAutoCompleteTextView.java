// Stand-in for Material's MaterialAutoCompleteTextView (not served): a framework
// AutoCompleteTextView whose dropdown lists plain strings and, as Material's exposed dropdown
// menu, opens on a tap or click while the field is enabled.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

public class MaterialAutoCompleteTextView extends AutoCompleteTextView {

    public MaterialAutoCompleteTextView(Context context) {
        super(context);
    }

    /** app:simpleItems names the string array the dropdown offers. */
    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int items = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "simpleItems", 0);
        if (items != 0) setSimpleItems(getResources().getStringArray(items));
    }

    /** The dropdown offers these strings, one row each. */
    public void setSimpleItems(String[] items) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, items));
    }

    /** A tap opens the list: the first tap on an unfocused field only takes focus, never a click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) showDropDown();
        return super.onTouchEvent(event);
    }

    /** A click (keyboard, accessibility) opens the list too. */
    @Override
    public boolean performClick() {
        if (isEnabled()) showDropDown();
        return super.performClick();
    }
}
