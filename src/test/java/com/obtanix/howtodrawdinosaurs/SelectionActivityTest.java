/*
 * Robolectric tests of the dinosaur selection screen: each test gets a freshly set-up
 * SelectionActivity, clicks its views and checks the next started intent or the latest dialog.
 * Dialog answers go through answer, which clicks and then idles the looper, so dismissals and
 * follow-up dialogs run before the next check. Two tests reach hidden state by reflection: the
 * private showAdCounter field and AppRate's static singleton.
 */
package com.obtanix.howtodrawdinosaurs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    /**
     * JUnit builds a new test instance per method, so every test starts from its own activity.
     */
    private final SelectionActivity activity = Robolectric.setupActivity(SelectionActivity.class);

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks a button of the latest dialog and lets it run. */
    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void thumbnailOpensItsTutorial() {
        // Thumbnails are found by a string tag; tag 2 must show the menu_2 drawable and carry the
        // int extra i = 2 to TutorialActivity.
        ImageView thumbnail = (ImageView) activity.getWindow().getDecorView().findViewWithTag("2");
        assertEquals(R.drawable.menu_2, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        thumbnail.performClick();
        Intent intent = started();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("i", 0));
    }

    @Test
    public void adsLoadWhileAdsAreOn() {
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertTrue(activity.mInterstitialAd.isLoading());
    }

    @Test
    public void interstitialCounterStepsBackWhenNoAdIsLoaded() throws Exception {
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        Field counter = SelectionActivity.class.getDeclaredField("showAdCounter");
        counter.setAccessible(true);
        // The value after setup is 1; each stop, restart and start below must leave it at 1 while
        // no interstitial has loaded.
        assertEquals(1, counter.getInt(controller.get()));
        controller.stop().restart().start();
        assertFalse(controller.get().mInterstitialAd.isLoaded());
        assertEquals(1, counter.getInt(controller.get()));
        controller.stop().restart().start();
        assertEquals(1, counter.getInt(controller.get()));
    }

    @Test
    public void rateMeShowsAfterThreeDaysAndThreeLaunches() throws Exception {
        // AppRate keeps the context of its first launch in a static field, which outlives a test.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the static field makes AppRate start over with this test's context and
        // preferences.
        singleton.set(null, null);
        Robolectric.setupActivity(SelectionActivity.class);
        Robolectric.setupActivity(SelectionActivity.class);
        Robolectric.setupActivity(SelectionActivity.class);
        shadowOf(getMainLooper()).idle();
        // Three launches meet the count, but the install date is today, so no prompt appears yet.
        assertNull(ShadowDialog.getLatestDialog()); // three launches, installed today
        activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", new java.util.Date().getTime() - 4 * 24 * 3600 * 1000L).commit();
        // The fourth launch is the first that sees both the launch count and the install age met.
        Robolectric.setupActivity(SelectionActivity.class);
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateLeadsToStoreOrToFeedbackMail() {
        activity.findViewById(R.id.rate).performClick();
        Dialog like = ShadowDialog.getLatestDialog();
        // The first positive answer goes to the like question; it closes that dialog and opens a
        // second one, whose positive answer starts the store intent.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(like.isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.obtanix.howtodrawdinosaurs", market.getDataString());

        activity.findViewById(R.id.rate).performClick();
        // A negative answer to the like question leads to a second dialog whose positive answer
        // starts a chooser; the mail intent sits in its EXTRA_INTENT.
        answer(DialogInterface.BUTTON_NEGATIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Subject and body are percent-encoded in the mailto URI: a space as %20, & as %26, a
        // comma as %2C and a colon as %3A.
        assertEquals("mailto:feedback@example.com?subject=How%20to%20Draw%20Dinosaurs%20%26%20feedback"
                + "&body=Hello%2C%20my%20feedback%3A", mail.getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("How to Draw Dinosaurs", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Learn to draw dinosaurs step by step: "
                + "https://play.google.com/store/apps/details?id=com.obtanix.howtodrawdinosaurs",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoOpensTheStorePageOfItsTag() {
        // The store id in the URI comes from the promo view's tag.
        activity.findViewById(R.id.promo).performClick();
        assertEquals("market://details?id=com.example.drawingpromo", started().getDataString());
    }
}
