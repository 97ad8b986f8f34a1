/*
 * Stand-in for Google Mobile Ads (not rebuilt here): only the members that the app calls.
 * A load succeeds on the main thread; show() reports the ad shown, grants a rewarded ad's
 * reward, then reports it dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain, empty banner view: it takes no height beyond what its layout gives it. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void loadAd(AdRequest adRequest) {
    }
}
