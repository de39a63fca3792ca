/*
 * Creates the promo screen's views in code. initView stacks two rows, which addItems fills from
 * ShellManager's big and small item lists, and then the enter button. Every way into the game goes
 * through ShellManager.entryGame.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.games.gp.sdks.Utils;

import java.util.List;

/**
 * Builds the shell promo screen: the big images on top, the small images in a row below and an
 * enter button. Tapping an image opens its package on Google Play; the bundled default image has
 * no package and enters the game like the button.
 */
public class ShellAdapter {

    public View initView(final Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bigRow = new LinearLayout(activity);
        // Height 0 with weight 3 here, against weight 1 for the small row, splits the space the
        // button leaves 3 to 1; for example, 800 px gives 600 and 200.
        root.addView(bigRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
        addItems(activity, bigRow, ShellManager.GetAllBigShells(activity));

        LinearLayout smallRow = new LinearLayout(activity);
        root.addView(smallRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addItems(activity, smallRow, ShellManager.GetAllSmallShells(activity));

        Button enter = new Button(activity);
        enter.setText("Enter Game");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShellManager.entryGame(activity);
            }
        });
        root.addView(enter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Adds one image per item, each with width 0 and weight 1, so the images share the row's width
     * equally: three images get a third each. An empty list leaves the row blank, but it still
     * takes its share of the height.
     */
    private void addItems(final Activity activity, LinearLayout row, List<ShellItem> items) {
        for (final ShellItem item : items) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(ShellManager.GetDrawable(activity, item));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(item.getPgName())) {
                        ShellManager.entryGame(activity);
                    } else {
                        // Opens the store page as a market URI aimed at the Play Store package.
                        Utils.startIntent(activity, Uri.parse("market://details?id=" + item.getPgName()), "com.android.vending");
                    }
                }
            });
            row.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
