package app.text.style;

import android.graphics.Typeface;

/**
 * 글꼴을 가져온 결과를 받는다. fontResolved는 더 읽을 글꼴이 없을 때 true.
 */
public abstract class TextAppearanceFontCallback {

    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolved);

    public abstract void onFontRetrievalFailed(int reason);
}
