/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.entity.datamodel;

public interface IListModel {
    String getEntityId();
}
