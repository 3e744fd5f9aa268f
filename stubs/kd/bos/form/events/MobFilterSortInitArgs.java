/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class MobFilterSortInitArgs extends EventObject {
    private final List<String> columns;

    public MobFilterSortInitArgs(Object source, List<String> columns) {
        super(source);
        this.columns = columns;
    }

    /** The filter column of the field, or null when the mobile filter has none. */
    public FilterColumn getFilterColumn(String fieldName) {
        return columns.contains(fieldName) ? new FilterColumn(fieldName) : null;
    }
}
