package kd.fi.er.formplugin.invoicecloud.usecase;

import kd.bos.form.plugin.AbstractFormPlugin;

public class ShowInvoiceCloudPageUtil {
    /** Page cache key under which a page registered for the invoice check-back keeps its page id. */
    private static final String CHECKBACK_PAGE = "invoiceCheckBackPageId";

    /** Registers the plug-in's page as the one the invoice check-back returns to. */
    public static void registCheckback(AbstractFormPlugin plugin) {
        plugin.getPageCache().put(CHECKBACK_PAGE, plugin.getView().getPageId());
    }
}
