// Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils: fills @ViewInject fields and binds @OnClick methods.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Looks the ids up under root, in the handler's class and its superclasses short of android's. */
	public static void inject(final Object handler, View root) {
		// Only @ViewInject fields and @OnClick methods are bound in this stub; xUtils also handles
		// its resource, preference and other event annotations.
		try {
			for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject inject = f.getAnnotation(ViewInject.class);
					if (inject != null) {
						f.setAccessible(true);
						f.set(handler, root.findViewById(inject.value()));
					}
				}
				for (final Method m : c.getDeclaredMethods()) {
					OnClick click = m.getAnnotation(OnClick.class);
					if (click == null) {
						continue;
					}
					m.setAccessible(true);
					for (int id : click.value()) {
						View v = root.findViewById(id);
						if (v != null) {
							v.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									try {
										m.invoke(handler, view);
									} catch (Exception e) {
										throw new RuntimeException(e);
									}
								}
							});
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
