/*
 * Stand-in for the toolbox host app, which is not here. It does the host's part for the SoundBox
 * plug-in and no more: it lays the plug-in's icons and sounds where the plug-in reads them
 * (<filesDir>/soundbox/res/drawable-hdpi and <filesDir>/soundbox/res/raw), starts a
 * SoundBoxActivity inside itself and passes its onResume and onPause on to it.
 */
package toolbox;

import android.app.Activity;
import android.os.Bundle;

import com.tellatra.soundbox.SoundBoxActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ToolboxHostActivity extends Activity {

	private SoundBoxActivity mPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File pluginRes = new File(getFilesDir(), "soundbox/res");
		copy(new File("src/main/res/drawable-hdpi"), new File(pluginRes, "drawable-hdpi"));
		copy(new File("src/main/res/raw"), new File(pluginRes, "raw"));

		mPlugin = new SoundBoxActivity();
		mPlugin.setActivity(this);
		Bundle start = new Bundle();
		start.putBoolean("KEY_START_FROM_OTHER_ACTIVITY", true);
		mPlugin.onCreate(start);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlugin.onResume();
	}

	@Override
	protected void onPause() {
		mPlugin.onPause();
		super.onPause();
	}

	private static void copy(File from, File to) {
		to.mkdirs();
		try {
			for (File file : from.listFiles()) {
				Files.copy(file.toPath(), new File(to, file.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
