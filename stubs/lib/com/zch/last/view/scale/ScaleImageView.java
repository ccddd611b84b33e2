package com.zch.last.view.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Stand-in for com.zch.last's ScaleImageView (no registry serves it): the picker only inflates it
// from XML and sets a click listener, so it is a plain image view here.
public class ScaleImageView extends ImageView {
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
