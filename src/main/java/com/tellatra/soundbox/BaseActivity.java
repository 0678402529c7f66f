/*
 * Builds a full-screen page, a dark title bar above a subclass-supplied body view, that runs
 * either as an ordinary activity or as a plugin driven by a host activity. The mStartFromToolbox
 * flag, read from the saved-state bundle in onCreate, picks the mode. In plugin mode the framework
 * super calls are skipped, views are created on and shown through mHostActivity, and title images
 * are read as files from the host's storage instead of this package's drawables. Title bar taps go
 * through one shared listener to back, share, feedback or help actions, whose texts all come from
 * getStringArray.
 */
package com.tellatra.soundbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public abstract class BaseActivity extends Activity {

	static final int ID_BTN_SHARE = 4098;

	static final int ID_BTN_BACK = 4097;

	static final int ID_BTN_HELP = 4100;
	static final int ID_BTN_HELP_AREA = 4101 ;

	static final int ID_BTN_FEEDBACK = 4099;

	static final int TITLEBAR_BACKGROUND = 0xff1e1e1e;

	static final int TITLEBAR_TEXT_SIZE = 24;

	static final int TITLEBAR_LINE_SEPARTOR_WIDTH = 3;

	static final String TITLEBAR_IMG_SHARE = "titlebar_share.png";

	static final String TITLEBAR_IMG_FEEDBACK = "titlebar_feedback.png";

	static final int TITLEBAR_TEXT_COLOR = 0xff0099ff;

	static final int TITLEBAR_ITEM_MARGIN = 10;

	static final int TITLEBAR_LINE_SEPARTOR_COLOR = 0xff6b6b6b;

	static final int SCREEN_BACKGROUND = 0xff292929;

	static final String TITLEBAR_IMG_BACK = "titlebar_back.png";

	static final String TITLEBAR_IMG_HELP = "titlebar_help.png";

	// 启动插件所需
	final static String EXTRA_START_FROM_TOOLBOX = "KEY_START_FROM_OTHER_ACTIVITY";

	// 是否由Toolbox启动插件所需变量
	protected boolean mStartFromToolbox = false;

	/**
	 * Set in onCreate from the default locale; true only when the language code is exactly "zh".
	 */
	protected boolean mIsLangChinese;

	/**
	 * Returns the drawable for a title image name such as titlebar_back.png. Outside plugin mode
	 * the extension is cut off and the rest looked up by reflection as a drawable id, so imgName
	 * must contain a dot. In plugin mode the PNG is decoded from
	 * <filesDir>/<getPluginApkname()>/res/drawable-hdpi/.
	 */
	protected final Drawable decodeBitmap(Context context, boolean bStartFromToolBox,
			String imgName) {
		Drawable bm = null;
		if (!bStartFromToolBox) {
			String imgNoExName = imgName
					.substring(0, imgName.lastIndexOf("."));
			int id = ResourceIdHelper.getResourceId(context, "drawable",
					imgNoExName);

			bm = context.getResources().getDrawable(id);
		} else {
			// 计算toolbox启动插件时Image所要显示的真实分辨率
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int screenDensityDpi = dm.densityDpi;

			// 使用toolbox中的资源
			String dataPath_internal = context.getFilesDir().getAbsolutePath();
			BitmapDrawable tbx = new BitmapDrawable(context.getResources(),
					BitmapFactory.decodeFile(dataPath_internal + '/'
							+ getPluginApkname() + "/res/drawable-hdpi/"
							+ imgName));

			int bitmapDensity = tbx.getBitmap().getDensity();

			// 根据实际分辨率调整图片显示密度
			// Image密度 = 原始密度 * 屏幕密度 / 240
			int currentTargetDensity = bitmapDensity
					* screenDensityDpi / DisplayMetrics.DENSITY_HIGH;

			tbx.setTargetDensity(currentTargetDensity);

			bm = tbx;
		}
		return bm;
	}

	/**
	 * 标题栏点击事件响应
	 */
	private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only back, share, feedback and the help-area id have cases; ID_BTN_HELP falls to
			// default.
			switch (v.getId()) {
			case ID_BTN_BACK:
				onGoBack();
				break;
			case ID_BTN_SHARE:
				jumpShare();
				break;
			case ID_BTN_FEEDBACK:
				jumpFeedBack();
				break;
			case ID_BTN_HELP_AREA:
				jumpHelp();
				break;
			default:
				break;
			}

		}

	};

	protected LinearLayout mContainer;

	/**
	 * Owns windows, intents and views: this activity itself in standalone mode, or the one passed
	 * to setActivity in plugin mode.
	 */
	protected Activity mHostActivity;

	/**
	 * In plugin mode this must run before onCreate, which then uses mHostActivity without
	 * assigning it.
	 */
	public void setActivity(Activity activity) {
		mHostActivity = activity;
	}

	public final void onGoBack() {
		mHostActivity.finish();
	}

	public final void jumpFeedBack() {
		// getStringArray must return at least six entries, since indices 0 to 5 are read across
		// this class; index 5 is the feedback URI.
		mHostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(getStringArray()[5])));
	}

	public final void jumpShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		// Indices 3 and 4 give the share subject and body.
		intent.putExtra(Intent.EXTRA_SUBJECT, getStringArray()[3]);
		intent.putExtra(Intent.EXTRA_TEXT, getStringArray()[4]);
		mHostActivity.startActivity(intent);
	}

	public final void jumpHelp() {

		Display display;
		// Plugin mode asks the host's window manager, because this instance skipped the framework
		// onCreate.
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		int width = display.getWidth();
		int height = display.getHeight();

		// The help request goes out as a broadcast carrying the app name (index 0), help text (1),
		// description (2) and the screen size in pixels.
		Intent i = new Intent();
		i.setAction("tooxbox.action.JUMP_HELP");
		i.putExtra("helpText", getStringArray()[1]);
		i.putExtra("appName", getStringArray()[0]);
		i.putExtra("appDescribe",getStringArray()[2]);
		i.putExtra("width", width);
		i.putExtra("height", height);
		mHostActivity.sendBroadcast(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The mode flag comes only from this bundle; without it the activity starts in standalone
		// mode.
		if (savedInstanceState != null) {
			mStartFromToolbox = savedInstanceState.getBoolean(
					EXTRA_START_FROM_TOOLBOX, false);
		}

		mIsLangChinese = Locale.getDefault().getLanguage().equals("zh");

		// Standalone mode binds the host to itself and runs the framework onCreate; plugin mode
		// skips both.
		if (!mStartFromToolbox) {
			mHostActivity = this;
			super.onCreate(savedInstanceState);
		}

		// Content is built and shown before the subclass hook, so pluginOnCreate finds mContainer
		// already filled.
		mHostActivity.setContentView(getContentView());
		pluginOnCreate();
	}

	protected View getContentView() {
		// An existing mContainer is reused, yet each call appends another title bar and body to
		// it.
		if (mContainer == null) {
			mContainer = new LinearLayout(mHostActivity);
		}
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mContainer.setBackgroundColor(Color.WHITE);
		mContainer.setOrientation(LinearLayout.VERTICAL);

		mContainer.addView(getLayoutTitleBar());
		mContainer.addView(getLayoutBody());

		return mContainer;
	}

	/**
	 * 导航栏
	 */
	protected View getLayoutTitleBar() {
		Display display;
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		// Sizes below scale the screen's pixels against a 450 x 800 reference with truncating
		// integer math; e.g. 720 x 1280 gives a bar 1280*65/800 = 104 px high and a back button
		// 720*50/450 = 80 px wide.
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout titleBar = new RelativeLayout(mHostActivity);
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				height * 65 / 800));
		titleBar.setBackgroundColor(TITLEBAR_BACKGROUND);

		// back 按钮
		ImageView btnBack = new ImageView(mHostActivity);
		btnBack.setId(ID_BTN_BACK);
		btnBack.setOnClickListener(mTitleBarOnClickListener);
		btnBack.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox,
				TITLEBAR_IMG_BACK));
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(
				width * 50 / 450, height * 38 / 800);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBtnBack.leftMargin = width * 12 / 450;
		btnBack.setLayoutParams(lpBtnBack);

		// 分割线
		ImageView titleBarLineSepartor1 = new ImageView(mHostActivity);
		// This separator shares ID_BTN_HELP_AREA with the transparent help button, and the title
		// text's RIGHT_OF rule names that id.
		titleBarLineSepartor1.setId(ID_BTN_HELP_AREA);
		titleBarLineSepartor1.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);

		RelativeLayout.LayoutParams titleBarLineSepartor1Ly = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARTOR_WIDTH,
						height * 45 / 800));
		titleBarLineSepartor1Ly.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBarLineSepartor1Ly.addRule(RelativeLayout.RIGHT_OF,ID_BTN_BACK);
	    titleBarLineSepartor1Ly.leftMargin = width * 12/450;
		titleBarLineSepartor1Ly.rightMargin = width * 12/450;
		titleBarLineSepartor1.setLayoutParams(titleBarLineSepartor1Ly);

		// label的名称
		TextView titleBarText = new TextView(mHostActivity);

		titleBarText.setTextColor(TITLEBAR_TEXT_COLOR);
		titleBarText.setText(getStringArray()[0]);
		titleBarText.setTextSize(TITLEBAR_TEXT_SIZE);
		RelativeLayout.LayoutParams lpTitleBarText = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpTitleBarText.addRule(RelativeLayout.CENTER_VERTICAL);
		lpTitleBarText.addRule(RelativeLayout.RIGHT_OF, ID_BTN_HELP_AREA);
		titleBarText.setLayoutParams(lpTitleBarText);

		// 分割线
		ImageView titleBarLineSepartor2 = new ImageView(mHostActivity);
		titleBarLineSepartor2.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
		titleBarLineSepartor2.setLayoutParams(new ViewGroup.LayoutParams(
				TITLEBAR_LINE_SEPARTOR_WIDTH, height*45/800));

		// help按钮
		ImageView btnHelp = new ImageView(mHostActivity);
		// The visible help icon gets no click listener; help taps reach jumpHelp through the
		// transparent helpBt at the right edge.
		btnHelp.setId(ID_BTN_HELP);
		btnHelp.setBackgroundDrawable(decodeBitmap(mHostActivity
				, mStartFromToolbox, TITLEBAR_IMG_HELP));
		LinearLayout.LayoutParams lpBtnHelp = new LinearLayout.LayoutParams(
				width*18/450, height*26/800);
		lpBtnHelp.leftMargin = width * 12 / 450;
		lpBtnHelp.rightMargin = width *12/450;
		btnHelp.setLayoutParams(lpBtnHelp);

		// 转发按钮
		ImageView btnShare = new ImageView(mHostActivity);
		btnShare.setId(ID_BTN_SHARE);
		btnShare.setBackgroundDrawable(decodeBitmap(mHostActivity,
				mStartFromToolbox, TITLEBAR_IMG_SHARE));
		LinearLayout.LayoutParams lpBtnShare = new LinearLayout.LayoutParams(
				width*26/450, height*26/800);
		lpBtnShare.leftMargin = width *12 /450;
		lpBtnShare.rightMargin = width * 12/450;
		btnShare.setLayoutParams(lpBtnShare);
		btnShare.setOnClickListener(mTitleBarOnClickListener);

		// feedback按钮
		ImageView btnFeedback = new ImageView(mHostActivity);
		btnFeedback.setId(ID_BTN_FEEDBACK);
		btnFeedback.setBackgroundDrawable(decodeBitmap(mHostActivity,
				mStartFromToolbox, TITLEBAR_IMG_FEEDBACK));
		LinearLayout.LayoutParams lpBtnFeedback = new LinearLayout.LayoutParams(
				width *26/450, height *26/ 800);
		lpBtnFeedback.leftMargin = width * 12/450;
		lpBtnFeedback.rightMargin = width * 12/450;
		btnFeedback.setLayoutParams(lpBtnFeedback);
		btnFeedback.setOnClickListener(mTitleBarOnClickListener);

		// 导航栏右侧透明的help点击区域
		Button helpBt = new Button(mHostActivity);
		helpBt.setId(ID_BTN_HELP_AREA);
		// Alpha 0 hides the default button background while the button still takes clicks.
		helpBt.getBackground().setAlpha(0);
		RelativeLayout.LayoutParams helpBtLp = new RelativeLayout.LayoutParams(
				width * 45/450 , height*55/800);
		helpBtLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpBtLp.addRule(RelativeLayout.CENTER_VERTICAL);
		helpBt.setLayoutParams(helpBtLp);
		helpBt.setOnClickListener(mTitleBarOnClickListener);

		// 主导航栏右侧的按钮容器
		LinearLayout.LayoutParams lpBtnContainer = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout btnContainer = new LinearLayout(mHostActivity);
		// The container fills the bar with right gravity, so the separator, share, feedback and
		// help icons sit packed at the right end in that order.
		btnContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		btnContainer.setLayoutParams(lpBtnContainer);
		btnContainer.setOrientation(LinearLayout.HORIZONTAL);

		btnContainer.addView(titleBarLineSepartor2);
		btnContainer.addView(btnShare);
		btnContainer.addView(btnFeedback);
		btnContainer.addView(btnHelp);
		titleBar.addView(helpBt);
		titleBar.addView(btnBack);
		titleBar.addView(titleBarLineSepartor1);
		titleBar.addView(titleBarText);
		titleBar.addView(btnContainer);
		return titleBar;
	}

	@Override
	public void onResume() {
		// The plugin hook runs before the framework call, which plugin mode skips.
		pluginOnResume();
		if (!mStartFromToolbox) {
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		pluginOnPause();
		if (!mStartFromToolbox) {
			super.onPause();
		}
	}

	public abstract void pluginOnCreate();

	public abstract void pluginOnResume();

	public abstract void pluginOnPause();

	public abstract String getPluginApkname();

	/**
	 * Indices 0 to 5: app name, help text, description, share subject, share text, feedback URI.
	 */
	public abstract String[] getStringArray();

	/**
	 * Placed below the title bar in the vertical container.
	 */
	public abstract View getLayoutBody();

}
