/*
 * Stores NON_PERSONALIZED consent, builds MainActivity and reads the banner's text. The AdView
 * stub shows "Ad (non-personalized)" only when the request's AdMob extras carry npa=1, so this
 * checks that the stored choice reaches the banner request.
 */
package com.garrevex.calleseviejo.meme;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bannerAsksForNonPersonalizedAdsAfterThatChoice() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication())
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView banner = main.findViewById(R.id.adView);
        assertEquals("Ad (non-personalized)", banner.getText().toString());
    }
}
