/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {
    private final List<QFilter> qFilters;
    private QFilter specialDataPermQFilter;

    public SetFilterEvent(Object source, List<QFilter> qFilters, QFilter specialDataPermQFilter) {
        super(source);
        this.qFilters = qFilters;
        this.specialDataPermQFilter = specialDataPermQFilter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public QFilter getSpecialDataPermQFilter() {
        return specialDataPermQFilter;
    }

    public void setSpecialDataPermQFilter(QFilter specialDataPermQFilter) {
        this.specialDataPermQFilter = specialDataPermQFilter;
    }
}
