package com.dalvavik.transparent.weather.customclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;

/**
 * 字体
 */
@SuppressLint("AppCompatCustomView")
public class FontText extends TextView {

    /**
     * This constructor applies no font; call loadFont to set one.
     */
    public FontText(Context context) {
        super(context);
    }

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FontText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // get the attributes specified in attrs.xml using the name we included
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // get the string value and load the corresponding font
        loadFont(context, typedArray.getString(R.styleable.TextViewPlus_customFont));
        typedArray.recycle();
    }

    /**
     * 加载字体
     */
    public boolean loadFont(Context context, String name) {
        // create a typeface from the assets folder
        Typeface typeface;
        // Any failure, such as a missing asset, is logged and returns false, and the current
        // typeface stays in place.
        try {
            AssetManager assets = context.getAssets();
            typeface = Typeface.createFromAsset(assets, name);
        } catch (Exception e) {
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
            return false;
        }
        // set that typeface on this TextView
        this.setTypeface(typeface);

        return true;
    }
}
