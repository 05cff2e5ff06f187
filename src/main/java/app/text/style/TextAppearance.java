/*
 * Reads a text-appearance style resource once into fields, then resolves a typeface and applies
 * size, colors, shadow and letter spacing to a TextPaint. The typeface is resolved lazily. A
 * family name or a generic family index gives an immediate fallback, while a font resource is
 * loaded either synchronously or through a ResourcesCompat callback. fontLoaded records that a
 * load attempt has finished. applyToPaint and applyFontOrFallback are the entry points: when
 * hasFontResource says the font can be had now they use it directly, otherwise they paint with the
 * fallback and re-apply the fetched font when its callback arrives.
 */
package app.text.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import app.text.style.res.Styleables;

public class TextAppearance {

    /**
     * Size in pixels, since TypedArray.getDimension converts the dimension, or 0 when the style
     * sets none; it is the only attribute field that is not final.
     */
    public float textSize;

    /** 글씨 색상  */
    public final ColorStateList textColor;
    /** 링크 글씨 색상 */
    public final ColorStateList linkColor;
    /** 글씨 힌트 색상 */
    public final ColorStateList hintColor;

    /** 글씨 스타일 */
    public final int textStyle;

    /** 기본 글꼴 종류 */
    public final int fontFamilyIndex;

    /**
     * Resource id of the font family, 0 when the chosen attribute holds no resource; 0 makes
     * fetchFont report the fallback as final without any request.
     */
    private final int fontResId;

    /** 글꼴 이름 */
    public final String fontFamilyName;

    /**
     * 전체 글씨 대문자
     */
    public final boolean allCaps;

    /**
     * Null when the style sets no shadow color, in which case applyToPaint uses color 0.
     */
    public final ColorStateList shadowColor;

    public final float shadowDx;

    public final float shadowDy;

    public final float shadowRadius;

    /**
     * Read only on API 21 and above, 0 otherwise.
     */
    public final float letterSpacing;

    /**
     * Tells an explicit spacing of 0 apart from an absent attribute, so applyTypefaceToPaint
     * leaves the paint's spacing untouched when the style does not set it.
     */
    public final boolean hasLetterSpacing;

    //  --------------

    private Typeface typeface;
    /**
     * Becomes true once a font-resource load has been attempted, whether it succeeded, failed or
     * there was no resource; after that loadTypeface and fetchFont return the current typeface
     * without loading again.
     */
    private boolean fontLoaded = false;

    public TextAppearance(
            Context context,
            int styleResId
    ) {
        // This array must be recycled before the letter-spacing array is obtained further down.
        TypedArray array =
                context.obtainStyledAttributes(styleResId, Styleables.TextAppearance);

        // 글씨 크기
        textSize = array.getDimension(Styleables.TextAppearance_textSize,
                0);

        // 글씨 색상
        textColor = AttributeReader.getColorStateList(
                context, array, Styleables.TextAppearance_textColor);

        // 링크 글씨 색상
        linkColor = AttributeReader.getColorStateList(context,
                array, Styleables.TextAppearance_linkColor);

        // 힌트 글씨 색상
        hintColor = AttributeReader.getColorStateList(
                context, array, Styleables.TextAppearance_hintColor);

        // 글씨 스타일
        textStyle = array.getInt(Styleables.TextAppearance_textStyle,
                Typeface.NORMAL);

        // 기본 글꼴
        fontFamilyIndex = array.getInt(
                Styleables.TextAppearance_typeface,
                1);

        // AttributeReader.getIndexWithValue chooses between the app's fontFamily attribute and the
        // platform one; the same index then feeds both the resource id and the family name, so
        // both always come from one attribute.
        int index = AttributeReader.getIndexWithValue(
                array,
                Styleables.TextAppearance_fontFamily,
                Styleables.TextAppearance_androidFontFamily);

        // Falls back to 0 when the chosen attribute is a plain string rather than a resource
        // reference.
        fontResId = array.getResourceId(index,
                0);

        // 글꼴 이름
        fontFamilyName = array.getString(index);

        // 전체 대문자
        allCaps = array.getBoolean(
                Styleables.TextAppearance_textAllCaps, false);

        shadowColor =
                AttributeReader.getColorStateList(context, array, Styleables.TextAppearance_shadowColor);

        shadowDx = array.getFloat(Styleables.TextAppearance_shadowDx, 0);

        shadowDy = array.getFloat(Styleables.TextAppearance_shadowDy, 0);

        shadowRadius = array.getFloat(Styleables.TextAppearance_shadowRadius, 0);
        array.recycle();

        // Letter spacing is read from a separate styleable and only on API 21+, matching the guard
        // in applyTypefaceToPaint, because TextPaint.setLetterSpacing exists only from that level.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP
        ) {
            array = context.obtainStyledAttributes(
                    styleResId,
                    Styleables.LetterSpacingAppearance);

            int letterSpacingIndex = Styleables.LetterSpacingAppearance_letterSpacing;

            hasLetterSpacing =
                    array.hasValue(letterSpacingIndex);

            letterSpacing = array.getFloat(letterSpacingIndex,
                    0);

            array.recycle();
        } else {
            hasLetterSpacing = false;

            letterSpacing = 0;
        }
    }

    /**
     * Fills typeface only while it is still null, so a loaded font resource is never overwritten.
     * A family name is tried first with Typeface.create(String, int). Otherwise index 1, 2 or 3
     * picks sans-serif, serif or monospace, anything else picks the default face, and textStyle is
     * then applied. For example, index 3 with BOLD gives Typeface.create(MONOSPACE, BOLD), and the
     * constructor default of 1 gives sans-serif.
     */
    private void ensureTypeface() {
        if (typeface == null) {
            if (fontFamilyName != null) {
                typeface = Typeface.create(
                        fontFamilyName, textStyle);
            }
        }

        if (typeface == null) {
            switch (fontFamilyIndex) {
                case 1:
                    typeface = Typeface.
                            SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.
                            SERIF;
                    break;
                case 3:
                    typeface =
                            Typeface.
                                    MONOSPACE;
                    break;
                default:
                    typeface =
                            Typeface.
                                    DEFAULT;
            }

            typeface = Typeface.create(
                    typeface, textStyle);
        }
    }

    /**
     * Says whether the font can be obtained without waiting: always when TextAppearanceConfig asks
     * for synchronous loading, otherwise only when a resource id exists and ResourcesCompat
     * already has that font cached.
     */
    private boolean hasFontResource(Context context) {
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            return true;
        }

        return fontResId != 0 &&
                androidx.core.content.res.ResourcesCompat.getCachedFont(context, fontResId) != null;
    }


    /**
     * Never loads the resource; before a font resource is loaded it returns the fallback built
     * from the family name or index.
     */
    public Typeface getTypeface() {
        ensureTypeface();

        return typeface;
    }

    /**
     * Synchronous load, done at most once per instance. A restricted context skips reading the
     * resource. When the font is unsupported or not found, typeface is left as it was and
     * ensureTypeface supplies the fallback; other exceptions are logged at debug level first.
     */
    public Typeface loadTypeface(
            Context context) {
        if (fontLoaded) return typeface;

        if (!context.isRestricted()) {
            try {
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context,
                        fontResId);

                // textStyle is reapplied so a bold or italic style selects the matching variant of
                // the loaded family.
                if (typeface != null)
                    typeface = Typeface.create(
                            typeface, textStyle);
            } catch(
                    UnsupportedOperationException |
                            Resources.NotFoundException ignored
            ) {
            } catch (
                    Exception ex
            ) {
                Log.d("TextAppearance",
                        "Error loading font " +
                                fontFamilyName, ex);
            }
        }
        ensureTypeface();
        fontLoaded = true;
        return typeface;
    }

    /**
     * Paints at once with getTypeface's fallback so text can draw immediately, then lets fetchFont
     * replace it. The wrapper re-applies the fetched face to the same paint before passing the
     * result to the caller's callback.
     */
    public void updateDrawStateAsync(
            Context context, TextPaint paint,
            final TextAppearanceFontCallback callback) {
        applyTypefaceToPaint(paint,
                getTypeface());

        fetchFont(context, new TextAppearanceFontCallback() {
                    @Override
                    public void onFontRetrieved(
                            Typeface fetchedTypeface,
                            boolean fontResolved) {
                        applyTypefaceToPaint(
                                paint, fetchedTypeface);
                        callback.onFontRetrieved(fetchedTypeface,
                                fontResolved);
                    }

                    @Override
                    public void onFontRetrievalFailed(int result) {
                        callback.onFontRetrievalFailed(result);
                    }
                }
        );
    }

    /** 글꼴 가져오기 ----------------------- */
    public void fetchFont(
            Context context,
            final TextAppearanceFontCallback callback
    ) {
        // The synchronous attempt runs first. When the font is not available yet, only the
        // fallback is built, so the paint has something to use while the asynchronous request
        // runs.
        if (hasFontResource(context)) {
            loadTypeface(context);
        } else {
            ensureTypeface();
        }

        // With no font resource there is nothing to wait for, so the fallback is reported as
        // final.
        if (fontResId == 0)
            fontLoaded = true;

        // Results delivered here immediately carry true; the asynchronous success below passes
        // false instead.
        if (fontLoaded) {
            callback.onFontRetrieved(
                    typeface, true);
            return;
        }

        try {
            // Both callbacks set fontLoaded, so a later fetchFont call returns whatever typeface
            // then holds instead of requesting again.
            androidx.core.content.res.ResourcesCompat.getFont(
                    context, fontResId,
                    new androidx.core.content.res.ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrievalFailed(
                                int reason) {
                            fontLoaded = true;
                            callback.onFontRetrievalFailed(
                                    reason);
                        }

                        @Override
                        public void onFontRetrieved(
                                Typeface tf) {
                            typeface =
                                    Typeface.create(
                                            tf, textStyle);
                            fontLoaded = true;
                            callback.onFontRetrieved(
                                    typeface, false);
                        }
                    }, null);

        } catch (
                Resources.NotFoundException e
        ) {
            // Failures also count as loaded, so later calls return the fallback built by
            // ensureTypeface rather than retrying. A missing resource is reported as
            // FAIL_REASON_FONT_NOT_FOUND and any other exception as FAIL_REASON_FONT_LOAD_ERROR.
            fontLoaded = true;

            callback.onFontRetrievalFailed(
                    androidx.core.provider.FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (
                Exception ex
        ) {
            Log.d("TextAppearance",
                    "Error loading font " +
                            fontFamilyName, ex);

            fontLoaded = true;

            callback.onFontRetrievalFailed(
                    androidx.core.provider.FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }


    /** 글꼴 적용 ------------------------------ */
    public void applyToPaint(
            Context context,
            TextPaint paint,
            TextAppearanceFontCallback callback
    ) {
        // The font goes first because applyTypefaceToPaint also sets size and letter spacing; the
        // color and shadow steps below do not depend on it.
        applyFontOrFallback(
                context, paint, callback);

        // Black is used only when the style has no textColor. Otherwise the color matching
        // paint.drawableState is chosen, falling back to the list's default color when no state
        // matches.
        int color = Color.BLACK;

        if (textColor != null) {
            color =
                    textColor.
                            getColorForState(
                                    paint.
                                            drawableState,
                                    textColor.
                                            getDefaultColor()
                    );
        }

        paint.setColor(color);

        // 0 is a fully transparent color.
        int shadowLayerColor = 0;

        if (shadowColor != null) {
            shadowLayerColor =
                    shadowColor.
                            getColorForState(
                                    paint.
                                            drawableState,
                                    shadowColor.
                                            getDefaultColor()
                    );
        }

        // Paint removes the shadow layer when the radius is 0, which is the value when the style
        // sets no shadowRadius.
        paint.setShadowLayer(shadowRadius,
                shadowDx, shadowDy, shadowLayerColor);
    }

    /**
     * The callback is used only on the asynchronous branch; when the font is already available the
     * paint is updated synchronously and the callback is not called.
     */
    public void applyFontOrFallback(Context context,
                                    TextPaint paint, TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            applyTypefaceToPaint(paint,
                    loadTypeface(context));
        } else {
            updateDrawStateAsync(context,
                    paint, callback);
        }
    }

    public void applyTypefaceToPaint(
            TextPaint paint,
            Typeface typeface) {
        paint.setTypeface(typeface);

        // Style bits that textStyle asks for but the typeface lacks are simulated. For example,
        // BOLD_ITALIC (3) on a face whose style is BOLD (1) gives 3 & ~1 = 2, so fake bold stays
        // off and the text is skewed by -0.25 to imitate italic. typeface must be non-null because
        // its style is read here.
        int fake =
                textStyle &
                        ~typeface.getStyle();

        paint.setFakeBoldText(
                (fake & Typeface.BOLD) != 0);

        paint.setTextSkewX(
                (fake & Typeface.ITALIC) != 0 ?
                        -0.25f : 0
        );

        // Size is set here, so every path that applies a typeface also applies textSize.
        paint.setTextSize(textSize);

        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP
        ) {
            // Only a spacing attribute that was actually present changes the paint.
            if (hasLetterSpacing)
                paint.setLetterSpacing(
                        letterSpacing);
        }
    }
}
