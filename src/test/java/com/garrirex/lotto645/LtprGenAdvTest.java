/*
 * Drives the advanced generator screen LtprGenAdv under Robolectric against the loopback numbers
 * server that AppTestSupport starts. It checks fixed-number marking, candidate fetches, the fixed
 * and excluded rule dialogs, the priority and count choices, and saved number groups. Each test
 * reads results from the myPref preferences and from the games table for round 1247, one past the
 * latest stored draw 1246. Taps go through tap, which waits past the screen's 1.5 s guard, and
 * generate waits a further second before the games are read.
 */
package com.garrirex.lotto645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class LtprGenAdvTest extends AppTestSupport {

    /**
     * Main numbers of the latest stored draw, round 1246; the candidate test counts how many fixed
     * numbers come from it.
     */
    private static final List<Integer> LATEST_DRAW = Arrays.asList(16, 22, 23, 24, 27, 28);
    /**
     * Notice the screen shows when more than 25 excluded numbers are stored.
     */
    private static final String OVER_25 = "선택된 제외수가 25개 보다 많으면 25개까지만 임의 선택됩니다";

    private ActivityController<LtprGenAdv> controller;

    /**
     * setup runs create, start and resume, and idle then runs what those posted to the main
     * looper; controller keeps the latest screen, so a second open replaces it.
     */
    private LtprGenAdv open() {
        controller = Robolectric.buildActivity(LtprGenAdv.class).setup();
        idle();
        return controller.get();
    }

    private static View ball(LtprGenAdv adv, int number) {
        // Ball views are looked up by their generated id name, btnMark plus the number, e.g.
        // btnMark7.
        return adv.findViewById(adv.getResources().getIdentifier("btnMark" + number, "id", adv.getPackageName()));
    }

    private static View dialogBall(AlertDialog dialog, String prefix, int number) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(prefix + number, "id", dialog.getContext().getPackageName()));
    }

    private static boolean marked(View view) {
        // Marking is read from the view tag, where 1 means marked.
        return (int) view.getTag() == 1;
    }

    private static String text(LtprGenAdv adv, int id) {
        return ((TextView) adv.findViewById(id)).getText().toString();
    }

    private void generate(LtprGenAdv adv) {
        tap(adv.findViewById(R.id.btnGenLottoNumber));
        // Advances the main looper one more second after the tap so posted delayed work has run
        // before the games are read.
        later(1000);
    }

    /** Opens a rule dialog: 1 fixed, 2 excluded. */
    private AlertDialog ruleDialog(LtprGenAdv adv, int rule) {
        // Rule 1 opens the fixed-number dialog and any other value the excluded one; the returned
        // dialog is the latest one shown.
        tap(adv.findViewById(rule == 1 ? R.id.btnRuleFixedEnter : R.id.btnRuleOutedEnter));
        return dialog();
    }

    @Test
    public void marksFixedNumbersAndGeneratesUnderTheNextRound() {
        LtprGenAdv adv = open();
        ball(adv, 7).performClick();
        ball(adv, 12).performClick();
        assertTrue(marked(ball(adv, 7)));
        generate(adv);
        // Marked balls are stored dot-joined in ascending order under AdvFixedValue.
        assertEquals("7.12", prefs().getString("AdvFixedValue", ""));
        List<List<Integer>> games = games(1247);
        // Five games are expected when no count has been chosen.
        assertEquals(5, games.size());
        for (List<Integer> game : games) {
            assertValidGame(game);
            assertTrue(game.containsAll(Arrays.asList(7, 12)));
        }
        assertEquals("로또번호가 생성 되었습니다", ShadowToast.getTextOfLatestToast());
        // Generating closes the screen after showing the toast.
        assertTrue(adv.isFinishing());
    }

    @Test
    public void candidateFetchDrawsFixedNumbersFromTheCandidates() throws Exception {
        LtprGenAdv adv = open();
        ShadowToast.reset();
        tap(adv.findViewById(R.id.btnShowRecm));
        // The fetch runs on a background AsyncTask, so the test polls until a toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("후보번호 받기가 완료 되었습니다. 로또번호 생성을 진행하십시오.", ShadowToast.getTextOfLatestToast());
        // Advtrver holds the fetched data's draw date followed by its round, here 20261017 and
        // 1246.
        assertEquals("202610171246", prefs().getString("Advtrver", ""));
        List<Integer> fixed = numbers(prefs().getString("AdvFixedValue", ""));
        assertEquals(4, fixed.size());
        // Exactly two of the four fixed numbers come from the latest draw.
        assertEquals(2, fixed.stream().filter(LATEST_DRAW::contains).count());
        for (int number : fixed) {
            assertTrue(marked(ball(adv, number)));
        }
        // The fetch also moves the count spinner to position 4.
        assertEquals(4, ((Spinner) adv.findViewById(R.id.spnCnt)).getSelectedItemPosition());

        // asked again: nothing new, the stored candidates are drawn from again
        ShadowToast.reset();
        tap(adv.findViewById(R.id.btnShowRecm));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("후보번호 작업이 완료 되었습니다. 로또번호 생성을 진행하십시오.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void candidateFetchWithoutServerOrDataSaysNotReady() throws Exception {
        // With no server and no stored draws, neither a fetch nor the local data can supply
        // numbers.
        stopServerNow();
        emptyDrawStore();
        LtprGenAdv adv = open();
        ShadowToast.reset();
        tap(adv.findViewById(R.id.btnShowRecm));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("후보번호 준비중입니다. 잠시 후 다시 받으세요. 인터넷 연결에 문제가 없는지 확인바랍니다.", ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = ruleDialog(adv, 1);
        // Waits until the silent fetch started by opening the dialog has run, as TrvGetDirectCnt
        // reaching 2 shows, so each shortcut below meets the missing data.
        waitFor(() -> prefs().getInt("TrvGetDirectCnt", 0) == 2);
        // Each shortcut answers with its own not-ready toast; txtGet1st and txtGetBonus share one
        // message.
        dialog.findViewById(R.id.txtGet5st).performClick();
        assertEquals("최근 5주 당첨번호가 준비되지 않았습니다. [후보번호 받기]를 한번 누르신 후 다시 이용해 주세요.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.txtGet3st).performClick();
        assertEquals("최근 3주 당첨번호가 준비되지 않았습니다. [후보번호 받기]를 한번 누르신 후 다시 이용해 주세요.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.txtGetInout).performClick();
        assertEquals("새로운 추천번호 분석중입니다. \n\n잠시후 [후보번호 받기]를 한번 누르신 후 확인하세요.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.txtGet1st).performClick();
        assertEquals("최근 당첨번호가 준비되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.txtGetBonus).performClick();
        assertEquals("최근 당첨번호가 준비되지 않았습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixedRuleDialogTapsInvertsClearsAndFills() throws Exception {
        LtprGenAdv adv = open();
        AlertDialog dialog = ruleDialog(adv, 1);
        assertEquals("고정수 선택", ((TextView) dialog.findViewById(R.id.txtDlgTitle)).getText().toString());
        dialogBall(dialog, "btnMark", 1).performClick();
        // Inverting after marking 1 leaves 1 unmarked and marks the other 44, 2 to 45.
        dialog.findViewById(R.id.txtReverseNum).performClick();
        assertFalse(marked(dialogBall(dialog, "btnMark", 1)));
        assertTrue(marked(dialogBall(dialog, "btnMark", 45)));
        // Clear unmarks every ball in the dialog, including the 44 the inversion marked.
        dialog.findViewById(R.id.txtClearNum).performClick();
        assertFalse(marked(dialogBall(dialog, "btnMark", 45)));
        dialogBall(dialog, "btnMark", 3).performClick();
        // txtGet1st adds the latest draw's six numbers and txtGetBonus its bonus 6, so with the
        // tapped 3 the confirmed set below is these eight in ascending order, which txtGetInout
        // leaves unchanged here.
        dialog.findViewById(R.id.txtGet1st).performClick();
        dialog.findViewById(R.id.txtGetBonus).performClick();
        // the silent fetch that opening the dialog started has brought the candidates
        waitFor(() -> prefs().getInt("TrvGetDirectCnt", 0) == 2);
        dialog.findViewById(R.id.txtGetInout).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The confirmed set is shown on the screen and stored under AdvUserFixedValue in the same
        // dotted form.
        assertEquals("3.6.16.22.23.24.27.28", text(adv, R.id.txtRuleFixedValue));
        assertEquals("3.6.16.22.23.24.27.28", prefs().getString("AdvUserFixedValue", ""));

        // rule numbers join the fixed numbers while the box is checked: more than six, so six of them
        generate(adv);
        for (List<Integer> game : games(1247)) {
            assertValidGame(game);
            // Eight rule numbers are more than a game holds, so each game is six of them.
            assertTrue(numbers("3.6.16.22.23.24.27.28").containsAll(game));
        }
    }

    @Test
    public void excludedTapsStopAt25AndLongerListsAreCutForTheRun() {
        LtprGenAdv adv = open();
        AlertDialog dialog = ruleDialog(adv, 2);
        for (int number = 1; number <= 25; number++) {
            dialogBall(dialog, "btnMark", number).performClick();
        }
        dialogBall(dialog, "btnMark", 26).performClick();
        // The 26th mark is refused and that ball stays unmarked.
        assertFalse(marked(dialogBall(dialog, "btnMark", 26)));
        assertEquals("제외수는 25개까지만 선택할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.txtClearNum).performClick();
        // inverting nothing marks all 45
        dialog.findViewById(R.id.txtReverseNum).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming stores all 45 even though taps stop at 25; only a generation run is cut down.
        assertEquals(45, numbers(prefs().getString("AdvUserOutedValue", "")).size());
        assertEquals(OVER_25, text(adv, R.id.txtRuleOutedMsg));

        // all 45 excluded: a run keeps 25 of them, so the random fill can still finish
        generate(adv);
        // Each run keeps 25 excluded numbers, leaving 20 to pick six from.
        assertEquals(5, games(1247).size());
        games(1247).forEach(AppTestSupport::assertValidGame);
    }

    @Test
    public void excludedNoticeFollowsTheNumberOfStoredExcludedNumbers() {
        // Builds the stored list 1 to 25, exactly 25 numbers, which is not more than the limit.
        StringBuilder stored = new StringBuilder("1");
        for (int number = 2; number <= 25; number++) {
            stored.append('.').append(number);
        }
        prefs().edit().putString("AdvUserOutedValue", stored.toString()).commit();
        // Twenty-five stored numbers hide the notice; appending 26 below makes 26 and shows it.
        assertEquals(View.GONE, open().findViewById(R.id.txtRuleOutedMsg).getVisibility());
        prefs().edit().putString("AdvUserOutedValue", stored + ".26").commit();
        LtprGenAdv adv = open();
        assertEquals(View.VISIBLE, adv.findViewById(R.id.txtRuleOutedMsg).getVisibility());
        assertEquals(OVER_25, text(adv, R.id.txtRuleOutedMsg));
    }

    @Test
    public void priorityDecidesANumberThatIsBothFixedAndExcluded() {
        // By default the fixed number wins: 7 is both fixed and excluded and still appears in
        // every game.
        prefs().edit().putString("AdvUserOutedValue", "7").commit();
        LtprGenAdv adv = open();
        ball(adv, 7).performClick();
        generate(adv);
        for (List<Integer> game : games(1247)) {
            assertTrue(game.contains(7));
        }

        adv = open();
        // Choosing excluded-first with btnFixOut2 relabels the button and stores 2 under
        // AdvFixOutFirst.
        tap(adv.findViewById(R.id.btnFixOutFirst));
        dialog().findViewById(R.id.btnFixOut2).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("제외수 우선", text(adv, R.id.btnFixOutFirst));
        assertEquals(2, prefs().getInt("AdvFixOutFirst", 1));
        generate(adv);
        List<List<Integer>> games = games(1247);
        // The table keeps the first run's five games, so the new run is games 5 to 9 of the ten,
        // and none of those holds 7.
        assertEquals(10, games.size());
        for (List<Integer> game : games.subList(5, 10)) {
            assertFalse(game.contains(7));
        }
    }

    @Test
    public void ruleCheckboxesAreKept() {
        LtprGenAdv adv = open();
        // Tapping each rule label unchecks its box, and the state is stored and restored on the
        // next open.
        adv.findViewById(R.id.txtRuleFixed).performClick();
        adv.findViewById(R.id.txtRuleOuted).performClick();
        assertEquals(0, prefs().getInt("AdvUserFixedCheck", 1));
        adv = open();
        assertFalse(((CheckBox) adv.findViewById(R.id.ckxRuleFixed)).isChecked());
        assertFalse(((CheckBox) adv.findViewById(R.id.ckxRuleOuted)).isChecked());
    }

    @Test
    public void countDialogChoosesHowManyGames() {
        LtprGenAdv adv = open();
        later(1600);
        // A touch-down on the spinner opens the count dialog, where btnMark2 chooses two games,
        // stored as the string "2".
        adv.findViewById(R.id.spnCnt).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog().findViewById(R.id.btnMark2).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        generate(adv);
        assertEquals(2, games(1247).size());
        assertEquals("2", prefs().getString("AdvCreatedGameCount", ""));
    }

    @Test
    public void myLottoGroupsAreSavedAndApplied() {
        LtprGenAdv adv = open();
        // Group A is shown first; tapping 3 then 1 saves as 1.3, ascending.
        shadowOf(adv).clickMenuItem(R.id.action_genadv_mylotto);
        AlertDialog dialog = dialog();
        dialogBall(dialog, "btnMyMark", 3).performClick();
        dialogBall(dialog, "btnMyMark", 1).performClick();
        dialog.findViewById(R.id.txtSaveSelected).performClick();
        assertEquals("1.3", prefs().getString("MyLottoBallA", ""));
        // Switching to group B shows its own title and an empty selection; going back to A reloads
        // 3 as marked.
        dialog.findViewById(R.id.txtGroupB).performClick();
        assertEquals("나의 로또번호 [B]", ((TextView) dialog.findViewById(R.id.txtDlgTitle)).getText().toString());
        assertFalse(marked(dialogBall(dialog, "btnMyMark", 1)));
        dialogBall(dialog, "btnMyMark", 40).performClick();
        dialog.findViewById(R.id.txtSaveSelected).performClick();
        assertEquals("나의 로또번호 B 그룹에 저장 하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("40", prefs().getString("MyLottoBallB", ""));
        dialog.findViewById(R.id.txtGroupA).performClick();
        assertTrue(marked(dialogBall(dialog, "btnMyMark", 3)));
        // Confirming applies group A, the one shown, to the main balls, so 1 and 3 are marked and
        // B's 40 is not.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(marked(ball(adv, 1)));
        assertTrue(marked(ball(adv, 3)));
        assertFalse(marked(ball(adv, 40)));
        generate(adv);
        assertEquals("1.3", prefs().getString("AdvFixedValue", ""));
    }

    @Test
    public void clearMenuUnmarksTheFixedNumbers() {
        // A stored AdvFixedValue is marked on open; the clear menu item unmarks it and stores an
        // empty string.
        prefs().edit().putString("AdvFixedValue", "3.4").commit();
        LtprGenAdv adv = open();
        assertTrue(marked(ball(adv, 3)));
        shadowOf(adv).clickMenuItem(R.id.action_genadv_clear);
        assertFalse(marked(ball(adv, 3)));
        assertEquals("", prefs().getString("AdvFixedValue", "x"));
    }
}
