/*
 * Shows a full-screen promotion or an interstitial ad, then hands the user to MainActivity.
 * onCreate reads the stored consent status, asks AdsWorks to prepare an ad for it, wires the views
 * and then calls showPub. showPub sends one Volley request to the promotion base URL. An entry
 * keyed by this app's package, with status "on" and an image that loads, reveals the promotion
 * frame and close button. Network, parse, image or non-"on" outcomes call showInterstitial. The
 * ad's close, the close button and the frame's click all lead on to MainActivity.
 */
package com.garrevex.calleseviejo.meme.items;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garrevex.calleseviejo.meme.MainActivity;
import com.garrevex.calleseviejo.meme.R;
import com.garrevex.calleseviejo.meme.itemswork.SingletonVolleySettings;
import com.garrevex.calleseviejo.meme.itemswork.WorkApi;
import com.garrevex.calleseviejo.meme.modelworks.AdsWorks;
import com.garrevex.calleseviejo.meme.modelworks.SearchApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GettiActivity extends AppCompatActivity {


    private InterstitialAd interstitialAd;
    private AdsWorks adsWorks = new AdsWorks();
    private AdRequest adRequest;
    private ImageView ivload;
    private TextView texttit, gpdgtext;
    private Typeface customFont;
    private ConsentStatus consentStatus;
    private RequestQueue requestQueue;
    private RelativeLayout promotion_frame;
    /**
     * Filled from the third value of this app's entry in the promotion response and read by the
     * frame's click to build the store link.
     */
    private String promotedPackage = "";
    private ImageView clsBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag plus the immersive-sticky flags hide both the status and navigation
        // bars; bars the user swipes in hide again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        customFont = Typeface.createFromAsset(getAssets(), "fonts/customfont.otf");

        //Cabecera para depuración
        VolleyLog.DEBUG = WorkApi.WorkConstants.DEBUG;

        //Obtenemos el estado final del usuario
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        // Statuses are compared by enum name, and only these two prepare an ad. The ad and request
        // read just below come from whichever of the two calls ran.
        if (consentStatus.toString().equals("NON_PERSONALIZED")) {
            adsWorks.interstAdsNoPersonalized(GettiActivity.this);
        }
        if (consentStatus.toString().equals("PERSONALIZED")) {
            adsWorks.interstAdsPersonalized(GettiActivity.this);
        }

        interstitialAd = adsWorks.getAd();
        adRequest = adsWorks.getRequest();


        ivload = findViewById(R.id.ivload);
        texttit = findViewById(R.id.texttit);
        gpdgtext = findViewById(R.id.gpdgtext);
        gpdgtext.setTypeface(customFont);
        texttit.setTypeface(customFont);

        clsBtn = findViewById(R.id.clsBtn);
        // Kept hidden until the promotion image has loaded. On the interstitial path MainActivity
        // is reached from onAdClosed instead.
        clsBtn.setVisibility(View.INVISIBLE);

        clsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish removes this screen, so Back from MainActivity does not return to the
                // promotion.
                Intent intent = new Intent(GettiActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.din, R.anim.dout);
                finish();
            }
        });

        promotion_frame = findViewById(R.id.promotion_frame);
        // GONE so it takes no space until Picasso's onSuccess shows it.
        promotion_frame.setVisibility(View.GONE);
        promotion_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GettiActivity.this, MainActivity.class);
                // MainActivity is started first so it sits beneath the store page. If no app
                // handles the market scheme, the exception skips that intent and the web store URL
                // opens instead, with MainActivity already started.
                try {
                    startActivity(intent);
                    //Pasa al Main
                    overridePendingTransition(R.anim.din, R.anim.dout);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promotedPackage)));
                } catch (ActivityNotFoundException anfe) {
                    // promotedPackage is still empty if the response had fewer than three values for this
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + promotedPackage)));
                }
            }
        });

        // Runs last so every view and field the response callbacks touch is already set.
        showPub();
    }

    private void showPub() {
        // Constructing an instance records this activity as lastContext, which getInstance needs
        // if it creates the shared instance now. Otherwise getInstance returns the instance made
        // on first use.
        new SingletonVolleySettings(GettiActivity.this);
        requestQueue = SingletonVolleySettings.getInstance().getRequestQueue();

        final SearchApp promoRequest = new SearchApp(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //**** Ejecutamos el anuncio predeterminado ****
                showInterstitial();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                try {
                    String tmpIdpublicado = "";
                    String status = "";
                    String img = "";
                    int position = 1;

                    // A malformed body, or a value getString cannot read, throws JSONException and
                    // falls through to the interstitial.
                    JSONObject joresponse = new JSONObject(response.toString());

                    // Only the key equal to getPackageName() is acted on. If no key matches,
                    // neither the promotion nor the interstitial is started.
                    Iterator keys = joresponse.keys();

                    while (keys.hasNext()) {

                        tmpIdpublicado = keys.next().toString();
                        if (tmpIdpublicado.equals(getPackageName())) {

                            JSONObject joobjeto = joresponse.getJSONObject(getPackageName());
                            Iterator keysb = joobjeto.keys();

                            // Values in order: status, image URL, promoted package
                            while (keysb.hasNext()) {

                                String keyb = keysb.next().toString();

                                if (position == 1) {
                                    status = joobjeto.getString(keyb);
                                }
                                if (position == 2) {
                                    img = joobjeto.getString(keyb);

                                }
                                if (position == 3) {
                                    promotedPackage = joobjeto.getString(keyb);
                                }
                                position++;
                            }

                            // This is an exact, case-sensitive match. "ON", or an entry with no
                            // values (status stays ""), takes the interstitial path.
                            if (status.equals("on")) {

                                // Picasso loads asynchronously. The frame and close button appear
                                // only once the image is in ivload, and a failed load falls back
                                // to the interstitial.
                                Picasso.get().load(img).into(ivload, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        texttit.setVisibility(View.INVISIBLE);
                                        promotion_frame.setVisibility(View.VISIBLE);
                                        clsBtn.setVisibility(View.VISIBLE);


                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        //**** Ejecutamos el anuncio predeterminado ****
                                        showInterstitial();
                                    }
                                });

                            } else {
                                //**** Ejecutamos el anuncio predeterminado ****
                                showInterstitial();
                            }

                        }

                    }
                } catch (JSONException e) {
                    //**** Ejecutamos el anuncio predeterminado ****
                    showInterstitial();
                }
            }
        }, WorkApi.WorkConstants.CON_BASE);

        // The tag lets the queue cancel this request with cancelAll("MultiRequest").
        promoRequest.setTag("MultiRequest");
        // Set the timeout in milliseconds and the number of retries until the timeout

        RetryPolicy policy = new DefaultRetryPolicy(WorkApi.ParamsVolleyWork.TIME, WorkApi.ParamsVolleyWork.RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        // TIME 100000 and RETRY 0 give a single attempt that waits up to 100 seconds before
        // onErrorResponse. With no retries the backoff multiplier never applies.
        promoRequest.setRetryPolicy(policy);

        requestQueue.add(promoRequest);
    }

    //**** Ejecutamos el anuncio predeterminado ****
    private void showInterstitial() {
        // This only installs the listener. The ad is shown when onAdLoaded fires, and closing it
        // opens MainActivity and finishes this screen.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(GettiActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.din, R.anim.dout);
                finish();
            }
        });
    }

}
