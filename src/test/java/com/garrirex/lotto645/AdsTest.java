package com.garrirex.lotto645;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTestSupport {

    private static final int V = View.VISIBLE, I = View.INVISIBLE, G = View.GONE;

    /** Starts a screen with an ad handed to the stand-in and returns the ad view it shows. */
    private static NativeAdView adShownBy(Class<? extends Activity> screen) {
        AdLoader.fillNextWith(new NativeAd("광고문구", "본문", null, null,
                new NativeAd.Image(new ColorDrawable(0xFF2196F3)), new MediaContent(true, 0.5f), 4.5));
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        FrameLayout holder = activity.findViewById(R.id.frameAdsHolder);
        NativeAdView adView = (NativeAdView) holder.getChildAt(0);
        assertEquals("광\u200B고\u200B문\u200B구", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("본\u200B문", ((TextView) adView.getBodyView()).getText().toString());
        return adView;
    }

    /** Visibility of media, icon, call to action, price, stars and advertiser. */
    private static void assertShown(NativeAdView adView, int... visibility) {
        View[] views = {adView.getMediaView(), adView.getIconView(), adView.getCallToActionView(),
                adView.getPriceView(), adView.getStarRatingView(), adView.getAdvertiserView()};
        for (int i = 0; i < views.length; i++) {
            assertEquals("asset " + i, visibility[i], views[i].getVisibility());
        }
    }

    @Test
    public void aHandedNativeAdFillsEachScreenByItsRules() {
        // video with a tall aspect and an icon: the icon takes the media view's place
        assertShown(adShownBy(LtprGen.class), G, V, I, G, G, G);
        assertShown(adShownBy(LtprWeb.class), G, V, I, G, G, G);
        // these two show the star rating; the pension screen never shows the icon
        assertShown(adShownBy(LtprGenAdv.class), V, V, I, G, V, G);
        assertShown(adShownBy(LtprYeonGen.class), V, G, I, G, V, G);
    }
}
