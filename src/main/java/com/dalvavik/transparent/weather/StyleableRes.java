package com.dalvavik.transparent.weather;

// Names the styleable arrays that custom views read, over the aapt-generated R.
public final class StyleableRes {
    public static final class StyleableArrays {
        public static final int[] CircleIndicator = R.styleable.CircleIndicator;
        public static final int[] TextViewPlus = R.styleable.TextViewPlus;
    }
}
