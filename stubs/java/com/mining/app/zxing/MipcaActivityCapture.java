// Stand-in for the QR scanner device screen (zxing's MipcaActivityCapture, a camera device): it scans nothing and finishes with RESULT_CANCELED.
package com.mining.app.zxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the action com.mining.app.zxing.MipcaActivityCapture (the 发现 tab's 扫一扫). There is
 * no camera here, so the scan is cancelled at once, as a user backing out of the scanner would.
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
