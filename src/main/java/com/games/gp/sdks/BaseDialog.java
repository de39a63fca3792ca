package com.games.gp.sdks;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Dialog sized from a design width: 480 px in portrait and 1280 px in landscape, scaled to the
 * real screen width.
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected SDKDrawableUtil util;
    protected float scale;
    protected int width;
    protected int height;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.util = SDKDrawableUtil.getInstance(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // A square or wider screen counts as landscape. Example: a portrait screen 720 px wide
        // gives scale 720 / 480 = 1.5.
        scale = (float) width / (width < height ? 480 : 1280);
    }

    /**
     * A size from the design, in pixels of this screen.
     */
    protected int adapterWidth(int size) {
        // Truncated toward zero: 33 at scale 1.5 gives 49.
        return (int) (size * scale);
    }

    protected int getWidth(int size) {
        return adapterWidth(size);
    }
}
