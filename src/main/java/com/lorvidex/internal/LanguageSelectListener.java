/*
 * Callback that receives the code of the language just selected.
 */
package com.lorvidex.internal;

public interface LanguageSelectListener {
    public void onLanguageSelected(String code);
}
