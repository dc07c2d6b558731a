// Stand-in for Google's Mobile Ads SDK (not served by any registry here): the AdMob adapter class
// only keys the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
