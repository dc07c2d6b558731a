// Stand-in for Google's Mobile Ads SDK (not served by any registry here): a request keeps its
// network extras per adapter class.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    /** True where the AdMob adapter's extras ask for non-personalized ads. */
    boolean isNonPersonalized() {
        Bundle extras = getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
        return extras != null && "1".equals(extras.getString("npa"));
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
