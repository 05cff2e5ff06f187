/*
 * Names the attribute array and indexes a text appearance is read with, each taken straight from
 * AppCompat's TextAppearance styleable. A separate one-entry array covers letter spacing.
 */
package app.text.style.res;

import androidx.appcompat.R;

/**
 * TextAppearance가 읽는 속성 배열과 인덱스. AppCompat의 R.styleable.TextAppearance를 그대로 쓴다.
 */
public final class Styleables {

    /**
     * Each index below is a position in this array, so it only addresses the right attribute in a
     * TypedArray obtained with this same array.
     */
    public static final int[] TextAppearance = R.styleable.TextAppearance;
    public static final int TextAppearance_textSize = R.styleable.TextAppearance_android_textSize;
    public static final int TextAppearance_textColor = R.styleable.TextAppearance_android_textColor;
    public static final int TextAppearance_linkColor = R.styleable.TextAppearance_android_textColorLink;
    public static final int TextAppearance_hintColor = R.styleable.TextAppearance_android_textColorHint;
    public static final int TextAppearance_textStyle = R.styleable.TextAppearance_android_textStyle;
    public static final int TextAppearance_typeface = R.styleable.TextAppearance_android_typeface;
    public static final int TextAppearance_fontFamily = R.styleable.TextAppearance_fontFamily;
    public static final int TextAppearance_androidFontFamily = R.styleable.TextAppearance_android_fontFamily;
    public static final int TextAppearance_textAllCaps = R.styleable.TextAppearance_textAllCaps;
    public static final int TextAppearance_shadowColor = R.styleable.TextAppearance_android_shadowColor;
    public static final int TextAppearance_shadowDx = R.styleable.TextAppearance_android_shadowDx;
    public static final int TextAppearance_shadowDy = R.styleable.TextAppearance_android_shadowDy;
    public static final int TextAppearance_shadowRadius = R.styleable.TextAppearance_android_shadowRadius;

    /** android:letterSpacing 하나뿐 */
    public static final int[] LetterSpacingAppearance = {android.R.attr.letterSpacing};
    /**
     * Index 0 because letterSpacing is the only entry of LetterSpacingAppearance; it has to stay
     * in step with that array.
     */
    public static final int LetterSpacingAppearance_letterSpacing = 0;

    /**
     * Private constructor: the class holds only constants and cannot be instantiated from outside.
     */
    private Styleables() {
    }
}
