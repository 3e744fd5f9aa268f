/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
}
