/*
 * Shows one web page in a WebView together with a native ad. The page title and URL come from the
 * "myPref" SharedPreferences keys goWebTitle and goWebUrl, and opening the screen also resets
 * SyncStart there to 0. onCreate starts the ad request first, then sets up the toolbar and a
 * progress handler that keeps the page hidden until loading reaches 100, and finally loads the
 * URL. Navigation under the site's policy path stays in the WebView, while other links go to an
 * external viewer. The loaded ad is kept in nativeAd, replaced when a newer one arrives and
 * destroyed in onDestroy.
 */
package com.garrirex.lotto645;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;

/**
 * 저장된 주소의 웹페이지와 네이티브 광고를 보여주는 화면
 */
public class LtprWeb extends androidx.appcompat.app.AppCompatActivity {

    private WebView webView;
    /**
     * Layout shown while the page loads; the progress callback toggles it against webView.
     */
    private LinearLayout progressBar;
    // 네이티브 광고
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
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
        // The layout must be set before loadNativeAd, whose callback looks up frameAdsHolder in
        // it.
        setContentView(R.layout.ltpr_web);

        // 광고 로드
        loadNativeAd();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
        // Falls back to the default title when none has been stored.
        String sTitle = settings.getString("goWebTitle","도움말") ;
        setTitle(sTitle);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progrBar);

        // Every progress event hides the page and shows the progress layout; only progress 100
        // swaps them back, so a partly loaded page is never displayed.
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

        // Both views stay hidden until the first progress event, which also leaves the screen
        // blank when no URL is stored.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
        // commit writes synchronously, so SyncStart is already 0 before the page starts loading.
        editor.putInt("SyncStart", 0);
        editor.commit();

        loadWebUrl();
    }

    @Override
    public void onDestroy() {
        // 광고 종료
        if (nativeAd != null) {
            nativeAd.destroy();
        }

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
        try {
            ToastUtil.cancel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     *  웹페이지 출력
 */
    private void loadWebUrl() {
        SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
        String sURL = settings.getString("goWebUrl","") ;

        // An empty or whitespace-only URL skips all WebView setup, and the page stays blank.
        if (!sURL.trim().isEmpty() && !sURL.trim().equals("")) {
            // Clears any previously shown document before the new URL loads.
            webView.loadUrl("javascript:document.open();document.close();");
            // The client is installed before loadUrl, so links on the first page are already
            // routed by ExternalLinkClient. JavaScript and pinch zoom are enabled, with the
            // on-screen zoom buttons hidden.
            webView.setWebViewClient(new ExternalLinkClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl(sURL);
        }
    }

    private class ExternalLinkClient extends WebViewClient {
        /** If returns false, then the current WebView handles the url - which is what we want.
         * Other links are opened outside the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url) {
            // Returning false lets the WebView itself load URLs under the fixed policy prefix.
            if (url.startsWith("https://draws.example/policy/")) {
                return false;
            }

            // Any other URL is handed to an ACTION_VIEW intent. If no app can open it the error is
            // swallowed, and returning true still stops the WebView from loading it.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
            return true;
        }
    }


    /**
     * 광고 뷰 채우기
     */
    private void populateNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is looked up in the inflated layout and registered with the NativeAdView
        // before the ad is attached at the end.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // 이미지의 최대 높이 변경
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only image children are limited; other children keep their own size.
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                    // 240 dp is converted to pixels with rounding: at density 1.5, 240 × 1.5 + 0.5
                    // = 360.5, truncated to 360. setAdjustViewBounds keeps the image's aspect
                    // ratio within that height.
                    imageView.setMaxHeight((int) ((240 * parent.getContext().getResources().getDisplayMetrics().density) + 0.5f));
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // A zero-width space after each character lets the text wrap anywhere.
        String title = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(title);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        // This app uses a MediaView.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body is made INVISIBLE rather than GONE, so its space in the layout is kept.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            // As with the headline, .(?!$) matches every character except the last, and $0 writes
            // it back followed by a zero-width space, so "Ad!" becomes A, ZWSP, d, ZWSP, !.
            // Together with end ellipsizing, long text can then break and truncate at any
            // character.
            String body = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(body);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        // A missing call-to-action is hidden the same way, keeping its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Shows the icon instead of the MediaView when the media check passes and an icon exists.
        if (nativeAd.getMediaContent().hasVideoContent() && nativeAd.getIcon() != null) {
            mediaView.setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.VISIBLE);
            adView.getIconView().setVisibility(View.GONE);
        }

        // 가격, 별점, 광고주는 표시하지 않는다.
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);
        adView.getAdvertiserView().setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Starts an ad request whose result arrives later in onNativeAdLoaded, possibly after the
     * activity is gone. Load failures are ignored, so the ad frame simply stays as it is.
     */
    private void loadNativeAd() {
        // The ad unit/configuration ID for the native ad.
        String adUnitId = "YOUR_NATIVE_AD_UNIT_ID";

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, adUnitId);

        // OnLoadedListener implementation.
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd loadedAd) {
                // isDestroyed exists only from API 17; on older versions the check relies on
                // isFinishing and isChangingConfigurations alone.
                boolean isDestroyed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroyed = isDestroyed();
                }

                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    loadedAd.destroy();
                    return;
                }

                // Protect against a refresh that overwrites the loaded ad.
                if (nativeAd != null) {
                    // A refresh can deliver a second ad. The old one is destroyed before its
                    // reference is replaced, so only one ad is held and onDestroy releases it.
                    nativeAd.destroy();
                }
                nativeAd = loadedAd;

                FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);

                // Inflate a layout and add it to the parent ViewGroup.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_web, null);

                // The view is populated before it is attached, and removeAllViews makes sure the
                // frame holds only this ad.
                populateNativeAd(loadedAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Set video options yourself.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        // Video ads start muted.
        builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());

        // 광고 로드 실패는 무시한다.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

}
