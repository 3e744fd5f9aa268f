/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Collection;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    public ListSelectedRowCollection(Collection<ListSelectedRow> rows) {
        super(rows);
    }
}
