/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    public abstract Object getPkValue();
}
