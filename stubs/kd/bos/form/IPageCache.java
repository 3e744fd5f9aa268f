/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
