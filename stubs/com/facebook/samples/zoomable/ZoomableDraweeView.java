/*
 * Stand-in for Fresco's zoomable sample view, which no registry serves: a plain DraweeView with
 * the constructor that layout inflation needs. It shows the image but does not zoom.
 */
package com.facebook.samples.zoomable;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
