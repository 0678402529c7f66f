/*
 * Looks up Android resource ids by name through reflection on the app's generated R class, and
 * resolves string resources by name.
 */
package com.tellatra.soundbox;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceIdHelper {

    public static int getResourceId(Context context, String type, String name ) {

		// Stays -1 for null or empty input and for any reflection failure, such as a missing class
		// or field.
		int id = -1;

		if (context == null || TextUtils.isEmpty(type)
				|| TextUtils.isEmpty(name)) {
			return id;
		}

		try {
			String clazzName = context.getPackageName() + ".R$" + type;
			Class<?> clazz = Class.forName(clazzName);
			Field field = clazz.getField(name);

			id = field.getInt(clazz);

		} catch (Exception e) {
            e.printStackTrace();
		}

		return id;
	}

	public static String getCustomVarInStringResource(Context context,
			String name) {
		String res = null;
		int id = ResourceIdHelper.getResourceId(context, "string", name);

		if (id != -1) {
			res = context.getString(id);
		}

		return res;
	}
}
