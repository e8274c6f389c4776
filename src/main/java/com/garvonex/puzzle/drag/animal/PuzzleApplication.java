/*
 * Builds a static map from drawable field names starting with "image" to their resource ids, read
 * by reflection from ResourceIds.DrawableIds. The map is filled in the static initializer, once
 * per class load and before onCreate runs.
 */
package com.garvonex.puzzle.drag.animal;

import android.app.Application;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PuzzleApplication extends Application {

	private static HashMap<String, Integer> imageIds;

	private static HashMap<String, Drawable> drawableCache;

	static {
		imageIds = new HashMap<String, Integer>();
		drawableCache = new HashMap<String, Drawable>();
		loadImageIds();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		com.m2factory.a.c.p(this);
	}


	// Collects the resource ids of all fields whose name starts with "image"
	private static void loadImageIds() {
		Field[] fields = ResourceIds.DrawableIds.class.getDeclaredFields();
		try {
			for (Field f : fields) {
				String varName = f.getName();
				if (varName.startsWith("image")) {
					// getInt(null) reads a static field; a reflection failure ends the loop and
					// leaves the map holding only the ids added so far.
					int id = f.getInt(null);
					imageIds.put(varName, id);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}
}
