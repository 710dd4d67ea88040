/*
 * Only inflates activity_info; it reads nothing from its intent and keeps no state.
 */
package com.lanriro.gfxtpubg.free;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen about the app that the menu's Info item opens.
 */
public class InfoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
