// Stand-in for the afinal library: an Activity that fills its @ViewInject fields from the content view and wires their click handlers.
package net.tsz.afinal;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/** Sets each @ViewInject field of injectedSource (own class and app superclasses) to sourceView.findViewById(id). */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Class<?> c = injectedSource.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(injectedSource, view);
				} catch (Exception e) {
					Log.e("FinalActivity", "cannot inject " + field.getName(), e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new ClickHandler(injectedSource, inject.click()));
				}
			}
		}
	}

	/** Calls handler.<methodName>(View), looked up when the click happens. */
	private static class ClickHandler implements View.OnClickListener {
		private final Object handler;
		private final String methodName;

		ClickHandler(Object handler, String methodName) {
			this.handler = handler;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			Method method = null;
			for (Class<?> c = handler.getClass(); c != null && method == null; c = c.getSuperclass()) {
				try {
					method = c.getDeclaredMethod(methodName, View.class);
				} catch (NoSuchMethodException e) {
					// look further up
				}
			}
			if (method == null) {
				Log.e("FinalActivity", "no such method: " + methodName);
				return;
			}
			try {
				method.setAccessible(true);
				method.invoke(handler, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
