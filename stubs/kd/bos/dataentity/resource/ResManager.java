/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.dataentity.resource;

/** Resources in one language: the text given is the text shown. */
public class ResManager {
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        return text;
    }
}
