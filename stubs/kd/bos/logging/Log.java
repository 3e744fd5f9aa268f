/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.logging;

public interface Log {
    void info(String message);

    void error(String message, Throwable error);
}
