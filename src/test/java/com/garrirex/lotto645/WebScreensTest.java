/*
 * Tests for the two web screens. LtprWeb loads the title and URL stored in preferences and sends
 * links outside its site to another app. LtprWebHist lists recent rounds in a spinner, loads the
 * history page for the chosen round, and places an empty banner. An empty draw store leaves both
 * LtprWebHist and the LtprGen header without a round.
 */
package com.garrirex.lotto645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebScreensTest extends AppTestSupport {

    private static String loaded(WebView webView) {
        // This returns null when the WebView never loaded anything.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void webScreenShowsTheStoredTitleAndUrl() {
        prefs().edit().putString("goWebTitle", "도움말").putString("goWebUrl", "https://draws.example/policy/help.php").commit();
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        assertEquals("도움말", web.getTitle().toString());
        assertEquals("https://draws.example/policy/help.php", loaded(web.findViewById(R.id.webView)));
    }

    @Test
    public void linksUnderTheSiteStayAndOthersGoToAnotherApp() {
        prefs().edit().putString("goWebUrl", "https://draws.example/policy/help.php").commit();
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false keeps the link inside the WebView, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://draws.example/policy/faq.php"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // true hands the link to another app through an ACTION_VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://elsewhere.example/page", view.getDataString());
    }

    @Test
    public void blankUrlLoadsNothing() {
        // A URL of only spaces counts as blank, so nothing is loaded.
        prefs().edit().putString("goWebUrl", "   ").commit();
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class).setup().get();
        assertNull(loaded(web.findViewById(R.id.webView)));
    }

    @Test
    public void resultsScreenListsTheLatestRoundsAndLoadsTheChosenOne() {
        prefs().edit().putString("goWebTitleHist", "당첨결과").commit();
        LtprWebHist hist = Robolectric.buildActivity(LtprWebHist.class).setup().get();
        idle();
        assertEquals("당첨결과", hist.getTitle().toString());
        Spinner rounds = hist.findViewById(R.id.spnLottoSeq);
        // Five rounds are listed newest first, from 1246 down to 1242, and the first one is loaded
        // at once.
        assertEquals(5, rounds.getCount());
        assertEquals(1246, rounds.getItemAtPosition(0));
        assertEquals(1242, rounds.getItemAtPosition(4));
        WebView webView = hist.findViewById(R.id.webView);
        assertEquals("https://draws.example/policy/draw_history.php?v=1246", loaded(webView));

        // Position 2 is round 1244, and the open button loads that round's page.
        rounds.setSelection(2);
        tap(hist.findViewById(R.id.btnWinHistOpen));
        assertEquals("https://draws.example/policy/draw_history.php?v=1244", loaded(webView));
        // the banner is placed, and stays empty: no ad is served
        FrameLayout holder = hist.findViewById(R.id.frameAdsHolder);
        // AdView.loadAd does nothing, so the banner is added but never filled.
        assertTrue(holder.getChildAt(0) instanceof AdView);
    }

    @Test
    public void emptyDrawStoreListsNoRoundsAndHeadsRoundZero() {
        // With no draws stored, the spinner is empty, nothing loads, and LtprGen shows 000 as its
        // round.
        emptyDrawStore();
        LtprWebHist hist = Robolectric.buildActivity(LtprWebHist.class).setup().get();
        assertEquals(0, ((Spinner) hist.findViewById(R.id.spnLottoSeq)).getCount());
        assertNull(loaded(hist.findViewById(R.id.webView)));
        LtprGen gen = Robolectric.buildActivity(LtprGen.class).setup().get();
        assertEquals("제 000 회 로또예상번호", ((TextView) gen.findViewById(R.id.txtTopText)).getText().toString());
    }
}
