package mobi.evnevik.android.tinyapp.flashlight.util;

import android.content.Context;
import android.util.Log;

import java.util.Collection;

/**
 * The error report the screens store in their usage figures: the one-line description of
 * StandardExceptionParser.
 */
public class ErrorReporter extends StandardExceptionParser {

	public ErrorReporter(Context context, Collection<String> additionalPackages) {
		super(context, additionalPackages);
	}

	public String buildReport(String threadName, Throwable t) {
		return getDescription(threadName, t);
	}

	/** Builds the report and writes it to the log. */
	public String report(String threadName, Throwable t) {
		String report = buildReport(threadName, t);
		Log.e("ErrorReporter", report);
		return report;
	}
}
