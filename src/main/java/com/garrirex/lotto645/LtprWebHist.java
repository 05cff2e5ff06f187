/*
 * Shows the result page for a draw number chosen from a spinner, with an adaptive banner ad. The
 * latest draw number comes from LottoDatabase, which is opened in onCreate and closed in
 * onDestroy; the spinner lists that number and the four before it. openHistory stores a page URL
 * built from the selected number under goWebUrlHist in "myPref", and loadHistoryUrl reads it back
 * and loads it. This runs once at startup and again on each debounced button press. The banner is
 * created after the ad container is laid out and is paused, resumed and destroyed with the
 * activity.
 */
package com.garrirex.lotto645;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 선택한 회차의 당첨 결과 웹페이지와 배너 광고를 보여주는 화면
 */
public class LtprWebHist extends androidx.appcompat.app.AppCompatActivity {

    private WebView webView;
    private LinearLayout progressBar;
    private Spinner sequenceSpinner;
    private LottoDatabase lottoHelper;
    /**
     * Time of the last accepted button press, from SystemClock.elapsedRealtime; it starts at 0.
     */
    private long lastClickTime = 0L;
    /**
     * Latest draw number, or 0 when the stored value contains no 'm'.
     */
    private int lastSequence;
    // 광고
    private AdView adView;
    private FrameLayout adContainer;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_web_hist);

        // 광고
        adContainer = findViewById(R.id.frameAdsHolder);
        // Posting defers the banner until the container has been laid out, so createAdSize can
        // read its real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
        // END -- 광고

        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
        String sTitle = settings.getString("goWebTitleHist","도움말") ;
        setTitle(sTitle);

        // 최근 회차 번호를 구한다.
        lottoHelper = new LottoDatabase(this);
        lottoHelper.open();
        // The latest draw is expected as a number followed by one or more 'm', and the part before
        // them becomes lastSequence; for example "57m" gives 57. That part must parse as an
        // integer or parseInt throws.
        String sCurrDrawNo = lottoHelper.getLatestDraw();
        if (sCurrDrawNo.contains("m")) {
            String arrDrawNo[] = sCurrDrawNo.split("[m]+");
            lastSequence = Integer.parseInt(arrDrawNo[0]);
        } else {
            lastSequence = 0;
        }
        sequenceSpinner = findViewById(R.id.spnLottoSeq);
        List<Integer> nSequence = new ArrayList<Integer>();
        // With lastSequence 0 the spinner stays empty, so openHistory finds no selection and loads
        // nothing. For 120 the list is 120, 119, 118, 117, 116, newest first.
        if (lastSequence > 0) {
            for (int i=0 ; i<5 ; i++) {
                nSequence.add(lastSequence - i);
            }
        }
        // 해당 차수를 Setting 시킨다.
        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, nSequence);
        sequenceSpinner.setAdapter(dataAdapter);
        // Selects the newest draw so the first openHistory call shows it.
        if (sequenceSpinner.getAdapter().getCount() > 0) {
            sequenceSpinner.setSelection(0);
        }

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progrBar);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                webView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if(progress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Hidden until loadHistoryUrl makes the page visible again.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
        editor.putInt("SyncStart", 0);
        editor.commit();

        // 당첨결과보기
        TextView btnWinHistOpen = findViewById(R.id.btnWinHistOpen);
        btnWinHistOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press within 1500 ms of the last accepted one is ignored. For example, after
                // one accepted at 10000 ms, a press at 11200 is dropped and one at 11600 goes
                // through. elapsedRealtime is monotonic, so wall-clock changes do not affect this.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // 가상클릭 방지하기 -- END

                openHistory();

            }
        });

        // 첫화면 출력
        openHistory();
    }

    /**
     *  웹페이지 출력
     */
    private void openHistory() {
        // 해당 차수를 Setting 시킨다.
        if (sequenceSpinner.getSelectedItem() != null) {
            SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
            // The selected draw number becomes the page's query value.
            editor.putString("goWebUrlHist","https://draws.example/policy/draw_history.php?v="+sequenceSpinner.getSelectedItem().toString());
            // commit writes synchronously before loadHistoryUrl reads the same key back.
            editor.commit();

            // 웹뷰 띄우기
            loadHistoryUrl();
        }
    }

    @Override
    public void onDestroy() {
        // 광고 종료
        if (adView != null) {
            adView.destroy();
        }
        // Closes the database opened in onCreate.
        lottoHelper.close();

        // Any exception from cancelling toasts is printed and ignored, so super.onDestroy still
        // runs.
        try {
            ToastUtil.cancel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    @Override
    public void onPause() {
        // 광고
        if (adView != null) {
            // The banner is paused with the activity and resumed in onResume.
            adView.pause();
        }

        try {
            ToastUtil.cancel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 광고
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     *  웹페이지 출력
     */
    private void loadHistoryUrl() {
        SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
        String sURL = settings.getString("goWebUrlHist","") ;

        // An empty or whitespace-only URL leaves the WebView untouched.
        if (!sURL.trim().isEmpty() && !sURL.trim().equals("")) {
            // Made visible right away, but the first progress event hides it again until loading
            // reaches 100.
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl("javascript:document.open();document.close();");
            webView.setWebViewClient(new HistoryWebClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl(sURL);
        }
    }

    /**
     * Keeps pages under the policy prefix inside the WebView and hands any other link to an
     * ACTION_VIEW intent, swallowing the error when no app can open it.
     */
    private class HistoryWebClient extends WebViewClient {
        /** If returns false, then the current WebView handles the url - which is what we want.
         * Other links are opened outside the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url) {
            if (url.startsWith("https://draws.example/policy/")) {
                return false;
            }

            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
            return true;
        }
    }

    /**
     * 광고처리 ************************
     */
    // 광고창 로딩하기
    private void loadBannerAd() {
        // Create a new banner ad and set its ad unit ID.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Add adView to the view hierarchy.
        adContainer.removeAllViews();
        // The container is cleared first so it only ever holds this banner.
        adContainer.addView(adView);

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = createAdSize();

        // Set the size for the ad
        adView.setAdSize(adSize);

        // Create an ad request and load the adView.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private AdSize createAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // getWidth is in pixels and is 0 before layout, in which case the screen width from the
        // default display's metrics is used instead.
        float widthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, use the screen width instead.
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // Convert the width from pixels to dp.
        float density = outMetrics.density;
        // Ad sizes are given in dp: 1080 px at density 2.625 gives 411.4, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Returns an anchored adaptive banner size for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
