/*
 * Runs an advanced lotto number generator screen: the user marks fixed numbers on a 45-ball grid,
 * can enable a fixed-rule list and an exclusion list, picks how many sets to make, and each tap of
 * the generate button writes that many sorted six-number sets to LottoDatabase for the round after
 * the last stored one. Two AsyncTasks fetch candidate data from a web service into the "myPref"
 * SharedPreferences, and the dialogs read those cached keys to preselect balls. In memory,
 * selections are strings in which each number is wrapped in its own dots (".4..9..17."), so
 * contains(".9.") cannot match 19; preferences and labels hold a sorted compact form ("4.9.17").
 * Every ball button carries tag 1 or 0 for its selected state, and each toggle updates both the
 * tag and the matching string. After generation a one-second delay restores the button and the
 * screen closes, every second time through an interstitial ad when one is loaded.
 */
package com.garrirex.lotto645;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate wires the controls and restores stored settings, onResume reloads the fixed numbers,
 * and the generate listener does the actual work; all handlers run on the UI thread, which is why
 * the static scratch lists can be shared without locking.
 */
public class LtprGenAdv extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Disabled with a loading label until onCreate has wired everything, and disabled again while
     * a candidate sync or a generation is running.
     */
    private TextView genButton;
    /**
     * Its touch listener consumes every touch, so the selection changes only through the count
     * dialog, restoreGenSettings and onResume; the generate handler parses the selected item's
     * text as the number of sets.
     */
    private Spinner countSpinner;
    private Button showRecmButton;
    /**
     * Opened in onCreate and closed in onDestroy; it supplies the last stored round and the latest
     * draw string, and stores each generated set.
     */
    private LottoDatabase lottoDb;
    /**
     * Fixed numbers of the main grid in wrapped form (".4..9."); saveFixedNumbers and
     * saveFixedNumbersWithCount turn it into the compact sorted form before writing it to
     * preferences, and restoreGenSettings or onResume wrap it again.
     */
    private String fixedNumbers;
    /**
     * Working selection of the 45-ball rule dialog, in wrapped form; seeded from the current label
     * when the dialog opens and written back only when the user presses OK.
     */
    private String ruleDraft;
    /**
     * Working copies of the three saved personal groups in wrapped form; edits change only these
     * fields until the dialog's save button writes the active one.
     */
    private String myGroupA, myGroupB, myGroupC;
    /**
     * Active tab of the personal-numbers dialog: 2 means B, 3 means C, and any other value is
     * treated as A by the clear, save and apply handlers.
     */
    private int myGroupIndex;
    private CheckBox fixedRuleCheck;
    private CheckBox outedRuleCheck;
    /**
     * 1 while the rule dialog edits the fixed-rule list, 2 while it edits the exclusion list; the
     * 25-selection cap, the choice of server list and the OK handler's target all depend on it.
     */
    private int ruleMode;
    /**
     * Static, so these lists outlive any one activity instance and are shared by every instance;
     * each user clears a list before filling it. generatedNumbers holds the set being built, or
     * the candidates drawn during a sync.
     */
    private static ArrayList<Integer> generatedNumbers = new ArrayList<>();
    private static ArrayList<Integer> userFixedNumbers = new ArrayList<>();
    /**
     * Scratch list reused by the sync task, the recent-draw buttons in the rule dialog and the
     * trimming steps of generation.
     */
    private static ArrayList<Integer> tempNumbers = new ArrayList<>();
    private static ArrayList<Integer> spareNumbers = new ArrayList<>();
    private static ArrayList<Integer> fixedRuleNumbers = new ArrayList<>();
    private static ArrayList<Integer> outedRuleNumbers = new ArrayList<>();
    /**
     * Union of the user's grid numbers and the enabled fixed-rule numbers with duplicates removed;
     * every generated set starts from a copy of it.
     */
    private static ArrayList<Integer> fixedPool = new ArrayList<>();
    /**
     * Seed of the set being built: the wall-clock time when the set starts plus the set's
     * zero-based index, so sets made within the same millisecond still get different seeds; both
     * parts are stored with the set.
     */
    private Long seedTime, seedOffset;
    /**
     * Number of sets made by the last generation; saveGenerationInfo stores it as the spinner's
     * next default.
     */
    private int genCount = 1;
    /**
     * Loaded interstitial, or null when none is ready; the load failure, show, dismiss and
     * show-failure callbacks each reset it to null, so a loaded ad is shown at most once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * One debounce clock shared by the count spinner, both rule-entry buttons, the order button
     * and the candidate button: a tap on any of them within 1500 ms of an accepted tap on another
     * is ignored as well.
     */
    private long lastTapTime = 0;
    private long lastMenuTime = 0;
    private long lastRuleTime = 0;
    /**
     * Separate debounce clock for the generate button, so taps on the other controls never block a
     * generation.
     */
    private long lastGenClickTime = 0;
    /**
     * Native ad currently shown in the frame; a replaced ad and the last one at onDestroy are
     * released with destroy().
     */
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;

    /**
     * Returns the position of the last item equal to data, or 4 when nothing matches; position 4
     * is the fifth entry, which the count dialog maps to button 5 because it uses position plus
     * one.
     */
    private int findSpinnerIndex(Spinner spnr, String data) {
        int index = 4;
        for (int i = 0; i < spnr.getCount(); i++) {
            if (spnr.getItemAtPosition(i).equals(data)){
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Single exit used by the interstitial callbacks and by showInterstitialOrFinish when no ad is
     * held.
     */
    private void closeScreen() {
        finish();
    }

    /**
     * Binds each asset view of the inflated layout to the NativeAdView, fills it from the ad and
     * hides or shows each optional view depending on whether the ad supplies that asset;
     * setNativeAd comes last, after every asset view is registered and filled.
     */
    private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Media content adds its ImageView after binding, so the size cap is applied when the
        // child arrives: bounds are adjusted to keep the aspect ratio and the height is limited to
        // 240 dp.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    // Converts dp to pixels with rounding: at density 2.0, 240 * 2.0 + 0.5 =
                    // 480.5, cast to 480 px.
                    int height = (int) (240 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f);
                    imageView.setMaxHeight(height);
                }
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
        String rawHeadline = nativeAd.getHeadline();
        // Inserts a zero-width space after every character except the last, giving the TextView a
        // line-break chance between any two characters: "abc" becomes a, zero-width space, b,
        // zero-width space, c. The dot does not match line terminators, so existing breaks stay as
        // they are.
        String wrappedHeadline = rawHeadline.replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(wrappedHeadline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // A missing body or call to action keeps its space (INVISIBLE), while a missing icon or
        // advertiser collapses (GONE), so only those two change the layout height.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The wrapped text replaces the plain text set just above, so the wrapped version is
            // the one displayed.
            String rawBody = nativeAd.getBody();
            String wrappedBody = rawBody.replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(wrappedBody);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The price view is hidden for every ad, whatever price the ad carries.
        adView.getPriceView().setVisibility(View.GONE);
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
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
     * Silent background refresh of the candidate data: it sends the same request as
     * PrevDrawSyncTask but neither touches the buttons nor rebuilds the fixed numbers, it only
     * copies the response into preferences. The rule dialog starts it while TrvGetDirectCnt is
     * below 1.
     */
    private class PrevDrawFetchTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
            SharedPreferences.Editor putEditor = getPrefs.edit();
            // Raises TrvGetDirectCnt before the request starts; onPreExecute runs inside execute()
            // on the UI thread, so a second rule dialog opened while this request is in flight
            // already sees a value of at least 1 and starts no second fetch.
            int getDirectCnt = getPrefs.getInt("TrvGetDirectCnt", 0);
            getDirectCnt = getDirectCnt + 1;
            putEditor.putInt("TrvGetDirectCnt", getDirectCnt);
            putEditor.commit();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JsonHttpClient httpClient = new JsonHttpClient();
            SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // Sends the last stored data version and the current local time, formatted
            // yyyyMMddHHmmss, as query parameters; the default version applies until a response
            // has been stored.
            String getTrVer = getPrefs.getString("Advtrver", "200101010001");
            String getSystemDate = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("advtr", getTrVer);
            params2.put("advtim", getSystemDate);
            // The JSON result, or null, is handed to onPostExecute on the UI thread.
            return httpClient.makeHttpRequest("https://draw-service.example/calgrp/advwinrecm.php", "GET", params2);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null response or a JSONException leaves every stored key as it was.
            if (jsonObject != null) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("lotto645advwinrecm");
                    // Each array element overwrites the same keys, so when several elements arrive
                    // the last one's values remain.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject lottoObj = jsonArray.getJSONObject(i);
                        int getLotSeq = lottoObj.getInt("lotseq");
                        String getLotDate = lottoObj.getString("lotdate");
                        String getShWv = lottoObj.getString("shwv");
                        String getNshv = lottoObj.getString("nshv");
                        int getShWc = lottoObj.getInt("shwc");
                        int getNshc = lottoObj.getInt("nshc");
                        int getGmcnt = lottoObj.getInt("gmcnt");
                        String getShWv3 = lottoObj.getString("shwv3");
                        String getNshv3 = lottoObj.getString("nshv3");
                        String getTrVer = lottoObj.getString("trver");
                        String getInNum = lottoObj.getString("incnum");
                        String getOutNum = lottoObj.getString("outnum");
                        String getIoDate = lottoObj.getString("iodate");
                        SharedPreferences mySharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mySharedEditor = mySharedPreferences.edit();
                        mySharedEditor.putInt("Advlotseq", getLotSeq);
                        mySharedEditor.putString("Advlotdate", getLotDate);
                        mySharedEditor.putString("Advshwv", getShWv);
                        mySharedEditor.putString("Advnshv", getNshv);
                        mySharedEditor.putInt("Advshwc", getShWc);
                        mySharedEditor.putInt("Advnshc", getNshc);
                        mySharedEditor.putInt("Advgmcnt", getGmcnt);
                        mySharedEditor.putString("Advshwv3", getShWv3);
                        mySharedEditor.putString("Advnshv3", getNshv3);
                        mySharedEditor.putString("Advtrver", getTrVer);
                        mySharedEditor.putString("Advincnum", getInNum);
                        mySharedEditor.putString("Advoutnum", getOutNum);
                        mySharedEditor.putString("Adviodate", getIoDate);
                        // commit writes synchronously, so the new values are visible to the next
                        // preference read on this thread.
                        mySharedEditor.commit();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
            SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
            SharedPreferences.Editor putEditor = getPrefs.edit();
            // The counter is raised once more after the response; it is reset to 0 only in
            // onDestroy, so within one lifetime of this screen the rule dialog starts this fetch
            // at most once.
            int getDirectCnt = getPrefs.getInt("TrvGetDirectCnt", 0);
            getDirectCnt = getDirectCnt + 1;
            putEditor.putInt("TrvGetDirectCnt", getDirectCnt);
            putEditor.commit();
        }

    }

    /**
     * Replaces the spinner's dropdown with a ten-button dialog in which button i stands for
     * spinner position i - 1: the current position plus one is marked on open, taps move the
     * single mark, and OK moves the spinner. Cancel leaves the spinner as it was.
     */
    private void showCountPickerDialog() {
        final String selectedNumber = String.valueOf(((Spinner) findViewById(R.id.spnCnt)).getSelectedItemPosition() + 1);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogLayout = inflater.inflate(R.layout.gnwd_ball_dialog, findViewById(R.id.layout_root));
        for (int i = 1; i <= 10; i++) {
            String buttonID = "btnMark" + String.valueOf(i);
            // IDs are resolved by name at run time, so the dialog layout must define btnMark1
            // through btnMark10; getIdentifier returns 0 for a name it cannot find.
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            Button numbButton = dialogLayout.findViewById(resID);
            if (selectedNumber.equals(String.valueOf(i))) {
                // The tag is the selection state the OK handler reads back; at most one of the ten
                // carries 1.
                numbButton.setTag(1);
                numbButton.setTextColor(Color.parseColor("#FFFFFF"));
                numbButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            } else {
                numbButton.setTag(0);
                numbButton.setTextColor(Color.parseColor("#000000"));
                numbButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            }
            numbButton.invalidate();
            numbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all ten before marking the tapped one, so at most one button stays
                    // marked.
                    for (int i = 1; i <= 10; i++) {
                        String buttonID = "btnMark" + String.valueOf(i);
                        int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                        Button clButton = dialogLayout.findViewById(resID);
                        clButton.setTag(0);
                        clButton.setTextColor(Color.parseColor("#000000"));
                        clButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        clButton.invalidate();
                    }
                    view.setTag(1);
                    ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                    ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                }
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("생성개수");
        builder.setIcon(R.drawable.pushtop_blue);
        builder.setView(dialogLayout);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                // The first button tagged 1 decides and the loop returns; with none marked the
                // spinner is left unchanged.
                for (int i = 1; i <= 10; i++) {
                    String buttonID = "btnMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button selButton = dialogLayout.findViewById(resID);
                    int activatedValue = (int) selButton.getTag();
                    if (activatedValue == 1) {
                        Spinner spnCnt = findViewById(R.id.spnCnt);
                        int targetIndex = i - 1;
                        // If setSelection throws for the index, the first position is selected
                        // instead.
                        try {
                            spnCnt.setSelection(targetIndex);
                        } catch (Exception e) {
                            spnCnt.setSelection(0);
                        }
                        return;
                    }
                }
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
            }
        });
        AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss, and the window gravity puts the dialog at the top of
        // the screen.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmLayoutParams = alertDialog.getWindow().getAttributes();
        wmLayoutParams.gravity = Gravity.TOP;
        alertDialog.show();
    }

    /**
     * User-triggered sync: it locks both buttons during the request, stores the response the same
     * way as PrevDrawFetchTask, and afterwards rebuilds the fixed numbers from whatever candidate
     * values are stored, whether or not this response arrived.
     */
    private class PrevDrawSyncTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            // Both buttons stay disabled until onPostExecute, so neither a second sync nor a
            // generation can start while the request runs.
            showRecmButton.setEnabled(false);
            showRecmButton.setText("후보번호 받는중");
            showRecmButton.invalidate();
            genButton.setEnabled(false);
            genButton.setText("후보번호 생성 중");
            genButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
            genButton.invalidate();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JsonHttpClient httpClient = new JsonHttpClient();
            SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            String getTrVer = getPrefs.getString("Advtrver", "200101010001");
            String getSystemDate = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("advtr", getTrVer);
            params2.put("advtim", getSystemDate);
            return httpClient.makeHttpRequest("https://draw-service.example/calgrp/advwinrecm.php", "GET", params2);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Defaults for the parse loop; they reach preferences only from a parsed element,
            // never on their own.
            String getShWv="";
            int getShWc=0;
            String getNshv="";
            int getNshc=0;
            String getShWv3="";
            String getNshv3="";
            String getLotDate="";
            String getTrVer="";
            String getInNum="";
            String getOutNum="";
            String getIoDate="";
            int getGmCnt=0;
            int getLotSeq=0;
            int  getUpdateCount = 0;
            if (jsonObject != null) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("lotto645advwinrecm");
                    // Number of rows the server sent; it only chooses which completion toast is
                    // shown.
                    getUpdateCount = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject lottoObj = jsonArray.getJSONObject(i);
                        getLotSeq = lottoObj.getInt("lotseq");
                        getLotDate = lottoObj.getString("lotdate");
                        getShWv = lottoObj.getString("shwv");
                        getNshv = lottoObj.getString("nshv");
                        getShWc = lottoObj.getInt("shwc");
                        getNshc = lottoObj.getInt("nshc");
                        getGmCnt = lottoObj.getInt("gmcnt");
                        getShWv3 = lottoObj.getString("shwv3");
                        getNshv3 = lottoObj.getString("nshv3");
                        getTrVer = lottoObj.getString("trver");
                        getInNum = lottoObj.getString("incnum");
                        getOutNum = lottoObj.getString("outnum");
                        getIoDate = lottoObj.getString("iodate");
                        SharedPreferences mySharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mySharedEditor = mySharedPreferences.edit();
                        mySharedEditor.putInt("Advlotseq", getLotSeq);
                        mySharedEditor.putString("Advlotdate", getLotDate);
                        mySharedEditor.putString("Advshwv", getShWv);
                        mySharedEditor.putString("Advnshv", getNshv);
                        mySharedEditor.putInt("Advshwc", getShWc);
                        mySharedEditor.putInt("Advnshc", getNshc);
                        mySharedEditor.putInt("Advgmcnt", getGmCnt);
                        mySharedEditor.putString("Advshwv3", getShWv3);
                        mySharedEditor.putString("Advnshv3", getNshv3);
                        mySharedEditor.putString("Advtrver", getTrVer);
                        mySharedEditor.putString("Advincnum", getInNum);
                        mySharedEditor.putString("Advoutnum", getOutNum);
                        mySharedEditor.putString("Adviodate", getIoDate);
                        mySharedEditor.commit();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
            // Buttons are re-enabled on every outcome, including a null response or a JSON error.
            showRecmButton.setEnabled(true);
            showRecmButton.setText("후보번호 받기");
            genButton.setEnabled(true);
            genButton.setText("로또번호 생성");
            genButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
            SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // Values are read back from preferences rather than from the parse results, so earlier
            // stored values still drive the rebuild when this response was null or empty; the game
            // count defaults to 5 when none has been stored.
            int getAdvLotSeq = getPrefs.getInt("Advlotseq", 0);
            String getAdvShWv = getPrefs.getString("Advshwv", "");
            String getAdvNshv = getPrefs.getString("Advnshv", "");
            int getAdvShWc = getPrefs.getInt("Advshwc", 0);
            int getAdvNshc = getPrefs.getInt("Advnshc", 0);
            int getAdvGmCnt = getPrefs.getInt("Advgmcnt", 5);
            // A stored round above 0 marks that candidate data exists; otherwise nothing is
            // rebuilt and only the not-ready toast appears.
            if (getAdvLotSeq > 0) {
                generatedNumbers.clear();
                String trimmedShwv = getAdvShWv.trim();
                tempNumbers.clear();
                // Splits the digit string into two-character chunks, the last chunk taking a
                // single leftover character: "010512" gives 1, 5 and 12. A chunk that is not a
                // number makes parseInt throw.
                for (int i = 0; i < trimmedShwv.length(); ) {
                    int endIndex = i + 2;
                    if (endIndex > trimmedShwv.length()) {
                        endIndex = trimmedShwv.length();
                    }
                    int spare = Integer.parseInt(trimmedShwv.substring(i, endIndex));
                    tempNumbers.add(spare);
                    i = endIndex;
                }
                // Shuffles, then keeps the first Advshwc entries; that count must not exceed the
                // number of chunks, or get(i) throws.
                Collections.shuffle(tempNumbers, new Random());
                Collections.shuffle(tempNumbers, new Random());
                for (int i = 0; i < getAdvShWc; i++) {
                    generatedNumbers.add(tempNumbers.get(i));
                }
                // The second string and its count are drawn the same way and appended, so the
                // result may hold a number already taken from the first string.
                String getNShv = getAdvNshv.trim();
                tempNumbers.clear();
                for (int i = 0; i < getNShv.length(); ) {
                    int endIndex = i + 2;
                    if (endIndex > getNShv.length()) {
                        endIndex = getNShv.length();
                    }
                    int spare = Integer.parseInt(getNShv.substring(i, endIndex));
                    tempNumbers.add(spare);
                    i = endIndex;
                }
                Collections.shuffle(tempNumbers, new Random());
                Collections.shuffle(tempNumbers, new Random());
                for (int i = 0; i < getAdvNshc; i++) {
                    generatedNumbers.add(tempNumbers.get(i));
                }
                // Builds the wrapped string while skipping repeats: drawing 5, 12 and 5 gives
                // ".5..12.".
                fixedNumbers = "";
                for (int i = 0; i < generatedNumbers.size(); i++) {
                    if (!fixedNumbers.contains("." + generatedNumbers.get(i).toString() + ".")) {
                        fixedNumbers = fixedNumbers + "." + generatedNumbers.get(i).toString() + ".";
                    }
                }
                // Persists the candidates as the compact fixed numbers together with the server's
                // game count, then restoreGenSettings reads both back, which moves the spinner,
                // rewraps fixedNumbers and repaints the grid.
                saveFixedNumbersWithCount(getAdvGmCnt);
                restoreGenSettings();
                if (getUpdateCount > 0) {
                    ToastUtil.showMessage(getApplicationContext(), "후보번호 받기가 완료 되었습니다. 로또번호 생성을 진행하십시오.");
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "후보번호 작업이 완료 되었습니다. 로또번호 생성을 진행하십시오.");
                }
            } else {
                ToastUtil.showMessage(getApplicationContext(), "후보번호 준비중입니다. 잠시 후 다시 받으세요. 인터넷 연결에 문제가 없는지 확인바랍니다.");
            }
        }

    }

    /**
     * Edits the fixed-rule list (ruleIndex 1) or the exclusion list (callers pass 2) on a 45-ball
     * dialog: the current label is loaded into ruleDraft, balls toggle membership, preset buttons
     * add numbers from cached server data or the database, and OK writes the sorted compact list
     * to preferences and to the label. Cancel drops the draft and leaves the label untouched.
     */
    private void showNumberPickDialog(final int ruleIndex) {
        SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        int getDirectCnt = getPrefs.getInt("TrvGetDirectCnt", 0);
        // Starts one background refresh while the counter is below 1; the task raises it
        // immediately, so later dialogs skip the fetch until onDestroy resets it.
        if (getDirectCnt < 1) {
            new PrevDrawFetchTask().execute();
        }
        ruleMode = ruleIndex;
        ruleDraft = "";
        TextView txtCurrent;
        if (ruleIndex == 1) {
            txtCurrent = findViewById(R.id.txtRuleFixedValue);
        } else {
            txtCurrent = findViewById(R.id.txtRuleOutedValue);
        }
        ruleDraft = txtCurrent.getText().toString();
        ruleDraft = ruleDraft.trim();
        if (!ruleDraft.isEmpty() && !ruleDraft.equals("")) {
            // Labels hold the compact form, so it is rewrapped: "4.9.17" becomes "4..9..17" and
            // then ".4..9..17.".
            ruleDraft = ruleDraft.replaceAll("[.]", "..");
            ruleDraft = "." + ruleDraft + ".";
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogLayout = inflater.inflate(R.layout.gnwd_ball_45_dialog, findViewById(R.id.layout_root));
        for (int i = 1; i <= 45; i++) {
            String buttonID = "btnMark" + String.valueOf(i);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            Button markButton = dialogLayout.findViewById(resID);
            String searchString = "." + String.valueOf(i) + ".";
            // Balls already in the draft start marked; the search string includes both dots, so 1
            // is not found inside ".17.".
            if (ruleDraft.contains(searchString)) {
                markButton.setTag(1);
                markButton.setTextColor(Color.parseColor("#FFFFFF"));
                markButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            } else {
                markButton.setTag(0);
                markButton.setTextColor(Color.parseColor("#000000"));
                markButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            }
            markButton.invalidate();
            markButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int dlgtag = (int) view.getTag();
                    if (dlgtag == 0) {
                        int mCounter = 0;
                        // For the exclusion list a new selection is refused once 25 balls are
                        // already marked: the count returns at the 25th marked ball, before this
                        // one is tagged, so manual taps stop at 25.
                        if (ruleMode == 2) {
                            for (int i = 1; i <= 45; i++) {
                                String buttonID = "btnMark" + String.valueOf(i);
                                int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                                Button counterButton = dialogLayout.findViewById(resID);
                                int tagNumb = (int) counterButton.getTag();
                                if (tagNumb == 1) {
                                    mCounter++;
                                    if (mCounter >= 25) {
                                        ToastUtil.showMessage(getApplicationContext(), "제외수는 25개까지만 선택할 수 있습니다.");
                                        return;
                                    }
                                }
                            }
                        }
                        view.setTag(1);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                        ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                        // Tag and draft are kept in step, and a number already in the draft is not
                        // appended twice.
                        String searchString = "." + ((Button) view).getText().toString() + ".";
                        if (ruleDraft.contains(searchString)) {
                            return;
                        } else {
                            ruleDraft = ruleDraft + "." + ((Button) view).getText().toString() + ".";
                        }
                    } else {
                        view.setTag(0);
                        ((Button) view).setTextColor(Color.parseColor("#000000"));
                        ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        String searchString = "." + ((Button) view).getText().toString() + ".";
                        if (ruleDraft.contains(searchString)) {
                            // Removal matches the number together with its own two dots, so taking
                            // 9 from ".4..9..17." gives ".4..17." and the neighbours keep their
                            // dots.
                            String rpGarbage = "[.]" + ((Button) view).getText().toString() + "[.]";
                            ruleDraft = ruleDraft.replaceAll(rpGarbage, "");
                        } else {
                            return;
                        }
                    }
                }
            });
        }

        TextView txtReverseNum = dialogLayout.findViewById(R.id.txtReverseNum);
        txtReverseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inverts the selection ball by ball and keeps ruleDraft in step: with 4 and 9
                // selected, the other 43 become selected and 4 and 9 are cleared. No 25 cap
                // applies here, so the exclusion list can exceed 25, and the OK handler then shows
                // the notice.
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button reverseButton = dialogLayout.findViewById(resID);
                    String searchString = "." + String.valueOf(i) + ".";
                    if (ruleDraft.contains(searchString)) {
                        reverseButton.setTag(0);
                        reverseButton.setTextColor(Color.parseColor("#000000"));
                        reverseButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        searchString = "." + reverseButton.getText().toString() + ".";
                        if (ruleDraft.contains(searchString)) {
                            String rpGarbage = "[.]" + reverseButton.getText().toString() + "[.]";
                            ruleDraft = ruleDraft.replaceAll(rpGarbage, "");
                        }
                    } else {
                        reverseButton.setTag(1);
                        reverseButton.setTextColor(Color.parseColor("#FFFFFF"));
                        reverseButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                        searchString = "." + reverseButton.getText().toString() + ".";
                        if (ruleDraft.contains(searchString)) {
                            // 이미 선택되어 있는 상태
                        } else {
                            ruleDraft = ruleDraft + "." + reverseButton.getText().toString() + ".";
                        }
                    }
                    reverseButton.invalidate();
                }
            }
        });

        TextView txtClearNum = dialogLayout.findViewById(R.id.txtClearNum);
        txtClearNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the draft and unmarks all 45; nothing is saved until OK.
                ruleDraft = "";
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button clButton = dialogLayout.findViewById(resID);
                    clButton.setTag(0);
                    clButton.setTextColor(Color.parseColor("#000000"));
                    clButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                    clButton.invalidate();
                }
            }
        });

        final TextView txtGetInout = dialogLayout.findViewById(R.id.txtGetInout);
        txtGetInout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Cached server lists written by either task; the defaults here apply only when
                // nothing has been stored.
                String WinInNumbers = getPrefs.getString("Advincnum", ".1.2.3.");
                String WinOutNumbers = getPrefs.getString("Advoutnum", ".1.2.3.");
                String advIoDate = getPrefs.getString("Adviodate", "00000000");

                // A stored date containing eight zeros is treated as data not yet available, and
                // no ball is marked.
                if (advIoDate.contains("00000000")) {
                    ToastUtil.showMessage(getApplicationContext(), "새로운 추천번호 분석중입니다. \n\n잠시후 [후보번호 받기]를 한번 누르신 후 확인하세요.");
                } else {
                    // The exclusion dialog takes the server's exclusion list in place of the
                    // inclusion list.
                    if (ruleMode != 1) {
                        WinInNumbers = WinOutNumbers;
                    }
                    // This only adds balls: numbers already in the draft stay, and the 25 cap of
                    // manual taps is not applied. Matching ".i." requires each number in the
                    // stored list to have a dot on both sides.
                    if (WinInNumbers.contains(".")) {
                        for (int i = 1; i <= 45; i++) {
                            String buttonID = "btnMark" + String.valueOf(i);
                            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                            Button infilButton = dialogLayout.findViewById(resID);
                            String searchString = "." + String.valueOf(i) + ".";
                            if (WinInNumbers.contains(searchString)) {
                                infilButton.setTag(1);
                                infilButton.setTextColor(Color.parseColor("#FFFFFF"));
                                infilButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                                searchString = "." + infilButton.getText().toString() + ".";
                                if (ruleDraft.contains(searchString)) {
                                    // 이미 선택된 상태
                                } else {
                                    ruleDraft = ruleDraft + "." + infilButton.getText().toString() + ".";
                                }
                            }
                            infilButton.invalidate();
                        }
                        ToastUtil.showMessage(getApplicationContext(), "추천번호가 선택 되었습니다.");
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), "추천번호가 준비되지 않았습니다." +
                                " [후보번호 받기]를 한번 누르신 후 다시 이용해 주세요.");
                    }

                }
            }
        });

        final TextView txtGet5st = dialogLayout.findViewById(R.id.txtGet5st);
        txtGet5st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Same two-character chunking as the sync task, applied to Advshwv; an empty
                // stored value gives no chunks, an empty Recmnumbers and the not-ready toast.
                String getShWv5 = getPrefs.getString("Advshwv", "");
                String getWv5 = getShWv5.trim();
                tempNumbers.clear();
                for (int i = 0; i < getWv5.length(); ) {
                    int endIndex = i + 2;
                    if (endIndex > getWv5.length()) {
                        endIndex = getWv5.length();
                    }
                    int spare = Integer.parseInt(getWv5.substring(i, endIndex));
                    tempNumbers.add(spare);
                    i = endIndex;
                }
                String Recmnumbers = "";
                for (int i = 0; i < tempNumbers.size(); i++) {
                    if (!Recmnumbers.contains("." + tempNumbers.get(i).toString() + ".")) {
                        Recmnumbers = Recmnumbers + "." + tempNumbers.get(i).toString() + ".";
                    }
                }
                // Any dot in the built string means at least one number was parsed.
                if (Recmnumbers.contains(".")) {
                    for (int i = 1; i <= 45; i++) {
                        String buttonID = "btnMark" + String.valueOf(i);
                        int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                        Button infilButton = dialogLayout.findViewById(resID);
                        String searchString = "." + String.valueOf(i) + ".";
                        if (Recmnumbers.contains(searchString)) {
                            infilButton.setTag(1);
                            infilButton.setTextColor(Color.parseColor("#FFFFFF"));
                            infilButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                            searchString = "." + infilButton.getText().toString() + ".";
                            if (ruleDraft.contains(searchString)) {
                                // 이미 선택된 상태
                            } else {
                                ruleDraft = ruleDraft + "." + infilButton.getText().toString() + ".";
                            }
                        }
                        infilButton.invalidate();
                    }
                    ToastUtil.showMessage(getApplicationContext(), "최근 5주 당첨번호가 선택 되었습니다.");
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "최근 5주 당첨번호가 준비되지 않았습니다." +
                            " [후보번호 받기]를 한번 누르신 후 다시 이용해 주세요.");
                }
            }
        });

        final TextView txtGet3st = dialogLayout.findViewById(R.id.txtGet3st);
        txtGet3st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Same steps as the previous button, but reading Advshwv3.
                String getShWv3 = getPrefs.getString("Advshwv3", "");
                String getWv3 = getShWv3.trim();
                tempNumbers.clear();
                for (int i = 0; i < getWv3.length(); ) {
                    int endIndex = i + 2;
                    if (endIndex > getWv3.length()) {
                        endIndex = getWv3.length();
                    }
                    int spare = Integer.parseInt(getWv3.substring(i, endIndex));
                    tempNumbers.add(spare);
                    i = endIndex;
                }
                String Recmnumbers = "";
                for (int i = 0; i < tempNumbers.size(); i++) {
                    if (!Recmnumbers.contains("." + tempNumbers.get(i).toString() + ".")) {
                        Recmnumbers = Recmnumbers + "." + tempNumbers.get(i).toString() + ".";
                    }
                }
                if (Recmnumbers.contains(".")) {
                    for (int i = 1; i <= 45; i++) {
                        String buttonID = "btnMark" + String.valueOf(i);
                        int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                        Button infilButton = dialogLayout.findViewById(resID);
                        String searchString = "." + String.valueOf(i) + ".";
                        if (Recmnumbers.contains(searchString)) {
                            infilButton.setTag(1);
                            infilButton.setTextColor(Color.parseColor("#FFFFFF"));
                            infilButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                            searchString = "." + infilButton.getText().toString() + ".";
                            if (ruleDraft.contains(searchString)) {
                                // 이미 선택된 상태
                            } else {
                                ruleDraft = ruleDraft + "." + infilButton.getText().toString() + ".";
                            }
                        }
                        infilButton.invalidate();
                    }
                    ToastUtil.showMessage(getApplicationContext(), "최근 3주 당첨번호가 선택 되었습니다.");
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "최근 3주 당첨번호가 준비되지 않았습니다." +
                            " [후보번호 받기]를 한번 누르신 후 다시 이용해 주세요.");
                }
            }
        });

        final TextView txtGet1st = dialogLayout.findViewById(R.id.txtGet1st);
        txtGet1st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The latest draw is split on runs of 'm' and fields 2 through 7 are marked, so a
                // string containing 'm' must split into at least eight fields.
                String getLottoLatest = lottoDb.getLatestDraw();
                if (getLottoLatest.contains("m")) {
                    String[] getLatest = getLottoLatest.split("[m]+");
                    String latestNumbers = "." + getLatest[2] + "." + getLatest[3] + "." + getLatest[4] + "." + getLatest[5] + "." + getLatest[6] + "." + getLatest[7] + ".";
                    for (int i = 1; i <= 45; i++) {
                        String buttonID = "btnMark" + String.valueOf(i);
                        int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                        Button infilButton = dialogLayout.findViewById(resID);
                        String searchString = "." + String.valueOf(i) + ".";
                        if (latestNumbers.contains(searchString)) {
                            infilButton.setTag(1);
                            infilButton.setTextColor(Color.parseColor("#FFFFFF"));
                            infilButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                            searchString = "." + infilButton.getText().toString() + ".";
                            if (ruleDraft.contains(searchString)) {
                                // 이미 선택된 상태
                            } else {
                                ruleDraft = ruleDraft + "." + infilButton.getText().toString() + ".";
                            }
                        }
                        infilButton.invalidate();
                    }
                    ToastUtil.showMessage(getApplicationContext(), "최근 1등 번호가 선택 되었습니다.");
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "최근 당첨번호가 준비되지 않았습니다.");
                }
            }
        });

        final TextView txtGetBonus = dialogLayout.findViewById(R.id.txtGetBonus);
        txtGetBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getLottoLatest = lottoDb.getLatestDraw();
                if (getLottoLatest.contains("m")) {
                    String[] getLatest = getLottoLatest.split("[m]+");
                    // Only field 8 is marked here, which needs at least nine fields after the
                    // split.
                    String latestNumbers = "." + getLatest[8] + ".";
                    for (int i = 1; i <= 45; i++) {
                        String buttonID = "btnMark" + String.valueOf(i);
                        int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                        Button infilButton = dialogLayout.findViewById(resID);
                        String searchString = "." + String.valueOf(i) + ".";
                        if (latestNumbers.contains(searchString)) {
                            infilButton.setTag(1);
                            infilButton.setTextColor(Color.parseColor("#FFFFFF"));
                            infilButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                            searchString = "." + infilButton.getText().toString() + ".";
                            if (ruleDraft.contains(searchString)) {
                                // 이미 선택된 상태
                            } else {
                                ruleDraft = ruleDraft + "." + infilButton.getText().toString() + ".";
                            }
                        }
                        infilButton.invalidate();
                    }
                    ToastUtil.showMessage(getApplicationContext(), "최근 보너스 번호가 선택 되었습니다.");
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "최근 당첨번호가 준비되지 않았습니다.");
                }
            }
        });

        // The title is prefixed with the stored round plus one, so a stored 1100 gives a 1101
        // prefix; with no stored round there is no prefix.
        int getLotSeq = getPrefs.getInt("Advlotseq", 0);
        String seqPrefix = "";
        if (getLotSeq > 0) {
            seqPrefix = String.valueOf(getLotSeq + 1) + "회  ";
        }
        TextView txtDlgTitle = dialogLayout.findViewById(R.id.txtDlgTitle);
        if (ruleIndex == 1) {
            txtDlgTitle.setText(seqPrefix + "고정수 선택");
        } else {
            txtDlgTitle.setText(seqPrefix + "제외수 선택");
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(dialogLayout);
        builder1.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                // Turns the wrapped draft into the sorted compact form: ".9..4..17." becomes
                // ".9m4m17.", then "9m4m17", then 9, 4, 17 sorted to 4, 9, 17, then ".4.9.17", and
                // finally "4.9.17" once the leading dot is dropped. An empty draft splits into one
                // empty piece, which is skipped, and yields "".
                ruleDraft = ruleDraft.replaceAll("[.][.]", "m");
                ruleDraft = ruleDraft.replaceAll("[.]", "");
                ArrayList<Integer> ruleNumbers = new ArrayList<>();
                ruleNumbers.clear();
                String[] ruleParts = ruleDraft.split("[m]+");
                for (int i = 0; i < ruleParts.length; i++) {
                    if (!ruleParts[i].isEmpty()) {
                        ruleNumbers.add(Integer.parseInt(ruleParts[i]));
                    }
                }
                Collections.sort(ruleNumbers);
                ruleDraft = "";
                for (int i = 0; i < ruleNumbers.size(); i++) {
                    ruleDraft = ruleDraft + "." + ruleNumbers.get(i).toString();
                }
                if (ruleDraft.length() > 0) {
                    ruleDraft = ruleDraft.substring(1);
                }
                if (ruleDraft.trim().isEmpty()) {
                    ruleDraft = "";
                }
                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor putEditor = getPrefs.edit();
                // ruleMode picks which preference key and label receive the list; the generate
                // handler later reads the labels, not the preferences.
                if (ruleMode == 1) {
                    putEditor.putString("AdvUserFixedValue", ruleDraft);
                    putEditor.commit();
                    TextView txtCurrent = findViewById(R.id.txtRuleFixedValue);
                    txtCurrent.setText(ruleDraft);
                } else if (ruleMode == 2) {
                    putEditor.putString("AdvUserOutedValue", ruleDraft);
                    putEditor.commit();
                    TextView txtCurrent = findViewById(R.id.txtRuleOutedValue);
                    txtCurrent.setText(ruleDraft);
                    TextView txtMsg = findViewById(R.id.txtRuleOutedMsg);
                    // More than 25 exclusions can only come from the invert or preset buttons; the
                    // notice appears to match the random trim to 25 that the generate handler
                    // performs.
                    if (ruleNumbers.size() > 25) {
                        txtMsg.setVisibility(View.VISIBLE);
                        txtMsg.setText("선택된 제외수가 25개 보다 많으면 25개까지만 임의 선택됩니다");
                    } else {
                        txtMsg.setVisibility(View.GONE);
                        txtMsg.setText("");
                    }
                }
            }
        });
        builder1.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
            }
        });
        AlertDialog alertDialog1 = builder1.create();
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmLayoutParams = alertDialog1.getWindow().getAttributes();
        wmLayoutParams.gravity = Gravity.TOP;
        alertDialog1.show();
    }

    /**
     * Lets the user pick which rule wins when a number is both fixed and excluded: with option 2
     * the generate handler removes excluded numbers from the fixed pool, with option 1 it leaves
     * the pool alone. The choice is stored as AdvFixOutFirst and shown on the order button.
     */
    private void showFixOutOrderDialog() {
        SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // With nothing stored, option 1 is marked.
        int getFixOutFirst = getPrefs.getInt("AdvFixOutFirst", 1);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogLayout = inflater.inflate(R.layout.gnwd_fixout_dialog, findViewById(R.id.layout_root));
        for (int i = 1; i <= 2; i++) {
            String buttonID = "btnFixOut" + String.valueOf(i);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            Button numbButton = dialogLayout.findViewById(resID);
            if (i == getFixOutFirst) {
                numbButton.setTag(1);
                numbButton.setTextColor(Color.parseColor("#FFFFFF"));
                numbButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            } else {
                numbButton.setTag(0);
                numbButton.setTextColor(Color.parseColor("#000000"));
                numbButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            }
            numbButton.invalidate();
            numbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears both options before marking the tapped one, so at most one stays
                    // marked.
                    for (int i = 1; i <= 2; i++) {
                        String buttonID = "btnFixOut" + String.valueOf(i);
                        int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                        Button clButton = dialogLayout.findViewById(resID);
                        clButton.setTag(0);
                        clButton.setTextColor(Color.parseColor("#000000"));
                        clButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        clButton.invalidate();
                    }
                    view.setTag(1);
                    ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                    ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                }
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("고정수/제외수 적용 순서");
        builder.setIcon(R.drawable.pushtop_blue);
        builder.setView(dialogLayout);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                int targetIndex = 0;
                for (int i = 1; i <= 2; i++) {
                    String buttonID = "btnFixOut" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button selButton = dialogLayout.findViewById(resID);
                    int activatedValue = (int) selButton.getTag();
                    if (activatedValue == 1) {
                        targetIndex = i;
                        break;
                    }
                }
                // nothing is saved when no option is marked
                if (targetIndex == 0) {
                    return;
                }
                // Preference and label are changed together, so the button text matches the stored
                // order.
                SharedPreferences.Editor putEditor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                TextView btnFixOutFirst = findViewById(R.id.btnFixOutFirst);
                if (targetIndex == 1) {
                    putEditor.putInt("AdvFixOutFirst", 1);
                    btnFixOutFirst.setText("고정수 우선");
                } else {
                    putEditor.putInt("AdvFixOutFirst", 2);
                    btnFixOutFirst.setText("제외수 우선");
                }
                putEditor.commit();
                btnFixOutFirst.invalidate();
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmLayoutParams = alertDialog.getWindow().getAttributes();
        wmLayoutParams.gravity = Gravity.TOP;
        alertDialog.show();
    }

    /**
     * Manages three saved personal groups, A, B and C: the dialog opens on A, each tab reloads its
     * group from preferences and rebinds the 45 balls to it, the save button writes only the
     * active group, and the apply button merges the active group into the main grid's fixed
     * numbers.
     */
    private void showMyLottoDialog() {
        SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Groups are stored in compact form and rewrapped here; an empty or blank value becomes
        // "".
        myGroupA = getPrefs.getString("MyLottoBallA", "");
        myGroupB = getPrefs.getString("MyLottoBallB", "");
        myGroupC = getPrefs.getString("MyLottoBallC", "");
        myGroupA = myGroupA.trim();
        if (!myGroupA.isEmpty() && !myGroupA.equals("")) {
            myGroupA = myGroupA.replaceAll("[.]", "..");
            myGroupA = "." + myGroupA + ".";
        } else {
            myGroupA = "";
        }
        myGroupB = myGroupB.trim();
        if (!myGroupB.isEmpty() && !myGroupB.equals("")) {
            myGroupB = myGroupB.replaceAll("[.]", "..");
            myGroupB = "." + myGroupB + ".";
        } else {
            myGroupB = "";
        }
        myGroupC = myGroupC.trim();
        if (!myGroupC.isEmpty() && !myGroupC.equals("")) {
            myGroupC = myGroupC.replaceAll("[.]", "..");
            myGroupC = "." + myGroupC + ".";
        } else {
            myGroupC = "";
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogLayout = inflater.inflate(R.layout.gnwd_ball_my45_dialog, findViewById(R.id.layout_root));
        myGroupIndex = 1;
        // Resets every ball and drops its old listener before group A is marked, since the balls
        // are rebound to a different group string on each tab switch.
        for (int i = 1; i <= 45; i++) {
            String buttonID = "btnMyMark" + String.valueOf(i);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            Button clButton = dialogLayout.findViewById(resID);
            clButton.setTag(0);
            clButton.setTextColor(Color.parseColor("#000000"));
            clButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
            clButton.setOnClickListener(null);
            clButton.invalidate();
        }

        for (int i = 1; i <= 45; i++) {
            String buttonID = "btnMyMark" + String.valueOf(i);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            Button markButton = dialogLayout.findViewById(resID);
            String searchString = "." + String.valueOf(i) + ".";
            // Only marking is needed; the reset loop above already set every other ball to tag 0.
            if (myGroupA.contains(searchString)) {
                markButton.setTag(1);
                markButton.setTextColor(Color.parseColor("#FFFFFF"));
                markButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
            }
            markButton.invalidate();
            // Toggles the ball and its membership in group A, keeping tag and string in step just
            // like the rule dialog.
            markButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int dlgtag = (int) view.getTag();
                    if (dlgtag == 0) {
                        view.setTag(1);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                        ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                        String searchString = "." + ((Button) view).getText().toString() + ".";
                        if (myGroupA.contains(searchString)) {
                            return;
                        } else {
                            myGroupA = myGroupA + "." + ((Button) view).getText().toString() + ".";
                        }
                    } else {
                        view.setTag(0);
                        ((Button) view).setTextColor(Color.parseColor("#000000"));
                        ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                        String searchString = "." + ((Button) view).getText().toString() + ".";
                        if (myGroupA.contains(searchString)) {
                            String rpGarbage = "[.]" + ((Button) view).getText().toString() + "[.]";
                            myGroupA = myGroupA.replaceAll(rpGarbage, "");
                        } else {
                            return;
                        }
                    }
                }
            });
        }

        TextView txtGroupA = dialogLayout.findViewById(R.id.txtGroupA);
        TextView txtGroupB = dialogLayout.findViewById(R.id.txtGroupB);
        TextView txtGroupC = dialogLayout.findViewById(R.id.txtGroupC);
        txtGroupA.setBackgroundResource(R.drawable.round_button_dlg_adv_active);
        txtGroupB.setBackgroundResource(R.drawable.round_button_dlg_adv);
        txtGroupC.setBackgroundResource(R.drawable.round_button_dlg_adv);

        TextView txtClearNum = dialogLayout.findViewById(R.id.txtClearNum);
        txtClearNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the active group in memory; the stored groups stay as they are until
                // the save button is used.
                if (myGroupIndex == 2) {
                    myGroupB = "";
                } else {
                    if (myGroupIndex == 3) {
                        myGroupC = "";
                    } else {
                        myGroupA = "";
                    }
                }
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button clButton = dialogLayout.findViewById(resID);
                    clButton.setTag(0);
                    clButton.setTextColor(Color.parseColor("#000000"));
                    clButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                    clButton.invalidate();
                }
            }
        });

        TextView txtSaveSelected = dialogLayout.findViewById(R.id.txtSaveSelected);
        txtSaveSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myGroupStatus = "";
                String myGroupSave = "";
                if (myGroupIndex == 2) {
                    myGroupSave = myGroupB;
                    myGroupStatus = "B";
                } else {
                    if (myGroupIndex == 3) {
                        myGroupSave = myGroupC;
                        myGroupStatus = "C";
                    } else {
                        myGroupSave = myGroupA;
                        myGroupStatus = "A";
                    }
                }
                // Converts the active group like the rule dialog's OK: ".12..3." becomes "3.12",
                // and an empty group is saved as "".
                myGroupSave = myGroupSave.replaceAll("[.][.]", "m");
                myGroupSave = myGroupSave.replaceAll("[.]", "");
                ArrayList<Integer> myNumbers = new ArrayList<>();
                myNumbers.clear();
                String[] getMyNumbers = myGroupSave.split("[m]+");
                for (int i = 0; i < getMyNumbers.length; i++) {
                    if (!getMyNumbers[i].isEmpty()) {
                        myNumbers.add(Integer.parseInt(getMyNumbers[i]));
                    }
                }
                Collections.sort(myNumbers);
                myGroupSave = "";
                for (int i = 0; i < myNumbers.size(); i++) {
                    myGroupSave = myGroupSave + "." + myNumbers.get(i).toString();
                }
                if (myGroupSave.length() > 0) {
                    myGroupSave = myGroupSave.substring(1);
                }
                if (myGroupSave.trim().isEmpty()) {
                    myGroupSave = "";
                }
                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor putEditor = getPrefs.edit();
                // The key is built from the group letter, giving MyLottoBallA, MyLottoBallB or
                // MyLottoBallC.
                putEditor.putString("MyLottoBall" + myGroupStatus, myGroupSave);
                putEditor.commit();
                ToastUtil.showMessage(getApplicationContext(), "나의 로또번호 " + myGroupStatus + " 그룹에 저장 하였습니다.");
            }
        });

        // Selecting a tab reloads that group from preferences, so unsaved edits of the group being
        // opened are discarded.
        txtGroupA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txtDlgTitle = dialogLayout.findViewById(R.id.txtDlgTitle);
                txtDlgTitle.setText("나의 로또번호 [A]");
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button clButton = dialogLayout.findViewById(resID);
                    clButton.setTag(0);
                    clButton.setTextColor(Color.parseColor("#000000"));
                    clButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                    clButton.setOnClickListener(null);
                    clButton.invalidate();
                }

                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Group A is reloaded from preferences and rewrapped, exactly as when the dialog
                // opened.
                myGroupA = getPrefs.getString("MyLottoBallA", "");
                myGroupA = myGroupA.trim();
                if (!myGroupA.isEmpty() && !myGroupA.equals("")) {
                    myGroupA = myGroupA.replaceAll("[.]", "..");
                    myGroupA = "." + myGroupA + ".";
                } else {
                    myGroupA = "";
                }
                // The index changes before the listeners are bound, so clear, save and apply act
                // on A from here on.
                myGroupIndex = 1;
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button markButton = dialogLayout.findViewById(resID);
                    String searchString = "." + String.valueOf(i) + ".";
                    if (myGroupA.contains(searchString)) {
                        markButton.setTag(1);
                        markButton.setTextColor(Color.parseColor("#FFFFFF"));
                        markButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                    }
                    markButton.invalidate();
                    markButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int dlgtag = (int) view.getTag();
                            if (dlgtag == 0) {
                                view.setTag(1);
                                ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                                ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                                String searchString = "." + ((Button) view).getText().toString() + ".";
                                if (myGroupA.contains(searchString)) {
                                    return;
                                } else {
                                    myGroupA = myGroupA + "." + ((Button) view).getText().toString() + ".";
                                }
                            } else {
                                view.setTag(0);
                                ((Button) view).setTextColor(Color.parseColor("#000000"));
                                ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                                String searchString = "." + ((Button) view).getText().toString() + ".";
                                if (myGroupA.contains(searchString)) {
                                    String rpGarbage = "[.]" + ((Button) view).getText().toString() + "[.]";
                                    myGroupA = myGroupA.replaceAll(rpGarbage, "");
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }

                TextView txtGroupA = dialogLayout.findViewById(R.id.txtGroupA);
                TextView txtGroupB = dialogLayout.findViewById(R.id.txtGroupB);
                TextView txtGroupC = dialogLayout.findViewById(R.id.txtGroupC);
                // Only the active tab gets the highlighted background.
                txtGroupA.setBackgroundResource(R.drawable.round_button_dlg_adv_active);
                txtGroupB.setBackgroundResource(R.drawable.round_button_dlg_adv);
                txtGroupC.setBackgroundResource(R.drawable.round_button_dlg_adv);
            }
        });

        txtGroupB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txtDlgTitle = dialogLayout.findViewById(R.id.txtDlgTitle);
                txtDlgTitle.setText("나의 로또번호 [B]");
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button clButton = dialogLayout.findViewById(resID);
                    clButton.setTag(0);
                    clButton.setTextColor(Color.parseColor("#000000"));
                    clButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                    clButton.setOnClickListener(null);
                    clButton.invalidate();
                }

                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Same reload and rewrap for group B.
                myGroupB = getPrefs.getString("MyLottoBallB", "");
                myGroupB = myGroupB.trim();
                if (!myGroupB.isEmpty() && !myGroupB.equals("")) {
                    myGroupB = myGroupB.replaceAll("[.]", "..");
                    myGroupB = "." + myGroupB + ".";
                } else {
                    myGroupB = "";
                }
                // From here on clear, save and apply act on B.
                myGroupIndex = 2;
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button markButton = dialogLayout.findViewById(resID);
                    String searchString = "." + String.valueOf(i) + ".";
                    if (myGroupB.contains(searchString)) {
                        markButton.setTag(1);
                        markButton.setTextColor(Color.parseColor("#FFFFFF"));
                        markButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                    }
                    markButton.invalidate();
                    markButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int dlgtag = (int) view.getTag();
                            if (dlgtag == 0) {
                                view.setTag(1);
                                ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                                ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                                String searchString = "." + ((Button) view).getText().toString() + ".";
                                if (myGroupB.contains(searchString)) {
                                    return;
                                } else {
                                    myGroupB = myGroupB + "." + ((Button) view).getText().toString() + ".";
                                }
                            } else {
                                view.setTag(0);
                                ((Button) view).setTextColor(Color.parseColor("#000000"));
                                ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                                String searchString = "." + ((Button) view).getText().toString() + ".";
                                if (myGroupB.contains(searchString)) {
                                    String rpGarbage = "[.]" + ((Button) view).getText().toString() + "[.]";
                                    myGroupB = myGroupB.replaceAll(rpGarbage, "");
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }

                TextView txtGroupA = dialogLayout.findViewById(R.id.txtGroupA);
                TextView txtGroupB = dialogLayout.findViewById(R.id.txtGroupB);
                TextView txtGroupC = dialogLayout.findViewById(R.id.txtGroupC);
                txtGroupA.setBackgroundResource(R.drawable.round_button_dlg_adv);
                txtGroupB.setBackgroundResource(R.drawable.round_button_dlg_adv_active);
                txtGroupC.setBackgroundResource(R.drawable.round_button_dlg_adv);
            }
        });

        txtGroupC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txtDlgTitle = dialogLayout.findViewById(R.id.txtDlgTitle);
                txtDlgTitle.setText("나의 로또번호 [C]");
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button clButton = dialogLayout.findViewById(resID);
                    clButton.setTag(0);
                    clButton.setTextColor(Color.parseColor("#000000"));
                    clButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                    clButton.setOnClickListener(null);
                    clButton.invalidate();
                }

                SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Same reload and rewrap for group C.
                myGroupC = getPrefs.getString("MyLottoBallC", "");
                myGroupC = myGroupC.trim();
                if (!myGroupC.isEmpty() && !myGroupC.equals("")) {
                    myGroupC = myGroupC.replaceAll("[.]", "..");
                    myGroupC = "." + myGroupC + ".";
                } else {
                    myGroupC = "";
                }
                // From here on clear, save and apply act on C.
                myGroupIndex = 3;
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMyMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    Button markButton = dialogLayout.findViewById(resID);
                    String searchString = "." + String.valueOf(i) + ".";
                    if (myGroupC.contains(searchString)) {
                        markButton.setTag(1);
                        markButton.setTextColor(Color.parseColor("#FFFFFF"));
                        markButton.setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                    }
                    markButton.invalidate();
                    markButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int dlgtag = (int) view.getTag();
                            if (dlgtag == 0) {
                                view.setTag(1);
                                ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                                ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball_active);
                                String searchString = "." + ((Button) view).getText().toString() + ".";
                                if (myGroupC.contains(searchString)) {
                                    return;
                                } else {
                                    myGroupC = myGroupC + "." + ((Button) view).getText().toString() + ".";
                                }
                            } else {
                                view.setTag(0);
                                ((Button) view).setTextColor(Color.parseColor("#000000"));
                                ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_mylottoball);
                                String searchString = "." + ((Button) view).getText().toString() + ".";
                                if (myGroupC.contains(searchString)) {
                                    String rpGarbage = "[.]" + ((Button) view).getText().toString() + "[.]";
                                    myGroupC = myGroupC.replaceAll(rpGarbage, "");
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }

                TextView txtGroupA = dialogLayout.findViewById(R.id.txtGroupA);
                TextView txtGroupB = dialogLayout.findViewById(R.id.txtGroupB);
                TextView txtGroupC = dialogLayout.findViewById(R.id.txtGroupC);
                txtGroupA.setBackgroundResource(R.drawable.round_button_dlg_adv);
                txtGroupB.setBackgroundResource(R.drawable.round_button_dlg_adv);
                txtGroupC.setBackgroundResource(R.drawable.round_button_dlg_adv_active);
            }
        });

        TextView txtDlgTitle = dialogLayout.findViewById(R.id.txtDlgTitle);
        txtDlgTitle.setText("나의 로또번호 [A]");

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(dialogLayout);
        // Merges the active group, including unsaved edits, into fixedNumbers and marks the main
        // grid; nothing is written to preferences here, so the merge is stored by the next
        // saveFixedNumbers call, and an onResume before that reloads the stored value over it.
        builder1.setPositiveButton("적용하기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                String myGroupStatus = "";
                String myGroupSave = "";
                if (myGroupIndex == 2) {
                    myGroupSave = myGroupB;
                    myGroupStatus = "B";
                } else {
                    if (myGroupIndex == 3) {
                        myGroupSave = myGroupC;
                        myGroupStatus = "C";
                    } else {
                        myGroupSave = myGroupA;
                        myGroupStatus = "A";
                    }
                }
                for (int i = 1; i <= 45; i++) {
                    String buttonID = "btnMark" + String.valueOf(i);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                    // The activity's findViewById is used, so these are the main screen's balls,
                    // not the dialog's.
                    Button infilButton = findViewById(resID);
                    String searchString = "." + String.valueOf(i) + ".";
                    if (myGroupSave.contains(searchString)) {
                        // The tag is set along with the string, so the main grid's own toggle
                        // listener treats the ball as selected on its next tap.
                        infilButton.setTag(1);
                        infilButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                        infilButton.setTextColor(Color.parseColor("#FFFFFF"));
                        searchString = "." + String.valueOf(i) + ".";
                        if (fixedNumbers.contains(searchString)) {
                            // 이미 고정수에 선택된 상태
                        } else {
                            fixedNumbers = fixedNumbers + "." + String.valueOf(i) + ".";
                        }
                    }
                    infilButton.invalidate();
                }
                ToastUtil.showMessage(getApplicationContext(), "고정번호에 나의 로또번호 " + myGroupStatus + " 그룹을 적용 하였습니다.");
            }
        });
        builder1.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
            }
        });
        AlertDialog alertDialog1 = builder1.create();
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmLayoutParams = alertDialog1.getWindow().getAttributes();
        wmLayoutParams.gravity = Gravity.TOP;
        alertDialog1.show();
    }

    /**
     * Wires every control and restores stored settings; the order matters because
     * restoreGenSettings and restoreRuleSettings use countSpinner, fixedRuleCheck and
     * outedRuleCheck, which are assigned before those calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_genadv);

        // The native ad loads asynchronously and fills its frame when it arrives.
        loadNativeAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        genButton = findViewById(R.id.btnGenLottoNumber);
        // Generate stays locked with a loading label until the end of onCreate.
        genButton.setEnabled(false);
        genButton.setText("번호생성 로딩중..");
        genButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
        genButton.invalidate();

        lottoDb = new LottoDatabase(this);
        lottoDb.open();

        countSpinner = findViewById(R.id.spnCnt);
        countSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener receives every touch event of a gesture; only the down event
                // opens the dialog, so a long press opens one. Returning true consumes the
                // touch, so the spinner's own dropdown never opens and the count is chosen only
                // through the dialog.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return true;
                }
                // The dialog is debounced with the shared lastTapTime, so a tap soon after another
                // control's accepted tap is ignored.
                if (SystemClock.elapsedRealtime() - lastTapTime < 1500) {
                    return true;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                showCountPickerDialog();
                return true;
            }
        });

        fixedRuleCheck = findViewById(R.id.ckxRuleFixed);
        fixedRuleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Writes 1 or 0 to AdvUserFixedCheck whenever the box changes state, including
                // changes made by setChecked in restoreRuleSettings.
                switch (view.getId()) {
                    case R.id.ckxRuleFixed: {
                        SharedPreferences.Editor putEditor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                        if (isChecked) {
                            putEditor.putInt("AdvUserFixedCheck", 1);
                        } else {
                            putEditor.putInt("AdvUserFixedCheck", 0);
                        }
                        putEditor.commit();
                        break;
                    }
                }
            }
        });
        TextView txtRuleFixed = findViewById(R.id.txtRuleFixed);
        txtRuleFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the box, which fires the listener above, so tapping the
                // label behaves like tapping the box.
                fixedRuleCheck.performClick();
            }
        });

        outedRuleCheck = findViewById(R.id.ckxRuleOuted);
        outedRuleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Same as the fixed-rule box, stored under AdvUserOutedCheck.
                switch (view.getId()) {
                    case R.id.ckxRuleOuted: {
                        SharedPreferences.Editor putEditor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                        if (isChecked) {
                            putEditor.putInt("AdvUserOutedCheck", 1);
                        } else {
                            putEditor.putInt("AdvUserOutedCheck", 0);
                        }
                        putEditor.commit();
                        break;
                    }
                }
            }
        });
        TextView txtRuleOuted = findViewById(R.id.txtRuleOuted);
        txtRuleOuted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles the exclusion box the same way.
                outedRuleCheck.performClick();
            }
        });

        TextView btnRuleFixedEnter = findViewById(R.id.btnRuleFixedEnter);
        btnRuleFixedEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTapTime < 1500) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                // Opens the rule dialog in fixed-rule mode.
                showNumberPickDialog(1);
            }
        });

        TextView btnRuleOutedEnter = findViewById(R.id.btnRuleOutedEnter);
        btnRuleOutedEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTapTime < 1500) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                // Opens the rule dialog in exclusion mode.
                showNumberPickDialog(2);
            }
        });

        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        // The order button's label follows the stored order, which defaults to 1.
        int getFixOutFirst = getPrefs.getInt("AdvFixOutFirst", 1);
        TextView btnFixOutFirst = findViewById(R.id.btnFixOutFirst);
        if (getFixOutFirst == 1) {
            btnFixOutFirst.setText("고정수 우선");
        } else {
            btnFixOutFirst.setText("제외수 우선");
        }
        btnFixOutFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastTapTime < 1500) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                showFixOutOrderDialog();
            }
        });

        // Restores the spinner and the fixed grid, then both checkboxes and rule labels.
        restoreGenSettings();
        restoreRuleSettings();

        showRecmButton = findViewById(R.id.btnShowRecm);
        showRecmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastTapTime < 1500) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                // Starts the user sync, which locks both buttons until the response is handled.
                new PrevDrawSyncTask().execute();
            }
        });

        genButton = findViewById(R.id.btnGenLottoNumber);
        genButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load is requested before the debounce check, so even a rejected tap starts a
                // load when no ad is held.
                if (interstitialAd == null) {
                    loadInterstitialAd();
                }
                if (SystemClock.elapsedRealtime() - lastGenClickTime < 1500) {
                    return;
                }
                lastGenClickTime = SystemClock.elapsedRealtime();
                genButton.setEnabled(false);
                genButton.setText("번호 생성 중 ...");
                genButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
                genButton.invalidate();

                // Normalises and persists the grid selection first, which leaves fixedNumbers in
                // compact form, e.g. "4.9.17"; splitting on runs of dots then yields the numbers,
                // and restoreGenSettings rewraps it at the end.
                saveFixedNumbers();
                userFixedNumbers.clear();
                if (fixedNumbers.trim().length() > 0) {
                    String[] gotFixedNumbers = fixedNumbers.split("[.]+");
                    for (int i = 0; i < gotFixedNumbers.length; i++) {
                        try {
                            if (!gotFixedNumbers[i].isEmpty() && !gotFixedNumbers[i].equals("")) {
                                userFixedNumbers.add(Integer.parseInt(gotFixedNumbers[i]));
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }

                // ---------- 1-1. 사용자고정수 값들을  fixedPool 리스트에 복사
                fixedPool.clear();
                if (userFixedNumbers.size() > 0) {
                    for (int i = 0; i < userFixedNumbers.size(); i++) {
                        fixedPool.add(userFixedNumbers.get(i));
                    }
                }
                // ---------- 2. 사용자 고정수 규칙을 가져오기
                fixedRuleNumbers.clear();
                // Rule numbers come from the label text, so the label must hold the compact form
                // written by the rule dialog or restoreRuleSettings.
                if (fixedRuleCheck.isChecked()) {
                    TextView txtRuleFixedValue = findViewById(R.id.txtRuleFixedValue);
                    String checkingFixedData = txtRuleFixedValue.getText().toString();
                    if (checkingFixedData.trim().length() > 0) {
                        String[] gotFixedNumbers = checkingFixedData.split("[.]+");
                        for (int i = 0; i < gotFixedNumbers.length; i++) {
                            try {
                                if (!gotFixedNumbers[i].isEmpty() && !gotFixedNumbers[i].equals("")) {
                                    fixedRuleNumbers.add(Integer.parseInt(gotFixedNumbers[i]));
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
                // ---------- 2-1. 사용자 고정수 규칙수들을  fixedPool 리스트에 복사
                if (fixedRuleNumbers.size() > 0) {
                    for (int i = 0; i < fixedRuleNumbers.size(); i++) {
                        fixedPool.add(fixedRuleNumbers.get(i));
                    }
                }
                // ---------- 2-2. fixedPool 리스트에서 OVERLAP DATA 확실히 제거
                HashSet<Integer> poolSet = new HashSet<Integer>();
                // The HashSet drops duplicates but keeps no order; order does not matter because
                // pools larger than six are shuffled and each set is sorted before it is stored.
                poolSet.addAll(fixedPool);
                fixedPool.clear();
                fixedPool.addAll(poolSet);
                // ---------- 3. 제외수 규칙을 가져오기 (25개 까지 강제 랜덤)
                outedRuleNumbers.clear();
                if (outedRuleCheck.isChecked()) {
                    TextView txtRuleOutedValue = findViewById(R.id.txtRuleOutedValue);
                    String checkingOutedData = txtRuleOutedValue.getText().toString();
                    if (checkingOutedData.trim().length() > 0) {
                        String[] gotFixedNumbers = checkingOutedData.split("[.]+");
                        for (int i = 0; i < gotFixedNumbers.length; i++) {
                            try {
                                if (!gotFixedNumbers[i].isEmpty() && !gotFixedNumbers[i].equals("")) {
                                    outedRuleNumbers.add(Integer.parseInt(gotFixedNumbers[i]));
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
                        // Above 25 exclusions only a random 25 are kept: with 30 listed, 5 are
                        // dropped at random before any set is made.
                        if (outedRuleNumbers.size() > 25) {
                            Collections.shuffle(outedRuleNumbers, new Random());
                            Collections.shuffle(outedRuleNumbers, new Random());
                            tempNumbers.clear();
                            for (int i = 0; i < 25; i++) {
                                tempNumbers.add(outedRuleNumbers.get(i));
                            }
                            outedRuleNumbers.clear();
                            outedRuleNumbers.addAll(tempNumbers);
                            tempNumbers.clear();
                        }
                    }
                }
                SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
                int getFixOutFirst = getPrefs.getInt("AdvFixOutFirst", 1);
                // With order 2 every excluded number is removed from the fixed pool; with order 1
                // fixed numbers stay even when excluded, and exclusions only limit the random
                // fill. remove receives an Integer object, so it removes by value rather than by
                // index.
                if (outedRuleCheck.isChecked() && (getFixOutFirst == 2) && outedRuleNumbers.size() > 0) {
                    for (int i = 0; i < outedRuleNumbers.size(); i++) {
                        fixedPool.remove(outedRuleNumbers.get(i));
                    }
                }

                // Sets are stored for the round after the last one in the database.
                int lastRound = lottoDb.getLastRound();
                int nextRound = lastRound + 1;

                try {
                    // The count is the selected item's text; text that does not parse falls back
                    // to 5 sets.
                    genCount = Integer.parseInt(countSpinner.getItemAtPosition(countSpinner.getSelectedItemPosition()).toString());
                } catch (NumberFormatException e) {
                    genCount = 5;
                }
                for (int setNumber = 1; setNumber <= genCount; setNumber++) {
                    // Every set starts from the full fixed pool, so the fixed numbers appear in
                    // each set.
                    generatedNumbers.clear();
                    seedTime = System.currentTimeMillis();
                    // Seed for this set: the same millisecond for set 1 and set 2 still gives
                    // offsets 0 and 1.
                    seedOffset = Long.valueOf(setNumber - 1);

                    if (fixedPool.size() > 0) {
                        for (int i = 0; i < fixedPool.size(); i++) {
                            generatedNumbers.add(fixedPool.get(i));
                        }
                    }

                    // Fewer than six fixed numbers: random numbers fill the rest, each distinct
                    // from those already in the set and, with exclusions enabled, from the
                    // exclusion list; at most 25 exclusions and 5 numbers already chosen leave at
                    // least 15 candidates.
                    if (generatedNumbers.size() < 6) {
                        int theseCount = generatedNumbers.size();
                        for (int i = theseCount; i < 6; i++) {
                            if (outedRuleCheck.isChecked() && outedRuleNumbers.size() > 0) {
                                generatedNumbers.add(pickRandomNumberExcluding(1, 45, generatedNumbers, outedRuleNumbers, (seedTime + seedOffset)));
                            } else {
                                generatedNumbers.add(pickRandomNumber(1, 45, generatedNumbers, (seedTime + seedOffset)));
                            }
                        }
                    } else {
                        // More than six fixed numbers: a random six are kept, so with eight fixed
                        // numbers each set holds a different six of them; with exactly six, every
                        // set is those same six.
                        if (generatedNumbers.size() > 6) {
                            Collections.shuffle(generatedNumbers, new Random());
                            tempNumbers.clear();
                            for (int i = 0; i < generatedNumbers.size(); i++) {
                                tempNumbers.add(generatedNumbers.get(i));
                            }
                            Collections.shuffle(tempNumbers, new Random());
                            Collections.shuffle(tempNumbers, new Random());
                            generatedNumbers.clear();
                            for (int i = 0; i < 6; i++) {
                                generatedNumbers.add(tempNumbers.get(i));
                            }
                        }
                    }
                    // Sorted so the six values are stored in ascending order.
                    Collections.sort(generatedNumbers);

                    // Each set is written as soon as it is built, together with both parts of its
                    // seed as strings.
                    lottoDb.insertGame(
                            0,
                            nextRound,
                            1,
                            3,
                            generatedNumbers.get(0),
                            generatedNumbers.get(1),
                            generatedNumbers.get(2),
                            generatedNumbers.get(3),
                            generatedNumbers.get(4),
                            generatedNumbers.get(5),
                            1,
                            Long.toString(seedTime),
                            Long.toString(seedOffset));
                }

                // Stores the count as the spinner default, then reloads the grid, rewrapping
                // fixedNumbers, and the rule controls.
                saveGenerationInfo();
                restoreGenSettings();
                restoreRuleSettings();


                // After one second the button is restored and the screen closes; a stored counter
                // sends every second generation through showInterstitialOrFinish: from 0 to 1 it
                // shows a toast and finishes, from 1 to 2 it resets to 0 and shows the ad or
                // finishes.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        genButton.setEnabled(true);
                        genButton.setText("로또번호 생성");
                        genButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
                        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
                        int getUserClickCount = getPrefs.getInt("AdvUserClickCount", 0);
                        getUserClickCount = getUserClickCount + 1;
                        SharedPreferences.Editor putEditor = getPrefs.edit();
                        putEditor.putInt("AdvUserClickCount", getUserClickCount);
                        putEditor.commit();
                        if (getUserClickCount >= 2) {
                            SharedPreferences.Editor putEditor2 = getPrefs.edit();
                            putEditor2.putInt("AdvUserClickCount", 0);
                            putEditor2.commit();
                            showInterstitialOrFinish();
                        } else {
                            ToastUtil.showMessage(getApplicationContext(),"로또번호가 생성 되었습니다");
                            finish();
                        }
                    }
                }, 1000);
            }
        });

        // The same spinner as the field, under a local name that shadows it.
        Spinner countSpinner = findViewById(R.id.spnCnt);
        countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // Restyles the closed spinner's shown item; the child can be null before layout,
                // hence the check.
                if (adapterView != null && adapterView.getChildAt(0) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9E9E9E"));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts the first interstitial load, then unlocks the generate button.
        loadInterstitialAd();
        genButton.setEnabled(true);
        genButton.setText("로또번호 생성");
        genButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
        genButton.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ltpr_genadv, menu);
        return true;
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen; it repeats restoreGenSettings, so
        // an unsaved fixedNumbers change, such as a merged personal group, is replaced by the
        // stored value.
        super.onResume();
        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        String getSpinnerString = getPrefs.getString("AdvCreatedGameCount", "5");
        countSpinner.setSelection(findSpinnerIndex(countSpinner, getSpinnerString));
        fixedNumbers = getPrefs.getString("AdvFixedValue", "");
        fixedNumbers = fixedNumbers.trim();
        if (!fixedNumbers.isEmpty() && !fixedNumbers.equals("")) {
            fixedNumbers = fixedNumbers.replaceAll("[.]", "..");
            fixedNumbers = "." + fixedNumbers + ".";
        }
        refreshNumberButtons();
    }

    @Override
    protected void onDestroy() {
        // Resets TrvGetDirectCnt so that the next time this screen is created the rule dialog
        // again starts one background refresh; then it releases the native ad and closes the
        // database.
        SharedPreferences getPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor putEditor = getPrefs.edit();
        putEditor.putInt("TrvGetDirectCnt", 0);
        putEditor.commit();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        lottoDb.close();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Draws rand.nextInt(max - min + 1) + 1 until the value is not in exclude; with the arguments
     * used here, 1 and 45, the result lies in 1 to 45. A new Random is built from the same seed on
     * every call, so each call replays the same sequence from its start and returns its first
     * value not already in the list.
     */
    public int pickRandomNumber(int min, int max, ArrayList<Integer> exclude, Long seedValue) {
        int result = 0;
        Random rand = new Random(seedValue);
        int rangeValue = (max - min) + 1;
        do {
            result = rand.nextInt(rangeValue) + 1;
        } while (exclude.contains(result));
        return result;
    }

    /**
     * Same draw as pickRandomNumber, but skipping values found in either list, so a number already
     * in the set or in the exclusion list is never returned.
     */
    public int pickRandomNumberExcluding(int min, int max, ArrayList<Integer> pickedNumber, ArrayList<Integer> excludedNumber, Long seedValue) {
        int result = 0;
        Random rand = new Random(seedValue);
        int rangeValue = (max - min) + 1;
        do {
            result = rand.nextInt(rangeValue) + 1;
        } while (pickedNumber.contains(result) || excludedNumber.contains(result));
        return result;
    }

    /**
     * Applies the stored checkbox states, both defaulting to checked, and copies both compact rule
     * lists into their labels, which are what the generate handler reads.
     */
    public void restoreRuleSettings() {
        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        int checkFixed = getPrefs.getInt("AdvUserFixedCheck", 1);
        int checkOuted = getPrefs.getInt("AdvUserOutedCheck", 1);
        if (checkFixed == 1) {
            fixedRuleCheck.setChecked(true);
        } else {
            fixedRuleCheck.setChecked(false);
        }
        if (checkOuted == 1) {
            outedRuleCheck.setChecked(true);
        } else {
            outedRuleCheck.setChecked(false);
        }
        fixedRuleCheck.invalidate();
        outedRuleCheck.invalidate();
        String getAdvUserFixedValue = getPrefs.getString("AdvUserFixedValue", "");
        TextView txtRuleFixedValue = findViewById(R.id.txtRuleFixedValue);
        txtRuleFixedValue.setText(getAdvUserFixedValue);
        String getAdvUserOutedValue = getPrefs.getString("AdvUserOutedValue", "");
        TextView txtRuleOutedValue = findViewById(R.id.txtRuleOutedValue);
        txtRuleOutedValue.setText(getAdvUserOutedValue);
        // Counts the dots, which is one fewer than the numbers in the compact form: "4.9.17" gives
        // 2. So 25 dots or more means more than 25 numbers, as the rule dialog's OK checks.
        int outedCount = getAdvUserOutedValue.length() - getAdvUserOutedValue.replace(".", "").length();
        TextView txtMsg = findViewById(R.id.txtRuleOutedMsg);
        if (outedCount >= 25) {
            txtMsg.setVisibility(View.VISIBLE);
            txtMsg.setText("선택된 제외수가 25개 보다 많으면 25개까지만 임의 선택됩니다");
        } else {
            txtMsg.setVisibility(View.GONE);
            txtMsg.setText("");
        }
    }

    /**
     * Records today's date as yyyyMMdd, an option value of 1 and the set count; the count becomes
     * the spinner default read by restoreGenSettings and onResume.
     */
    private void saveGenerationInfo() {
        String getCreateDate = "";
        getCreateDate = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        SharedPreferences mySharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor mySharedEditor = mySharedPreferences.edit();
        mySharedEditor.putString("AdvLotCreDate", getCreateDate);
        mySharedEditor.putInt("AdvLotCreOpt", 1);
        mySharedEditor.putString("AdvCreatedGameCount", String.valueOf(genCount));
        mySharedEditor.commit();
    }

    /**
     * Same wrapped-to-compact conversion as the rule dialog's OK, applied to fixedNumbers:
     * ".17..3." becomes "3.17". Pieces that do not parse are skipped by the catch. It leaves
     * fixedNumbers in compact form and stores it as AdvFixedValue.
     */
    private void saveFixedNumbers() {
        fixedNumbers = fixedNumbers.replaceAll("[.][.]", "m");
        fixedNumbers = fixedNumbers.replaceAll("[.]", "");
        ArrayList<Integer> sortedNumbers = new ArrayList<>();
        sortedNumbers.clear();
        String[] numberParts = fixedNumbers.split("[m]+");
        for (int i = 0; i < numberParts.length; i++) {
            try {
                if (!numberParts[i].isEmpty() && !numberParts[i].equals("")) {
                    sortedNumbers.add(Integer.parseInt(numberParts[i]));
                }
            } catch (NumberFormatException e) {
            }
        }
        Collections.sort(sortedNumbers);
        fixedNumbers = "";
        for (int i = 0; i < sortedNumbers.size(); i++) {
            fixedNumbers = fixedNumbers + "." + sortedNumbers.get(i).toString();
        }
        if (fixedNumbers.length() > 0) {
            fixedNumbers = fixedNumbers.substring(1);
        }
        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor putEditor = getPrefs.edit();
        putEditor.putString("AdvFixedValue", fixedNumbers);
        putEditor.commit();
    }

    /**
     * Does what saveFixedNumbers does and also stores theCount as AdvCreatedGameCount; the sync
     * task uses it to apply the server's game count.
     */
    private void saveFixedNumbersWithCount(int theCount) {
        fixedNumbers = fixedNumbers.replaceAll("[.][.]", "m");
        fixedNumbers = fixedNumbers.replaceAll("[.]", "");
        ArrayList<Integer> sortedNumbers = new ArrayList<>();
        sortedNumbers.clear();
        String[] numberParts = fixedNumbers.split("[m]+");
        for (int i = 0; i < numberParts.length; i++) {
            try {
                if (!numberParts[i].isEmpty() && !numberParts[i].equals("")) {
                    sortedNumbers.add(Integer.parseInt(numberParts[i]));
                }
            } catch (NumberFormatException e) {
            }
        }
        Collections.sort(sortedNumbers);
        fixedNumbers = "";
        for (int i = 0; i < sortedNumbers.size(); i++) {
            fixedNumbers = fixedNumbers + "." + sortedNumbers.get(i).toString();
        }
        if (fixedNumbers.length() > 0) {
            fixedNumbers = fixedNumbers.substring(1);
        }
        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor putEditor = getPrefs.edit();
        putEditor.putString("AdvFixedValue", fixedNumbers);
        putEditor.putString("AdvCreatedGameCount", String.valueOf(theCount));
        putEditor.commit();
    }

    /**
     * Reloads the spinner position and the fixed numbers from preferences and repaints the grid;
     * the stored compact form is rewrapped, "3.17" to ".3..17.", before the buttons test
     * membership.
     */
    public void restoreGenSettings() {
        SharedPreferences getPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        String getSpinnerString = getPrefs.getString("AdvCreatedGameCount", "5");
        countSpinner.setSelection(findSpinnerIndex(countSpinner, getSpinnerString));
        fixedNumbers = getPrefs.getString("AdvFixedValue", "");
        fixedNumbers = fixedNumbers.trim();
        if (!fixedNumbers.isEmpty() && !fixedNumbers.equals("")) {
            fixedNumbers = fixedNumbers.replaceAll("[.]", "..");
            fixedNumbers = "." + fixedNumbers + ".";
        }
        refreshNumberButtons();
    }

    /**
     * Repaints all 45 main-screen balls from fixedNumbers and rebinds their toggles; fixedNumbers
     * must be wrapped here, since the compact "3.17" contains neither ".3." nor ".17." and no ball
     * would light.
     */
    private void refreshNumberButtons() {
        for (int i = 1; i <= 45; i++) {
            String buttonID = "btnMark" + String.valueOf(i);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            Button numbButton = findViewById(resID);
            String searchString = "." + String.valueOf(i) + ".";
            if (fixedNumbers.contains(searchString)) {
                numbButton.setTag(1);
                numbButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                numbButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                numbButton.setTag(0);
                numbButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                // Unselected balls use pink text on the plain background; selected ones use white
                // text on the active background.
                numbButton.setTextColor(Color.parseColor("#FF4081"));
            }
            numbButton.invalidate();
            numbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int dlgtag = (int) view.getTag();
                    if (dlgtag == 0) {
                        view.setTag(1);
                        ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                        ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                        // A number already present is not appended again, so the wrapped string
                        // holds each number once.
                        String searchString = "." + ((Button) view).getText().toString() + ".";
                        if (fixedNumbers.contains(searchString)) {
                            // 이미 고정수에 선택된 상태
                        } else {
                            fixedNumbers = fixedNumbers + "." + ((Button) view).getText().toString() + ".";
                        }
                    } else {
                        view.setTag(0);
                        ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        ((Button) view).setTextColor(Color.parseColor("#FF4081"));
                        String searchString = "." + ((Button) view).getText().toString() + ".";
                        if (fixedNumbers.contains(searchString)) {
                            // Removes the number with its two dots, so ".3..17." minus 3 leaves
                            // ".17.".
                            String rpGarbage = "[.]" + ((Button) view).getText().toString() + "[.]";
                            fixedNumbers = fixedNumbers.replaceAll(rpGarbage, "");
                        } else {
                            // 이미 고정수에서 빠진 상태
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the held ad, whose dismiss or failure callback closes the screen; with none held the
     * screen closes at once.
     */
    private void showInterstitialOrFinish() {
        if (interstitialAd != null) {
            interstitialAd.show(LtprGenAdv.this);
        } else {
            closeScreen();
        }
    }

    /**
     * Loads one interstitial into interstitialAd; a failed load leaves the field null, so
     * showInterstitialOrFinish then closes the screen directly.
     */
    public void loadInterstitialAd() {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                interstitialAd = ad;
                // These callbacks close the screen once the ad is dismissed or cannot be shown.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        interstitialAd = null;
                        closeScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        closeScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Cleared as soon as the ad appears, so the same ad is never shown twice.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Requests one native ad whose video starts muted; when it arrives it is released if the
     * activity is going away, otherwise it replaces the previous ad, which is destroyed, and is
     * inflated into the frame. A load failure leaves the frame as it was.
     */
    private void loadNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                // The ad is released and not shown when the activity is finishing or changing
                // configuration, or, on API 17 and later, already destroyed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    ad.destroy();
                    return;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_home, null);
                populateNativeAdView(ad, adView);
                // Old views are removed first, so the frame holds only the newest ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem tappedItem) {
        int itemId = tappedItem.getItemId();
        // Clear empties the fixed numbers, repaints every ball as unselected and persists the
        // empty value.
        if (itemId == R.id.action_genadv_clear) {
            fixedNumbers = "";
            refreshNumberButtons();
            saveFixedNumbers();
            return true;
        }
        if (itemId == R.id.action_genadv_mylotto) {
            // Opens the personal-numbers dialog, then falls through, so the superclass result is
            // returned for this item.
            showMyLottoDialog();
        }
        return super.onOptionsItemSelected(tappedItem);
    }

}
