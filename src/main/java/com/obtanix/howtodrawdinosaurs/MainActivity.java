/*
 * Start screen that connects in-app billing with the ad setup. onCreate first creates the billing
 * processor and then runs consent and ad setup. The billing callbacks turn ads off app-wide and
 * hide the remove-ads button once the "noads" product is bought or found among owned purchases.
 * The shared processor field is used by the result, purchase and destroy paths, so onCreate must
 * have run first. The buttons open the selection screen, start the "noads" purchase or open the
 * privacy policy link.
 */
package com.obtanix.howtodrawdinosaurs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;
import com.obtanix.howtodrawdinosaurs.util.ConsentAd;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /* init stuff */

    BillingProcessor bp;
    private void initBP() {
        bp = new BillingProcessor(this, getString(R.string.license_key), this); }
    private void initAds() {
        new ConsentAd().init(this);
        // If ads are already off, the ads SDK is not initialized and the remove-ads button is
        // hidden instead.
        if (((MyApplication) getApplication()).getShowAds()) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id)); }
        else {
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE); } }

    /* lifecycle overrides */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBP();
        initAds(); }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase-flow results go to the billing processor first, and only results it does not
        // claim reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data); }
    @Override
    public void onDestroy() {
        // The null check allows destruction to proceed if the processor was never created.
        if (bp != null) bp.release();
        super.onDestroy(); }

    /* Billing */

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (productId.equals("noads")) {
            ((MyApplication) getApplication()).setShowAds(false);
            ((Button) findViewById(R.id.buttonNoads)).setVisibility(View.INVISIBLE); } }

    @Override
    public void onPurchaseHistoryRestored() { }

    @Override
    public void onBillingError(int errorCode, Throwable error) { }

    @Override
    public void onBillingInitialized() {
        // Owned purchases are checked only when loading them succeeds, so a failed load leaves ads
        // on for this session.
        if (bp.loadOwnedPurchasesFromGoogle())
            if (bp.isPurchased("noads")) {
                ((MyApplication) getApplication()).setShowAds(false);
                ((Button) findViewById(R.id.buttonNoads)).setVisibility(View.INVISIBLE); } }

    /* onClicks */

    public void onStartClick(View view) {
        startActivity(new Intent(this, SelectionActivity.class)); }
    public void onRemoveAdsClick(View view) {
        bp.purchase(this, "noads"); }
    public void showPrivacyPolicy(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.privacy_policy_link)));
        startActivity(i); }

}
