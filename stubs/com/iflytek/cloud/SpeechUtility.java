// Stand-in for the iFlytek speech SDK's SpeechUtility (outside SDK no registry serves): the SDK set-up
// a recognizer needs first; keeps its parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	static SpeechUtility utility;
	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
