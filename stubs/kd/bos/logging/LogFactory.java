/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.logging;

/** Logs go to standard error, apart from what the views print. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            public void info(String message) {
                System.err.println("INFO " + type.getSimpleName() + " " + message);
            }

            public void error(String message, Throwable error) {
                System.err.println("ERROR " + type.getSimpleName() + " " + message + " " + error);
            }
        };
    }
}
