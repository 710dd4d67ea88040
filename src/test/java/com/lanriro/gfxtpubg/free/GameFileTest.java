/*
 * Drives MainActivity through Robolectric to check what Apply, Restore, Export and Import do on
 * disk. Before each test, external storage is pointed at /sdcard. make creates the needed files
 * and records every directory and file it creates in made, and the @After step deletes them in
 * reverse. installGame, restore, export and importFile stand for user actions. Assertions read
 * results back through FileOperations or check the spinners, switches and toasts.
 */
package com.lanriro.gfxtpubg.free;

import static com.lanriro.gfxtpubg.free.MainActivityTest.pick;
import static com.lanriro.gfxtpubg.free.MainActivityTest.start;
import static com.lanriro.gfxtpubg.free.MainActivityTest.toastText;
import static com.lanriro.gfxtpubg.free.MainActivityTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What writes or reads files: Apply, Restore, Export and Import. */
@RunWith(RobolectricTestRunner.class)
public class GameFileTest {

	/**
	 * The settings file's path below /sdcard/Android/data/<package>; installGame and
	 * applyWithoutGameWritesNothing both join it to a package name.
	 */
	private static final String INI = "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini";
	/**
	 * This must survive Apply unchanged at the end of the file, and it is all that Restore leaves.
	 */
	private static final String BACKUP = "[BackUp DeviceProfile]\n+CVars=kept\n";
	/**
	 * Apply and Restore use this package's file when no game version is picked.
	 */
	private static final String GAME = "com.tencent.iglite";
	private final FileOperations op = new FileOperations();
	/**
	 * Holds created files and directories in creation order; they are deleted last to first, so
	 * each file goes before the directory holding it.
	 */
	private final ArrayList<File> made = new ArrayList<File>();

	@Before
	public void pointStorageAtSdcard() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		// mkdir is true only when it created /sdcard, so a directory that already existed is never
		// recorded for deletion.
		if (new File("/sdcard").mkdir()) made.add(new File("/sdcard"));
	}

	@After
	public void removeMadeFiles() {
		// Deleting a directory that still has entries fails, so the reverse walk empties each
		// directory before removing it.
		for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
	}

	private File make(String path, String text) {
		File file = new File(path);
		ArrayList<File> dirs = new ArrayList<File>();
		// Walks up until an existing directory and inserts each missing one at the front, so dirs
		// runs outermost first, the order mkdir needs; with /sdcard present, dirs starts at
		// /sdcard/Android.
		for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) dirs.add(0, dir);
		for (File dir : dirs) if (dir.mkdir()) made.add(dir);
		// The file is recorded after its directories, so cleanup deletes it first.
		made.add(file);
		op.write(path, text);
		return file;
	}

	/** The game's settings file, holding both sections, with the game installed. */
	private File installGame(String pkg) {
		// A MAIN/LAUNCHER activity makes the package count as installed and launchable, which the
		// snackbar action in applyWritesChosenValuesBeforeBackup relies on.
		ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The file gets an old UserCustom line, a blank line, then BACKUP, so tests can see what
		// Apply and Restore replace and what they keep.
		return make("/sdcard/Android/data/" + pkg + INI, "[UserCustom DeviceProfile]\n+CVars=old\n\n" + BACKUP);
	}

	private static void restore(Activity activity) {
		// The Restore button is found by its text, so every button showing the restore string in
		// the content view is clicked.
		for (Button button : views(activity.findViewById(android.R.id.content), Button.class, new ArrayList<Button>())) {
			if (button.getText().toString().equals(activity.getString(R.string.restore))) button.performClick();
		}
	}

	@Test
	public void applyWritesChosenValuesBeforeBackup() {
		File ini = installGame(GAME);
		MainActivity activity = start();
		pick(activity, R.id.sp_graphics, 3);
		pick(activity, R.id.sp_resolution, 1);
		activity.findViewById(R.id.btn_apply).performClick();
		// Lets work posted by the click run before the file and the snackbar are checked.
		shadowOf(Looper.getMainLooper()).idle();

		String text = op.read(ini.getPath());
		assertTrue(text.startsWith("[UserCustom DeviceProfile]\n"));
		// These exact CVars lines must appear for graphics position 3 and resolution position 1.
		assertTrue(text.contains("+CVars=0B9A341BECB246A7862D0867813A8549423953B49E8D\n"));
		assertTrue(text.contains("+CVars=0B74D000C38250552793F5EB33BC0C425C887D12465E1FAC105F158C\n"));
		assertTrue(text.contains("+CVars=0B8998BB830BBC0A8A294581A7\n"));
		assertTrue(text.contains("+CVars=0B57292C3B3E353D2B4448\n"));
		assertFalse(text.contains("+CVars=old"));
		// The old UserCustom line is gone, but the blank line and the backup section stay at the
		// end.
		assertTrue(text.endsWith("\n\n" + BACKUP));

		assertEquals(activity.getString(R.string.applied), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
		// The snackbar's action starts an activity in the game's package.
		activity.findViewById(R.id.snackbar_action).performClick();
		assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void applyWithoutGameWritesNothing() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_apply).performClick();
		assertEquals(activity.getString(R.string.install), toastText());
		// With no game installed, Apply shows the install toast and creates no file.
		assertFalse(new File("/sdcard/Android/data/" + GAME + INI).exists());
	}

	@Test
	public void restoreLeavesOnlyBackup() {
		File ini = installGame(GAME);
		MainActivity activity = start();
		restore(activity);
		// Restore keeps only the backup section, header included.
		assertEquals(BACKUP, op.read(ini.getPath()));
		assertEquals(activity.getString(R.string.restore_toast), toastText());
	}

	@Test
	public void applyAndRestoreFollowVersionPickedSinceStart() {
		File global = installGame("com.tencent.ig");
		MainActivity activity = start();
		// Version position 1 makes Apply and Restore use com.tencent.ig's file, even though the
		// app started with the default version.
		pick(activity, R.id.sp_game_version, 1);
		activity.findViewById(R.id.btn_apply).performClick();
		String text = op.read(global.getPath());
		assertTrue(text.startsWith("[UserCustom DeviceProfile]\n"));
		// The test requires that this prefix of a line Apply wrote for the default package is
		// absent from this file.
		assertFalse(text.contains("+CVars=0B57292C3B3E353D2B444"));

		restore(activity);
		assertEquals(BACKUP, op.read(global.getPath()));
		// The default package's file is never created, since only com.tencent.ig was installed.
		assertFalse(new File("/sdcard/Android/data/" + GAME + INI).exists());
	}

	/**
	 * Opens Export, types the name into the dialog, confirms it, and idles the looper so the file
	 * is written before the caller reads it.
	 */
	private static AlertDialog export(MainActivity activity, String name) {
		shadowOf(activity).clickMenuItem(R.id.menu_export_config);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void exportWritesNamedConfig() {
		MainActivity activity = start();
		pick(activity, R.id.sp_style, 4);
		((Switch) activity.findViewById(R.id.sw_anti_aliasing)).setChecked(true);
		// Recorded before export so cleanup removes it; deleting a file that was never made just
		// returns false.
		made.add(new File("/sdcard/mine.gfxtc"));
		export(activity, "mine");

		Map<?, ?> config = new Gson().fromJson(op.read("/sdcard/mine.gfxtc"), Map.class);
		// Gson reads JSON numbers as Double, hence 1.0, 4.0 and 0.0; the config holds eight keys.
		assertEquals(8, config.size());
		assertEquals(1.0, config.get("config_version"));
		assertEquals(4.0, config.get("stl"));
		assertEquals(0.0, config.get("vers"));
		assertEquals(true, config.get("ant"));
		// The untouched shadows switch is exported as false, and the unpicked version as 0.
		assertEquals(false, config.get("swa"));

		made.add(new File("/sdcard/.gfxtc"));
		export(activity, "");
		// An empty name writes no file, not even one named ".gfxtc".
		assertFalse(new File("/sdcard/.gfxtc").exists());
	}

	/**
	 * Clicks Import, checks that an ACTION_GET_CONTENT picker was started, returns the given Uri
	 * to it as RESULT_OK, and idles the looper.
	 */
	private static void importFile(MainActivity activity, Uri picked) {
		shadowOf(activity).clickMenuItem(R.id.menu_import_config);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importSetsNamedSettingsOfGfxtcFileOnly() {
		MainActivity activity = start();
		String config = "{\"vers\":2,\"rsl\":4,\"fps\":3,\"swa\":true,\"ant\":true}";
		// A .txt file is refused with a toast before its JSON is used, so resolution stays at
		// position 0.
		importFile(activity, Uri.fromFile(make("/sdcard/theirs.txt", "{\"rsl\":2}")));
		assertEquals(activity.getString(R.string.incorrect_file_type), toastText());
		assertEquals(0, ((Spinner) activity.findViewById(R.id.sp_resolution)).getSelectedItemPosition());

		importFile(activity, Uri.fromFile(make("/sdcard/theirs.gfxtc", config)));
		assertEquals(activity.getString(R.string.config_imported), toastText());
		// Only keys named in the config change settings: vers, rsl and fps set the spinners, swa
		// and ant set the switches, and graphics, which is not named, stays at 0.
		assertEquals(2, ((Spinner) activity.findViewById(R.id.sp_game_version)).getSelectedItemPosition());
		assertEquals(4, ((Spinner) activity.findViewById(R.id.sp_resolution)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.sp_fps)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) activity.findViewById(R.id.sp_graphics)).getSelectedItemPosition());
		assertTrue(((Switch) activity.findViewById(R.id.sw_shadows)).isChecked());
		assertTrue(((Switch) activity.findViewById(R.id.sw_anti_aliasing)).isChecked());
		// The imported resolution is also saved to the activity's preferences under rsl.
		assertEquals(4, MainActivityTest.settings().getInt("rsl", -1));

		// An empty file, one that is no JSON, and a picked document that gives no path.
		Uri[] broken = {Uri.fromFile(make("/sdcard/empty.gfxtc", "")), Uri.fromFile(make("/sdcard/plain.gfxtc", "rsl=2")),
				Uri.parse("content://com.android.providers.downloads.documents/document/7")};
		for (Uri picked : broken) {
			// Cleared so that each round must show its own toast; a leftover toast from the
			// previous round cannot pass the check.
			ShadowToast.reset();
			importFile(activity, picked);
			assertEquals(activity.getString(R.string.incorrect_file_type), toastText());
		}
		// None of the broken files changed the resolution imported earlier.
		assertEquals(4, ((Spinner) activity.findViewById(R.id.sp_resolution)).getSelectedItemPosition());
	}
}
