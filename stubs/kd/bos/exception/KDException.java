/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }
}
