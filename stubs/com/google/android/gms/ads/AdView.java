/* Stand-in for Google Mobile Ads' banner view (not served here): a plain grey placeholder that serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }
    public void setAdUnitId(String adUnitId) { }
    public void loadAd(AdRequest request) { }
}
