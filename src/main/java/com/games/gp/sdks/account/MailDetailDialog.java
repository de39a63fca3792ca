/*
 * A full-screen dialog that shows one Mail's title and HTML body, plus a single action button
 * whose image and click behaviour are chosen by the mail's type. show() starts a HomeWatcher, then
 * builds the view tree, wires listeners and fills in the text and button image, in that order.
 * Every close goes through dismiss(). It marks the mail read, calls MailBiz.saveMailState, signals
 * a mail-count change, stops the watcher, and finally fires the dismiss listener that calls the
 * mail listener's onClose. The view fields are shared between initView, setFunction and showData,
 * so they must be set up in that order.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.HomeWatcher;
import com.games.gp.sdks.Utils;

import java.util.HashMap;

public class MailDetailDialog extends BaseDialog {
    /**
     * These codes are compared against curMail.type in two places: showData uses them to pick the
     * button image and the button's click handler uses them to pick the action. Any new type has
     * to be added to both switches.
     */
    private final static int TYPE_CLOSE = 1;
    private final static int TYPE_LINGQU = 2;
    private final static int TYPE_BROWER = 3;
    private final static int TYPE_WEBPAGE = 4;
    private final static int TYPE_MARKET = 5;
    private final static int TYPE_PAY = 6;
    private final static int TYPE_GAME_PAGE = 7;
    private final static int TYPE_SEND_MESSAGE = 8;
    private final static int TYPE_OPEN_APP = 9;
    private final static int TYPE_SHARE = 10;
    private final static int JUMP_TYPE = 11;

    /**
     * Together with button, tvContent and tvContentTitle, this field stays null until initView
     * runs. setFunction and showData dereference them, so neither may run first.
     */
    private ImageView ivClose = null;
    /**
     * Created fresh on every show() and stopped in dismiss(). The null check there covers the case
     * where construction failed.
     */
    private HomeWatcher mHomeWatcher = null;
    private Button button = null;
    /**
     * Read by the click handler and by dismiss(), and its isRead and isReward fields are changed
     * in place. If it is null, showData throws inside show(), the exception is caught and the
     * dialog dismisses itself.
     */
    private Mail curMail = null;
    private TextView tvContent = null;
    private TextView tvContentTitle = null;

    /**
     * 标题：邮箱
     */
    private String labMailTitle = "";

    /**
     * 显示详细邮件内容界面
     *
     * @param context 传递当前Activity
     */
    public MailDetailDialog(Context context, Mail mail) {
        // The translucent, title-less, full-screen theme lets the centred layout float over
        // whatever is behind the dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // The header label is looked up once, here in the constructor, and reused by both
        // orientation branches of initView.
        labMailTitle = Res.getString(context, "lab_email");
        curMail = mail;
    }

    @Override
    public void show() {
        super.show();
        // After showing, the window background is replaced with a drawable loaded through util
        // from the assets path.
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

        // A failure to start the watcher is only logged, so the dialog still shows, just without
        // closing on a Home press.
        try {
            mHomeWatcher = new HomeWatcher(this.context);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    dismiss();
                }

                @Override
                public void onHomeLongPressed() {

                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order matters because setFunction and showData use views created by initView. Any
        // exception here is logged and the dialog is dismissed, which still marks the mail read
        // and saves state.
        try {
            this.initView();
            this.setFunction();
            this.showData();
        } catch (Exception e) {
            e.printStackTrace();
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // This runs on every dismissal, including the failure path in show(), so the mail counts
        // as read even if its content never appeared.
        if (null != curMail) {
            this.curMail.isRead = 1;
        }
        // Saving comes after the read flag and any isReward change made by the click handler, so
        // the listeners notified next act on the updated state.
        MailBiz.getInstance().saveMailState();
        SDKCallbacks.OnMailCountChanged();
        // The watcher is stopped before super.dismiss(). An exception here is logged so that it
        // cannot block the dialog from closing.
        try {
            if (null != mHomeWatcher)
                mHomeWatcher.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    private void initView() {
        // The portrait branch is taken when width < height; equal or wider sizes use the landscape
        // branch. Both branches build the same tree: a header row holding the close icon and
        // title, then a content panel holding a scrolling text block and the action button.
        if (width < height) {
            LinearLayout.LayoutParams params = null;
            LinearLayout mLayout = new LinearLayout(context);
            // Widths scale 437/480 of width using integer division. For example, width 1080 gives
            // 1080*437/480 = 983.
            params = new LinearLayout.LayoutParams(width * 437 / 480,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayout.setGravity(Gravity.CENTER);
            mLayout.setLayoutParams(params);
            mLayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout rlTop = new RelativeLayout(context);
            rlTop.setPadding(0, this.adapterWidth(20), 0, this.adapterWidth(20));
            params = new LinearLayout.LayoutParams(width * 437 / 480,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rlTop.setBackgroundDrawable(util.getDrawable(
                    "assets/mail/draw_mail_title.png", scale));
            rlTop.setLayoutParams(params);

            TextView tvTitle = new TextView(context);
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(20.0f);
            tvTitle.setText(labMailTitle);
            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(rlParam);

            ivClose = new ImageView(context);
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ivClose.setImageDrawable(util.getDrawable(
                    "assets/mail/draw_mail_detail_close.png", scale));
            ivClose.setLayoutParams(rlParam);

            LinearLayout llContent = new LinearLayout(context);
            llContent.setPadding(this.adapterWidth(60), this.adapterWidth(60),
                    this.adapterWidth(60), 0);
            params = new LinearLayout.LayoutParams(width * 437 / 480,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llContent.setBackgroundDrawable(util.getDrawable(
                    "assets/mail/draw_mail_detail_bg.png", scale));
            llContent.setLayoutParams(params);
            llContent.setGravity(Gravity.CENTER);
            llContent.setOrientation(LinearLayout.VERTICAL);

            ScrollView scrollView = new ScrollView(context);
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, width * 200 / 480);
            scrollView.setBackgroundDrawable(util.getDrawable(
                    "assets/mail/draw_mail_detail_content_bg.png", scale));
            scrollView.setScrollContainer(true);
            scrollView.setFocusable(true);
            scrollView.setLayoutParams(rlParam);

            LinearLayout llTextView = new LinearLayout(context);
            llTextView.setPadding(this.adapterWidth(60), this.adapterWidth(60),
                    this.adapterWidth(60), this.adapterWidth(30));
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            llTextView.setLayoutParams(rlParam);
            llTextView.setOrientation(LinearLayout.VERTICAL);

            tvContentTitle = new TextView(context);
            tvContentTitle.setTextSize(16.0f);
            tvContentTitle.setTextColor(Color.BLACK);
            tvContentTitle.getPaint().setFakeBoldText(true);
            tvContentTitle.setGravity(Gravity.CENTER);
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvContentTitle.setLayoutParams(rlParam);

            tvContent = new TextView(context);
            tvContent.setTextColor(Color.BLACK);

            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.setMargins(0, this.adapterWidth(20), 0, 0);
            tvContent.setLayoutParams(rlParam);

            button = new Button(context);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These 20-pixel margins are passed as fixed values, unlike the paddings, which go
            // through adapterWidth.
            params.setMargins(0, 20, 0, 20);
            button.setLayoutParams(params);

            // Adding children from the inside out finishes the whole tree before setContentView
            // installs it as the dialog content.
            rlTop.addView(ivClose);
            rlTop.addView(tvTitle);
            llTextView.addView(tvContentTitle);
            llTextView.addView(tvContent);
            scrollView.addView(llTextView);
            llContent.addView(scrollView);
            llContent.addView(button);
            mLayout.addView(rlTop);
            mLayout.addView(llContent);
            setContentView(mLayout);
        } else {
            LinearLayout.LayoutParams params = null;
            LinearLayout mLayout = new LinearLayout(context);
            // For example, width 1920 and height 1080 give a root of 1920*1020/1280 = 1530 by
            // 1080*2/3 = 720.
            params = new LinearLayout.LayoutParams(width * 1020 / 1280,
                    height * 2 / 3);
            mLayout.setGravity(Gravity.CENTER);
            mLayout.setLayoutParams(params);
            mLayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout rlTop = new RelativeLayout(context);
            rlTop.setPadding(0, this.adapterWidth(20), 0, this.adapterWidth(20));
            params = new LinearLayout.LayoutParams(width * 1020 / 1280,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rlTop.setBackgroundDrawable(util.getDrawable(
                    "assets/adImg/ad_title_landscape.png", scale));
            rlTop.setLayoutParams(params);

            TextView tvTitle = new TextView(context);
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(20.0f);
            tvTitle.setText(labMailTitle);

            RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(rlParam);

            ivClose = new ImageView(context);
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ivClose.setImageDrawable(util.getDrawable(
                    "assets/mail/draw_mail_detail_close.png", scale));
            ivClose.setLayoutParams(rlParam);

            LinearLayout llContent = new LinearLayout(context);
            llContent.setPadding(this.adapterWidth(60), this.adapterWidth(60),
                    this.adapterWidth(60), 0);
            params = new LinearLayout.LayoutParams(width * 1020 / 1280,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            llContent.setBackgroundDrawable(util.getDrawable(
                    "assets/mail/draw_mail_detail_bg.png", scale));
            llContent.setLayoutParams(params);
            llContent.setGravity(Gravity.CENTER);
            llContent.setOrientation(LinearLayout.VERTICAL);

            ScrollView scrollView = new ScrollView(context);
            // The scroll height is 350/1280 of width; width 1920 gives 525.
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    width * 350 / 1280);
            scrollView.setBackgroundDrawable(util.getDrawable(
                    "assets/mail/draw_mail_detail_content_bg.png", scale));
            scrollView.setScrollContainer(true);
            scrollView.setFocusable(true);
            scrollView.setLayoutParams(rlParam);

            LinearLayout llTextView = new LinearLayout(context);
            llTextView.setPadding(this.adapterWidth(60), this.adapterWidth(60),
                    this.adapterWidth(60), this.adapterWidth(30));
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            llTextView.setLayoutParams(rlParam);
            llTextView.setOrientation(LinearLayout.VERTICAL);

            tvContentTitle = new TextView(context);
            tvContentTitle.setTextSize(16.0f);
            tvContentTitle.setTextColor(Color.WHITE);
            tvContentTitle.getPaint().setFakeBoldText(true);
            tvContentTitle.setGravity(Gravity.CENTER);
            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvContentTitle.setLayoutParams(rlParam);

            tvContent = new TextView(context);
            tvContent.setTextColor(Color.WHITE);

            rlParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.setMargins(0, this.adapterWidth(20), 0, 0);
            tvContent.setLayoutParams(rlParam);

            button = new Button(context);
            params = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 20);
            button.setLayoutParams(params);
            rlTop.addView(ivClose);
            rlTop.addView(tvTitle);

            llTextView.addView(tvContentTitle);
            llTextView.addView(tvContent);
            scrollView.addView(llTextView);
            llContent.addView(scrollView);
            llContent.addView(button);
            mLayout.addView(rlTop);
            mLayout.addView(llContent);
            setContentView(mLayout);
        }
    }

    private void showData() {
        // The body and title are parsed as HTML, so markup in the mail is rendered rather than
        // shown as raw tags.
        tvContent.setText(Html.fromHtml(curMail.content));
        tvContentTitle.setText(Html.fromHtml(curMail.title));

        String drawStr = "";
        // Several types share an image: the two page types use the same one, and the last five
        // codes all use one button image. A type matching no case leaves drawStr as the empty
        // string.
        switch (curMail.type) {
            case MailDetailDialog.TYPE_CLOSE:
                drawStr = "assets/mail/draw_mail_detail_close_btn.png";
                break;
            case MailDetailDialog.TYPE_LINGQU:
                drawStr = "assets/mail/draw_mail_detail_lingqu_btn.png";
                break;
            case MailDetailDialog.TYPE_BROWER:
                drawStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
                break;
            case MailDetailDialog.TYPE_WEBPAGE:
                drawStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
                break;
            case MailDetailDialog.TYPE_MARKET:
                drawStr = "assets/mail/draw_mail_detail_chakan_btn.png";
                break;
            case MailDetailDialog.TYPE_PAY:
                drawStr = "assets/mail/draw_mail_detail_goumai_btn.png";
                break;
            case MailDetailDialog.TYPE_GAME_PAGE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case MailDetailDialog.TYPE_SEND_MESSAGE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case MailDetailDialog.TYPE_OPEN_APP:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case MailDetailDialog.TYPE_SHARE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case MailDetailDialog.JUMP_TYPE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
        }
        button.setBackgroundDrawable(util.getDrawable(drawStr, scale));
    }

    private void setFunction() {
        // The mail listener's onClose is fired on every dismissal, whichever path caused it,
        // including the paths that then call MailBiz.showMailDialog.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != SDKCallbacks.mMailListener) {
                    SDKCallbacks.mMailListener.onClose();
                }
            }
        });
        // The close icon dismisses first, which marks the mail read and saves state, and then
        // calls MailBiz.showMailDialog with the same listener.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MailBiz.showMailDialog(SDKCallbacks.mMailListener);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case decides for itself whether to dismiss. Cases that detect empty input
                // show a toast and leave the dialog open, so the user stays on this mail.
                switch (curMail.type) {
                    case MailDetailDialog.TYPE_CLOSE:
                        dismiss();
                        MailBiz.showMailDialog(SDKCallbacks.mMailListener);
                        break;
                    case MailDetailDialog.TYPE_LINGQU:

                        // isReward is set to 1 before the reward callback and the dismiss, so the
                        // saveMailState call in dismiss() runs with the flag already set. A later
                        // press on the same mail takes the toast branch.
                        if (curMail.isReward == 1) {
                            //此奖励已经领取过了
                            Toast.makeText(context, Res.getString(context, "lab_has_get_reward"), Toast.LENGTH_SHORT).show();
                        } else {
                            curMail.isReward = 1;
                            SDKCallbacks.giveUserReward(curMail.value);
                            dismiss();
                        }
                        break;
                    case MailDetailDialog.TYPE_BROWER:
                        // An empty value shows a toast and keeps the dialog open. Otherwise the
                        // value is passed through UrlUtils.getUrlConfig and the result is opened
                        // with Utils.callWebBrowser.
                        if (("").equals(curMail.value)) {
                            Toast.makeText(context, Res.getString(context, "lab_page_null"), Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.callWebBrowser(context, UrlUtils.getInstance(context).getUrlConfig(curMail.value));
                            dismiss();
                        }
                        break;
                    case MailDetailDialog.TYPE_WEBPAGE:
                        if (("").equals(curMail.value)) {
                            Toast.makeText(context, Res.getString(context, "lab_page_null"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The request parameters carry a fixed isScore of "2", an encrypted
                            // list entry and an encrypted activity payload. Any exception while
                            // building them is logged, and the dialog still dismisses below.
                            try {
                                String url = UrlUtils.getInstance(context).getUrlConfig(curMail.value);
                                HashMap<String, String> param = new HashMap<String, String>();
                                param.put("isScore", "2");
                                String list = "";
                                list = EncryptUtil.encrypt(list + "");

                                param.put("list", list);
                                String score = "";
                                // The JSON string is used first. Only when it is empty does the
                                // code fall back to GetActivityNeedData().toJson(), and when that
                                // object is null the payload stays empty.
                                String _actData = SDKCallbacks.mInf.GetActivityNeedDataJson();
                                if (("").equals(_actData)) {
                                    ActivityData _dataItem = SDKCallbacks.mInf.GetActivityNeedData();
                                    if (_dataItem != null) {
                                        _actData = _dataItem.toJson();
                                    }
                                }

                                // The payload is encrypted only when it is non-empty; otherwise
                                // the score parameter is sent as an empty string.
                                if (!("").equals(_actData)) {
                                    score = EncryptUtil.encrypt(_actData);
                                }
                                param.put("Scroe", score);
                                Tools.showWebViewByDialog(url, param);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This dismiss sits outside the try, so the dialog closes even if
                            // opening the web view failed.
                            dismiss();
                        }
                        break;
                    case MailDetailDialog.TYPE_MARKET:
                        if (("").equals(curMail.value)) {
                            Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
                        } else {
                            goToMarket(curMail.value);
                            dismiss();
                        }
                        break;
                    case MailDetailDialog.TYPE_PAY:

                        break;
                    case MailDetailDialog.TYPE_GAME_PAGE:
                        break;
                    case MailDetailDialog.TYPE_SEND_MESSAGE:
                        dismiss();
                        break;
                    case MailDetailDialog.TYPE_OPEN_APP:
                        //打开其他游戏应用
                        if (("").equals(curMail.value)) {
                            Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
                        } else {
                            //检查应用是否存在
                            if (Tools.isInstall(context, curMail.value)) {
                                // The dialog closes only after the app is actually opened. A
                                // package that is not installed shows a toast and leaves the
                                // dialog up.
                                Tools.openApp(curMail.value, context);
                                dismiss();
                            } else {
                                //未安装游戏
                                Toast.makeText(context, Res.getString(context, "lab_not_install_app"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case MailDetailDialog.TYPE_SHARE:
                        dismiss();
                        break;
                    case MailDetailDialog.JUMP_TYPE:
                        // This requests the "GoLuckyPanel" page through SDKCallbacks.jumpPage and
                        // then dismisses, with no check on the mail's value.
                        SDKCallbacks.jumpPage("GoLuckyPanel");
                        dismiss();
                        break;
                }
            }
        });

    }

    /**
     * 进入包名为package 的应用商店
     *
     * @param data 格式： 应用商店;包名
     */
    private void goToMarket(String data) {
        // This empty check repeats the caller's check for the market case, so the method also
        // works as a guard on its own.
        if (("").equals(data)) {
            Toast.makeText(this.context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
        } else if (!data.contains("；") && !data.contains(";")) {
            Toast.makeText(this.context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
        } else {
            String strMarket = "";
            String strPackage = "";
            // The ASCII separator is checked first, so if both kinds appear the split happens on
            // the ASCII one. Only the first two fields are used; an empty one is kept as "".
            if (data.contains(";")) {
                strMarket = data.split(";", -1)[0];
                strPackage = data.split(";", -1)[1];
            } else if (data.contains("；")) {
                strMarket = data.split("；", -1)[0];
                strPackage = data.split("；", -1)[1];
            }
            try {
                // Both fields must be non-empty. For example, "store.app;com.example.game" passes,
                // but "store.app;" splits with limit -1 into "store.app" and "", so the
                // market-failure toast is shown.
                if (!("").equals(strMarket) && !("").equals(strPackage)) {
                    if (Tools.isInstall(this.context, strMarket)) {
                        dismiss();
                        Uri uri = Uri.parse("market://details?id=" + strPackage);
                        Utils.startIntent(context, uri, strMarket);
                    } else {
                        // The failure messages are looked up against GlobalHelper's current
                        // activity, not this dialog's context, and these paths leave the dialog
                        // open.
                        Toast.makeText(this.context, Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this.context, Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.context, Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
            }

        }

    }
}
