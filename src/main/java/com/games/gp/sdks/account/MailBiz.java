/*
 * Keeps the last loaded mail list in a singleton and merges each server mail with its locally
 * saved state, taking the larger of each flag, so a mail once read or rewarded stays that way even
 * when the server still reports 0. showMailDialog loads on the shared pool and then builds the
 * list on the UI thread. getNeverReadMailNum runs the whole load, including the getMailList
 * request, on the calling thread. saveMailState writes the current flags back per mail id, and a
 * flag change survives the next load only if it is saved.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The mails of plane/getMailList (data = [{id,type,title,content,value,isRead,isReward}]), with the
 * read and reward states kept locally per mail id (root "spm_" + flag, value "isRead,isReward").
 */
public class MailBiz {
    private static MailBiz instance = null;
    /**
     * Replaced as a whole by each load, never merged with the previous list.
     */
    private ArrayList<Mail> mails = new ArrayList<Mail>();

    public static MailBiz getInstance() {
        if (instance == null) {
            instance = new MailBiz();
        }
        return instance;
    }

    /**
     * Keeps the listener in SDKCallbacks.mMailListener, loads the mails on a worker thread and shows
     * their list over the current activity; a mail opens MailDetailDialog, back closes the list.
     */
    public static void showMailDialog(MailCloseListener listener) {
        // Stored statically before loading, so the list's cancel handler can find it later.
        SDKCallbacks.mMailListener = listener;
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                getInstance().loadMails();
                GlobalHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shown over whichever activity is current when loading finishes, not the
                        // one current at the call.
                        getInstance().showList(GlobalHelper.getmCurrentActivity());
                    }
                });
            }
        });
    }

    /** Loads the mails from the server and counts the unread ones. */
    public int getNeverReadMailNum() {
        loadMails();
        return unreadCount();
    }

    int unreadCount() {
        int count = 0;
        for (Mail mail : mails) {
            // 0 means unread; any other value counts as read.
            if (mail.isRead == 0) {
                count++;
            }
        }
        return count;
    }

    public void saveMailState() {
        for (Mail mail : mails) {
            // Stored as "isRead,isReward"; a read mail with no reward claimed is saved as "1,0".
            RecordUtil.writeRecord(GlobalHelper.getmCurrentActivity(), root(), mail.id,
                    mail.isRead + "," + mail.isReward);
        }
    }

    private static String root() {
        // The root includes the flag, so states saved under different flags stay apart.
        return "spm_" + URLConfig.getFlag();
    }

    private void loadMails() {
        ArrayList<Mail> list = new ArrayList<Mail>();
        try {
            JSONArray arr = new JSONObject(PlaneBiz.getInstance().getMailList("")).getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                Mail mail = new Mail();
                mail.id = item.getString("id");
                mail.type = item.getInt("type");
                mail.title = item.getString("title");
                mail.content = item.getString("content");
                // value, isRead and isReward are optional with defaults; a missing id, type, title
                // or content throws and stops the loop, keeping only the mails parsed before it.
                mail.value = item.optString("value", "");
                mail.isRead = item.optInt("isRead", 0);
                mail.isReward = item.optInt("isReward", 0);
                String saved = RecordUtil.readRecord(GlobalHelper.getmCurrentActivity(), root(), mail.id);
                // Null means this mail has no saved state yet.
                if (saved != null) {
                    String[] state = saved.split(",");
                    // For example, server isRead 0 with saved "1,0" gives 1. A saved value without
                    // a comma or a number throws and ends the load at this mail.
                    mail.isRead = Math.max(mail.isRead, Integer.parseInt(state[0]));
                    mail.isReward = Math.max(mail.isReward, Integer.parseInt(state[1]));
                }
                list.add(mail);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // Assigned after the loop, so a failed load still replaces the old list with what it
        // parsed.
        mails = list;
    }

    private void showList(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(Res.getString(activity, "lab_email"));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final Mail mail : mails) {
            TextView tv = new TextView(activity);
            // Titles are rendered as HTML.
            tv.setText(Html.fromHtml(mail.title));
            tv.setPadding(30, 30, 30, 30);
            // Unread mails are bold.
            tv.getPaint().setFakeBoldText(mail.isRead == 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list closes before the detail opens.
                    dialog.dismiss();
                    new MailDetailDialog(activity, mail).show();
                }
            });
            layout.addView(tv);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);
        dialog.setContentView(scrollView);
        // Only a cancel, such as back or a touch outside, calls onClose; the dismiss done when a
        // mail is tapped does not.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (null != SDKCallbacks.mMailListener) {
                    SDKCallbacks.mMailListener.onClose();
                }
            }
        });
        dialog.show();
    }
}
