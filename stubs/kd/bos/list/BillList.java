/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

/** The grid of a list page. */
public class BillList extends Control {
    public BillList(String key, IFormView view) {
        super(key, view);
    }

    private IListView list() {
        return (IListView) view;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return list().getSelectedRows();
    }

    public void refresh() {
        list().refresh();
    }

    public void setOrderBy(String orderBy) {
        list().setOrderBy(orderBy);
    }
}
