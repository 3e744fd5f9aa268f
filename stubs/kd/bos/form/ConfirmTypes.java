/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
