/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/**
 * A list page of a bill form: on binding and refresh it fires setFilter and prints the rows that the
 * list filters and the special data permission filter select; it opens bills through beforeShowBill.
 */
public abstract class AbstractListView extends FormView implements IListView {
    private final Supplier<List<QFilter>> filters;
    private final Supplier<QFilter> specialDataPermFilter;
    private final List<String> filterColumns;
    private List<ListSelectedRow> selected = List.of();
    private ListSelectedRow current;
    private String orderBy;

    protected AbstractListView(ListShowParameter parameter, AbstractListPlugin plugin, Set<String> failOperations,
            Supplier<List<QFilter>> filters, Supplier<QFilter> specialDataPermFilter, List<String> filterColumns) {
        super(parameter, plugin, failOperations);
        this.filters = filters;
        this.specialDataPermFilter = specialDataPermFilter;
        this.filterColumns = filterColumns;
    }

    public IListModel getListModel() {
        return this::getEntityTypeId;
    }

    public String getEntityTypeId() {
        return ((ListShowParameter) parameter).getBillFormId();
    }

    private AbstractListPlugin listPlugin() {
        return (AbstractListPlugin) plugin;
    }

    @Override
    protected void bound() {
        showRows();
        if (parameter instanceof MobileListShowParameter) {
            listPlugin().mobFilterSortInit(new MobFilterSortInitArgs(this, filterColumns));
        }
    }

    public void refresh() {
        Host.print("refresh billlistap");
        showRows();
    }

    private void showRows() {
        SetFilterEvent e = new SetFilterEvent(this, new ArrayList<>(filters.get()), specialDataPermFilter.get());
        listPlugin().setFilter(e);
        List<QFilter> all = new ArrayList<>(e.getQFilters());
        all.add(e.getSpecialDataPermQFilter());
        List<DynamicObject> rows = Host.select(getEntityTypeId(), all.toArray(new QFilter[0]), orderBy);
        Host.print("rows " + getEntityTypeId() + " " + rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        Host.print("order billlistap " + orderBy);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return new ListSelectedRowCollection(selected);
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return current;
    }

    @Override
    protected List<ListSelectedRow> selection() {
        return selected;
    }

    private ListSelectedRow row(Object pk) {
        List<DynamicObject> rows = Host.select(getEntityTypeId(), new QFilter[]{new QFilter("id", "=", pk)}, null);
        return new ListSelectedRow(pk, rows.isEmpty() ? null : rows.get(0).getString("billstatus"));
    }

    /** The user selects rows by primary key. */
    public void select(List<Object> pks) {
        selected = pks.stream().map(this::row).collect(Collectors.toList());
    }

    /** The user opens a row. */
    public void openRow(Object pk) {
        current = row(pk);
        showBill(pk, BillOperationStatus.VIEW);
    }

    public void contextMenuClick(String itemKey) {
        listPlugin().contextMenuClick(new ContextMenuClickEvent(this, itemKey));
    }

    /** The list operation "new" opens a new bill of the list's bill form. */
    @Override
    protected void operate(String operateKey) {
        if ("new".equals(operateKey)) {
            current = null;
            showBill(null, BillOperationStatus.ADDNEW);
        }
    }

    private void showBill(Object pk, BillOperationStatus status) {
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(getEntityTypeId());
        bill.setPkId(pk);
        bill.setBillStatus(status);
        BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(this, bill);
        listPlugin().beforeShowBill(e);
        if (e.isCancel()) {
            Host.print("bill cancelled " + bill);
        } else {
            showForm(bill);
        }
    }

    /** The list's own callbacks (those of its "new" operation) refresh it. */
    @Override
    protected void hostCallBack(CloseCallBack callBack) {
        refresh();
    }
}
