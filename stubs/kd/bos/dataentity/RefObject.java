/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.dataentity;

public class RefObject<T> {
    private T value;

    public void setValue(T value) {
        this.value = value;
    }
}
