/*
 * Shows the main layout, then requests the banner ad to match the stored consent status. AdsWorks
 * is asked for non-personalized or personalized ads accordingly. Any other status, such as
 * UNKNOWN, makes neither call here.
 */
package com.garrevex.calleseviejo.meme;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.garrevex.calleseviejo.meme.modelworks.AdsWorks;

/**
 * The main screen: its banner is requested to match the stored consent status.
 */
public class MainActivity extends AppCompatActivity {

    private AdsWorks adsWorks = new AdsWorks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConsentStatus status = ConsentInformation.getInstance(this).getConsentStatus();
        if (status == ConsentStatus.NON_PERSONALIZED) {
            adsWorks.noPersonalizeAds(MainActivity.this);
        }
        if (status == ConsentStatus.PERSONALIZED) {
            adsWorks.personalizeAds(MainActivity.this);
        }
    }
}
