/*
 * Plays one of twelve short sounds when the user taps its icon in a three-column grid.
 * getLayoutBody builds the grid, sized from the display, and sends each tap to the MediaPlayer at
 * the same position. pluginOnResume creates and asynchronously prepares one player per mIcons
 * entry, and pluginOnPause stops, releases and clears them. mIcons, mPlayers and the adapter share
 * one index, so their lengths and order must agree. Sounds come from files under the host's files
 * directory when mStartFromToolbox is set, otherwise from the app's raw resources.
 */
package com.tellatra.soundbox;

import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SoundBoxActivity extends BaseActivity {

	/**
	 * Each name gives both the icon "<name>.png" and the sound "<name>.mp3" or raw resource, and
	 * its index is the grid position and the mPlayers index.
	 */
	private static String[] mIcons = { "praise", "hiss", "warning", "bird",
			"cat", "dog", "fire", "rain", "thunder", "car", "ship", "train" };
	private static String CURR_APK_NAME = "soundbox";

	/**
	 * getStringArray picks this array or MYSTRING_EN by language, so both must keep the same
	 * entries in the same order.
	 */
	private static String[] MYSTRING_CN = {
			"声效盒子",
			"12个按钮，每个按钮上有代表该声效的对应图形，点击它，就会播放对应的声效，声效只播放一次不会重复",
			"软件提供不同种类的一共12种声效，从大自然到动物，从交通工具到人声。你可以在需要用到这些音效的场合使用它们。",
			"安卓应用分享",
			"声效合集是安卓工具箱内置功能，声效合集提供不同种类的一共12种声效，从大自然到动物，从交通工具到人声。你可以在需要用到这些音效的场合使用它们。点击下载：http://cn.toolbox-vendor.example/soft/detail/480?stype1=toolboxshare&stype2=plugin_soundbox",
			"http://cn.toolbox-vendor.example/feedback?stype1=feedback_20&stype2=plugin_soundbox" };

	private static String[] MYSTRING_EN = {
			"SoundBox",
			"Each of the twelve buttons has it own sounds, shown by the icon. Click it to hear the sound play once.",
			"This tool plays twelve different sounds, from nature, animals and traffic. A fun tool, helpful in many different occasions.",
			"App Share",
			"This tool plays twelve different sounds, from nature, animals and traffic. A fun tool, helpful in many different occasions. Download: http://en.toolbox-vendor.example/soft/detail/151?stype1=toolboxshare&stype2=plugin_soundbox",
			"http://en.toolbox-vendor.example/feedback?stype1=feedback_20&stype2=plugin_soundbox" };

	/**
	 * Sized to match the twelve mIcons entries; entries are null before pluginOnResume and after
	 * pluginOnPause.
	 */
	private MediaPlayer[] mPlayers = new MediaPlayer[12];

	/**
	 * 给主界面提供插件自己的布局.
	 * 
	 * @return 布局
	 */
	public View getLayoutBody() {

		Display display;
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		int width = display.getWidth();
		int height = display.getHeight();

		LinearLayout.LayoutParams lpGv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// Spacing and top margin scale from height against a base of 800 with integer division,
		// e.g. 800x480 gives topMargin 58 and spacing 45, and 480x320 gives topMargin 480*65/800 =
		// 39.
		int verticalSpacing = height * 25 / 800;
		if (height == 480 && width == 320) {
			lpGv.topMargin = height * 65 / 800;
		} else if (height == 1280 && width == 800) {
			lpGv.topMargin = height * 60 / 800;
			verticalSpacing = height * 40 / 800;
		} else if (height == 320 && width == 240) {
			lpGv.topMargin = height * 45 / 800;
		} else if (height == 800 && width == 480) {
			lpGv.topMargin = height * 58 / 800;
			verticalSpacing = height * 45 / 800;
		} else {
			lpGv.topMargin = height * 75 / 800;
			verticalSpacing = height * 45 / 800;
		}

		GridView gv = new GridView(mHostActivity);
		gv.setNumColumns(3);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gv.setLayoutParams(lpGv);
		gv.setVerticalSpacing(verticalSpacing);
		gv.setSelector(android.R.color.transparent);
		SoundBoxAdapter adapter = new SoundBoxAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes mPlayers directly, so pluginOnResume must have filled
				// the array first.
				mPlayers[position].start();
			}
		});

		return gv;
	}

	/**
	 * 当插件的UI要显示到屏幕上的时候, 将会调用这个接口.
	 */
	public void pluginOnResume() {
		// Because getPluginApkname returns CURR_APK_NAME, this yields
		// "<filesDir>/soundbox/res/raw/".
		String soundFilePathPrefix = mHostActivity.getFilesDir()
				.getAbsolutePath()
				+ "/"
				+ getPluginApkname()
				+ "/res/raw/";
		for (int i = 0; i < mPlayers.length; i++) {
			// A non-null player is reused; after pluginOnPause every entry is null, so each resume
			// builds fresh players.
			if (mPlayers[i] == null) {
				mPlayers[i] = new MediaPlayer();
			}
			MediaPlayer currPlayer = mPlayers[i];
			try {
				if (mStartFromToolbox) {
					String mp3FilePath = soundFilePathPrefix + mIcons[i]
							+ ".mp3";
					FileInputStream fis = new FileInputStream(new File(
							mp3FilePath));
					try {
						// The player gets the file descriptor, and finally closes the stream right
						// after setDataSource, whether or not it throws.
						currPlayer.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
				} else {
					Uri uri = Uri.parse("android.resource://"
							+ mHostActivity.getPackageName() + "/"
							+ ResourceIdHelper.getResourceId(mHostActivity,
									"raw", mIcons[i]));
					currPlayer.setDataSource(mHostActivity, uri);
				}
				// Returns at once while preparation continues in the background.
				currPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当插件的UI要被隐藏到后台的时候, 将会调用这个接口
	 */
	public void pluginOnPause() {
		for (int i = 0; i < mPlayers.length; i++) {
			MediaPlayer currPlayer = mPlayers[i];
			if (currPlayer != null) {
				// Stops only a playing player, then releases it; nulling the slot lets
				// pluginOnResume create a new one.
				if (currPlayer.isPlaying()) {
					currPlayer.stop();
				}
				currPlayer.release();
			}
			mPlayers[i] = null;
		}
	}

	public void pluginOnCreate() {
	}

	/**
	 * 按当前语言返回本插件的字符串组.
	 * 
	 * @return 这个插件的字符串组.
	 */
	public String[] getStringArray() {
		return mIsLangChinese ? MYSTRING_CN : MYSTRING_EN;
	}

	public String getPluginApkname() {
		return CURR_APK_NAME;
	}

	// 声效按钮的网格适配器
	class SoundBoxAdapter extends BaseAdapter {
		// +++++++++++++++++++++++++++ 接口函数 ++++++++++++++++++++++++++

		public int getCount() {
			return mIcons.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			Display display;
			if (mStartFromToolbox) {
				display = mHostActivity.getWindowManager().getDefaultDisplay();
			} else {
				display = getWindowManager().getDefaultDisplay();
			}
			int width = display.getWidth();

			if (convertView == null) {

				// The pressed state shows highlight.png behind the icon, and the unpressed state
				// has no background.
				StateListDrawable sld = new StateListDrawable();
				sld.addState(new int[] { android.R.attr.state_pressed },
						decodeBitmap(mHostActivity, mStartFromToolbox,
								"highlight.png"));
				sld.addState(new int[] { -android.R.attr.state_pressed }, null);

				ImageView iv = new ImageView(mHostActivity);
				iv.setBackgroundDrawable(sld);
				// The fixed id lets findViewById below locate the ImageView in both new and
				// recycled containers.
				iv.setId(1001);

				AbsListView.LayoutParams lpContainer = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The icon side is width*110/450, e.g. 117 px on a 480-wide display, centered in a
				// full-width cell.
				RelativeLayout.LayoutParams lpIv = new RelativeLayout.LayoutParams(
						width * 110 / 450, width * 110 / 450);
				lpIv.addRule(RelativeLayout.CENTER_HORIZONTAL);

				RelativeLayout container = new RelativeLayout(mHostActivity);
				container.addView(iv, lpIv);
				container.setLayoutParams(lpContainer);

				convertView = container;
			}

			// Runs for new and recycled views alike so the icon always matches the current
			// position.
			ImageView iv = (ImageView) convertView.findViewById(1001);
			iv.setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox,
					mIcons[position] + ".png"));

			return convertView;
		}
	}
}
