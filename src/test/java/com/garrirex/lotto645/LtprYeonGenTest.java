/*
 * Tests for the LtprYeonGen screen, where buttons named btnMark followed by a position and a digit
 * cycle through three marks. Generation writes five seven-digit games to preferences, one key per
 * game, and shows them on the btnMarkG buttons. The marks are saved as per-position fixed and
 * excluded lists and restored when the screen reopens.
 */
package com.garrirex.lotto645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LtprYeonGenTest extends AppTestSupport {

    private LtprYeonGen open() {
        LtprYeonGen yeon = Robolectric.buildActivity(LtprYeonGen.class).setup().get();
        idle();
        return yeon;
    }

    /**
     * The id is looked up by name so the tests can build numbered button ids in loops.
     */
    private static Button button(LtprYeonGen yeon, String name) {
        return yeon.findViewById(yeon.getResources().getIdentifier(name, "id", yeon.getPackageName()));
    }

    /** 1 normal, 2 fixed, 3 excluded */
    private static char mark(LtprYeonGen yeon, String name) {
        // String.valueOf turns a null tag into "null", so an untagged button would read as 'n'.
        return String.valueOf(button(yeon, name).getTag()).charAt(0);
    }

    @Test
    public void marksCycleAndTheGamesFollowThem() {
        LtprYeonGen yeon = open();
        // One click fixes a digit, two clicks exclude it, and three clicks bring it back to
        // normal.
        button(yeon, "btnMark13").performClick();
        button(yeon, "btnMark25").performClick();
        button(yeon, "btnMark25").performClick();
        for (int i = 0; i < 3; i++) {
            button(yeon, "btnMark26").performClick();
        }
        assertEquals('2', mark(yeon, "btnMark13"));
        assertEquals('3', mark(yeon, "btnMark25"));
        assertEquals('1', mark(yeon, "btnMark26"));

        tap(yeon.findViewById(R.id.btnGenLottoNumber));
        later(1000);
        assertEquals("예상번호가 생성 되었습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) yeon.findViewById(R.id.txtYeonGenDate)).getText().toString().startsWith("생성일시: "));
        // The games are stored as sYeonGenValue01 to sYeonGenValue05. Position 1 must hold the
        // fixed 3, and position 2 must never hold the excluded 5.
        for (int game = 1; game <= 5; game++) {
            String digits = prefs().getString("sYeonGenValue0" + game, "");
            assertEquals(7, digits.length());
            assertTrue(digits.charAt(0) >= '1' && digits.charAt(0) <= '5');
            assertEquals('3', digits.charAt(1));
            assertNotEquals('5', digits.charAt(2));
            for (int digit = 0; digit < 7; digit++) {
                assertEquals(String.valueOf(digits.charAt(digit)), button(yeon, "btnMarkG" + digit + game).getText().toString());
            }
        }
        // Fixed and excluded digits are saved per position: "3" for position 1 and "5" for
        // position 2.
        assertEquals("3", prefs().getString("sYeonGenFixList1", ""));
        assertEquals("5", prefs().getString("sYeonGenOutList2", ""));

        // A fresh instance reads the saved lists back into the button marks.
        yeon = open();
        assertEquals('2', mark(yeon, "btnMark13"));
        assertEquals('3', mark(yeon, "btnMark25"));
    }

    @Test
    public void aRowWithEveryDigitExcludedStoresNoGames() {
        LtprYeonGen yeon = open();
        // Clicking twice excludes each of digits 1 to 5 at position 0, which leaves that position
        // with no digit to use.
        for (int digit = 1; digit <= 5; digit++) {
            button(yeon, "btnMark0" + digit).performClick();
            button(yeon, "btnMark0" + digit).performClick();
        }
        tap(yeon.findViewById(R.id.btnGenLottoNumber));
        later(1000);
        assertEquals("자리마다 제외하지 않은 숫자가 하나 이상 있어야 합니다", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("sYeonGenValue01", ""));
        // Generation is refused and the button stays usable, yet the marks are still saved, as the
        // out list "12345" shows.
        assertTrue(yeon.findViewById(R.id.btnGenLottoNumber).isEnabled());
        assertEquals("12345", prefs().getString("sYeonGenOutList0", ""));
    }

    @Test
    public void helpDialogAndClearMenu() {
        LtprYeonGen yeon = open();
        // btnMark00 opens a help dialog instead of cycling a mark.
        tap(yeon.findViewById(R.id.btnMark00));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        button(yeon, "btnMark13").performClick();
        shadowOf(yeon).clickMenuItem(R.id.action_genadv_clear);
        assertEquals('1', mark(yeon, "btnMark13"));
        // The default "x" proves the clear menu stored an empty list rather than removing the key.
        assertEquals("", prefs().getString("sYeonGenFixList1", "x"));
    }
}
