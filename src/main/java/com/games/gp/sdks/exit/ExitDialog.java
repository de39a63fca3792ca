/*
 * Builds an untitled dialog in code: the promo bitmap above a row of two equal-width buttons. An
 * image click goes to ExitPushManager.OnClick with the item given at construction.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Exit dialog with one promoted app: tapping the image opens it, "Quit" leaves the game and
 * "Cancel" closes the dialog.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context, final ExitPushItem item, Bitmap bitmap) {
        super(context);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitPushManager.getInstance().OnClick(item);
            }
        });
        root.addView(image);

        LinearLayout buttons = new LinearLayout(context);
        Button quit = new Button(context);
        quit.setText("Quit");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process at once with status 0, without running onPause or
                // onDestroy of open activities.
                System.exit(0);
            }
        });
        // Width 0 with weight 1 on both buttons splits the row in half, whatever the label
        // lengths.
        buttons.addView(quit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }
}
