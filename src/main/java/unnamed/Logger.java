package unnamed;

import android.util.Log;

/**
 * Simple utility used to replace default usages of the Android logging
 * classes. It allows to use the activity/class/package name as the tag, which
 * helps to filter logs from a specific place.<br>
 * <br>
 * Usage example:
 *
 * <pre>
 * private static final Logger logger = new Logger(BuildConfig.DEBUG, MainActivity.class);
 * logger.info("Logging started...");
 * logger.verbose("Creating views...");
 * </pre>
 *
 */
public class Logger {

    private String tag;
    private boolean enabled;

    /**
     * The tag joins the simple class names with dots and brackets them, followed by a space. For
     * example, (A.class, B.class) gives "[A.B] ". A null or empty array throws.
     */
    public Logger(boolean enabled, Class<?>... sourceClass) {
        this.enabled = enabled;
        if (sourceClass != null && sourceClass.length > 0) {
            tag = sourceClass[0].getSimpleName();

            for (int i = 1; i < sourceClass.length; i++) {
                tag = tag + "." + sourceClass[i].getSimpleName();
            }

            tag = "[" + tag + "] ";
        } else {
            throw new IllegalArgumentException("Logger creation failed. You must provide at least one class.");
        }
    }
    /**
     * Loggers made this way are always enabled.
     */
    public Logger(Class<?>...sourceClass){
      this( true, sourceClass);
    }


    public void info(String message) {
        if (enabled) {
            LogWriter.info(tag + message);
        }
    }

    /**
     * The stack trace follows the message after a newline, at info level.
     */
    public void info(String message, Throwable e) {
        info(message + '\n' + Log.getStackTraceString(e));
    }

    public void warn(String message) {
        if (enabled) {
            LogWriter.warn(tag + message);
        }
    }

    public void warn(String message, Throwable e) {
        warn(message + '\n' + Log.getStackTraceString(e));
    }

    public void verbose(String message) {
        if (enabled) {
            LogWriter.verbose(tag + message);
        }
    }

    public void error(String message) {
        if (enabled) {
            LogWriter.error(tag + message);
        }
    }

}
