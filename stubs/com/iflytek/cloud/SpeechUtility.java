// Stand-in for the iFlytek speech SDK's SpeechUtility (outside SDK no registry serves): the SDK set-up
// a recognizer needs first.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	static SpeechUtility utility;

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}
}
