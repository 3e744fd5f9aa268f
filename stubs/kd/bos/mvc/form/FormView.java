/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.CloseCallBackWraper;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.botp.Push;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.runner.Host;

/** The page a plug-in runs in: it fires the plug-in's events and prints, one line each, what the plug-in asks of it. */
public class FormView implements IFormView, IFormController {
    protected final FormShowParameter parameter;
    protected final AbstractFormPlugin plugin;
    private final Set<String> failOperations;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<FormShowParameter> shown = new ArrayList<>();
    private final DynamicObject dataEntity;
    private ConfirmCallBackListener confirm;
    private final IPageCache pageCache = new IPageCache() {
        private final Map<String, String> values = new HashMap<>();

        public String get(String key) {
            return values.get(key);
        }

        public void put(String key, String value) {
            values.put(key, value);
            Host.print("cache " + key + " = " + value);
        }

        public void remove(String key) {
            values.remove(key);
            Host.print("cache " + key + " removed");
        }
    };

    public FormView(FormShowParameter parameter, AbstractFormPlugin plugin, Set<String> failOperations) {
        this.parameter = parameter;
        this.plugin = plugin;
        this.failOperations = failOperations;
        this.dataEntity = new DynamicObject(parameter.getFormId());
        plugin.setView(this);
    }

    /** Opens the page: the plug-in's open events in the host's order. */
    public void open() {
        EventObject e = new EventObject(this);
        plugin.registerListener(e);
        plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
        plugin.initialize();
        plugin.afterCreateNewData(e);
        plugin.beforeBindData(e);
        plugin.afterBindData(e);
        bound();
        Host.print("opened " + parameter);
    }

    protected void bound() {
    }

    public Control getControl(String key) {
        return controls.computeIfAbsent(key, k -> Control.create(k, this));
    }

    public IDataModel getModel() {
        return () -> dataEntity;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public String getPageId() {
        return parameter.getPageId();
    }

    public String getEntityId() {
        return parameter.getFormId();
    }

    public Object getService(Class<?> type) {
        return type.isInstance(this) ? this : null;
    }

    public void setVisible(Boolean visible, String... keys) {
        Host.print((visible ? "show " : "hide ") + String.join(",", keys));
    }

    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        Host.print("metadata " + key + " " + new TreeMap<>(metadata));
    }

    public void showForm(FormShowParameter shownParameter) {
        shown.add(shownParameter);
        // The page is only recorded and printed here, and its plug-in never runs, unlike the
        // platform, which opens the page and fires the new page's plug-in events.
        Host.print("showForm " + shownParameter);
    }

    public void showMessage(String message) {
        Host.print("message " + message);
    }

    public void showTipNotification(String message) {
        Host.print("tip " + message);
    }

    public void showErrorNotification(String message) {
        Host.print("error " + message);
    }

    public void showSuccessNotification(String message) {
        Host.print("success " + message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        confirm = listener;
        Host.print("confirm " + listener.getCallBackId() + " " + message);
    }

    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /** beforeDoOperation, then unless cancelled the operation itself, then afterDoOperation. */
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        AbstractOperate operate = operateKey.contains("push") ? new Push(operateKey, option) : new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(operate, new ListSelectedRowCollection(selection()));
        plugin.beforeDoOperation(args);
        if (args.isCancel()) {
            Host.print("operation " + operateKey + " cancelled");
            return new OperationResult(false);
        }
        operate(operateKey);
        // Success comes only from whether the key is in failOperations, unlike the platform, which
        // runs the operation's validations and services and reports their outcome.
        OperationResult result = new OperationResult(!failOperations.contains(operateKey));
        Host.print("operation " + operateKey + " " + option + (result.isSuccess() ? " success" : " failed"));
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, result));
        return result;
    }

    protected List<ListSelectedRow> selection() {
        return List.of();
    }

    /** What the host itself does for an operation; the operations of this project are the plug-ins'. */
    protected void operate(String operateKey) {
    }

    /** The user clicks a toolbar item bound to an operation. */
    public void itemClick(String itemKey, String operateKey) {
        BeforeItemClickEvent evt = new BeforeItemClickEvent(getControl(itemKey), itemKey);
        plugin.beforeItemClick(evt);
        if (evt.isCancel()) {
            Host.print("item " + itemKey + " cancelled");
        } else {
            invokeOperation(operateKey);
        }
    }

    /** The last page shown with this form id closes with the return data. */
    public void closeChild(String formId, Object returnData) {
        FormShowParameter child = null;
        for (FormShowParameter p : shown) {
            child = formId.equals(p.getFormId()) ? p : child;
        }
        if (child == null) {
            throw new IllegalStateException("no page " + formId + " was shown");
        }
        if (child.getCloseCallBack() == null) {
            Host.print("closed " + formId + " without callback");
        } else {
            deliver(child.getCloseCallBack(), returnData);
        }
    }

    /** The user answers the open confirm box. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirm;
        confirm = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
    }

    public void formClosedCallBack(CloseCallBackWraper wraper) {
        CloseCallBack callBack = wraper.getCloseCallBack();
        Host.print("callback replayed " + callBack.getClassName() + " " + callBack.getActionId());
        deliver(callBack, null);
    }

    private void deliver(CloseCallBack callBack, Object returnData) {
        if (callBack.getPlugin() == plugin || callBack.getPlugin() == null && plugin.getClass().getName().equals(callBack.getClassName())) {
            plugin.closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        } else {
            hostCallBack(callBack);
        }
    }

    /** A close callback addressed to the host's own code rather than the plug-in. */
    protected void hostCallBack(CloseCallBack callBack) {
    }
}
