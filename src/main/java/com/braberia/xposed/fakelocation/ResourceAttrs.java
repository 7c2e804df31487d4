package com.braberia.xposed.fakelocation;

/**
 * The styleable attribute arrays of the custom views and preferences, declared in
 * res/values/attrs.xml. Each array is the one aapt generates in R.styleable, so the indexes the
 * views read (declaration order) stay in step with the XML.
 */
public final class ResourceAttrs {
    private ResourceAttrs() {
    }

    /** Views: CircleLetterView (text, textSize, textColor, backgroundColor) and CircularLoadingView. */
    public static final class Styleable {
        public static final int[] CircleLetterView = R.styleable.CircleLetterView;
        public static final int[] CircularLoadingView = R.styleable.CircularLoadingView;
    }

    /** Preferences: TimeEditTextPreference (minValue) and SpeedEditTextPreference (speedUnit). */
    public static final class StyleableAttrs {
        public static final int[] TimeEditTextPreference = R.styleable.TimeEditTextPreference;
        public static final int[] SpeedEditTextPreference = R.styleable.SpeedEditTextPreference;
    }
}
