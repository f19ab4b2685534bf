/*
 * Lets a listener react only to finished text changes: the two earlier callbacks do nothing, and
 * afterTextChanged stays abstract for subclasses to supply.
 */
package com.belbevan.titles.diy.util;

import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on hooks, so subclasses only write afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
