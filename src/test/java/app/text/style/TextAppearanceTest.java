/*
 * Robolectric tests that build a TextAppearance from framework styles and check what it puts on a
 * TextPaint and how its font fetch answers. Recorder captures the last onFontRetrieved call and
 * FakeStylePaint records the fake-bold flag, so the tests can see what the style synthesises.
 */
package app.text.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the most recent successful callback; failures are ignored, so a failed fetch
     * leaves typeface null.
     */
    private static class Recorder extends TextAppearanceFontCallback {
        Typeface typeface;
        boolean resolved;

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolved) {
            this.typeface = typeface;
            resolved = fontResolved;
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
        }
    }

    @Test
    public void appliesTheStylesSizeColourTypefaceAndShadow() {
        // TextAppearance.WindowTitle: 14sp, white, bold
        TextAppearance title = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        TextPaint paint = new TextPaint();
        title.applyToPaint(context, paint, new Recorder());
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        // The expected size is 14sp converted to pixels with the test display metrics, compared
        // within 0.01.
        assertEquals(px, paint.getTextSize(), 0.01f);
        assertEquals(0xFFFFFFFF, paint.getColor());
        assertEquals(Typeface.BOLD, paint.getTypeface().getStyle());
        assertEquals(0, shadowOf(paint).getShadowColor());

        // Widget.KeyboardView: shadow #bb000000, radius 2.75, no text colour
        TextAppearance keys = new TextAppearance(context, android.R.style.Widget_KeyboardView);
        // The same paint is reused, so the shadow values come from the second style and the
        // earlier white has been replaced by opaque black.
        keys.applyToPaint(context, paint, new Recorder());
        assertEquals(0xBB000000, shadowOf(paint).getShadowColor());
        assertEquals(2.75f, shadowOf(paint).getShadowRadius(), 0.001f);
        assertEquals(0xFF000000, paint.getColor());
    }

    /** Records what the style synthesises. */
    private static class FakeStylePaint extends TextPaint {
        boolean fakeBold;

        @Override
        public void setFakeBoldText(boolean fakeBoldText) {
            fakeBold = fakeBoldText;
            // Still calls super so the paint's own flag matches what was recorded.
            super.setFakeBoldText(fakeBoldText);
        }
    }

    @Test
    public void synthesisesOnlyTheMissingStyleAndSetsLetterSpacingOnlyWhenGiven() {
        TextAppearance bold = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        FakeStylePaint paint = new FakeStylePaint();
        paint.setLetterSpacing(0.5f);
        // Given the plain default typeface, the style's bold is missing and so is faked; no skew
        // is expected because the style is not italic.
        bold.applyTypefaceToPaint(paint, Typeface.DEFAULT);
        assertTrue(paint.fakeBold);
        assertEquals(0f, paint.getTextSkewX(), 0f);
        // A typeface that is already bold needs no synthesis, so the flag goes back to false.
        bold.applyTypefaceToPaint(paint, Typeface.DEFAULT_BOLD);
        assertFalse(paint.fakeBold);
        // the style sets no letter spacing, so the paint keeps its own
        assertEquals(0.5f, paint.getLetterSpacing(), 0f);
    }

    @Test
    public void fetchingWithoutAFontResourceAnswersWithTheFallback() {
        TextAppearance title = new TextAppearance(context, android.R.style.TextAppearance_WindowTitle);
        Recorder recorder = new Recorder();
        // The style has no font resource, so the callback is expected to fire during this call
        // with fontResolved true and the appearance's own fallback typeface.
        title.fetchFont(context, recorder);
        assertTrue(recorder.resolved);
        assertSame(title.getTypeface(), recorder.typeface);
    }
}
