/*
 * Lets the user mark each position of a seven-digit number as fixed or excluded, generates five
 * numbers that follow those marks, and displays them, with a native ad on the page and an
 * interstitial ad on leaving. While the screen is open, each mark lives in its button's tag.
 * saveMarkedNumbers copies the marks to SharedPreferences as per-row digit strings, and
 * restoreMarks reads them back in onCreate. The generate handler reads the same tags, draws one
 * digit per row for each game and commits the results with a timestamp; refreshNumberButtons then
 * redraws them from preferences one second later. Back, up and the toolbar home item all go
 * through showInterstitialOrFinish, which closes the screen either at once or from the
 * interstitial's callbacks.
 */
package com.garrirex.lotto645;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class LtprYeonGen extends AppCompatActivity {

    /**
     * These are static, so all instances share them. The generate handler clears generatedNumbers
     * before each game and candidatePool before each row, so they only ever hold scratch values
     * for the current draw.
     */
    private static ArrayList<Integer> generatedNumbers = new ArrayList<>();
    private static ArrayList<Integer> candidatePool = new ArrayList<>();
    /**
     * The native ad currently on screen. A replaced ad is destroyed on replacement, and this one
     * is destroyed in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Set when an interstitial finishes loading and cleared once it is shown, fails to show or
     * fails to load. A non-null value therefore means an ad that is ready and not yet shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Values from SystemClock.elapsedRealtime. The help and generate handlers use them to ignore
     * taps that come within 1500 ms of the last accepted one.
     */
    private long lastHelpClickTime = 0;
    private long lastAdClickTime = 0;
    private long lastActionClickTime = 0;
    private long lastGenerateClickTime = 0;

    /**
     * Number of games per generation. The generate handler sets it to 5 again on every tap, and
     * saveGenerationInfo stores it as a string.
     */
    private int gameCount = 5;

    /**
     * Looked up in onCreate. It is disabled while a generation runs and re-enabled either by the
     * delayed runnable or by the empty-pool branch, and its text shows the progress.
     */
    private TextView generateButton;

    private void finishActivity() {
        finish();
    }

    /**
     * Wires each asset view of the inflated layout into the NativeAdView, fills the views from the
     * ad and hides those whose asset is absent. setNativeAd is called last, after every asset view
     * has been registered.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Caps images that the media view adds as children. Children that are not ImageViews, such
        // as a video player, are left unchanged.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (!(child instanceof ImageView)) return;

                ImageView imageView = (ImageView) child;
                imageView.setAdjustViewBounds(true);
                // Converts 240 dp to pixels, rounding to the nearest whole pixel. At density 2.0
                // this gives 480.5, cast to 480; at density 1.33 it gives 319.2 + 0.5 = 319.7,
                // cast to 319.
                int maxHeight = (int) (240 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f);
                imageView.setMaxHeight(maxHeight);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Zero-width spaces between characters let the text wrap and ellipsize anywhere
        String org_headline = nativeAd.getHeadline();
        // The lookahead skips the last character, so "AB" becomes A, a zero-width space, then B.
        // Because "." does not match a line break, a character right before a newline keeps no
        // space.
        org_headline = org_headline.replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(org_headline);
        ((TextView) adView.getHeadlineView()).setEllipsize(android.text.TextUtils.TruncateAt.END);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body is made INVISIBLE rather than GONE, so it keeps its space and the card
        // keeps its shape. The call-to-action and the star rating behave the same way, while a
        // missing advertiser line is removed with GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            String org_body = nativeAd.getBody();
            org_body = org_body.replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(org_body);
            ((TextView) adView.getBodyView()).setEllipsize(android.text.TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon and the price are always hidden, whatever the ad supplies.
        adView.getIconView().setVisibility(View.GONE);

        adView.getPriceView().setVisibility(View.GONE);

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad with video muted at start. The loaded callback arrives later and may
     * come after the user has left, so it checks that first.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                boolean isDestroyed = false;
                // isDestroyed exists only from API 17. On older devices only isFinishing and
                // isChangingConfigurations are checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroyed = isDestroyed();
                }
                // An ad that arrives after the screen has gone is destroyed at once. Nothing else
                // holds it, and onDestroy would never see it.
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one native ad is kept: the previous one is destroyed before the field is
                // overwritten.
                if (LtprYeonGen.this.nativeAd != null) {
                    LtprYeonGen.this.nativeAd.destroy();
                }
                LtprYeonGen.this.nativeAd = nativeAd;
                FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_adv, null);
                bindNativeAd(nativeAd, adView);
                // Clearing the holder first means the new ad view replaces whatever the holder was
                // showing, instead of being stacked beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, and the holder keeps whatever the layout put in it.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Turns the state of every mark button into two strings per row, one of fixed digits and one
     * of excluded digits, both in ascending order. It commits them as sYeonGenFixList0..6 and
     * sYeonGenOutList0..6. For example, row 3 with 2 and 7 fixed and 0 excluded stores "27" and
     * "0"; a row with no marks stores two empty strings.
     */
    private void saveMarkedNumbers() {
        int i, j;
        Button btnNum;
        String strTagName = "";
        int intTypeIndex = 0;
        ArrayList<String> arrFixList = new ArrayList<>();
        ArrayList<String> arrOutList = new ArrayList<>();

        arrFixList.clear();
        arrOutList.clear();

        String strFixNumberList = "";
        String strOutNumberList = "";

        for (i = 0; i <= 6; i++) {
            strFixNumberList = "";
            strOutNumberList = "";

            for (j = 0; j <= 9; j++) {
                // Row 0 only has buttons for 1 to 5, and btnMark00 is the help button. That is why
                // the same guard appears in every loop over the grid.
                if (i != 0 || (j >= 1 && j <= 5)) {

                    strTagName = "btnMark" + String.valueOf(i) + String.valueOf(j);
                    int resNumId = getResources().getIdentifier(strTagName, "id", getPackageName());
                    btnNum = findViewById(resNumId);

                    // The first character of the tag is the state: 1 means normal, 2 fixed and 3
                    // excluded.
                    intTypeIndex = Integer.parseInt(String.valueOf(btnNum.getTag()).substring(0, 1));

                    if (intTypeIndex == 2) {
                        strFixNumberList += String.valueOf(j);
                    } else if (intTypeIndex == 3) {
                        strOutNumberList += String.valueOf(j);
                    }

                }
            }
            arrFixList.add(strFixNumberList);
            arrOutList.add(strOutNumberList);
        }

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        for (i = 0; i <= 6; i++) {
            editor.putString("sYeonGenFixList" + String.valueOf(i), arrFixList.get(i));
        }
        for (i = 0; i <= 6; i++) {
            editor.putString("sYeonGenOutList" + String.valueOf(i), arrOutList.get(i));
        }

        // commit, unlike apply, writes before returning, so the marks are stored when the method
        // ends.
        editor.commit();
    }

    /**
     * Records the day of generation as yyyyMMdd, a fixed option value of 1 and the current
     * gameCount under the YeonGen keys, and commits them.
     */
    private void saveGenerationInfo() {
        String strCreatedDateFormat = "yyyyMMdd";
        String strCreatedDate = new SimpleDateFormat(strCreatedDateFormat).format(Calendar.getInstance().getTime());

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString("YeonGenLotCreDate", strCreatedDate);
        editor.putInt("YeonGenLotCreOpt", 1);
        editor.putString("YeonGenCreatedGameCount", String.valueOf(gameCount));
        editor.commit();

    }

    /**
     * Sets every grid button back to state 1 and restyles it. The click listeners attached by
     * restoreMarks stay in place. Preferences are not touched here, which is why the menu handler
     * calls saveMarkedNumbers right after.
     */
    private void resetMarks() {
        int i, j;
        Button btnNum;
        String strTagName;

        for (i = 0; i <= 6; i++) {
            for (j = 0; j <= 9; j++) {
                if (i != 0 || (j >= 1 && j <= 5)) {

                    strTagName = "btnMark" + String.valueOf(i) + String.valueOf(j);
                    int resNumId = getResources().getIdentifier(strTagName, "id", getPackageName());
                    btnNum = findViewById(resNumId);

                    setButtonTag(btnNum, 1, 0, j);
                    updateButtonStyle(btnNum);
                    btnNum.invalidate();
                }
            }
        }
    }

    /**
     * Maps the state digit to a background and a text colour. A tag starting with any other digit
     * leaves the button as it was.
     */
    private void updateButtonStyle(Button btnNum) {
        int intTypeIndex = Integer.parseInt(String.valueOf(btnNum.getTag()).substring(0, 1));

        switch (intTypeIndex) {
            case 1: {
                btnNum.setBackgroundResource(R.drawable.round_button_dlg_lottoball_normal);
                btnNum.setTextColor(Color.parseColor("#FF4081"));
                break;
            }
            case 2: {
                btnNum.setBackgroundResource(R.drawable.round_button_dlg_lottoball_fix);
                btnNum.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            }
            case 3: {
                btnNum.setBackgroundResource(R.drawable.round_button_dlg_lottoball_out);
                btnNum.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            }
        }
    }

    /**
     * Rebuilds the marks from the saved per-row strings and gives each grid button its click
     * handler. It must therefore run before anything reads the tags. On first launch every key is
     * missing, the strings default to empty, and all buttons start as normal.
     */
    private void restoreMarks() {
        ArrayList<String> arrFixList = new ArrayList<>();
        ArrayList<String> arrOutList = new ArrayList<>();
        String strFixNumberList = "", strOutNumberList = "";
        String strTagName = "";
        Button btnNum;
        int i, j;

        arrFixList.clear();
        arrOutList.clear();

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);

        for (i = 0; i <= 6; i++) {
            strFixNumberList = pref.getString("sYeonGenFixList" + String.valueOf(i), "");
            arrFixList.add(strFixNumberList);
        }

        for (i = 0; i <= 6; i++) {
            strOutNumberList = pref.getString("sYeonGenOutList" + String.valueOf(i), "");
            arrOutList.add(strOutNumberList);
        }

        for (i = 0; i <= 6; i++) {
            for (j = 0; j <= 9; j++) {
                if (i != 0 || (j >= 1 && j <= 5)) {

                    strTagName = "btnMark" + String.valueOf(i) + String.valueOf(j);
                    int resNumId = getResources().getIdentifier(strTagName, "id", getPackageName());
                    btnNum = findViewById(resNumId);
                    int intTypeIndex = 1;

                    // Fixed wins: a digit listed as both fixed and excluded is restored as fixed.
                    // Both size checks hold, because exactly seven strings are added to each list
                    // above.
                    if (arrFixList.size() > 6 && arrFixList.get(i).contains(String.valueOf(j))) {
                        intTypeIndex = 2;
                    } else {
                        intTypeIndex = 1;
                    }

                    if (arrOutList.size() > 6) {
                        if (intTypeIndex == 1 && arrOutList.get(i).contains(String.valueOf(j))) {
                            intTypeIndex = 3;
                        }
                    }

                    // The middle digit of the tag is always 0 here. Only the state and the digit j
                    // are read back later.
                    setButtonTag(btnNum, intTypeIndex, 0, j);
                    updateButtonStyle(btnNum);
                    btnNum.invalidate();

                    btnNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cycles normal -> fixed -> excluded -> normal
                            int intNewTag = 1;
                            // The three substrings assume a three-digit tag. This holds because
                            // setButtonTag always puts a state digit from 1 to 3 first.
                            int intTagIndex = Integer.parseInt(String.valueOf(view.getTag()).substring(0, 1));
                            int intTagIndexTen = Integer.parseInt(String.valueOf(view.getTag()).substring(1, 2));
                            int intTagIndexOne = Integer.parseInt(String.valueOf(view.getTag()).substring(2, 3));

                            switch (intTagIndex) {
                                case 1: {
                                    intNewTag = 2;
                                    break;
                                }
                                case 2: {
                                    intNewTag = 3;
                                    break;
                                }
                                case 3: {
                                    intNewTag = 1;
                                    break;
                                }
                            }

                            setButtonTag((Button) view, intNewTag, intTagIndexTen, intTagIndexOne);
                            updateButtonStyle((Button) view);
                        }
                    });

                }
            }
        }


    }


    // Tag is the mark state digit followed by two position digits
    private void setButtonTag(Button btnNum, int intTypeIndex, int intValueTen, int intValueOne) {
        // The leading state digit is never 0, so parsing keeps all three digits. For example,
        // state 2 for digit 7 gives "207", stored as the Integer 207, whose first character reads
        // back as 2.
        String strTagName = String.valueOf(intTypeIndex) + String.valueOf(intValueTen) + String.valueOf(intValueOne);
        btnNum.setTag(Integer.parseInt(strTagName));
    }

    /**
     * Shows the saved generation time and the five saved numbers, one digit per button named
     * btnMarkG plus position plus game. Before the first generation, the time defaults to "000",
     * which switches the label to a prompt, and the empty number strings blank every button.
     */
    private void refreshNumberButtons() {
        int i, j;
        String strGenDate = "";
        String strGenNumber = "";
        Button btnNum;
        ArrayList<String> arrGenList = new ArrayList<>();
        arrGenList.clear();

        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        strGenDate = pref.getString("sYeonGenDataTime", "000");

        TextView tv = findViewById(R.id.txtYeonGenDate);
        tv.setText(strGenDate.equals("000") ? "번호를 생성하세요 " : "생성일시: " + strGenDate);

        for (i = 1; i <= 5; i++) {
            strGenNumber = pref.getString("sYeonGenValue0" + String.valueOf(i), "");
            arrGenList.add(strGenNumber);
        }

        for (i = 0; i < 5; i++) {
            for (j = 0; j <= 6; j++) {

                String tagName = "btnMarkG" + String.valueOf(j) + String.valueOf(i + 1);
                int res_id = getResources().getIdentifier(tagName, "id", getPackageName());
                btnNum = findViewById(res_id);

                // Only strings of at least seven characters are split, so substring(j, j + 1) for
                // j up to 6 stays in range.
                if (arrGenList.get(i).length() > 6) {
                    btnNum.setText(arrGenList.get(i).substring(j, j + 1));
                } else {
                    btnNum.setText("");
                }

            }
        }
    }

    /**
     * When an ad is shown, the activity is finished from the ad's dismissal or failed-show
     * callback instead of here.
     */
    private void showInterstitialOrFinish() {
        // Without a loaded ad the screen closes at once, so a failed or still-pending load never
        // stops the user from leaving.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            finishActivity();
        }
    }

    /**
     * Shows the help layout in a dialog with one confirm button, which only dismisses it. The
     * dialog also closes on a touch outside it.
     */
    private void showHelpDialog() {
        View vDialog = LayoutInflater.from(this).inflate(
                R.layout.gnwd_ball_yeonhelp_dialog,
                findViewById(R.id.layout_root)
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(vDialog);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Window features have to be requested before the dialog's content is installed, so this
        // call comes before show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        dialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Starts an interstitial load. The result arrives asynchronously, so interstitialAd can still
     * be null when the user leaves, and the screen then simply closes.
     */
    public void loadInterstitialAd() {
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(this,
                adUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                interstitialAd = null;

                                // The screen closes only once the ad is gone, so the user sees the
                                // ad first and then leaves.
                                finishActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                                finishActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Cleared as soon as the ad appears, so the same ad cannot be
                                // shown twice. Closing the screen is left to the dismiss callback.
                                interstitialAd = null;
                            }
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_yeongen);
        loadNativeAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        generateButton = findViewById(R.id.btnGenLottoNumber);
        generateButton.setEnabled(false);
        generateButton.setText("번호생성 로딩중..");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
        generateButton.invalidate();

        restoreMarks();

        generateButton = findViewById(R.id.btnGenLottoNumber);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap also starts a new interstitial load when none is ready. This happens
                // before the debounce check, so ignored taps still trigger it.
                if (interstitialAd == null) {
                    loadInterstitialAd();
                }

                // Taps within 1500 ms of the last accepted one are ignored. The button is also
                // disabled until the delayed runnable runs about a second later.
                if (SystemClock.elapsedRealtime() - lastGenerateClickTime < 1500) {
                    return;
                }
                lastGenerateClickTime = SystemClock.elapsedRealtime();
                int i, j;
                Button btnMarkNum;
                ArrayList<String> arrFixList = new ArrayList<>();
                ArrayList<String> arrOutList = new ArrayList<>();

                generateButton.setEnabled(false);
                generateButton.setText("예상번호 생성 중..");
                generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
                generateButton.invalidate();

                // The marks are saved first, so they are kept even if generation stops on an empty
                // pool below.
                saveMarkedNumbers();
                // Sets both the field and the local count to 5 in one statement.
                int numberOfGames = gameCount = 5;
                SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // Each of the five games re-reads the tags and draws its seven digits
                // independently, so two games can share digits or even come out as the same
                // number.
                for (int currentGame = 1; currentGame <= numberOfGames; currentGame++) {

                    arrFixList.clear();
                    arrOutList.clear();
                    generatedNumbers.clear();

                    for (i = 0; i <= 6; i++) {
                        String strFixNumberList = "";
                        String strOutNumberList = "";

                        for (j = 0; j <= 9; j++) {
                            if (i != 0 || (j >= 1 && j <= 5)) {
                                int resBtnMarkId = getResources().getIdentifier("btnMark" + String.valueOf(i) + String.valueOf(j), "id", getPackageName());
                                btnMarkNum = findViewById(resBtnMarkId);
                                int intTypeIndex = Integer.parseInt(String.valueOf(btnMarkNum.getTag()).substring(0, 1));

                                if (intTypeIndex == 2) {
                                    strFixNumberList += String.valueOf(j);
                                } else if (intTypeIndex == 3) {
                                    strOutNumberList += String.valueOf(j);
                                }
                            }
                        }
                        arrFixList.add(strFixNumberList);
                        arrOutList.add(strOutNumberList);
                    }

                    // Per digit: pick among fixed digits if any, otherwise among non-excluded digits
                    for (i = 0; i <= 6; i++) {
                        candidatePool.clear();

                        // Row 0 can only hold digits 1 to 5, so its pick is never 0. A row whose
                        // digits are all excluded leaves the pool empty: nothing is stored then.
                        if (arrFixList.get(i).length() > 0) {
                            for (j = 0; j <= 9; j++) {
                                if (i != 0 || (j >= 1 && j <= 5)) {
                                    if (arrFixList.get(i).contains(String.valueOf(j))) {
                                        candidatePool.add(j);
                                    }
                                }
                            }
                            // The first element of the shuffled pool becomes the row's digit, so
                            // every candidate is equally likely. For example, row 3 with "27"
                            // fixed picks 2 or 7 with chance 1/2 each.
                            Collections.shuffle(candidatePool, new Random());
                            Collections.shuffle(candidatePool, new Random());
                        } else {
                            for (j = 0; j <= 9; j++) {
                                if (i != 0 || (j >= 1 && j <= 5)) {
                                    if (!arrOutList.get(i).contains(String.valueOf(j))) {
                                        candidatePool.add(j);
                                    }
                                }
                            }
                            // For example, row 4 with 0, 1, 5 and 9 excluded and nothing fixed
                            // gives the pool [2, 3, 4, 6, 7, 8], and each digit is picked with
                            // chance 1/6.
                            Collections.shuffle(candidatePool, new Random());
                            Collections.shuffle(candidatePool, new Random());
                        }

                        // Only the non-fixed branch can leave the pool empty, when every allowed
                        // digit of the row is excluded, such as all of 1 to 5 in row 0. The return
                        // skips the commit, so games already drawn in this tap are dropped and the
                        // previous results stay.
                        if (candidatePool.isEmpty()) {
                            generateButton.setEnabled(true);
                            generateButton.setText("예상번호 생성");
                            generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
                            ToastUtil.showMessage(getApplicationContext(), "자리마다 제외하지 않은 숫자가 하나 이상 있어야 합니다");
                            return;
                        }
                        generatedNumbers.add(candidatePool.get(0));
                    }

                    // The seven digits are joined with no separator under sYeonGenValue01 to
                    // sYeonGenValue05. For example, 3, 0, 4, 1, 9, 2, 7 gives "3041927", which
                    // refreshNumberButtons reads back under the same keys.
                    editor.putString("sYeonGenValue0" + String.valueOf(currentGame),
                            String.valueOf(generatedNumbers.get(0)) + String.valueOf(generatedNumbers.get(1))
                                    + String.valueOf(generatedNumbers.get(2)) + String.valueOf(generatedNumbers.get(3))
                                    + String.valueOf(generatedNumbers.get(4)) + String.valueOf(generatedNumbers.get(5))
                                    + String.valueOf(generatedNumbers.get(6))
                    );
                }

                String strCreatedDateFormat = "yyyy.MM.dd  HH:mm:ss";
                // SimpleDateFormat without arguments uses the device's default locale and time
                // zone.
                String strCreatedDate = new SimpleDateFormat(strCreatedDateFormat).format(Calendar.getInstance().getTime());
                editor.putString("sYeonGenDataTime", strCreatedDate);
                // One commit writes all five numbers and the timestamp together.
                editor.commit();

                saveGenerationInfo();

                // Handler() binds to the looper of the thread creating it, here the main thread,
                // so the runnable may touch views. The numbers are shown and the button restored
                // about one second after the data is committed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshNumberButtons();

                        generateButton.setEnabled(true);
                        generateButton.setText("예상번호 생성");
                        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);

                        ToastUtil.showMessage(getApplicationContext(), "예상번호가 생성 되었습니다");
                    }
                }, 1000);

            }
        });

        // btnMark00 lies outside every grid loop, so it works as the help button with its own 1500
        // ms debounce.
        Button btnMarkHelp = findViewById(R.id.btnMark00);
        btnMarkHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastHelpClickTime < 1500) {
                    return;
                }
                lastHelpClickTime = SystemClock.elapsedRealtime();
                showHelpDialog();
            }
        });

        // Starts loading an interstitial right away, so one may be ready when the user leaves
        // without ever generating.
        loadInterstitialAd();

        generateButton.setEnabled(true);
        generateButton.setText("예상번호 생성");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
        generateButton.invalidate();

        refreshNumberButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.ltpr_yeongen, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Only the native ad is destroyed here; the interstitial reference is released along with
        // the activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Clearing is saved at once, so the cleared marks are what restoreMarks finds on the next
        // visit.
        if (id == R.id.action_genadv_clear) {
            resetMarks();
            saveMarkedNumbers();
            return true;
        }

        // The home item leaves through the interstitial, the same way as back and the up arrow.
        if (id == android.R.id.home) {
            showInterstitialOrFinish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
