/*
 * Robolectric tests of a tutorial screen: before each test, tutorial 1 is opened through an intent
 * with i = 1, set up and made visible. The tests then check page navigation, the credit block on
 * the last page, the Fresco image pages, the home button, the banner and sharing the image.
 * counter and sourceVisibility read the page indicator and the credit layout that the navigation
 * test drives.
 */
package com.obtanix.howtodrawdinosaurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private TutorialActivity activity;

    @Before
    public void launchTutorial1() throws Exception {
        // A device sets the native library folder, and Fresco's SoLoader reads it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("lib").toString();
        // The extra i picks the tutorial; visible() lays out the views so the ViewPager creates
        // its pages.
        activity = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class).putExtra("i", 1))
                .setup().visible().get();
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.navigationText)).getText().toString();
    }

    private int sourceVisibility() {
        return activity.findViewById(R.id.sourceLayout).getVisibility();
    }

    @Test
    public void prevAndNextPageWithinTheTutorialAndTheCreditShowsOnTheLastPage() {
        // The counter reads page/total, and tutorial 1 has five pages.
        assertEquals("1/5", counter());
        assertEquals(View.GONE, sourceVisibility());
        activity.findViewById(R.id.prev).performClick();
        // Prev on the first page leaves the counter at 1/5.
        assertEquals("1/5", counter());
        // Five clicks from page 1 would reach page 6, so reading 5/5 shows next stops at the last
        // page.
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.next).performClick();
        assertEquals("5/5", counter());
        // The credit shows only on the last page; stepping back to 4/5 hides it again.
        assertEquals(View.VISIBLE, sourceVisibility());
        assertEquals("Tutorial 1 by Placeholder Artist",
                ((TextView) activity.findViewById(R.id.sourceAuthor)).getText().toString());
        TextView link = activity.findViewById(R.id.sourceLink);
        assertEquals("LINK", link.getText().toString());
        // The link text LINK is four characters, so the range 0 to 4 covers the whole span; its
        // URL is specific to the tutorial.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, 4, URLSpan.class);
        assertEquals("https://example.com/tutorials/1", spans[0].getURL());
        activity.findViewById(R.id.prev).performClick();
        assertEquals("4/5", counter());
        assertEquals(View.GONE, sourceVisibility());
    }

    @Test
    public void pageLoadsItsImageFittedToTheCentre() {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Jumps without smooth scrolling; the test takes the pager's child 1 as that second page.
        pager.setCurrentItem(1, false);
        ZoomableDraweeView image = (ZoomableDraweeView) pager.getChildAt(1);
        // The asset path is tutorials/<tutorial>/<page>.png with pages counted from 1, so page
        // index 1 of tutorial 1 is 2.png.
        assertTrue(image.getController().toString().contains("asset:///tutorials/1/2.png"));
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, image.getHierarchy().getActualImageScaleType());
        FadeDrawable layers = (FadeDrawable) image.getHierarchy().getTopLevelDrawable().getCurrent();
        // Layer 3 of the fade drawable holds the progress bar, drawn in the grey #cccccc.
        assertEquals(Color.parseColor("#cccccc"), ((ProgressBarDrawable) layers.getDrawable(3).getCurrent()).getColor());
    }

    @Test
    public void homeFinishesAndBannerLoads() {
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        activity.findViewById(R.id.home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheThumbnailThroughTheFileProvider() {
        activity.findViewById(R.id.share).performClick();
        // Sharing first writes the image to images/Hairstyle.png in the cache folder; a top-left
        // pixel of rgb(76, 175, 80) shows it is the menu_1 thumbnail.
        Bitmap shared = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "images/Hairstyle.png").getPath());
        assertEquals(Color.rgb(76, 175, 80), shared.getPixel(0, 0)); // menu_1
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obtanix.howtodrawdinosaurs.fileprovider", uri.getAuthority());
        assertEquals(uri, share.getData());
        // The read grant lets the receiving app open the content URI, which is set both as data
        // and as EXTRA_STREAM.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obtanix.howtodrawdinosaurs"));
    }
}
