/*
 * Loads one house ad per unit in the background, keeps it until shown, then shows it in a dialog
 * and reloads after it closes. loadAd fetches the ad's JSON and image on a ThreadPool worker and
 * posts the outcome to GetHandler(), where mAds is filled and onAdLoaded or onAdNoFill runs.
 * isReady reads mAds and showAd removes the entry. On close, onAdClose, onAdCompletion and
 * reloadAd run in that order.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's own house ads (channel gmg, AD units): an image from the ad server shown in a dialog;
 * a tap opens its link.
 */
public class MobiGameManager extends BaseChannel {

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static MobiGameManager _instance = new MobiGameManager();

    public static MobiGameManager getInstance() {
        return _instance;
    }

    // Loaded ads per unit id: {Bitmap image, String linkUrl}.
    private final HashMap<String, Object[]> mAds = new HashMap<String, Object[]>();

    private MobiGameManager() {
    }

    @Override
    protected void doInitSDK() {
    }

    /**
     * No per-type parameters are checked, so every type passes.
     */
    @Override
    public boolean validateParam(PushType _type) {
        return true;
    }

    @Override
    protected boolean doLoadUnit(PushItem item) {
        // Any other unit type returns false without loading.
        if (item.mUnitType != PushType.AD) {
            return false;
        }
        loadAd(item);
        return true;
    }

    // Asks the ad server for an ad and downloads its image on a worker thread.
    private void loadAd(final PushItem item) {
        // Taken on the calling thread, before the worker starts, so the worker uses that activity.
        final Context context = getActivity();
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap img = null;
                String link = "";
                try {
                    // Expects a reply whose "data" object has "linkUrl" and "imgUrl";
                    // GPSDK.staIshorizontal is passed to the ad request.
                    JSONObject data = new JSONObject(ADNet.getInstance().LoadGMGAd(GPSDK.staIshorizontal)).getJSONObject("data");
                    link = data.getString("linkUrl");
                    img = new ImageDownloader(context).getPic(data.getString("imgUrl"));
                } catch (Exception e) {
                    // Any parse or download failure leaves img null, which becomes a no-fill
                    // below.
                    printLog(PushType.AD, "load error: " + e);
                }
                final Bitmap image = img;
                final String linkUrl = link;
                // Posted through GetHandler() so the store and the load callbacks run from that
                // handler rather than the worker.
                GetHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null image counts as no fill even if a link was read.
                        if (image == null) {
                            onAdNoFill(item);
                        } else {
                            // A new load for the same unit id replaces any ad still stored.
                            mAds.put(item.mUnitId, new Object[]{image, linkUrl});
                            onAdLoaded(item);
                        }
                    }
                });
            }
        });
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.gmg;
    }

    @Override
    public boolean hasAdType(PushType _type) {
        return _type == PushType.AD;
    }

    @Override
    public boolean isReady(PushItem item) {
        // True from a successful load until showAd removes the entry.
        return mAds.containsKey(item.mUnitId);
    }

    @Override
    public void reloadAd(PushItem item) {
        // Loads again only when PushPoolManager.checkCanLoadUnit allows this unit.
        if (PushPoolManager.checkCanLoadUnit(item)) {
            loadAd(item);
        }
    }

    @Override
    public void showAd(int position, final PushItem item) {
        super.showAd(position, item);
        // Removing the entry means each loaded ad is shown at most once and isReady stays false
        // until a reload succeeds.
        Object[] ad = mAds.remove(item.mUnitId);
        if (ad == null) {
            // Nothing stored (never loaded or already shown) is reported as a cache error and no
            // dialog appears.
            onCacheError(PushType.AD, item);
            return;
        }
        onAdDisplay(item);
        // Closing the dialog completes the ad.
        showAdDialog(getActivity(), (Bitmap) ad[0], (String) ad[1], new Runnable() {
            @Override
            public void run() {
                onAdClose(item);
                onAdCompletion(item);
                reloadAd(item);
            }
        });
    }

    /**
     * Shows img full screen with a close button; a tap on the image opens linkUrl (a web address
     * in the browser, else a package in Google Play). onClose runs when the dialog closes.
     */
    public static void showAdDialog(final Context context, Bitmap img, final String linkUrl, final Runnable onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(img);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkUrl.startsWith("http") || linkUrl.startsWith("www")) {
                    Utils.callWebBrowser(context, linkUrl);
                } else {
                    Utils.startIntent(context, Uri.parse("market://details?id=" + linkUrl), "com.android.vending");
                }
            }
        });
        layout.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Placed at the top end corner, over the image.
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(layout);
        // Dismiss runs for the close button and also for a back-press cancel, so onClose fires on
        // every close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
    }
}
