/*
 * Shows one tutorial page as a zoomable image that Fresco loads from a URL built from the tutorial
 * and page indexes. newInstance stores both indexes in the argument bundle, and onCreate reads
 * them back. onCreateView then builds the image URI and attaches a loading controller and a
 * display hierarchy to the view. Fresco must already be initialized, which
 * TutorialActivity.onCreate does before setting its content view.
 */
package com.obtanix.howtodrawdinosaurs;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;

public class TutorialFragment extends Fragment {

    /* init stuff */

    int tutorialI;
    int pageI;
    /**
     * The indexes travel in the argument bundle rather than a constructor so the framework can
     * restore them when it recreates the fragment.
     */
    static TutorialFragment newInstance(int tutorialI_, int pageI_) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt("tutorialI", tutorialI_);
        args.putInt("pageI", pageI_);
        fragment.setArguments(args);
        return fragment; }

    /* lifecycle overrides */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tutorialI = getArguments().getInt("tutorialI");
        pageI = getArguments().getInt("pageI");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tutorial_fragment, null);

        ZoomableDraweeView image = v.findViewById(R.id.image);
        // Page files are numbered from 1, so tutorial 2 at page index 0 resolves to the URL prefix
        // followed by "2/1.png".
        Uri uriLocal =
                Uri.parse(getString(R.string.url_prefix)+
                        Integer.toString(tutorialI)+"/"+Integer.toString(pageI+1)+".png");
        // Tap-to-retry lets the user reload an image whose download failed.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uriLocal)
                .setTapToRetryEnabled(true)
                .build();
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        progressBarDrawable.setColor(Color.parseColor("#cccccc"));
        // FIT_CENTER keeps the whole page visible, and a grey progress bar is drawn while the
        // image loads.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(progressBarDrawable)
                .build();
        image.setController(controller);
        image.setHierarchy(hierarchy);

        return v; }

}
