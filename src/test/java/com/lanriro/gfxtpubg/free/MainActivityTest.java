/*
 * Starts MainActivity under Robolectric and checks what it does inside the app: theme and saved
 * settings at start, the storage permission request, spinners and switches saving their state,
 * locked options, language, and menu items. The static helpers are shared with GameFileTest. start
 * builds and idles an activity, settings opens the activity's own preference file, and pick,
 * toastText, views and shows find and drive widgets. Robolectric gives each test fresh
 * preferences.
 */
package com.lanriro.gfxtpubg.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the main screen does within the app: start, settings, switches, menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		return start(Robolectric.buildActivity(MainActivity.class));
	}

	static MainActivity start(ActivityController<MainActivity> controller) {
		controller.setup();
		// setup runs create through resume; idling afterwards lets work posted during startup
		// finish before the activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static SharedPreferences settings() {
		// The activity's own preference file, named MainActivity; the theme lives in the default
		// preferences instead.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	static void pick(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// Runs the selection listener posted by setSelection, which saves the pick or jumps a
		// locked pick back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts carry a custom view with textView1; if no toast was shown,
		// getLatestToast gives null and this throws.
		return ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
	}

	static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
		// Visits views depth-first, parent before children, so found is in layout order; the
		// startsWith test relies on the first Toolbar found being R.id.toolbar.
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	static boolean shows(Activity activity, String text) {
		// Searching from the decor view includes the toolbar title, not only the content.
		for (TextView view : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (view.getText().toString().equals(text)) return true;
		}
		return false;
	}

	private static int primaryColour(Activity activity) {
		TypedValue value = new TypedValue();
		// With resolveRefs true, value.data holds the resolved colour int of the current theme.
		activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}

	@Test
	public void startsWithSavedThemeSettingsAndPermissionRequest() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		// With no saved theme, the start theme's primary colour is 0xFF3F51B5.
		assertEquals(0xFF3F51B5, primaryColour(start()));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", MainActivity.RED).commit();
		// aa is the shadows switch's key and vers the game version spinner's key; bb, the
		// anti-aliasing key, stays unset.
		settings().edit().putBoolean("aa", true).putInt("vers", 3).commit();
		MainActivity activity = start();

		assertEquals(0xFFF44336, primaryColour(activity));
		assertEquals(activity.findViewById(R.id.toolbar), views(activity.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class, new ArrayList<android.support.v7.widget.Toolbar>()).get(0));
		assertTrue(shows(activity, app.getString(R.string.app_name)));
		for (int id : new int[]{R.id.tv_basic_settings, R.id.tv_version_pro, R.id.tv_miscellaneous_settings, R.id.tv_advanced_settings}) {
			assertEquals("fonts/Maximum Impact.ttf", shadowOf(((TextView) activity.findViewById(id)).getTypeface()).getFontDescription().getFamilyName());
		}
		List<Spinner> spinners = views(activity.findViewById(android.R.id.content), Spinner.class, new ArrayList<Spinner>());
		// Every one of the 24 spinners in the content view must offer at least two choices.
		assertEquals(24, spinners.size());
		for (Spinner spinner : spinners) assertTrue(spinner.getAdapter().getCount() >= 2);
		assertEquals(3, ((Spinner) activity.findViewById(R.id.sp_game_version)).getSelectedItemPosition());
		assertTrue(((Switch) activity.findViewById(R.id.sw_shadows)).isChecked());
		assertFalse(((Switch) activity.findViewById(R.id.sw_anti_aliasing)).isChecked());
		// Each switch enables its own spinners: shadows is on, so shadow quality is enabled;
		// anti-aliasing is off, so MSAA level is not.
		assertTrue(activity.findViewById(R.id.sp_shadow_quality).isEnabled());
		assertFalse(activity.findViewById(R.id.sp_msaa_level).isEnabled());

		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// A denial shows a toast and stores nothing, so the app will ask again.
		activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
		assertEquals(0, settings().getInt("requested", 0));
		activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		// A grant stores requested = 1, after which a fresh start asks for no permission.
		assertEquals(1, settings().getInt("requested", 0));
		assertNull(shadowOf(start()).getLastRequestedPermission());
	}

	@Test
	public void unlockedPickIsSavedAndRestored() {
		pick(start(), R.id.sp_resolution, 3);
		// An unlocked pick is saved at once under rsl, and a new activity starts with it.
		assertEquals(3, settings().getInt("rsl", -1));
		assertEquals(3, ((Spinner) start().findViewById(R.id.sp_resolution)).getSelectedItemPosition());
	}

	@Test
	public void switchesSaveAndEnableTheirSpinners() {
		MainActivity activity = start();
		Switch shadows = activity.findViewById(R.id.sw_shadows);
		Switch antiAliasing = activity.findViewById(R.id.sw_anti_aliasing);

		// Each change of the shadows switch saves aa and enables or disables its spinners.
		shadows.setChecked(true);
		assertTrue(settings().getBoolean("aa", false));
		assertTrue(activity.findViewById(R.id.sp_shadow_distance).isEnabled());
		shadows.setChecked(false);
		assertFalse(settings().getBoolean("aa", true));
		assertFalse(activity.findViewById(R.id.sp_shadow_pixels_resolution).isEnabled());

		antiAliasing.setChecked(true);
		assertTrue(settings().getBoolean("bb", false));
		assertTrue(activity.findViewById(R.id.sp_anisotropy_level).isEnabled());
		// Turning anti-aliasing on saves bb, enables its spinners and warns with the msaa_alert
		// toast.
		assertEquals(activity.getString(R.string.msaa_alert), toastText());
		antiAliasing.setChecked(false);
		assertFalse(settings().getBoolean("bb", true));
		assertFalse(activity.findViewById(R.id.sp_msaa_level).isEnabled());
	}

	@Test
	public void lockedPickJumpsBackAndOffersUpgrade() {
		MainActivity activity = start();
		pick(activity, R.id.sp_texture_quality, 3);
		// Position 3 of texture quality is locked, so the spinner jumps back to 1 and an upgrade
		// dialog opens; its negative button just closes it.
		assertEquals(1, ((Spinner) activity.findViewById(R.id.sp_texture_quality)).getSelectedItemPosition());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		pick(activity, R.id.sp_gpu_optimization, 2);
		assertEquals(0, ((Spinner) activity.findViewById(R.id.sp_gpu_optimization)).getSelectedItemPosition());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 of GPU optimization jumps back to 0, and the dialog's positive button opens
		// the Play Store page of the pro package.
		assertEquals("market://details?id=com.lanriro.gfxtpubg.pro", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void languagePickSwitchesLocale() {
		MainActivity activity = start();
		pick(activity, R.id.sp_language, 2);
		// Language position 2 sets both the default locale and the resources configuration to
		// "ko".
		assertEquals("ko", Locale.getDefault().getLanguage());
		assertEquals("ko", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
		((Switch) activity.findViewById(R.id.sw_anti_aliasing)).setChecked(true);
		// The msaa_alert toast then comes in Korean, which shows that resources were reloaded.
		assertEquals("안티앨리어싱은 프레임 속도를 낮출 수 있습니다.", toastText());
	}

	@Test
	public void infoMenuOpensInfoScreen() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menu_main_info);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		// The intent from the menu is used to build InfoActivity, which shows the app name.
		Activity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertTrue(shows(info, info.getString(R.string.app_name)));
	}

	@Test
	public void shareMenuOffersShareText() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Share opens a chooser that wraps an intent carrying share_text as EXTRA_TEXT.
		assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void paletteSavesThemeOrOffersUpgrade() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = start(controller);
		shadowOf(activity).clickMenuItem(R.id.materialpalette);
		// Palette item 1 saves PINK and replaces the activity, so controller.get() is read again
		// to check the new primary colour.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.PINK, PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", ""));
		assertEquals(0xFFE91E63, primaryColour(controller.get()));

		// The activity instance now in use is the one that replaced the original after the theme
		// change.
		activity = controller.get();
		shadowOf(activity).clickMenuItem(R.id.materialpalette);
		AlertDialog palette = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(palette).clickOnItem(2);
		assertFalse(palette.isShowing());
		// Item 2 closes the palette and opens a dialog titled dialog_title, while the saved theme
		// stays PINK.
		assertEquals(activity.getString(R.string.dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(MainActivity.PINK, PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", ""));
	}
}
