package adrt;

import android.content.Context;

/**
 * Stand-in for the debug log reader that an on-device IDE adds to the builds it makes. Those
 * builds stream the app's log to the IDE; this build has no such IDE, so there is nothing to do.
 */
public class ADRTLogCatReader {

	public static void onContext(Context context, String idePackage) {
	}
}
