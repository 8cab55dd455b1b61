/*
 * Pages through one drawing tutorial chosen by the "i" extra. The page count comes from a string
 * resource named after that index, and a pager adapter creates one TutorialFragment per page. Each
 * page change refreshes the "n/total" counter and shows the source credit only on the last page. A
 * banner loads while ads are on. Sharing writes the tutorial's menu image to the cache and sends
 * it through a content URI.
 */
package com.obtanix.howtodrawdinosaurs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TutorialActivity extends FragmentActivity {

    /* vars */

    private int tutorialI;
    /**
     * Set once in onCreate from the images_n_<index> resource; it serves as the adapter count and
     * as the bound for navigation and the source credit.
     */
    private int pagesN;
    ViewPager pager;
    PagerAdapter pagerAdapter;

    /* initializations */

    private void initAds() {
        if (((MyApplication) getApplication()).getShowAds()) {
            ((AdView) findViewById(R.id.adView)).loadAd(
                    ((MyApplication)getApplication()).getAdRequest()); } }
    /**
     * Writes the bitmap as a PNG into cache/images and then builds a content URI through the
     * "<package>.fileprovider" authority. It shares that URI with read permission granted to the
     * receiving app. An IOException is only logged, and nothing is shared.
     */
    private void shareBitmap(Bitmap bitmap, String fileName, String sharedBody) {
        try {
            File imagesDir = new File(getCacheDir(), "images");
            imagesDir.mkdirs();
            // Reusing the same file name overwrites the previous export instead of piling up files
            // in the cache.
            FileOutputStream fOut = new FileOutputStream(imagesDir + "/"+fileName + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

            File imageFile = new File(imagesDir,fileName+".png");
            Uri photoURI = FileProvider.getUriForFile(this, this.getPackageName()+".fileprovider", imageFile);

            if (photoURI != null){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(photoURI, this.getContentResolver().getType(photoURI));
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.putExtra(Intent.EXTRA_TEXT, sharedBody);
                this.startActivity(Intent.createChooser(intent, getString(R.string.share_via))); }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* lifecycle overrides */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_tutorial);
        // The "i" extra is required; without extras this call throws.
        tutorialI = getIntent().getExtras().getInt("i");
        // For example, tutorial 4 reads the string resource images_n_4, which must parse as an
        // integer page count.
        pagesN = Integer.parseInt(getString(getResources().getIdentifier("images_n_"+
                Integer.toString(tutorialI) , "string" , getPackageName())));
        // The pager must exist before initNavigation and initSource run, because both read its
        // current item.
        initPager();
        initNavigation();
        initSource();
        initAds();
    }
    private void initPager() {
        class MyFragmentPagerAdapter extends FragmentPagerAdapter {
            private MyFragmentPagerAdapter(FragmentManager fm) {
                super(fm); }
            @Override
            public Fragment getItem(int position) {
                return TutorialFragment.newInstance(tutorialI, position); }
            @Override
            public int getCount() {
                return pagesN; } }
        pager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                initNavigation();
                initSource(); }
            @Override
            public void onPageScrollStateChanged(int state) { } }); }
    private void initNavigation() {
        ((TextView) findViewById(R.id.navigationText))
                .setText(Integer.toString(pager.getCurrentItem()+1)+"/"+Integer.toString(pagesN)); }
    private void initSource() {
        LinearLayout sourceLayout = findViewById(R.id.sourceLayout);
        // The credit shows only on the last page, for example item 4 when there are 5 pages, and
        // stays gone on all earlier ones.
        if (pager.getCurrentItem()<pagesN-1) {
            sourceLayout.setVisibility(View.GONE); }
        else {
            ((TextView) findViewById(R.id.sourceAuthor))
                    .setText(
                            getString(
                                    getResources().getIdentifier("source_" + Integer.toString(tutorialI) + "_author", "string", getPackageName()))
                    );
            TextView sourceLink = findViewById(R.id.sourceLink);
            sourceLink.setClickable(true);
            // LinkMovementMethod makes the anchor in the HTML text clickable; its target comes
            // from the source_<index>_link resource.
            sourceLink.setMovementMethod (LinkMovementMethod.getInstance());
            sourceLink.setText ( Html.fromHtml(
                    "<a href='" + getString(getResources().getIdentifier("source_" + Integer.toString(tutorialI) + "_link", "string", getPackageName())) + "'>" + "LINK" + "</a>")
            );
            sourceLayout.setVisibility(View.VISIBLE); } }

    /* onclicks */

    public void onPrevClick(View view) {
        int current = pager.getCurrentItem();
        // Navigation stops at both ends, and the second argument animates the scroll.
        if (current>0) pager.setCurrentItem(current-1, true); }
    public void onNextClick(View view) {
        int current = pager.getCurrentItem();
        // Navigation stops at the last page, index pagesN - 1.
        if (current<pagesN-1) pager.setCurrentItem(current+1, true); }
    public void onHomeClick(View view) {
        finish(); }
    public void onShareClick(View view) {
        String shareText = getString(R.string.share_body) + " " +
                getString(R.string.market_url_details_prefix) + getPackageName();
        // The shared image is the drawable named menu_<index>. It is saved under the fixed name
        // "Hairstyle", so every share reuses one cache file.
        shareBitmap(BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("menu_" + Integer.toString(tutorialI), "drawable", getPackageName()))
                , "Hairstyle", shareText); }

}
