/*
 * Holds one process-wide boolean, false until setShouldLoadFontSynchronously is called, which
 * callers read back to choose whether fonts load synchronously.
 */
package app.text.style;

/**
 * 글꼴을 동기로 읽을지 정하는 설정
 */
public class TextAppearanceConfig {

    private static boolean shouldLoadFontSynchronously;

    public static void setShouldLoadFontSynchronously(boolean flag) {
        shouldLoadFontSynchronously = flag;
    }

    public static boolean shouldLoadFontSynchronously() {
        return shouldLoadFontSynchronously;
    }
}
