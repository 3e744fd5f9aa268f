package kd.fi.er.formplugin.mobile;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * Base of the mobile bill lists that split their bills into status tabs on the tab strip "tabap".
 * The selected tab (the first when the list opens) decides the billstatus filter; status codes
 * match plainly, except "E1" (approved, something left to pay: notpayamount not 0) and "E2"
 * (approved, nothing left to pay), which split status E between the in-progress and the done tab.
 */
public class CoreBaseBillListNew extends AbstractListPlugin implements TabSelectListener {
    private static final String TAB_KEY = "tabap";
    private static final String CACHE_SELECTED_TAB = "selectedTab";
    private final List<MobileListStateInfo> stateInfoList;

    public CoreBaseBillListNew(List<MobileListStateInfo> stateInfoList) {
        this.stateInfoList = stateInfoList;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ((Tab) getControl(TAB_KEY)).addTabSelectListener(this);
    }

    /** Captions the tabs from their state infos and selects the first. */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        for (MobileListStateInfo info : stateInfoList) {
            getView().updateControlMetadata(info.getTabKey(), Map.of("text", info.getCaption().getText()));
        }
        ((Tab) getControl(TAB_KEY)).activateTab(stateInfoList.get(0).getTabKey());
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        String selected = getPageCache().get(CACHE_SELECTED_TAB);
        MobileListStateInfo info = stateInfoList.stream().filter(s -> s.getTabKey().equals(selected)).findFirst().orElse(stateInfoList.get(0));
        e.getQFilters().add(statusFilter(info.getStatusList()));
    }

    private static QFilter statusFilter(List<String> codes) {
        List<String> plain = new ArrayList<>(codes);
        plain.removeAll(List.of("E1", "E2"));
        QFilter filter = new QFilter("billstatus", "in", plain);
        if (codes.contains("E1")) {
            filter.or(new QFilter("billstatus", "=", "E").and("notpayamount", "!=", BigDecimal.ZERO));
        }
        if (codes.contains("E2")) {
            filter.or(new QFilter("billstatus", "=", "E").and("notpayamount", "=", BigDecimal.ZERO));
        }
        return filter;
    }

    @Override
    public void tabSelected(TabSelectEvent evt) {
        getPageCache().put(CACHE_SELECTED_TAB, evt.getTabKey());
        ((BillList) getControl("billlistap")).refresh();
    }

    /** The bill form the list shows. */
    protected String getEntityName() {
        return ((ListShowParameter) getView().getFormShowParameter()).getBillFormId();
    }

    /** Shows the bill list when there is data for it, else hides it for the default view. */
    protected void showDefaultViewInfo(boolean hasData) {
        getView().setVisible(hasData, "billlistap");
    }
}
