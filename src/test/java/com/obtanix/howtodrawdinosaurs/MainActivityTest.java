/*
 * Robolectric tests of the opening screen: each test launches MainActivity and idles the main
 * looper so posted work such as the consent dialog runs. It then clicks buttons or calls the
 * billing callbacks directly, and checks the started intents, the button visibility and the shared
 * MyApplication state (showAds and the AdMob network extras). The app field is the same
 * application object the activity writes to, so what the activity sets can be read back here.
 */
package com.obtanix.howtodrawdinosaurs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Idling after setup runs whatever the activity posted to the main looper, such as showing the
     * consent dialog.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The buttons in layout order: Start, Remove ads, Privacy policy. */
    private static View button(MainActivity activity, int index) {
        // Siblings are reached through the parent of buttonNoads, so any change to the order of
        // that layout's children shifts every index used by the tests.
        return ((ViewGroup) activity.findViewById(R.id.buttonNoads).getParent()).getChildAt(index);
    }

    private Bundle adExtras() {
        // Reads the extras bundle attached for AdMobAdapter to the request the app builds now; the
        // npa key is absent unless non-personalised ads were chosen.
        return app.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void opensWithItsButtonsAndAdsOnWhileBillingAnswersUnpaid() {
        MainActivity activity = launch();
        assertEquals("Start", ((Button) button(activity, 0)).getText().toString());
        assertEquals(View.VISIBLE, button(activity, 1).getVisibility());
        assertFalse(activity.bp.isInitialized());
        activity.onBillingInitialized(); // no billing service: no owned purchase is loaded
        assertTrue(app.getShowAds());
        assertEquals(View.VISIBLE, button(activity, 1).getVisibility());
    }

    @Test
    public void startOpensSelection() {
        MainActivity activity = launch();
        button(activity, 0).performClick();
        assertEquals(SelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noadsPurchaseTurnsAdsOffForLaterScreens() {
        MainActivity activity = launch();
        button(activity, 1).performClick(); // no billing service: nothing is bought
        // An unrelated product id must leave ads on; only the id noads switches them off.
        activity.onProductPurchased("other", null);
        assertTrue(app.getShowAds());
        activity.onProductPurchased("noads", null);
        assertFalse(app.getShowAds());
        assertEquals(View.INVISIBLE, button(activity, 1).getVisibility());
        // A fresh launch must also hide the button, so the purchase outlives the activity that
        // received it; a new SelectionActivity then creates no interstitial.
        assertEquals(View.INVISIBLE, button(launch(), 1).getVisibility());
        assertNull(Robolectric.setupActivity(SelectionActivity.class).mInterstitialAd);
    }

    @Test
    public void privacyPolicyOpensInBrowser() {
        MainActivity activity = launch();
        button(activity, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_link), intent.getDataString());
    }

    @Test
    public void consentNoMakesAdRequestsNonPersonalisedAndIsKept() {
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("G", adExtras().getString("max_ad_content_rating"));
        assertNull(adExtras().getString("npa"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("1", adExtras().getString("npa"));
        assertEquals("G", adExtras().getString("max_ad_content_rating"));
        // Resetting the in-memory flag means the next npa check can only pass if the second launch
        // reads the stored answer back from preferences.
        app.setNPA(false);
        ShadowDialog.reset();
        launch();
        // ShadowDialog.reset cleared the latest dialog, so null here means the second launch
        // showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1", adExtras().getString("npa"));
    }

    @Test
    public void consentYesLeavesNpaOut() {
        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(adExtras().getString("npa"));
    }
}
