// Stand-in for the Baidu search SDK's GeoCoder (outside SDK no registry serves): looks the asked
// city and address up in its table of known places (places.tsv beside it) and answers, on the main
// thread, the named district's coordinates, else the city's centre, else RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final LatLng found = find(option.city + " " + option.address);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(found));
				}
			}
		});
		return true;
	}

	/** The known district of a known city that the text names, else that city's centre, else null; "市" may be left out. */
	private static LatLng find(String text) {
		LatLng centre = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				GeoCoder.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] p = line.split("\t");
				if (line.startsWith("#") || !text.contains(p[0].replaceAll("市$", ""))) {
					continue;
				}
				LatLng place = new LatLng(Double.parseDouble(p[2]), Double.parseDouble(p[3]));
				if (p[1].isEmpty()) {
					centre = place;
				} else if (text.contains(p[1])) {
					return place;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return centre;
	}
}
