/*
 * Robolectric tests for the LtprGen screen. Each test opens the screen, taps generate and waits
 * for its toast, then checks what was written to shared preferences: the stored round and trver,
 * the four fixed numbers and the games saved under the next round. Helpers from AppTestSupport
 * control the draw server, the clock and the stored preferences. The ad classes' fillNextWith
 * hooks decide whether an interstitial is served.
 */
package com.garrirex.lotto645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class LtprGenTest extends AppTestSupport {

    /**
     * The six numbers the tests treat as the latest draw; the fixed list is checked to take
     * exactly two of its numbers from this list.
     */
    private static final List<Integer> LATEST_DRAW = Arrays.asList(16, 22, 23, 24, 27, 28);

    /**
     * setup() runs the full start-up lifecycle, and idle() then runs work posted to the main
     * looper, such as the ad load answer, before any assertion reads the screen.
     */
    private LtprGen open() {
        LtprGen gen = Robolectric.buildActivity(LtprGen.class).setup().get();
        idle();
        return gen;
    }

    /**
     * The toast record is reset first so that waitFor only ends on a toast raised by this tap, not
     * one left over from an earlier generation in the same test.
     */
    private void generate(LtprGen gen) throws InterruptedException {
        ShadowToast.reset();
        tap(gen.findViewById(R.id.btnGenLottoNumber));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void generatesGamesFromTheRecommendationUnderTheNextRound() throws Exception {
        LtprGen gen = open();
        // The header names round 1247, one past the 1246 that generation stores as lotseq below.
        assertEquals("제 1247 회 로또예상번호", ((TextView) gen.findViewById(R.id.txtTopText)).getText().toString());
        // the ad stand-in answered no fill: the holder stays empty and the buttons are usable
        assertEquals(0, ((FrameLayout) gen.findViewById(R.id.frameAdsHolder)).getChildCount());
        assertTrue(gen.findViewById(R.id.btnGenLottoNumber).isEnabled());
        assertTrue(gen.findViewById(R.id.txtAdvMode).isEnabled());

        generate(gen);
        assertEquals("로또예상번호 업데이트, 로또번호 생성이 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1246, prefs().getInt("lotseq", 0));
        assertEquals("202610171246", prefs().getString("trver", ""));
        // two fixed numbers from the latest draw's pool, two from the numbers it lacks
        List<Integer> fixed = numbers(prefs().getString("FixedValue", ""));
        // The server answer gives four fixed numbers, two of them from LATEST_DRAW; every one of
        // the five games must contain all four.
        assertEquals(4, fixed.size());
        assertEquals(2, fixed.stream().filter(LATEST_DRAW::contains).count());
        List<List<Integer>> games = games(1247);
        assertEquals(5, games.size());
        for (List<Integer> game : games) {
            assertValidGame(game);
            assertTrue(game.containsAll(fixed));
        }
        // The screen closes on its own once the clock moves on by 1000.
        later(1000);
        assertTrue(gen.isFinishing());
    }

    @Test
    public void nothingNewOrNoServerFallsBackToStoredValues() throws Exception {
        // Three generations run in a row and share the preferences. The first stores the pools,
        // the second gets an empty answer for the same trver, and the third runs with the server
        // stopped.
        generate(open());
        String firstFixed = prefs().getString("FixedValue", "");

        // the same trver again: the answer is empty and the stored pools are used
        generate(open());
        assertEquals("로또번호 생성이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        stopServerNow();
        generate(open());
        assertEquals("로또번호 생성이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        // With the server down, the fixed numbers still follow the stored pools, so two of them
        // again come from LATEST_DRAW.
        assertEquals(2, numbers(prefs().getString("FixedValue", "")).stream().filter(LATEST_DRAW::contains).count());
        assertEquals(4, numbers(firstFixed).size());
        // Games add up under the same round rather than replacing each other: 5 per generation
        // times 3 generations gives 15.
        assertEquals(15, games(1247).size());
    }

    @Test
    public void unreachableServerGivesRandomGamesAndAsksToCheckTheConnection() throws Exception {
        stopServerNow();
        generate(open());
        assertEquals("로또번호 자동 생성이 완료되었습니다. 인터넷 연결에 문제가 없는지 확인바랍니다.", ShadowToast.getTextOfLatestToast());
        // The default "x" differs from "", so this passes only if FixedValue was actually written
        // as empty.
        assertEquals("", prefs().getString("FixedValue", "x"));
        List<List<Integer>> games = games(1247);
        assertEquals(5, games.size());
        games.forEach(AppTestSupport::assertValidGame);
    }

    @Test
    public void moreThanSixFixedNumbersAreCutToSix() throws Exception {
        // This server answer yields ten fixed numbers, more than a game holds. Each game must
        // therefore be drawn wholly from the fixed list instead of containing all of it.
        startServer(5, 5, 5);
        generate(open());
        List<Integer> fixed = numbers(prefs().getString("FixedValue", ""));
        assertEquals(10, fixed.size());
        for (List<Integer> game : games(1247)) {
            assertValidGame(game);
            assertTrue(fixed.containsAll(game));
        }
    }

    @Test
    public void countDialogChoosesHowManyGames() throws Exception {
        LtprGen gen = open();
        Spinner spinner = gen.findViewById(R.id.spnCnt);
        later(1600);
        // A raw ACTION_DOWN opens the app's count dialog rather than a dropdown. Picking three
        // there puts the spinner at position 2.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog().findViewById(R.id.btnMark3).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, spinner.getSelectedItemPosition());

        generate(gen);
        assertEquals(3, games(1247).size());
        // The chosen count is also stored, as the string "3".
        assertEquals("3", prefs().getString("createdGameCount", ""));
    }

    @Test
    public void everySecondGenerationShowsTheInterstitialThenCloses() throws Exception {
        // A one-element array lets the anonymous subclass record the call, since a captured local
        // must be effectively final.
        final boolean[] shown = {false};
        // The next InterstitialAd.load answers with this ad. Its show() records the call and then
        // lets the super method post the shown and dismissed callbacks.
        InterstitialAd.fillNextWith(new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shown[0] = true;
                super.show(activity);
            }
        });
        // A stored count of 1 makes this generation the second one, which shows the interstitial
        // and resets the count to 0.
        prefs().edit().putInt("userClickCount", 1).commit();
        LtprGen gen = open();
        generate(gen);
        // Moving the clock on runs the posted show and dismiss callbacks and the screen's delayed
        // close.
        later(1000);
        assertTrue(shown[0]);
        assertTrue(gen.isFinishing());
        assertEquals(0, prefs().getInt("userClickCount", -1));
    }

    @Test
    public void advancedModeLinkOpensTheAdvancedScreen() {
        LtprGen gen = open();
        tap(gen.findViewById(R.id.txtAdvMode));
        assertEquals(LtprGenAdv.class.getName(), shadowOf(gen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gen.isFinishing());
    }
}
