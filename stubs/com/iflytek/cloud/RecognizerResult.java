// Stand-in for the iFlytek speech SDK's RecognizerResult (outside SDK no registry serves): one
// result in the JSON form.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}

	@Override
	public String toString() {
		return json;
	}
}
