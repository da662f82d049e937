/*
 * TextView that takes its typeface from a font file in the app's assets. The file comes from the
 * customFont layout attribute when the view is inflated, or from a later setFontFromAsset call.
 */
package com.velletor.shotous.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.velletor.shotous.R;

public class CustomFontTextView extends TextView {

    /**
     * Views built in code get no custom font until setFontFromAsset is called.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypefaceAttributes(context, attrs);
    }

    private void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                .TextViewPlus);
        // An unset attribute reads as null.
        String typefaceAssetPath = a.getString(R.styleable.TextViewPlus_customFont);

        setFontFromAsset(context, typefaceAssetPath);

        // Returns the TypedArray to the shared pool; all reads from it are done by this point.
        a.recycle();
    }

    /**
     * Returns true once the asset font is applied. If creating the typeface throws, the error is
     * logged, the current typeface stays and false is returned.
     */
    public boolean setFontFromAsset(Context context, String typefaceAssetPath) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    typefaceAssetPath);
        } catch (Exception e) {
            Log.e("TextView", "Unable to load typeface: " + e.getMessage());
            return false;
        }

        setTypeface(typeface);
        return true;
    }
}
