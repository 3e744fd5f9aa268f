/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.dataentity;

import java.util.Map;
import java.util.TreeMap;

/** Variables an operation carries; printed with the operation. */
public class OperateOption {
    private final Map<String, String> variables = new TreeMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public boolean tryGetVariableValue(String name, RefObject<String> value) {
        value.setValue(variables.get(name));
        return variables.containsKey(name);
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
