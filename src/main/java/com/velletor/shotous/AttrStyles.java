package com.velletor.shotous;

/**
 * Styleables of the custom views, as declared in res/values/attrs.xml.
 */
public final class AttrStyles {

    /**
     * CustomFontTextView's one attribute, customFont: the typeface's path in the assets.
     */
    public static final int[] TextViewPlus = R.styleable.TextViewPlus;

    private AttrStyles() {
    }
}
