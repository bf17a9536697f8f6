/*
 * Launcher entry that at once starts PreviewActivity and finishes itself, so back from the preview
 * leaves the app rather than returning here.
 */
package us.minefen.detector.ghost.radar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FirstActivity extends Activity {

	// Placeholder ad ids: the real ones are not known.
	public static final String startAppId = "000000000";
	public static final String adUnitId = "00000000-0000-0000-0000-000000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, PreviewActivity.class));
		// Finishing right after the start keeps this activity off the back stack;
		// launcherOpensPreview asserts isFinishing.
		finish();
	}
}
