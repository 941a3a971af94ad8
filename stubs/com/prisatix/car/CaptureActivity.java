// Stands in for the barcode/QR scanner screen (a camera device): it "scans" the text of the setting
// scanner.result (a JVM system property) and hands it back as the decoded result.
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = System.getProperty("scanner.result");
		if (result == null) {
			// Nothing to scan: like the user leaving the scanner.
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
