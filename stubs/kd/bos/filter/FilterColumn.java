/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.filter;

import java.util.Arrays;

import kd.bos.runner.Host;

public class FilterColumn {
    private final String fieldName;

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setDefaultValues(Object[] values) {
        Host.print("filter default " + fieldName + " " + Arrays.toString(values));
    }
}
