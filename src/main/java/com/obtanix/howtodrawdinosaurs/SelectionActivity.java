/*
 * Tutorial selection screen. While ads are on, it loads a banner and keeps one interstitial
 * preloaded, showing it on every second onStart. It also sets up a rate-me prompt driven by
 * install age and launch count. Tapping an image opens the tutorial whose index is stored in that
 * view's tag. The rate button leads through two chained dialogs to either an email draft or the
 * store listing. The share and promo buttons hand off to a chooser or the store.
 */
package com.obtanix.howtodrawdinosaurs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hotchemi.android.rate.AppRate;

public class SelectionActivity extends FragmentActivity {

    /* inits */

    InterstitialAd mInterstitialAd;
    private int showAdCounter = 0; // to show interstitial every n-th onStart()
    static final int SHOW_AD_FREQ = 2;
    /**
     * The interstitial is created only when ads are on, so it stays null otherwise; onStart
     * repeats the same check before touching it.
     */
    private void initAds() {
        if (((MyApplication) getApplication()).getShowAds()) {
            ((AdView) findViewById(R.id.adView)).loadAd(
                    ((MyApplication)getApplication()).getAdRequest());
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                // Reloading as soon as an ad is closed means the next show in onStart usually
                // finds a loaded ad.
                @Override public void onAdClosed() { requestNewInterstitial(); } });
            requestNewInterstitial(); } }
    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(((MyApplication)getApplication()).getAdRequest()); }

    static final int RATE_ME_DAYS = 3;
    static final int RATE_ME_LAUNCHES = 3;
    /**
     * monitor() records this launch. The prompt becomes eligible after 3 days since install and 3
     * launches.
     */
    private void initRateMe() {
        AppRate
                .with(this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();
    }
    private void showRateMe() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /* lifecycle overrides */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        initAds();
        initRateMe();
        // The rate prompt is checked only after monitor() has counted the current launch.
        showRateMe();
        }
    @Override
    protected void onStart() {
        super.onStart();
        if (((MyApplication) getApplication()).getShowAds()) {
            // every time (with freq) show an interstitial ad
            showAdCounter++;
            // With a frequency of 2, the first onStart makes the counter 1 and shows nothing, and
            // the second makes it 2 and shows the ad if one is loaded.
            if (showAdCounter % SHOW_AD_FREQ == 0) {
                if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                else showAdCounter--; } } }

    /* util */

    private void showMail() {
        // The subject and body are URI-encoded so spaces and symbols survive inside the mailto
        // query string.
        Uri uri = Uri.parse("mailto:"+getString(R.string.mail_email)+
                "?subject=" + Uri.encode(getString(R.string.mail_subject)) +
                "&body=" + Uri.encode(getString(R.string.mail_body)));
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "Send email")); }
    private void showMarket(String id) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        // A market: URI opens the store app on the listing for the given package id.
        goToMarket.setData(Uri.parse("market://details?id=" + id));
        startActivity(goToMarket); }

    /* onClicks */

    public void onImageClick(View view) {
        Intent intent = new Intent(this, TutorialActivity.class);
        // The view's tag must hold an integer tutorial index, for example "3" opens tutorial 3; a
        // non-numeric tag throws NumberFormatException.
        intent.putExtra("i", Integer.parseInt(view.getTag().toString()));
        startActivity(intent); }
    /**
     * Asks whether the user likes the app. "No" leads to a second dialog offering to send an
     * email, and "yes" leads to one offering to open the store listing.
     */
    public void onRateClick(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.rate_like);
        dialog.setNegativeButton(R.string.rate_like_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(SelectionActivity.this);
                        dialog.setMessage(R.string.rate_mail);
                        dialog.setNegativeButton(R.string.rate_mail_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss(); } });
                        dialog.setPositiveButton(R.string.rate_mail_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        showMail();
                                        dialogInterface.dismiss(); } });
                        // The follow-up dialog is built on the activity, not the first dialog, so
                        // it stays up after the first one is dismissed.
                        dialog.create().show();
                        dialogInterface.dismiss(); } });
        dialog.setPositiveButton(R.string.rate_like_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(SelectionActivity.this);
                        dialog.setMessage(R.string.rate_market);
                        dialog.setNegativeButton(R.string.rate_market_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss(); } });
                        dialog.setPositiveButton(R.string.rate_market_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Passing this app's own package name opens its own store
                                        // listing.
                                        showMarket(getPackageName());
                                        dialogInterface.dismiss(); } });
                        dialog.create().show();
                        dialogInterface.dismiss(); } });
        dialog.create().show(); }
    public void onShareClick(View view) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareSubject = getString(R.string.share_subject);
        // The shared text is the share body, a space, then the store URL prefix followed by this
        // package name.
        String shareBodyText = getString(R.string.share_body) + " " +
                getString(R.string.market_url_details_prefix)+getPackageName() ;
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via))); }
    public void onPromoClick(View view) {
        // Each promo tap is logged as an analytics event before opening the store page whose
        // package id is stored in the view's tag.
        FlurryAgent.logEvent("Selection_Promo_Click");
        showMarket(view.getTag().toString());
    }

}
