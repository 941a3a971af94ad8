// Stand-in for the iFlytek speech SDK's SpeechRecognizer (outside SDK no registry serves): a
// microphone that hears the setting speech.heard (JVM system property) and reports it on the main
// thread in the dictation JSON form, or an error when nothing was heard.
package com.iflytek.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	/** Error code for an utterance with no speech in it. */
	private static final int ERROR_NO_SPEECH = 10118;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	/** Null until SpeechUtility.createUtility has run, as with the real SDK. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (SpeechUtility.utility == null) {
			return null;
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return new SpeechRecognizer();
	}

	/** The microphone stand-in hears the same whatever is set, so nothing is kept. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final String heard = System.getProperty("speech.heard");
		handler.post(new Runnable() {
			public void run() {
				listener.onBeginOfSpeech();
				if (heard == null || heard.trim().length() == 0) {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
					return;
				}
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(toJson(heard)), true);
			}
		});
		return 0;
	}

	/** The utterance is whole once startListening has heard it, so there is nothing to stop. */
	public void stopListening() {
	}

	/** Drops the results of an utterance still being heard. */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	/** The stand-in holds no engine session, so nothing is released. */
	public boolean destroy() {
		return true;
	}

	/** The whole utterance as result 1 and the last one: {"sn":1,"ls":true,"ws":[{"cw":[{"w":..}]},..]}. */
	private static String toJson(String heard) {
		try {
			JSONArray ws = new JSONArray();
			// Each word keeps the spaces after it, so the words joined give the heard text back.
			for (String word : heard.trim().split("(?<=\\s)(?=\\S)")) {
				JSONArray cw = new JSONArray().put(new JSONObject().put("w", word).put("sc", 0));
				ws.put(new JSONObject().put("cw", cw));
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
