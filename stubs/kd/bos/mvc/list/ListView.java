/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.mvc.list;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public class ListView extends AbstractListView {
    public ListView(ListShowParameter parameter, AbstractListPlugin plugin, Set<String> failOperations,
            Supplier<List<QFilter>> filters, Supplier<QFilter> specialDataPermFilter, List<String> filterColumns) {
        super(parameter, plugin, failOperations, filters, specialDataPermFilter, filterColumns);
    }
}
