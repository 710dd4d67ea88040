/*
 * Sets both the JVM default locale and this context's resources configuration to the given
 * language code, so strings looked up afterwards come in that language, as MainActivityTest checks
 * with "ko".
 */
package com.lanriro.gfxtpubg.free;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language that the app's strings are read in.
 */
public class LocaleHelper {

	public static void setLocale(Context context, String language) {
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
