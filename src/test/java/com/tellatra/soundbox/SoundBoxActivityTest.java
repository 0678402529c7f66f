/*
 * Robolectric tests that run SoundBoxActivity on its own and inside ToolboxHostActivity, press its
 * buttons and grid items, step it through pause and resume, and check its views, started intents,
 * broadcasts and MediaPlayer state. The helpers find views by position: the content frame's first
 * child holds the title bar at index 0 and the GridView at index 1. The private fields mPlayers
 * and mPlugin are read by reflection. Before each test every media source gets a fixed MediaInfo
 * so that players can prepare, and after each test the default locale is put back.
 */
package com.tellatra.soundbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import toolbox.ToolboxHostActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundBoxActivityTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the locale from before the test,
	 * including before stringsFollowTheLocale changes it.
	 */
	private final Locale mDefaultLocale = Locale.getDefault();

	@Before
	public void giveEverySoundMediaInfo() {
		// Every data source gets a duration of 400 and a preparation delay of 0, so whatever sound
		// the activity loads can prepare as soon as the looper runs.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(400, 0));
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(mDefaultLocale);
	}

	@Test
	public void launchShowsTitleAndTwelveSoundButtons() {
		SoundBoxActivity activity = start().get();

		// Indexes of getStringArray used here: 0 title, 1 help text, 2 description, 3 share
		// subject, 4 share text, 5 feedback URL.
		assertEquals(activity.getStringArray()[0], titleText(activity));
		// Expected icons in grid order; position 4 is cat and 9 is car, which the tap tests use.
		int[] icons = { R.drawable.praise, R.drawable.hiss, R.drawable.warning, R.drawable.bird,
				R.drawable.cat, R.drawable.dog, R.drawable.fire, R.drawable.rain,
				R.drawable.thunder, R.drawable.car, R.drawable.ship, R.drawable.train };
		GridView grid = grid(activity);
		assertEquals(12, grid.getChildCount());
		for (int i = 0; i < 12; i++) {
			ImageView icon = (ImageView) grid.getChildAt(i).findViewById(1001);
			// getCreatedFromResId shows which drawable resource the icon was loaded from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void tappingASoundStartsItsPlayer() throws Exception {
		SoundBoxActivity activity = start().get();

		tap(activity, 4);
		tap(activity, 9);

		assertPlaying(activity, 4, R.raw.cat);
		assertPlaying(activity, 9, R.raw.car);
		// Position 0 was never tapped, so its player exists but is not playing.
		assertFalse(players(activity)[0].isPlaying());
	}

	@Test
	public void backFinishesTheActivity() {
		SoundBoxActivity activity = start().get();

		activity.findViewById(BaseActivity.ID_BTN_BACK).performClick();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheShareText() {
		SoundBoxActivity activity = start().get();

		activity.findViewById(BaseActivity.ID_BTN_SHARE).performClick();

		// Robolectric records the intent passed to startActivity instead of launching anything.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/*", sent.getType());
		assertEquals(activity.getStringArray()[3], sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getStringArray()[4], sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackOpensTheFeedbackPage() {
		SoundBoxActivity activity = start().get();

		activity.findViewById(BaseActivity.ID_BTN_FEEDBACK).performClick();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.parse(activity.getStringArray()[5]), sent.getData());
	}

	@Test
	public void helpBroadcastsTheHelpText() {
		SoundBoxActivity activity = start().get();
		View help = activity.findViewById(BaseActivity.ID_BTN_HELP_AREA);

		assertTrue(help instanceof Button);
		help.performClick();

		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		Intent i = sent.get(0);
		assertEquals("tooxbox.action.JUMP_HELP", i.getAction());
		assertEquals(activity.getStringArray()[1], i.getStringExtra("helpText"));
		assertEquals("SoundBox", i.getStringExtra("appName"));
		assertEquals(activity.getStringArray()[2], i.getStringExtra("appDescribe"));
		// Width and height must match the default display's size, read the same way.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(),
				i.getIntExtra("width", -1));
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(),
				i.getIntExtra("height", -1));
	}

	@Test
	public void stringsFollowTheLocale() {
		Locale.setDefault(Locale.CHINA);
		SoundBoxActivity chinese = start().get();
		// A Chinese locale gives the Chinese title and a cn. feedback link.
		assertEquals("声效盒子", titleText(chinese));
		assertTrue(chinese.getStringArray()[5].startsWith("http://cn."));

		Locale.setDefault(Locale.FRANCE);
		SoundBoxActivity other = start().get();
		// Any other locale, as FRANCE shows, gets the English title and an en. link.
		assertEquals("SoundBox", titleText(other));
		assertTrue(other.getStringArray()[5].startsWith("http://en."));
	}

	@Test
	public void pauseReleasesThePlayersAndResumeBuildsNewOnes() throws Exception {
		ActivityController<SoundBoxActivity> controller = start();
		SoundBoxActivity activity = controller.get();
		tap(activity, 4);
		// The reference is kept so its state can be checked after the array slots are cleared.
		MediaPlayer playing = players(activity)[4];

		// Pausing must release every player (shadow state END) and null each slot in mPlayers.
		controller.pause();

		for (MediaPlayer p : players(activity)) {
			assertNull(p);
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

		controller.resume();
		tap(activity, 4);

		// Resume must build fresh players rather than reuse released ones.
		assertNotSame(playing, players(activity)[4]);
		assertPlaying(activity, 4, R.raw.cat);
	}

	@Test
	public void resourceIdHelperLooksUpResourcesByName() {
		SoundBoxActivity activity = start().get();

		assertEquals(R.drawable.cat, ResourceIdHelper.getResourceId(activity, "drawable", "cat"));
		// A blank or unknown name gives -1, and an unknown string name gives null.
		assertEquals(-1, ResourceIdHelper.getResourceId(activity, "drawable", ""));
		assertEquals(-1, ResourceIdHelper.getResourceId(activity, "drawable", "nothing"));
		assertEquals("SoundBox",
				ResourceIdHelper.getCustomVarInStringResource(activity, "app_name"));
		assertNull(ResourceIdHelper.getCustomVarInStringResource(activity, "nothing"));
	}

	@Test
	public void runsAsAPluginInsideTheToolboxHost() throws Exception {
		// A sound read from a file is known by the file's content.
		DataSource.setFileDescriptorTransform((fd, offset) -> contentOf(new FileInputStream(fd)));
		// setup runs create, start and resume, so the host has copied the resources and created
		// and resumed the plug-in before any assertion.
		ToolboxHostActivity host = Robolectric.buildActivity(ToolboxHostActivity.class).setup().get();
		File res = new File(host.getFilesDir(), "soundbox/res");

		assertEquals("SoundBox", titleText(host));
		GridView grid = grid(host);
		assertEquals(12, grid.getChildCount());
		ImageView cat = (ImageView) grid.getChildAt(4).findViewById(1001);
		Bitmap icon = ((BitmapDrawable) cat.getDrawable()).getBitmap();
		// Inside the host, the icon is decoded from the copied file under the files directory
		// rather than from a drawable resource.
		assertEquals(new File(res, "drawable-hdpi/cat.png").getPath(),
				shadowOf(icon).getCreatedFromPath());

		tap(host, 4);
		SoundBoxActivity plugin =
				(SoundBoxActivity) field(host, ToolboxHostActivity.class, "mPlugin");
		MediaPlayer player = players(plugin)[4];
		assertTrue(player.isPlaying());
		String catSound = contentOf(new FileInputStream(new File(res, "raw/cat.mp3")));
		assertEquals(DataSource.toDataSource(catSound), shadowOf(player).getDataSource());

		// The plug-in's back button sits in the host's view tree, and clicking it must finish the
		// host.
		host.findViewById(BaseActivity.ID_BTN_BACK).performClick();
		assertTrue(host.isFinishing());
	}

	private static ActivityController<SoundBoxActivity> start() {
		return Robolectric.buildActivity(SoundBoxActivity.class).setup();
	}

	private static ViewGroup container(Activity screen) {
		// The content frame holds whatever layout was set, and its first child is the activity's
		// root container.
		ViewGroup content = screen.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(0);
	}

	private static String titleText(Activity screen) {
		ViewGroup titleBar = (ViewGroup) container(screen).getChildAt(0);
		// The title text is the title bar's fourth child.
		return ((TextView) titleBar.getChildAt(3)).getText().toString();
	}

	private static GridView grid(Activity screen) {
		return (GridView) container(screen).getChildAt(1);
	}

	/** Lets the players finish preparing, then taps the grid item at that position. */
	private static void tap(Activity screen, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = grid(screen);
		// The position is passed as both the position and the row id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		// getDeclaredField only finds fields declared on exactly that class, so the declaring
		// class must be passed.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static MediaPlayer[] players(SoundBoxActivity activity) throws Exception {
		return (MediaPlayer[]) field(activity, SoundBoxActivity.class, "mPlayers");
	}

	private static String contentOf(FileInputStream in) {
		try {
			// ISO-8859-1 maps each byte to one char, so binary files turn into strings without
			// loss, and equal files give equal strings.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void assertPlaying(SoundBoxActivity activity, int position, int rawId)
			throws Exception {
		MediaPlayer player = players(activity)[position];
		assertTrue(player.isPlaying());
		// The expected source is the android.resource URI for the package and raw id, built into
		// the same DataSource key that the shadow recorded.
		Uri sound = Uri.parse("android.resource://com.tellatra.soundbox/" + rawId);
		assertEquals(DataSource.toDataSource(activity, sound), shadowOf(player).getDataSource());
	}
}
