/*
 * Lets callers set a maximum text length after the field is built, by installing a length filter.
 */
package com.wellara.gamestreaming.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose length limit can be changed at run time.
 */
public class DMEditText extends EditText {

    public DMEditText(Context context) {
        super(context);
    }

    public DMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLength(int maxLength) {
        // Replaces the whole filter array, so any earlier filter, including one from an XML
        // maxLength, is dropped and only this limit remains.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
