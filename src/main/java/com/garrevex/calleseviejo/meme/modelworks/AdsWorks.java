/*
 * Loads AdMob banner and interstitial ads under either personalized or non-personalized consent,
 * recording the chosen status in ConsentInformation first. Non-personalized requests carry the npa
 * extras bundle through AdMobAdapter, while personalized ones are plain builds. Each loader
 * replaces the shared interstitial and request fields. Those fields stay null until one of the
 * four loaders has run, so the getters should be called only afterwards.
 */
package com.garrevex.calleseviejo.meme.modelworks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garrevex.calleseviejo.meme.R;

public class AdsWorks  {
    private InterstitialAd ad;
    private AdRequest request;

    /**
     * Builds a fresh bundle on each call holding npa set to "1", the extra that marks an AdMob
     * request as non-personalized.
     */
    public Bundle getNonPersonalizedAdsBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("npa","1");
        return  bundle;
    }

    public AdsWorks(){

    }


    public InterstitialAd getAd ( ) {
        return ad;
    }

    public AdRequest getRequest ( ) {
        return request;
    }

    public void personalizeAds(Context context){
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        // Casts the context to Activity, so this method needs an Activity whose layout contains
        // the adView banner. Any other Context throws ClassCastException, and a missing view makes
        // loadAd throw NullPointerException.
        AdView adView = ((Activity)context).findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getResources().getString(R.string.interstitial));
        ad.loadAd(new AdRequest.Builder()
                .build());
        // A second request with the same settings as the interstitial's, stored for callers of
        // getRequest.
        request = new AdRequest.Builder()
                .build();
    }

    public void noPersonalizeAds(Context context){
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdView adView = ((Activity)context).findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        adView.loadAd(adRequest);

        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getResources().getString(R.string.interstitial));
        ad.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build());
        request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
    }

    /**
     * Same interstitial setup as noPersonalizeAds without touching any banner, so any Context
     * works here, not only an Activity.
     */
    public void interstAdsNoPersonalized(Context context){
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getResources().getString(R.string.interstitial));
        ad.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build());
        request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
    }

    public void interstAdsPersonalized(Context context){
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getResources().getString(R.string.interstitial));
        ad.loadAd(new AdRequest.Builder()
                .build());
        request = new AdRequest.Builder()
                .build();
    }

}
