// Stand-in for AdMob's banner view: no network and no ad content. It measures to its AdSize and,
// once loadAd has run, shows a solid rectangle where the banner goes, until destroy().
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /**
     * Only paints a fixed green background, whereas AdMob's AdView requests an ad over the network
     * and shows it.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(46, 125, 50));
    }

    public void destroy() {
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : Math.round(adSize.widthDp * density),
                adSize == null ? 0 : Math.round(adSize.heightDp * density));
    }
}
