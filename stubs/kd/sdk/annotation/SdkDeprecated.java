/* Stand-in of the host platform, for running the plug-ins here. */
package kd.sdk.annotation;

public @interface SdkDeprecated {
}
