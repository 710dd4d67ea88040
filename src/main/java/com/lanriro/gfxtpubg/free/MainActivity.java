/*
 * Edits the UserCustom.ini file that sits under the external data folder of the chosen game
 * package, driven by one screen of spinners and two switches. onCreate applies the saved theme,
 * inflates the layout and calls setUpScreen. setUpScreen binds each spinner to a string array,
 * restores saved positions from activity preferences and attaches listeners that store every pick.
 * The Apply button first rewrites the whole file with a header, generated CVars lines and the
 * backup part of the old file, then runs many writeAndReplace calls, each swapping one of those
 * lines, so the order is fixed. pkg, set from the version pick, selects the file for every read
 * and write, and menu actions export or import a subset of the choices as JSON.
 */
package com.lanriro.gfxtpubg.free;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Holds the state shared by setUpScreen, the Apply handler and the menu actions: the spinner and
 * switch views, the target package in pkg, the version position in vers, and prefs. Every field
 * that names a view is filled in setUpScreen, so nothing may read them before onCreate has run it.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * The three theme names saveTheme stores under the key "theme" in the default preferences;
	 * getSavedTheme maps each one to a style.
	 */
	public static final String RED = "red";
	public static final String PINK = "pink";
	public static final String INDIGO = "indigo";
	/**
	 * Target package name. It stays empty until the version spinner's listener or btnRestore
	 * assigns it, and every INI path in this class is built from it.
	 */
	private String pkg = "";
	/**
	 * Request code for the file picker started from the import menu item; onActivityResult handles
	 * only this code.
	 */
	private static final int PICKFILE_RESULT_CODE = 3;
	/**
	 * One spinner per setting. The Apply handler compares each one's selected position against
	 * fixed numbers, so the order of items in the matching string array decides which value is
	 * written.
	 */
	private Spinner langSpinner, versSpinner, rslSpinner, gfxSpinner, stlSpinner, fpsSpinner, swqSpinner, swpSpinner, swdSpinner, mslSpinner,
	aniSpinner, swrSpinner, reqSpinner, esrSpinner, mdsSpinner, folSpinner, shSpinner, parSpinner, dtlSpinner, texSpinner, graSpinner, effSpinner, gpuSpinner, scrSpinner;
	/**
	 * swa enables the three shadow spinners and ant enables the MSAA and anisotropy spinners.
	 * Their states persist under the keys "aa" and "bb".
	 */
	private Switch swa, ant;
	/**
	 * Static and shared by every instance of the activity; it does all reads and writes of the INI
	 * file.
	 */
	private static FileOperations op = new FileOperations();
	/**
	 * Application context stored by setUpScreen, used only as the context for toasts.
	 */
	private static Context context;
	/**
	 * Activity-private preferences from getPreferences(MODE_PRIVATE). The listeners open the same
	 * store again through getPreferences rather than this field.
	 */
	private SharedPreferences prefs;
	/**
	 * Reused by each export. The same eight keys are overwritten every time, so an exported file
	 * never carries leftovers from an earlier export.
	 */
	HashMap<String, Object> config_map = new HashMap<String, Object>();
	/**
	 * Kept in a field so the item click handler inside openPaletteDialog can dismiss the dialog it
	 * belongs to.
	 */
	AlertDialog paletteDialog;
	/**
	 * Position of the version spinner. It decides whether the Apply handler adds the ldr_ line and
	 * which package btnRestore targets.
	 */
	private int vers;
	

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 1 matches the request made in setUpScreen(). Recording the grant stops
		// setUpScreen() from asking again.
		switch (requestCode) {
			case 1: {
				// A cancelled request returns an empty grantResults. That takes the else branch,
				// so it is treated as a denial and leaves "requested" unset, and setUpScreen asks
				// again on the next start.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					prefs.edit().putInt("requested", 1).apply();
				} else {
					Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// Must run before setContentView so the inflated views take the chosen theme's attributes.
		// getSavedTheme returns 0 when the stored name matches none of the three constants.
		setTheme(getSavedTheme());
		setContentView(R.layout.activity_main);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// The four section headings share one Typeface that is built once from a font file in the
		// app's assets.
		TextView tv_basic_settings = findViewById(R.id.tv_basic_settings);
		TextView tv_version_pro = findViewById(R.id.tv_version_pro);
		TextView tv_miscellaneous_settings = findViewById(R.id.tv_miscellaneous_settings);
		TextView tv_advanced_settings = findViewById(R.id.tv_advanced_settings);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/Maximum Impact.ttf"); 
		tv_basic_settings.setTypeface(custom_font);
		tv_version_pro.setTypeface(custom_font);
		tv_miscellaneous_settings.setTypeface(custom_font);
		tv_advanced_settings.setTypeface(custom_font);
		
		// Runs after setContentView because it looks up every view by id.
		setUpScreen();
		
	}
	
	/**
	 * Sets up the whole screen in a fixed order. It stores prefs and context, asks for storage
	 * permission, binds every adapter, sets default positions, overwrites them with stored ones
	 * and sets the switches. Only then does it attach listeners, so the restore steps do not call
	 * the switch listeners.
	 */
	public void setUpScreen() {
		prefs = getPreferences(MODE_PRIVATE);
		context = getApplicationContext();

		// The value 1 is written only by onRequestPermissionsResult after a grant, so a device
		// that was refused keeps being asked on each start.
		final int requested = prefs.getInt("requested",0);
		try {
			// Runtime permission requests exist from Android M on. Below that the manifest
			// permission is granted at install, so no request is made.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				requested != 1) {

				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		} catch (Error e) {
			Toast.makeText(this, "Error: " + e, Toast.LENGTH_SHORT).show();
		}
		
		// The Apply button; its click handler is attached once the spinners are ready.
		final FloatingActionButton apply = findViewById(R.id.btn_apply);
		
		langSpinner = findViewById(R.id.sp_language);
		// Each spinner follows the same three steps: an adapter over a string array, the system
		// dropdown layout, then setAdapter. The array must exist in resources, or getStringArray
		// throws.
		ArrayAdapter<String> adapterLang = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.languages));
		adapterLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		langSpinner.setAdapter(adapterLang);
		
		versSpinner = findViewById(R.id.sp_game_version);
		ArrayAdapter<String> adapterVer = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.game_versions));
		adapterVer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		versSpinner.setAdapter(adapterVer);
		
		rslSpinner = findViewById(R.id.sp_resolution);
		ArrayAdapter<String> adapterRsl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.resolutions));
		adapterRsl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rslSpinner.setAdapter(adapterRsl);

		gfxSpinner = findViewById(R.id.sp_graphics);
		ArrayAdapter<String> adapterGfx = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.graphic_types));
		adapterGfx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gfxSpinner.setAdapter(adapterGfx);
		
		stlSpinner = findViewById(R.id.sp_style);
		ArrayAdapter<String> adapterStl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.style_types));
		adapterStl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stlSpinner.setAdapter(adapterStl);

		swa = findViewById(R.id.sw_shadows);
		
		ant = findViewById(R.id.sw_anti_aliasing);

		fpsSpinner = findViewById(R.id.sp_fps);
		ArrayAdapter<String> adapterFps = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.fps_rate));
		adapterFps.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fpsSpinner.setAdapter(adapterFps);

		swqSpinner = findViewById(R.id.sp_shadow_quality);
		ArrayAdapter<String> adapterSwq = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.shadow_quality_types));
		adapterSwq.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		swqSpinner.setAdapter(adapterSwq);

		swpSpinner = findViewById(R.id.sp_shadow_pixels_resolution);
		ArrayAdapter<String> adapterSwp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.shadow_pixels_resolution_types));
		adapterSwp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		swpSpinner.setAdapter(adapterSwp);
		
		swdSpinner = findViewById(R.id.sp_shadow_distance);
		ArrayAdapter<String> adapterSwd = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.shadow_distance_types));
		adapterSwd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		swdSpinner.setAdapter(adapterSwd);
		
		mslSpinner = findViewById(R.id.sp_msaa_level);
		ArrayAdapter<String> adapterMsl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.msaa_level_types));
		adapterMsl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mslSpinner.setAdapter(adapterMsl);

		aniSpinner = findViewById(R.id.sp_anisotropy_level);
		ArrayAdapter<String> adapterAni = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.anisotropy_level_types));
		adapterAni.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aniSpinner.setAdapter(adapterAni);
		
		swrSpinner = findViewById(R.id.sp_rendering_shadow_types);
		ArrayAdapter<String> adapterSwr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.rendering_shadow_types));
		adapterSwr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		swrSpinner.setAdapter(adapterSwr);
		
		reqSpinner = findViewById(R.id.sp_rendering_quality);
		ArrayAdapter<String> adapterReq = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.rendering_quality_types));
		adapterReq.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reqSpinner.setAdapter(adapterReq);

		esrSpinner = findViewById(R.id.sp_emitter_spawn_rate_scale);
		ArrayAdapter<String> adapterEsr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.emitter_spawn_rate_scale_types));
		adapterEsr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		esrSpinner.setAdapter(adapterEsr);
		
		mdsSpinner = findViewById(R.id.sp_static_mesh_distance);
		ArrayAdapter<String> adapterMds = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.static_mesh_distance_scale_types));
		adapterMds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mdsSpinner.setAdapter(adapterMds);

		folSpinner = findViewById(R.id.sp_foliage_distance_scale);
		ArrayAdapter<String> adapterFol = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.foliage_distance_scale_types));
		adapterFol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		folSpinner.setAdapter(adapterFol);

		shSpinner = findViewById(R.id.sp_shaders);
		ArrayAdapter<String> adapterSh = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.shaders_types));
		adapterSh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shSpinner.setAdapter(adapterSh);

		parSpinner = findViewById(R.id.sp_particle_effects);
		ArrayAdapter<String> adapterPar = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.particle_effects_types));
		adapterPar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		parSpinner.setAdapter(adapterPar);

		effSpinner = findViewById(R.id.sp_light_effects);
		ArrayAdapter<String> adapterEff = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.light_effects_types));
		adapterEff.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		effSpinner.setAdapter(adapterEff);

		dtlSpinner = findViewById(R.id.sp_detail_mode);
		ArrayAdapter<String> adapterDtl = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.detail_mode_types));
		adapterDtl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dtlSpinner.setAdapter(adapterDtl);
		
		scrSpinner = findViewById(R.id.sp_scene_color_renderer);
		ArrayAdapter<String> adapterScr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.scene_color_renderer_types));
		adapterScr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		scrSpinner.setAdapter(adapterScr);

		texSpinner = findViewById(R.id.sp_texture_quality);
		ArrayAdapter<String> adapterTex = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.texture_quality_types));
		adapterTex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		texSpinner.setAdapter(adapterTex);

		graSpinner = findViewById(R.id.sp_graphics_api);
		ArrayAdapter<String> adapterGra = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.graphics_api_types));
		adapterGra.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		graSpinner.setAdapter(adapterGra);

		gpuSpinner = findViewById(R.id.sp_gpu_optimization);
		ArrayAdapter<String> adapterGpu = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.gpu_optimization_types));
		adapterGpu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gpuSpinner.setAdapter(adapterGpu);

		// Default positions for the settings that have no stored value. They equal the positions
		// each spinner's listener snaps back to: 1 for swq, swp, req, tex and esr, and 0 for the
		// rest.
		swqSpinner.setSelection(1);
		swpSpinner.setSelection(1);
		swdSpinner.setSelection(0);
		mslSpinner.setSelection(0);
		aniSpinner.setSelection(0);
		swrSpinner.setSelection(0);
		reqSpinner.setSelection(1);
		texSpinner.setSelection(1);
		esrSpinner.setSelection(1);
		mdsSpinner.setSelection(0);
		folSpinner.setSelection(0);
		shSpinner.setSelection(0);
		parSpinner.setSelection(0);
		effSpinner.setSelection(0);
		dtlSpinner.setSelection(0);
		scrSpinner.setSelection(0);
		graSpinner.setSelection(0);
		gpuSpinner.setSelection(0);
		
		// -1 is the "never stored" default, so only positions that a listener actually saved are
		// restored. For example, a stored "vers" of 2 selects the third version item.
		if (prefs.getInt("vers", -1) != -1) {
			versSpinner.setSelection(prefs.getInt("vers", -1));
		} 
		
		if (prefs.getInt("rsl", -1) != -1) {
			rslSpinner.setSelection(prefs.getInt("rsl", -1));
		}
		
		if (prefs.getInt("gfx", -1) != -1) {
			gfxSpinner.setSelection(prefs.getInt("gfx", -1));
		}

		if (prefs.getInt("stl", -1) != -1) {
			stlSpinner.setSelection(prefs.getInt("stl", -1));
		}
		
		if (prefs.getInt("fps", -1) != -1) {
			fpsSpinner.setSelection(prefs.getInt("fps", -1));
		}

		if (prefs.getInt("swq", -1) != -1) {
			swqSpinner.setSelection(prefs.getInt("swq", -1));
		} 

		if (prefs.getInt("swp", -1) != -1) {
			swpSpinner.setSelection(prefs.getInt("swp", -1));
		} 

		if (prefs.getInt("swd", -1) != -1) {
			swdSpinner.setSelection(prefs.getInt("swd", -1));
		} 

		if (prefs.getInt("msl", -1) != -1) {
			mslSpinner.setSelection(prefs.getInt("msl", -1));
		} 

		if (prefs.getInt("ani", -1) != -1) {
			aniSpinner.setSelection(prefs.getInt("ani", -1));
		} 
		
		if (prefs.getInt("swr", -1) != -1) {
			swrSpinner.setSelection(prefs.getInt("swr", -1));
		} 
		
		if (prefs.getInt("req", -1) != -1) {
			reqSpinner.setSelection(prefs.getInt("req", -1));
		} 
		
		if (prefs.getInt("esr", -1) != -1) {
			esrSpinner.setSelection(prefs.getInt("esr", -1));
		} 

		if (prefs.getInt("mds", -1) != -1) {
			mdsSpinner.setSelection(prefs.getInt("mds", -1));
		} 

		if (prefs.getInt("fol", -1) != -1) {
			folSpinner.setSelection(prefs.getInt("fol", -1));
		} 

		if (prefs.getInt("sh", -1) != -1) {
			shSpinner.setSelection(prefs.getInt("sh", -1));
		} 

		if (prefs.getInt("par", -1) != -1) {
			parSpinner.setSelection(prefs.getInt("par", -1));
		} 

		if (prefs.getInt("eff", -1) != -1) {
			effSpinner.setSelection(prefs.getInt("eff", -1));
		} 

		if (prefs.getInt("dtl", -1) != -1) {
			dtlSpinner.setSelection(prefs.getInt("dtl", -1));
		} 
		if (prefs.getInt("tex", -1) != -1) {
			texSpinner.setSelection(prefs.getInt("tex", -1));
		} 
		
		if (prefs.getInt("gra", -1) != -1) {
			graSpinner.setSelection(prefs.getInt("gra", -1));
		} 

		// Both switches default to off. Their listeners are attached further down, so setting them
		// here does not write to preferences or toggle any spinners.
		swa.setChecked(prefs.getBoolean("aa", false));
		ant.setChecked(prefs.getBoolean("bb", false));
		
		// vers starts at the restored position; the versSpinner listener keeps it, pkg and the
		// stored "vers" in step with later picks, so the Apply handler and btnRestore see the
		// chosen version.
		vers = versSpinner.getSelectedItemPosition();
		
		// The handler reads every spinner at click time rather than from preferences, so the
		// screen state is what gets applied.
		apply.setOnClickListener(new View.OnClickListener() {
			// opengl_ and gpu_ keep their previous value when no branch matches
			private String opengl_;
			private String gpu_;
			private String fps_;
			private String ldr_;

			// Builds the variable line blocks, writes the full file once, then patches single
			// lines in place. Every writeAndReplace below searches for a line the write put in, so
			// moving a patch above the write would leave it nothing to find.
			@Override
			public void onClick(View view) {
				// Both are reset on each click. An fps position outside 0 to 4, a gfx position
				// outside 0 to 3, or a vers of 1 leaves them empty in the written file.
				fps_ = "";
				ldr_ = "";
				
				// Position 0 contributes no lines; positions 1 and 2 each contribute two lines.
				int gra = graSpinner.getSelectedItemPosition();
				if (gra == 0) opengl_ = "";
				else if (gra == 1) opengl_ = "+CVars=0B5738171D0B16101D573D100A181B151C2F0C151218172A0C0909160B0D4449\n+CVars=0B5738171D0B16101D573D100A181B151C36091C173E353C2A4A482A0C0909160B0D4448\n";
				else if (gra == 2) opengl_ = "+CVars=0B5738171D0B16101D573D100A181B151C2F0C151218172A0C0909160B0D4448\n+CVars=0B5738171D0B16101D573D100A181B151C36091C173E353C2A4A482A0C0909160B0D4449\n";

				// Position 0 clears gpu_, and positions 1 to 3 each give one line. Position 4
				// gives the three lines of positions 1 to 3 joined in that order.
				int gpu = gpuSpinner.getSelectedItemPosition();
				if (gpu == 0) gpu_ = "";
				if (gpu == 1) gpu_ = "+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35382B340A11181D1C0B1F0B18141C1B0C1F1F1C0B1F1C0D1A111D1C090D110A0D1C171A1015\n";
				else if (gpu == 2) gpu_ = "+CVars=3E35363C2A1D1C090D110D1C010D0C0B1C\n";
				else if (gpu == 3) gpu_ = "+CVars=3E353C212D0A11181D1C0B1F0B18141C1B0C1F1F1C0B1F1C0D1A11\n";
				else if (gpu == 4) gpu_ = "+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35382B340A11181D1C0B1F0B18141C1B0C1F1F1C0B1F1C0D1A111D1C090D110A0D1C171A1015\n+CVars=3E35363C2A1D1C090D110D1C010D0C0B1C\n+CVars=3E353C212D0A11181D1C0B1F0B18141C1B0C1F1F1C0B1F1C0D1A11\n";

				// Each position from 0 to 4 chooses a block of four lines that differ only in
				// their last few characters.
				int fps = fpsSpinner.getSelectedItemPosition();
				if (fps == 0) fps_ = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444B49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444B49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444B49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444B49\n";
				else if (fps == 1) fps_ = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444B4C\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444B4C\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444B4C\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444B4C\n";
				else if (fps == 2) fps_ = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444A49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444A49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444A49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444A49\n";
				else if (fps == 3) fps_ = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444D49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444D49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444D49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444D49\n";
				else if (fps == 4) fps_ = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F49\n";
				
				// ldr_ gets a line only when vers is not 1. gfx positions 0 to 2 share one line
				// and position 3 uses another.
				int gfx = gfxSpinner.getSelectedItemPosition();
				if (gfx == 0) {
					if (vers != 1) { ldr_ = "+CVars=0B57292C3B3E353D2B4449\n"; }
				}
				else if (gfx == 1) {
					if (vers != 1) { ldr_ = "+CVars=0B57292C3B3E353D2B4449\n"; }
				}
				else if (gfx == 2) {
					if (vers != 1) { ldr_ = "+CVars=0B57292C3B3E353D2B4449\n"; }
				}
				else if (gfx == 3) {
					if (vers != 1) { ldr_ = "+CVars=0B57292C3B3E353D2B4448\n"; }
				}

				// The write and the snackbar happen only when the package has a launch intent;
				// otherwise the user sees an install toast. The patch calls below still run, but
				// writeAndReplace checks the same condition, so they change nothing.
				if (appInstalledOrNot(pkg)) {
					// A long snackbar whose action launches the package's launch intent, checked
					// again for null at the moment of the click.
					Snackbar.make(view, R.string.applied, Snackbar.LENGTH_LONG)
						.setAction(android.R.string.yes, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
								if (launchIntent != null) {
									startActivity(launchIntent);
								}
							}
						}).show();

					// Overwrites the whole file. The new text is the header, the generated blocks,
					// the fixed lines with ldr_ in the middle, one blank line, then what
					// getBackUpString extracts from the current file. Java evaluates the read
					// inside the argument list before write runs, so the old text is captured
					// before it is replaced.
					op.write(Environment.getExternalStorageDirectory().toString()+"/Android/data/"+ pkg +"/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini",
							"[UserCustom DeviceProfile]\n" +
							opengl_ +
							gpu_ +
							fps_ +
							"+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E44372C3535\n" +
							"+CVars=0B572A11181D160E280C1815100D0044372C3535\n" +
							"+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44372C3535\n" +
							ldr_ +
							"+CVars=0B5734161B10151C313D2B44372C3535\n" +
							"+CVars=0B5734161B10151C572A1A1C171C3A1615160B3F160B14180D44372C3535\n" +
							"+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E44372C3535\n" +
							"+CVars=0B57383A3C2A2A0D00151C444A\n" +
							"+CVars=0B572C0A1C0B342A38382A1C0D0D10171E4449\n" +
							"+CVars=0B573B15161614280C1815100D0044372C3535\n" +
							"+CVars=0B5734161B10151C572D16171C141809091C0B3F1015144448\n" +
							"+CVars=0B5735101E110D2A11181F0D280C1815100D004449\n" +
							"+CVars=0B573D1C1F180C150D3F1C180D0C0B1C5738170D10381510180A10171E44495749\n" +
							"+CVars=0B5734161B10151C342A383844372C3535\n" +
							"+CVars=0B57342A38383A160C170D44372C3535\n" +
							"+CVars=0B5734180D1C0B101815280C1815100D00351C0F1C1544372C3535\n" +
							"+CVars=0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535\n" +
							"+CVars=0B572A11181D160E573A2A345734180134161B10151C3A180A1A181D1C0A44372C3535\n" +
							"+CVars=0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535\n" +
							"+CVars=0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C44372C3535\n" +
							"+CVars=1F161510181E1C5735363D3D100A0D18171A1C2A1A18151C44372C3535\n" +
							"+CVars=0B573D1C0D18101534161D1C44372C3535\n" +
							"+CVars=0B572A0D0B1C181410171E57291616152A10031C44372C3535\n" +
							"+CVars=0B573C14100D0D1C0B2A09180E172B180D1C2A1A18151C44372C3535\n" +
							"+CVars=0B5729180B0D101A151C35363D3B10180A44372C3535\n" +
							"+CVars=0B5734161B10151C370C143D00171814101A291610170D35101E110D0A44372C3535\n" +
							"+CVars=0B573D1C090D11361F3F101C151D280C1815100D004449\n" +
							"+CVars=0B572B1C1F0B181A0D101617280C1815100D004449\n" +
							"+CVars=1F161510181E1C5734101735363D4449\n" +
							"+CVars=0B573418013817100A160D0B16090044372C3535\n" +
							"+CVars=0B57292C3B3E2F1C0B0A101617444C\n" +
							"+CVars=0B5734161B10151C573C180B15002329180A0A4448\n" +
							"+CVars=0B5734161B10151C2A101409151C2A11181D1C0B4449\n" +
							"\n" +
							FileOperations.getBackUpString(op.read("/sdcard/Android/data/" + pkg + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini"))
					);

				} else {
					toast(context, R.string.install);
				}

				// The gfx position picks values for two lines. Positions 2 and 3 share the first
				// value, and positions 0 to 2 share the second.
				if (gfx == 0) {
					writeAndReplace("0B572C0A1C0B280C1815100D002A1C0D0D10171E44372C3535", "0BB57B5A2C667A58830DBEAEFBE1386CAB0F504DC5D7");
					writeAndReplace("0B5734161B10151C313D2B44372C3535", "0B02A5B337A3E451D31C0C82DC");
				}
				else if (gfx == 1) {
					writeAndReplace("0B572C0A1C0B280C1815100D002A1C0D0D10171E44372C3535", "0B6A31D7B74DD21B8A2B38199439846619316923F0D5");
					writeAndReplace("0B5734161B10151C313D2B44372C3535", "0B02A5B337A3E451D31C0C82DC");
				}
				else if (gfx == 2) {
					writeAndReplace("0B572C0A1C0B280C1815100D002A1C0D0D10171E44372C3535", "0BF7EF9D95962043DE54705F20A407B77945339FB3C8");
					writeAndReplace("0B5734161B10151C313D2B44372C3535", "0B02A5B337A3E451D31C0C82DC");
				}
				else if (gfx == 3) {
					writeAndReplace("0B572C0A1C0B280C1815100D002A1C0D0D10171E44372C3535", "0BF7EF9D95962043DE54705F20A407B77945339FB3C8");
					writeAndReplace("0B5734161B10151C313D2B44372C3535", "0B73D84FD3958A9DFF56AB9695");
				}
								
				// Each of the five resolution positions puts its own value in place of one fixed
				// line; any other position leaves that line as written.
				int rsl = rslSpinner.getSelectedItemPosition();
				if (rsl == 0) {
					writeAndReplace("0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44372C3535", "0B5821067C74A3CE6A0207160CCD88A81F70A7A6B4CF18747E4C0F8717C7DD");
				}
				else if (rsl == 1) {
					writeAndReplace("0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44372C3535", "0BB345E0FAF597CC9684492E6F2148283ED3E92819F7880D8D07B265");
				} 
				else if (rsl == 2) {
					writeAndReplace("0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44372C3535", "0B584C00CCAF1CBA62782EE6F8CDC1C43CD100CFBA4CEB42D5C607E0EAAB");
				}
				else if (rsl == 3) {
					writeAndReplace("0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44372C3535", "0B521798A6DBE0DFF49DFA148398F1FAAC217752F699EC925FB42322CDAD");
				}
				else if (rsl == 4) {
					writeAndReplace("0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44372C3535", "0B10B8B2593B0F8053F7E6C513297D5B8E18D711DBB23D3096C0361C");
				}
				
				// The style positions 0 to 4 each give one value for a single line.
				int stl = stlSpinner.getSelectedItemPosition();
				if (stl == 0) {
					writeAndReplace("0B572C0A1C0B313D2B2A1C0D0D10171E44372C3535", "0B15D50EC60AEF68F0F0A3F9EC78E03A6744");
				}
				else if (stl == 1) {
					writeAndReplace("0B572C0A1C0B313D2B2A1C0D0D10171E44372C3535", "0B36286CA930320CB161D7F8A2BE853CE937");
				}
				else if (stl == 2) {
					writeAndReplace("0B572C0A1C0B313D2B2A1C0D0D10171E44372C3535", "0B3432CC385089F0EFA4BD1406ADE11F1A45");
				} 	
				else if (stl == 3) {
					writeAndReplace("0B572C0A1C0B313D2B2A1C0D0D10171E44372C3535", "0BAB731D6AD173EFD26FBBD9A0F912150616");
				} 
				else if (stl == 4) {
					writeAndReplace("0B572C0A1C0B313D2B2A1C0D0D10171E44372C3535", "0B0FA39BF1B21B92AA46EE383CEB0687D381");
				}

				// With shadows on, three lines come from their spinners. With shadows off, fixed
				// values are used instead: the first differs from every spinner choice, while the
				// second and third equal position 0 of swp and swd.
				if (swa.isChecked()) {
					int swq = swqSpinner.getSelectedItemPosition();
					if (swq == 0) {
						writeAndReplace("0B572A11181D160E280C1815100D0044372C3535", "0B13509260CDEB47E21DAE4523BFF8E6D8");
					}
					else if (swq == 1) {
						writeAndReplace("0B572A11181D160E280C1815100D0044372C3535", "0B5AC70FE8F504E47869B54A4664004600");
					}
					else if (swq == 2) {
						writeAndReplace("0B572A11181D160E280C1815100D0044372C3535", "0BC5E7B0CEB76B3D6BF66D0F4CB1AAFF67");
					} 	

					int swp = swpSpinner.getSelectedItemPosition();
					if (swp == 0) {
						writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0B84D6C19686A3BAD4C82F7360A2070FF8BC85A87C9608F090CC9D");
					}
					else if (swp == 1) {
						writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0BECD8E1F7981657A148F3A96A8532B27F79BFA130EC1C1462BA0B9E26");
					}
					else if (swp == 2) {
						writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0B61F4594C9F9EE0A8BD43CE70AF6A51AB598AA667D5EFD6462C9B53DE");
					} 
					else if (swp == 3) {
						writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0B8E1CA3AE7EEDE955713F8C7DCCA4354E95505B6F05278594916FA016");
					}
					else if (swp == 4) {
						writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0B5CBD332D793808D07BE7AA4E2989AF6BD774F0B5F895A4E9E3C99951A1");
					}
					else if (swp == 5) {
						writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0B59D1A6F59DBCEBFA8DA85A5C9BD33C3CA47E53AACD0E42CA3E5C78D76A");
					}
					
					int swd = swdSpinner.getSelectedItemPosition();
					if (swd == 0) {
						writeAndReplace("0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535", "0BEBA5CAE0813AF760CC5113D8B08B1D1C1A100DA79F241F");
					}
					else if (swd == 1) {
						writeAndReplace("0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535", "0B25A65A574F78A842FED94412DA4946A75C449569C627E114DF");
					}
					else if (swd == 2) {
						writeAndReplace("0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535", "0BB6144F5E2D760F00A418CA8D81A67FBE4DC1E9B4B7B9ED835D");
					} 
					else if (swd == 3) {
						writeAndReplace("0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535", "0B14BEC423BAFCBFB3B5BD6C121E7A70EEC23865121316AE");
					}
					else if (swd == 4) {
						writeAndReplace("0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535", "0BE1BA2439C8E4FAFDA5F0B358F5AB2121AD1E7F5C71FE0B");
					} 
				}
				else {
					writeAndReplace("0B572A11181D160E280C1815100D0044372C3535", "0B82B1359774DD6464E6E997363C0F8696");
					writeAndReplace("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744372C3535", "0B84D6C19686A3BAD4C82F7360A2070FF8BC85A87C9608F090CC9D");
					writeAndReplace("0B572A11181D160E573D100A0D18171A1C2A1A18151C44372C3535", "0BEBA5CAE0813AF760CC5113D8B08B1D1C1A100DA79F241F");
				}
				
				// With anti-aliasing on, msl and ani choose the values. With it off, the fixed
				// values equal msl 0 for the first line, msl 2 for the second and ani 2 for the
				// third.
				if (ant.isChecked()) {
					int msl = mslSpinner.getSelectedItemPosition();
					if (msl == 0) {
						writeAndReplace("0B5734161B10151C342A383844372C3535", "0B59EB8FDDF3D3799D4CC5ED68C575C5");
						writeAndReplace("0B57342A38383A160C170D44372C3535", "0BF0EC17A11CC647BE7FE5415BD458");
					}
					else if (msl == 1) {
						writeAndReplace("0B5734161B10151C342A383844372C3535", "0B453C866DB019299AFFD3C7D40AD738");
						writeAndReplace("0B57342A38383A160C170D44372C3535", "0B5300D605E5A8E9641A3ED755327E");
					}
					else if (msl == 2) {
						writeAndReplace("0B5734161B10151C342A383844372C3535", "0BB6DF9FAC12E14EE68C5EB256DB163D");
						writeAndReplace("0B57342A38383A160C170D44372C3535", "0B5680D13D342F70C62A4734670182");
					} 

					int ani = aniSpinner.getSelectedItemPosition();
					if (ani == 0) {
						writeAndReplace("0B573418013817100A160D0B16090044372C3535", "0B7B898DD47B9AF7CB163E65067884B05A");
					}
					else if (ani == 1) {
						writeAndReplace("0B573418013817100A160D0B16090044372C3535", "0BCFF6DA58C82A60A831BD2C917352533E");
					}
					else if (ani == 2) {
						writeAndReplace("0B573418013817100A160D0B16090044372C3535", "0B7132CFD99471E0AEF3D6E609E415407D");
					}
					else if (ani == 3) {
						writeAndReplace("0B573418013817100A160D0B16090044372C3535", "0BA71BF8963E941DFD47C0CDE1CB099815");
					}
					
				}
				else {
					writeAndReplace("0B5734161B10151C342A383844372C3535", "0B59EB8FDDF3D3799D4CC5ED68C575C5");
					writeAndReplace("0B57342A38383A160C170D44372C3535", "0B5680D13D342F70C62A4734670182");
					writeAndReplace("0B573418013817100A160D0B16090044372C3535", "0B7132CFD99471E0AEF3D6E609E415407D");
				}
				
				// Here the replacement repeats the key text and only the value at its end changes,
				// with one value each for positions 0 and 1.
				int swr = swrSpinner.getSelectedItemPosition();
				if (swr == 0) {
					writeAndReplace("0B572A11181D160E573A2A345734180134161B10151C3A180A1A181D1C0A44372C3535", "0B572A11181D160E573A2A345734180134161B10151C3A180A1A181D1C0A4449");
				}
				else if (swr == 1) {
					writeAndReplace("0B572A11181D160E573A2A345734180134161B10151C3A180A1A181D1C0A44372C3535", "0B572A11181D160E573A2A345734180134161B10151C3A180A1A181D1C0A444B");
				}

				// The rendering quality positions 0 to 2 each give one value for one line.
				int req = reqSpinner.getSelectedItemPosition();
				if (req == 0) {
					writeAndReplace("0B5734180D1C0B101815280C1815100D00351C0F1C1544372C3535", "0B0957904E400887957EC0DDCB2BC6A93995BF3C8A20375F");
				} 
				else if (req == 1) {
					writeAndReplace("0B5734180D1C0B101815280C1815100D00351C0F1C1544372C3535", "0B41BDE11959C764C68AC4595A376E4358F540C430762127");
				}
				else if (req == 2) {
					writeAndReplace("0B5734180D1C0B101815280C1815100D00351C0F1C1544372C3535", "0B94B283F9E9E79EB5BD3E4B82F8CB5B39647D75AC7ECF38");
				}

				// The texture positions 0 to 2 each have a value.
				int tex = texSpinner.getSelectedItemPosition();
				if (tex == 0) {
					writeAndReplace("0B572A0D0B1C181410171E57291616152A10031C44372C3535", "0BD332C22981F4DAD6A14DB24D0FA6828E2D7BD10AB2A6CE");
				} 
				else if (tex == 1) {
					writeAndReplace("0B572A0D0B1C181410171E57291616152A10031C44372C3535", "0B045BF149E373A6BF983393863E00CB05A4E17DE0BB28D9");
				}
				else if (tex == 2) {
					writeAndReplace("0B572A0D0B1C181410171E57291616152A10031C44372C3535", "0BD2AE550A5F0C6FAAE4859FA2107774705559191585D7D6");
				}
				else if (tex == 2) {
					writeAndReplace("0B572A0D0B1C181410171E57291616152A10031C44372C3535", "0B8631660BB7C8DDC6F66FE494CE85173EAFDF9E73EF7FD0");
				}
								
				// As with swr, only the tail of the line changes between mds positions 0, 1 and 2.
				int mds = mdsSpinner.getSelectedItemPosition();
				if (mds == 0) {
					writeAndReplace("0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C44372C3535", "0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C44495741");
				} 
				else if (mds == 1) {
					writeAndReplace("0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C44372C3535", "0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C44485748");
				}
				else if (mds == 2) {
					writeAndReplace("0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C44372C3535", "0B572A0D180D101A341C0A1135363D3D100A0D18171A1C2A1A18151C4448574A");
				}
				
				// The esr positions 0 to 2 each give one value for one line.
				int esr = esrSpinner.getSelectedItemPosition();
				if (esr == 0) {
					writeAndReplace("0B573C14100D0D1C0B2A09180E172B180D1C2A1A18151C44372C3535", "0B3B296FB83E39B6D9C391C4CED7654DFB4322F2A55FE2FD901D86");
				} 
				else if (esr == 1) {
					writeAndReplace("0B573C14100D0D1C0B2A09180E172B180D1C2A1A18151C44372C3535", "0B5F1F8D900FB2E88288FECEB0AFCBDE8FC3FCAB2BEFEE48B41171DC");
				}
				else if (esr == 2) {
					writeAndReplace("0B573C14100D0D1C0B2A09180E172B180D1C2A1A18151C44372C3535", "0BD6049BC2F9E05C1EF371EC710F608100B07736C28C2362B8A9AF");
				}

				// The key for this line begins with different characters from the others, so it
				// matches only its own line in the fixed block.
				int fol = folSpinner.getSelectedItemPosition();
				if (fol == 0) {
					writeAndReplace("1F161510181E1C5735363D3D100A0D18171A1C2A1A18151C44372C3535", "1F30E66F532A8A64F64FB55FAE440C6B1681661C14CF2C52459FDF8B");
				}
				else if (fol == 1) {
					writeAndReplace("1F161510181E1C5735363D3D100A0D18171A1C2A1A18151C44372C3535", "1F54525B24BA560D6F7EA93013C997B789323FCC60A727246A1A1102");
				}
				else if (fol == 2) {
					writeAndReplace("1F161510181E1C5735363D3D100A0D18171A1C2A1A18151C44372C3535", "1F510E4AF10EBED627D590EB40547F8F7521268CBCEF4AE108CE4467");
				}

				// Positions 0 and 1 each set the value at the end of the same key.
				int sh = shSpinner.getSelectedItemPosition();
				if (sh == 0) {
					writeAndReplace("0B5734161B10151C370C143D00171814101A291610170D35101E110D0A44372C3535", "0B5734161B10151C370C143D00171814101A291610170D35101E110D0A4449");
				}
				else if (sh == 1) {
					writeAndReplace("0B5734161B10151C370C143D00171814101A291610170D35101E110D0A44372C3535", "0B5734161B10151C370C143D00171814101A291610170D35101E110D0A4448");
				}

				// The par positions 0 to 2 each give one value for one line.
				int par = parSpinner.getSelectedItemPosition();
				if (par == 0) {
					writeAndReplace("0B5729180B0D101A151C35363D3B10180A44372C3535", "0B20CC9F6418361467F009B5171C708F707BF0");
				}
				else if (par == 1) {
					writeAndReplace("0B5729180B0D101A151C35363D3B10180A44372C3535", "0B06193E4109298D91B92EAAE9C219F0B16F8E");
				}
				else if (par == 2) {
					writeAndReplace("0B5729180B0D101A151C35363D3B10180A44372C3535", "0BDBB3049DAFF67A1EFDC634A28BA955C99CED");
				}

				// The eff positions 0 to 3 each give one value for one line.
				int eff = effSpinner.getSelectedItemPosition();
				if (eff == 0) {
					writeAndReplace("0B573B15161614280C1815100D0044372C3535", "0B76BFDB1238421030F401EE87E45D9C");
				}
				else if (eff == 1) {
					writeAndReplace("0B573B15161614280C1815100D0044372C3535", "0B77BF7418BDD25C39E0BB05598D19F6");
				}
				else if (eff == 2) {
					writeAndReplace("0B573B15161614280C1815100D0044372C3535", "0BD81D2085094C93522EECAEC2103E54");
				}
				else if (eff == 3) {
					writeAndReplace("0B573B15161614280C1815100D0044372C3535", "0BB954120AADD0E52F08834AE31D7635");
				}

				// The dtl positions 0 to 2 each give one value for one line.
				int dtl = dtlSpinner.getSelectedItemPosition();
				if (dtl == 0) {
					writeAndReplace("0B573D1C0D18101534161D1C44372C3535", "0B5768D14AE91215ED8F5B5381C7");
				}
				else if (dtl == 1) {
					writeAndReplace("0B573D1C0D18101534161D1C44372C3535", "0B608EF04FD9CACF748F1061740F");
				}
				else if (dtl == 2) {
					writeAndReplace("0B573D1C0D18101534161D1C44372C3535", "0B4A394F9015B393A00A58DD7204");
				}

				// The scr positions 0 to 2 each give one value for one line.
				int scr = scrSpinner.getSelectedItemPosition();
				if (scr == 0) {
					writeAndReplace("0B5734161B10151C572A1A1C171C3A1615160B3F160B14180D44372C3535", "0BE2C39EE9D4A995F423B57016613990522D939710BE5AB924C4FF3289");
				}
				else if (scr == 1) {
					writeAndReplace("0B5734161B10151C572A1A1C171C3A1615160B3F160B14180D44372C3535", "0BDA9FC18EEC65D977CE07F2E0847AA5207ACDEDE1A079F68F7577EE53");
				}
				else if (scr == 2) {
					writeAndReplace("0B5734161B10151C572A1A1C171C3A1615160B3F160B14180D44372C3535", "0B5E412D9B660DD9DF001A11D00FADFCC06172D6D7FBC9018A755FBE11");
				}
			}
		});
		
		// The starting enabled state comes from the same "aa" value that set swa above, so the
		// spinners agree with the switch before anyone touches it.
		swqSpinner.setEnabled(prefs.getBoolean("aa", false));
		swpSpinner.setEnabled(prefs.getBoolean("aa", false));
		swdSpinner.setEnabled(prefs.getBoolean("aa", false));
		// Saves the new state with commit, so it is on disk at once, and enables or disables the
		// three shadow spinners. The Apply handler reads swa itself, not this preference.
		swa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(swa.isChecked()){
					// getPreferences(MODE_PRIVATE) returns the same store as prefs, so setUpScreen
					// reads this value on the next start.
					SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
					edit.putBoolean("aa", true);
					edit.commit();
					swqSpinner.setEnabled(true);
					swpSpinner.setEnabled(true);
					swdSpinner.setEnabled(true);
				}
				else{
					SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
					edit.putBoolean("aa", false);
					edit.commit();
					swqSpinner.setEnabled(false);
					swpSpinner.setEnabled(false);
					swdSpinner.setEnabled(false);
				}
			}
		});

		// The same pairing for ant: "bb" decides whether the MSAA and anisotropy spinners start
		// enabled.
		mslSpinner.setEnabled(prefs.getBoolean("bb", false));
		aniSpinner.setEnabled(prefs.getBoolean("bb", false));
		ant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(ant.isChecked()){
					// The alert toast appears only when the switch is turned on.
					toast(context, R.string.msaa_alert);
					SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
					edit.putBoolean("bb", true);
					edit.commit();
					mslSpinner.setEnabled(true);
					aniSpinner.setEnabled(true);
				}
				else{
					SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
					edit.putBoolean("bb", false);
					edit.commit();
					mslSpinner.setEnabled(false);
					aniSpinner.setEnabled(false);
				}
			}
		});

		// Position 0 leaves the locale alone. Positions 1 to 11 pass one language code each to
		// LocaleHelper.setLocale. The choice is not saved to preferences here.
		langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						break;
					case 1:
						LocaleHelper.setLocale(MainActivity.this, "en");
						break;
					case 2:
						LocaleHelper.setLocale(MainActivity.this, "ko");
						break;
					case 3:
						LocaleHelper.setLocale(MainActivity.this, "pt");
						break;
					case 4:
						LocaleHelper.setLocale(MainActivity.this, "ru");
						break;
					case 5:
						LocaleHelper.setLocale(MainActivity.this, "th");
						break;
					case 6:
						LocaleHelper.setLocale(MainActivity.this, "ms");
						break;
					case 7:
						LocaleHelper.setLocale(MainActivity.this, "vi");
						break;
					case 8:
						LocaleHelper.setLocale(MainActivity.this, "in");
						break;
					case 9:
						LocaleHelper.setLocale(MainActivity.this, "zh");
						break;
					case 10:
						LocaleHelper.setLocale(MainActivity.this, "tr");
						break;
					case 11:
						LocaleHelper.setLocale(MainActivity.this, "es");
						break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Maps positions 0 to 5 to a package name. vers and the stored "vers" take the position
		// even when it is outside that range, and then pkg keeps its previous value.
		versSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 ) {
					pkg = "com.tencent.iglite";
				}
				else if (position == 1 ) {
					pkg = "com.tencent.ig";
				}
				else if (position == 2 ) {
					pkg = "com.tencent.tmgp.pubgmhd";
				}
				else if (position == 3 ) {
					pkg = "com.pubg.krmobile";
				}
				else if (position == 4 ) {
					pkg = "com.tencent.igce";
				}
				else if (position == 5 ) {
					pkg = "com.vng.pubgmobile";
				}
				vers = position;
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("vers", position);
				edit.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Saves the resolution position with commit so setUpScreen restores it on the next start.
		rslSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("rsl", position);
				edit.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Saves the graphics position under "gfx".
		gfxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("gfx", position);
				edit.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Saves the style position under "stl".
		stlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("stl", position);
				edit.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Also saves the graphics position under "gfx", the same key and action as the listener
		// set above.
		gfxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("gfx", position);
				edit.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Saves the fps position under "fps".
		fpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("fps", position);
				edit.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Saves the picked position, forces the spinner back to 1 and offers the upgrade for any
		// other pick. For example, picking 2 saves 2, resets to 1 and opens the dialog; the reset
		// then calls this listener again with 1, which saves 1 and opens nothing.
		swqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("swq", position);
				edit.commit();
				swqSpinner.setSelection(1);
				
				if (position != 1) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Same pattern as swq: position 1 is kept, any other pick is saved, then reset to 1 and
		// followed by the upgrade dialog.
		swpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("swp", position);
				edit.commit();
				swpSpinner.setSelection(1);
				
				if (position != 1) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The same pattern with 0 as the kept position. The reset call comes after commit, so the
		// picked value is on disk until the reset fires the listener again with 0.
		swdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("swd", position);
				edit.commit();
				swdSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// MSAA level follows the reset-to-0 pattern; any pick other than 0 opens the upgrade
		// dialog.
		mslSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("msl", position);
				edit.commit();
				mslSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Anisotropy follows the reset-to-0 pattern.
		aniSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("ani", position);
				edit.commit();
				aniSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Shadow rendering type follows the reset-to-0 pattern.
		swrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("swr", position);
				edit.commit();
				swrSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Rendering quality keeps position 1, matching its default in setUpScreen.
		reqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("req", position);
				edit.commit();
				reqSpinner.setSelection(1);
				
				if (position != 1) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Texture quality keeps position 1.
		texSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("tex", position);
				edit.commit();
				texSpinner.setSelection(1);
				
				if (position != 1) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Emitter spawn rate keeps position 1.
		esrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("esr", position);
				edit.commit();
				esrSpinner.setSelection(1);
				
				if (position != 1) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Static mesh distance keeps position 0.
		mdsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("mds", position);
				edit.commit();
				mdsSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Foliage distance keeps position 0.
		folSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("fol", position);
				edit.commit();
				folSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Shaders keep position 0.
		shSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("sh", position);
				edit.commit();
				shSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Particle effects keep position 0.
		parSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("par", position);
				edit.commit();
				parSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Light effects keep position 0.
		effSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("eff", position);
				edit.commit();
				effSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Detail mode keeps position 0.
		dtlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("dtl", position);
				edit.commit();
				dtlSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Scene color renderer keeps position 0.
		scrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("scr", position);
				edit.commit();
				scrSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The graphics API spinner keeps position 0, which makes the Apply handler use an empty
		// opengl_ block.
		graSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("gra", position);
				edit.commit();
				graSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The GPU optimization spinner keeps position 0, which makes the Apply handler use an
		// empty gpu_ block.
		gpuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putInt("gpu", position);
				edit.commit();
				gpuSpinner.setSelection(0);
				
				if (position != 0) openUpgradeDialog();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
	} 

	/**
	 * Inflates the menu whose item ids onOptionsItemSelected compares against.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		return true;
	}
	
	/**
	 * Info and share return true themselves. Export, import, palette and any other id do their
	 * work and then return whatever the superclass returns.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean return_value = true;
		final int id = item.getItemId();
		
		if (id == R.id.menu_main_info) {
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);

		} else if (id == R.id.share) {
			// Plain-text share through the system chooser, with text and chooser title from string
			// resources.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String shareBody = getResources().getString(R.string.share_text);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_with)));
			
		} else {
			if (id == R.id.menu_export_config) {
				
				// Asks for a file name in an EditText that fills the dialog; the file is written
				// only from the positive button.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.export_config_toast);
				builder.setMessage(R.string.export_name);

				final EditText text = new EditText(this);
				text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				builder.setView(text);

				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// An empty name skips the export without any message; the dialog still
						// closes.
						if (!text.getText().toString().equals("")) {
							// Writes config_version as 1 next to the five positions and two switch
							// states that the import reads back. The import does not look at
							// config_version.
							config_map.put("config_version", 1);
							config_map.put("vers", versSpinner.getSelectedItemPosition());
							config_map.put("rsl", rslSpinner.getSelectedItemPosition());
							config_map.put("gfx", gfxSpinner.getSelectedItemPosition());
							config_map.put("stl", stlSpinner.getSelectedItemPosition());
							config_map.put("fps", fpsSpinner.getSelectedItemPosition());
							config_map.put("swa", swa.isChecked());
							config_map.put("ant", ant.isChecked());

							// Gson writes the positions as JSON numbers and the switches as
							// booleans, which is why the import casts to Double and Boolean.
							final String json = new Gson().toJson(config_map);

							// The file goes at the root of external storage, named from the typed
							// text plus ".gfxtc", the extension the import accepts.
							final File file = new File(Environment.getExternalStorageDirectory() + "/" + text.getText().toString() + ".gfxtc");
							// The saved-path toast appears only when a new file is made. An
							// existing file of the same name is overwritten without a message,
							// because FileOutputStream truncates it.
							if (!file.exists()) {
								try {
									file.createNewFile();
									Toast.makeText(context, getResources().getString(R.string.export_save) + " /sdcard/" + text.getText().toString() + ".gfxtc", Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							try {
								FileOutputStream fos = new FileOutputStream(file);
								fos.write(json.getBytes());
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

				builder.show();
			}
			
			else if (id == R.id.menu_import_config) {
				// Accepts any MIME type, so the extension check in onActivityResult is the only
				// filter.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				startActivityForResult(intent, PICKFILE_RESULT_CODE);
			}
			
			else if (id == R.id.materialpalette) {
				openPaletteDialog();
			} 
			
			// Reached after export, import, palette or an unknown id.
			return_value = super.onOptionsItemSelected(item);
		}
		
		return return_value;
	}
	
	/**
	 * Lists the names from the colors array. Indices 0, 1 and 4 each save a theme, and any other
	 * index opens the upgrade dialog. The list dialog is dismissed either way.
	 */
	public void openPaletteDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	builder.setTitle(R.string.materialpalette);
	
        builder.setItems(R.array.colors, new DialogInterface
		                    .OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
					    switch(which){
                                                case 0:
							// saveTheme recreates the activity, so onCreate runs again and applies
							// the new theme.
							saveTheme(RED);
							break;
						case 1:
							saveTheme(PINK);
							break;
						case 4:
							saveTheme(INDIGO);
							break;
					}
					
					if (which != 0 && which != 1 && which != 4) {
						openUpgradeDialog();
					}
					
                                        paletteDialog.dismiss();
                                    }
				    });
        paletteDialog = builder.create();
        paletteDialog.show();

	}

	/**
	 * Uses the default shared preferences, not the activity's own, because getSavedTheme reads
	 * from there. commit writes the value before recreate() runs.
	 */
	private void saveTheme(String color) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("theme", color);
		editor.commit();
		recreate();
	}

	/**
	 * An absent "theme" key means indigo. A stored string that is none of the three names yields
	 * 0.
	 */
	private int getSavedTheme() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String color = sharedPrefs.getString("theme", INDIGO);
		return color.equals(RED) ? R.style.AppTheme_RED : color.equals(PINK) ? R.style.AppTheme_PINK : color.equals(INDIGO) ? R.style.AppTheme_INDIGO : 0;
	}
	
	/**
	 * Counts a package as installed only when it has a launch intent, so a package with no
	 * launcher entry is treated as absent.
	 */
	protected boolean appInstalledOrNot(String packageName) {
		return getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	/**
	 * Reads the whole INI file, replaces every match and writes it all back, once per call.
	 * replaceAll takes a regex, but every key and value here uses only hex digits, so each one
	 * matches literally. For example, a find of "AB" turns "x=AB" into "x=CD" with a replace of
	 * "CD".
	 */
	public void writeAndReplace(String finds, String replace) {
		if(appInstalledOrNot(pkg)) {
			String read_ = op.read("/sdcard/Android/data/" + pkg + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini");
			String newString = read_.replaceAll(finds, replace);
			op.write("/sdcard/Android/data/" + pkg + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini", newString);
		}
	}

	/**
	 * Picks pkg from vers, the chosen version's position, then rewrites UserCustom.ini with the
	 * part FileOperations.getBackUpString extracts from the current file. A vers outside 0 to 5
	 * leaves pkg as it was.
	 */
	public void btnRestore(View v) {
		if (vers == 0) pkg = "com.tencent.iglite";
		else if (vers == 1) pkg = "com.tencent.ig";
		else if (vers == 2) pkg = "com.tencent.tmgp.pubgmhd";
		else if (vers == 3) pkg = "com.pubg.krmobile";
		else if (vers == 4) pkg = "com.tencent.igce";
		else if (vers == 5) pkg = "com.vng.pubgmobile";

		// The read sits inside the argument list, so the current text is taken before write
		// replaces the file.
		op.write(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + pkg + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini",
				 FileOperations.getBackUpString(op.read("/sdcard/Android/data/" + pkg + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini")));
		// The toast is shown without checking what write did.
		toast(context, R.string.restore_toast);
	}

	/**
	 * Inflates a custom layout into a short toast centred at the bottom, 100 pixels up. The
	 * parameter hides the static context field, so callers choose the context.
	 */
	private void toast(Context context, int text) {
		View blue = getLayoutInflater().inflate(R.layout.blue_toast, null);
		Toast b = new Toast(context);
		TextView textbox = blue.findViewById(R.id.textView1);
		textbox.setText(text);
		b.setView(blue);
		b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
		b.setDuration(Toast.LENGTH_SHORT);
		b.show();
	}

	/**
	 * The buy button opens a market: URI for the pro package's details page. Cancel only closes
	 * the dialog.
	 */
	public void openUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_message);
		builder.setPositiveButton(R.string.dialog_buy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.lanriro.gfxtpubg.pro"));
				MainActivity.this.startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}});

		builder.show();
	}
	
	/**
	 * Only the picker's request code is handled, and a cancelled pick does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) { 
			case PICKFILE_RESULT_CODE:
			if(resultCode == RESULT_OK){
				// A null path becomes an empty file name, which then fails the extension check.
				String path = FilePath.getPath(this, data.getData());
				File file = new File(path == null ? "" : path);

				// Accepts only names whose text from the last dot on is exactly ".gfxtc" or
				// ".enc", case-sensitive. A name with no dot, or a pick that gives no path, is
				// rejected as the wrong type.
				if(file.getName().lastIndexOf(".") >= 0 && (file.getName().substring(file.getName().lastIndexOf("."),file.getName().length()).equals(".gfxtc") | file.getName().substring(file.getName().lastIndexOf("."),file.getName().length()).equals(".enc"))) {

					// Lines are rejoined with '\n'. A read error drops the text read before it, so
					// the file is turned down below like an empty one.
					StringBuilder text = new StringBuilder();
					try {
						BufferedReader br = new BufferedReader(new FileReader(file));
						String line;
						while ((line = br.readLine()) != null) {
							text.append(line);
							text.append('\n');
						}
						br.close();
					}
					catch (IOException e) {
						text.setLength(0);
					}

					Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
					// When the target is Object, Gson turns JSON numbers into Double, hence the
					// Double casts and intValue() below. For example, "vers":1 in the file arrives
					// as 1.0 and selects position 1. Keys absent from the file leave the current
					// settings unchanged. An empty file, or one that is no JSON object, is rejected
					// as the wrong type.
					HashMap<String, Object> imported_config_map = null;
					try {
						imported_config_map = new Gson().fromJson(text.toString(), type);
					}
					catch (JsonParseException e) {}
					if (imported_config_map == null) {
						toast(this, R.string.incorrect_file_type);
						// Leaves the switch, so the success toast is not shown.
						break;
					}

					if (imported_config_map.containsKey("vers")) {
						// setSelection fires the spinner listeners, so imported values are also
						// written to prefs, and vers follows for Apply and Restore.
						versSpinner.setSelection(((Double)imported_config_map.get("vers")).intValue());
					}

					if (imported_config_map.containsKey("gfx")) {
						gfxSpinner.setSelection(((Double)imported_config_map.get("gfx")).intValue());
					}

					if (imported_config_map.containsKey("rsl")) {
						rslSpinner.setSelection(((Double)imported_config_map.get("rsl")).intValue());
					}

					if (imported_config_map.containsKey("stl")) {
						stlSpinner.setSelection(((Double)imported_config_map.get("stl")).intValue());
					}

					if (imported_config_map.containsKey("fps")) {
						fpsSpinner.setSelection(((Double)imported_config_map.get("fps")).intValue());
					}
					
					// setChecked calls the switch listeners. Import therefore also saves "aa" and
					// "bb", toggles the dependent spinners and, for ant turned on, shows the MSAA
					// alert.
					if (imported_config_map.containsKey("swa")) swa.setChecked((Boolean)imported_config_map.get("swa"));
					
					if (imported_config_map.containsKey("ant")) ant.setChecked((Boolean)imported_config_map.get("ant"));

					// Shown once all present keys have been applied.
					toast(this, R.string.config_imported);
					
				}
				else {
					toast(this, R.string.incorrect_file_type);
				}
			}
			break;
		}
	}
}
