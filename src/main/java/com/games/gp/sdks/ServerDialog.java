/*
 * Builds and shows a full-screen, non-cancelable dialog that displays policy text read from an
 * asset file inside a scrolling panel, under a title image, with Accept and Deny buttons. show()
 * first calls the base show, then loads the text into showText, and then initView() builds the
 * whole view tree in code and sets it as the content. Panel widths come from the shorter side of
 * the inherited width and height. Accept calls listener.OnSuccess and Deny calls
 * listener.OnFailed, each with an empty string, and both then dismiss the dialog.
 */
package com.games.gp.sdks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

public class ServerDialog extends BaseDialog {
	private Context mContext = null;
	/**
	 * Shorter of the inherited width and height, set in initView; the title, content and root
	 * panels are each 7/8 of it.
	 */
	private int curWidth = 0;
	private OnShareResult listener = null;
	/**
	 * Stays empty when the asset cannot be read, which leaves the scroll area blank.
	 */
	private String showText = "";

	public ServerDialog(Context context, OnShareResult listener) {
		// Translucent full-screen theme with no title bar, so only the views built in initView
		// appear over the activity.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.listener = listener;
	}

	private static final String mBgPic = "assets/gdpr/gdpr_bg.png";

	private static final String mTitlePic = "assets/gdpr/gdpr_title.png";

	private static final String mBtnPic = "assets/gdpr/gdpr_btn.png";
	@Override
	public void show() {
		// The base show runs before the content exists; initView later replaces the content
		// through setContentView.
		super.show();
		try {
			showText = FileUtil.read(mContext.getAssets().open("gdpr/info.txt")) ;
		} catch (IOException e) {
			// On a read failure the trace is printed and the dialog still opens, using the
			// previous showText.
			e.printStackTrace();
		}
		initView();
		// The back key no longer closes the dialog, so the user answers through the two buttons,
		// which call dismiss.
		setCancelable(false);
	}
	
	/**
	 * Suppresses the lint check that flags literal integers passed to setId as view ids.
	 */
	@SuppressLint("ResourceType") 
	private void initView() {
		
		// Example: a 1080 by 1920 screen gives curWidth 1080, so each 7/8 panel is 945 pixels
		// wide.
		curWidth = width > height ? height : width;
		RelativeLayout rlContainer = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(rlContainerParams);

		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// The BELOW rule on rlContent refers to this id, which places the content panel directly
		// under this title bar.
		int titleId = 0x1017;
		rlTitle.setId(titleId);
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable(mTitlePic,scale));

		TextView tvTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// rlTitle wraps its content, so these top and bottom margins set the title bar's height
		// around the text.
		tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("User Information Privacy Policy Terms");
		tvTitle.setTextSize(16);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.BLACK);
		
		RelativeLayout rlContent = new RelativeLayout(mContext);

		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8,
				height * 3 / 4);
		rlContentParams.addRule(RelativeLayout.BELOW, titleId);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable(mBgPic,scale));

		ScrollView scroller = new ScrollView(mContext);
		
		scroller.setPadding(getWidth(50), getWidth(15), getWidth(50), getWidth(15));
		RelativeLayout.LayoutParams scrollerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 0x2 must stay equal to buttonsId, the id given to llButtons, so the scroller is placed
		// above the button row and does not overlap it.
		scrollerParams.addRule(RelativeLayout.ABOVE, 0x2);
		int buttonsId = 0x2;
		scroller.setId(1);
		scrollerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scroller.setLayoutParams(scrollerParams);
		
		TextView tvInfo = new TextView(mContext);
		RelativeLayout.LayoutParams tvInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvInfo.setTextSize(12);
		tvInfo.getPaint().setFakeBoldText(true);
		tvInfo.setTextColor(Color.BLACK);
		tvInfo.setLayoutParams(tvInfoParams);
		String subTitle = "Privacy Policy of the Developer Services";
		SpannableString span = new SpannableString(showText);
		int indexOSubTitle = showText.indexOf(subTitle) ;

		// The subtitle is enlarged 1.3x wherever it appears. indexOf returns -1 when the subtitle
		// is absent, and that case is skipped.
		if( indexOSubTitle  >= 0  ){
			// Only the first match from indexOf is enlarged; the subtitle is 40 characters long,
			// so a match at index 10 spans 10 to 50.
			span.setSpan(new RelativeSizeSpan(1.3f), indexOSubTitle ,indexOSubTitle + subTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tvInfo.setText(span);
		LinearLayout llButtons = new LinearLayout(mContext);
		llButtons.setId(buttonsId);
		// The weights 1, 3, 1, 3, 1 sum to 9, so spare row width goes to spacers and buttons in
		// that ratio: about 105 and 315 pixels on a 945-pixel row with nothing else to fit.
		llButtons.setWeightSum(9);
		llButtons.setGravity(Gravity.CENTER_VERTICAL);
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams llButtonsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llButtonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// These 5-pixel margins are raw pixels and do not pass through getWidth like the other
		// spacing.
		llButtonsParams.setMargins(0, 5, 0, 5);
		llButtons.setLayoutParams(llButtonsParams);
		
		// t1, t2 and t3 are empty text views that act only as weighted spacers around the buttons.
		TextView t1 = new TextView(mContext);
		LinearLayout.LayoutParams t1Params = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		t1Params.weight = 1;
		t1.setLayoutParams(t1Params);
		TextView t2 = new TextView(mContext);
		LinearLayout.LayoutParams t2Params = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		t2Params.weight = 1;
		t2.setLayoutParams(t2Params);
		TextView t3 = new TextView(mContext);
		LinearLayout.LayoutParams t3Params = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		t3Params.weight = 1;
		t3.setLayoutParams(t3Params);
		Button btnConfirm = new Button(mContext);
		btnConfirm.setText("Accept");
		btnConfirm.setAllCaps(false);
		Utils.setViewColorDrawable(btnConfirm,Color.argb(0xFF, 59,130,218));
		LinearLayout.LayoutParams btnConfirmParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnConfirmParams.weight = 3;
		btnConfirm.setLayoutParams(btnConfirmParams);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The listener from the constructor is called before dismissing, so it must not be
				// null.
				listener.OnSuccess("") ;
				dismiss();
			}
		});
		Button btnRefuse = new Button(mContext);
		btnRefuse.setText("Deny");
		btnRefuse.setAllCaps(false);
		Utils.setViewColorDrawable(btnRefuse,Color.argb(0xFF, 148,148,148));
		LinearLayout.LayoutParams btnRefuseParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnRefuseParams.weight = 3;
		btnRefuse.setLayoutParams(btnRefuseParams);
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.OnFailed("") ;
				dismiss();
			}
		});
		// The add order sets the left-to-right order: spacer, Accept, spacer, Deny, spacer.
		llButtons.addView(t1);
		llButtons.addView(btnConfirm);
		llButtons.addView(t2);
		llButtons.addView(btnRefuse);
		llButtons.addView(t3);
		rlContent.addView(llButtons);
		scroller.addView(tvInfo);

		rlContent.addView(scroller);
		rlTitle.addView(tvTitle);
		rlContainer.addView(rlTitle);
		rlContainer.addView(rlContent);
		// The root gets the same 7/8 width and is centered in its parent.
		RelativeLayout root = new RelativeLayout(mContext);
		root.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				curWidth * 7 / 8,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);		
		root.setLayoutParams(rootParams);
		root.addView(rlContainer);
		setContentView(root);
	}

}
