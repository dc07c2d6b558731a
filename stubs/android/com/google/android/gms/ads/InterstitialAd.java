// Stand-in for Google's Mobile Ads SDK (not served by any registry here): the "ad" is a plain
// full-screen placeholder with a Close button.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private AdRequest request;
    private boolean loadedUnreported;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The loaded ad goes to the listener set later where none is set yet. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loadedUnreported) {
            loadedUnreported = false;
            listener.onAdLoaded();
        }
    }

    /** Finishes on the main thread. */
    public void loadAd(final AdRequest request) {
        // This always reports a load on a later main-loop turn without any network request. The
        // Mobile Ads SDK, by contrast, fetches an ad and can fail to load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.this.request = request;
                if (listener != null) {
                    listener.onAdLoaded();
                } else {
                    loadedUnreported = true;
                }
            }
        });
    }

    public void show() {
        // A local dialog stands in for the ad content the SDK would show.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText((request.isNonPersonalized() ? "Interstitial ad (non-personalized) " : "Interstitial ad ") + adUnitId);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }
}
