/*
 * A RelativeLayout whose height follows its width: it measures as the width times a ratio read
 * from the XML attribute heightRatio (1.0 if absent), optionally capped by setMaxHeight.
 */
package com.dranemex.wastickerapps.cuttingImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomSquareLayout extends RelativeLayout {
    private float heightRatio;
    private int maxHeight;

    public CustomSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        heightRatio = attrs.getAttributeFloatValue(null, "heightRatio", 1.0f);
        maxHeight = -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams layoutParams = (LayoutParams) getChildAt(i).getLayoutParams();
            // A child with a MATCH_PARENT height gets the layout's pixel height written into its
            // params before the parent lays out, and keeps that fixed height afterwards.
            if (layoutParams.height == -1) {
                layoutParams.height = b - t;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. a width of 1080 and a ratio of 0.75 give 810; a maxHeight of -1 means no cap.
        int height = (int) Math.ceil((double) (heightRatio * ((float) width)));
        if (maxHeight != -1 && height > maxHeight) {
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
    }

    public void setMaxHeight(int i) {
        maxHeight = i;
    }
}
