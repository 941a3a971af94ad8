package com.prisatix.car.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisatix.car.entity.ProductChild;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods browsed on this device (footprints), kept in the shared preferences "footprint" under
 * "goods" as a JSON array of ProductChild.
 */
public class SaveFootprint {
	/**
	 * The browsed goods, or null when none were kept.
	 */
	public static List<ProductChild> GetDatabase(Context context) {
		String goods = context.getSharedPreferences("footprint", Context.MODE_PRIVATE).getString("goods", null);
		if (goods == null) {
			return null;
		}
		return new Gson().fromJson(goods, new TypeToken<ArrayList<ProductChild>>() {
		}.getType());
	}

	/**
	 * Keeps a browsed product first in the list, replacing an earlier entry with the same id.
	 */
	public static void Save(Context context, ProductChild child) {
		List<ProductChild> goods = GetDatabase(context);
		if (goods == null) {
			goods = new ArrayList<ProductChild>();
		}
		for (int i = goods.size() - 1; i >= 0; i--) {
			if (goods.get(i).getId().equals(child.getId())) {
				goods.remove(i);
			}
		}
		goods.add(0, child);
		context.getSharedPreferences("footprint", Context.MODE_PRIVATE).edit()
				.putString("goods", new Gson().toJson(goods)).commit();
	}
}
