// Stand-in for Youmi's banner view: a plain empty view, no ad content.
package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AdSize size) {
        super(context);
    }
}
