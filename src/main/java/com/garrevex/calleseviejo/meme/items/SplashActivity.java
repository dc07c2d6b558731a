/*
 * Settles the user's ad-consent status with the Google consent SDK, stores it, and opens
 * GettiActivity, which reads that stored status. verconsent requests an update for the publisher
 * id. PERSONALIZED and NON_PERSONALIZED go straight to personalizadas or nopersonalizadas. UNKNOWN
 * shows the consent form through muestraCon when the location is in the EEA or unknown, and
 * otherwise picks personalized. Errors from the update or from the form store NON_PERSONALIZED and
 * still move on.
 */
package com.garrevex.calleseviejo.meme.items;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.garrevex.calleseviejo.meme.R;
import com.garrevex.calleseviejo.meme.itemswork.WorkApi.WorkConstants;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity {


    private ConsentForm consentimiento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        //Ocultar barras
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        verconsent();

    }


    /**
     * The status is stored before GettiActivity starts because its onCreate reads it to choose the
     * ad type. finish keeps the splash off the back stack.
     */
    private void nopersonalizadas() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        startActivity(new Intent(SplashActivity.this, GettiActivity.class));
        overridePendingTransition(R.anim.din, R.anim.dout);

        finish();
    }

    private void personalizadas() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        startActivity(new Intent(SplashActivity.this, GettiActivity.class));
        overridePendingTransition(R.anim.din, R.anim.dout);

        finish();
    }

    private void muestraCon() {


        URL privacyUrl = null;

        try {
            // If this literal were malformed, privacyUrl would stay null and be passed to the builder as
            // null.
            privacyUrl = new URL("https://privacy-policy.example/p/blog-page_22.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form offers both the personalized and non-personalized options. load runs
        // asynchronously, and onConsentFormLoaded calls showConsentForm, so the form is shown only
        // after it has loaded.
        consentimiento = new ConsentForm.Builder(SplashActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        showConsentForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // When the user prefers ad-free, no branch runs and this activity stays
                        // open without moving on.
                        if (!userPrefersAdFree) {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    personalizadas();
                                    break;
                                case NON_PERSONALIZED:
                                    nopersonalizadas();
                                    break;
                                // A form closed without a choice is treated as non-personalized.
                                case UNKNOWN:
                                    nopersonalizadas();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                        // If the form fails, non-personalized ads are stored and the app still
                        // moves on to GettiActivity.
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        Intent intent = new Intent(SplashActivity.this, GettiActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.din, R.anim.dout);

                        finish();
                    }


                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentimiento.load();

    }

    private void verconsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
        // The update covers only the single publisher id from WorkConstants.
        String[] publisherIds = {WorkConstants.PUBLISHER_ID};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        personalizadas();
                        break;
                    case NON_PERSONALIZED:
                        nopersonalizadas();
                        break;
                    case UNKNOWN:
                        // Only users in the EEA or at an unknown location see the form; elsewhere
                        // personalized ads are stored directly.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            muestraCon();
                        } else {
                            personalizadas();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Without fresh consent information, NON_PERSONALIZED is stored so GettiActivity
                // still has a status to read.
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                Intent intent = new Intent(SplashActivity.this, GettiActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.din, R.anim.dout);

                finish();
            }

        });

    }

    private void showConsentForm() {
        // Guards against a call made before the builder has assigned consentimiento.
        if (consentimiento != null) {
            consentimiento.show();
        }
    }
}
