package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Describes an exception in one line: the class of its root cause, the first place in the app's
 * own packages (or the given ones) it passed through, else its top frame, and the thread, e.g.
 * "RuntimeException (@FlashlightActivity:turnOnFlash:241) {main}".
 */
public class StandardExceptionParser {
	private final Collection<String> packages = new ArrayList<String>();

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
		packages.add(context.getPackageName());
		packages.addAll(additionalPackages);
	}

	public String getDescription(String threadName, Throwable t) {
		while (t.getCause() != null) {
			t = t.getCause();
		}
		StackTraceElement[] trace = t.getStackTrace();
		StackTraceElement where = trace.length > 0 ? trace[0] : null;
		search:
		for (StackTraceElement element : trace) {
			for (String p : packages) {
				if (element.getClassName().startsWith(p)) {
					where = element;
					break search;
				}
			}
		}
		String place = "";
		if (where != null) {
			String className = where.getClassName();
			place = " (@" + className.substring(className.lastIndexOf('.') + 1) + ":"
					+ where.getMethodName() + ":" + where.getLineNumber() + ")";
		}
		return t.getClass().getSimpleName() + place + " {" + threadName + "}";
	}
}
