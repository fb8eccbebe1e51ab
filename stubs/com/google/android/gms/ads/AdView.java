/*
 * Stand-in for the ads SDK's banner AdView: a view that the layout inflates and that shows a
 * plain "Ad" placeholder once loaded, fetching nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
