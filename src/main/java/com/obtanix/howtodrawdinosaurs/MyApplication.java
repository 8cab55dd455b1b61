/*
 * Holds app-wide state that the activities share through getApplication(). This includes whether
 * ads are shown, which starts true and lives only in memory, and whether ad requests must be
 * non-personalized. On creation it starts Flurry analytics, and it builds the ad requests used by
 * the banner and interstitial views.
 */
package com.obtanix.howtodrawdinosaurs;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class MyApplication extends Application {

    /* util */

    private boolean showAds = true;
    /**
     * When true, getAdRequest adds the "npa" extra to each request it builds.
     */
    private boolean NPA = false;

    public void setNPA(boolean NPA_) { NPA = NPA_; }

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder()
            .withLogEnabled(true)
            .build(this, getString(R.string.flurry_api_key)); }

    /**
     * A new request is built on every call, so a setNPA change affects only requests built
     * afterwards. The extras, a G content rating plus the optional npa flag, are attached for the
     * AdMob adapter.
     */
    public AdRequest getAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        if (NPA) {
            Log.d("npa", "1");
            extras.putString("npa", "1"); }
        else {
            Log.d("npa", "0"); }
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); }

    public boolean getShowAds() { return showAds; }
    public void setShowAds(boolean showAds_) { showAds = showAds_; }


}
