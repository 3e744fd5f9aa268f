/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on a property path ("company.id", "tripentry.id") with "=", "!=" or "in", and the
 * conditions joined to it by and/or, evaluated left to right against rows of the data store.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(true, filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest(false, filter));
        return this;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The joined conditions; with recursive, those joined to them too. */
    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> all = new ArrayList<>();
        for (QFilterNest nest : nests) {
            all.add(nest);
            if (recursive) {
                all.addAll(nest.getFilter().getNests(true));
            }
        }
        return all;
    }

    public boolean test(DynamicObject row) {
        boolean result = matches(row);
        for (QFilterNest nest : nests) {
            result = nest.and ? result && nest.filter.test(row) : result || nest.filter.test(row);
        }
        return result;
    }

    private boolean matches(DynamicObject row) {
        List<Object> found = new ArrayList<>();
        collect(row, property.split("\\."), 0, found);
        switch (cp) {
            case "=":
                return found.stream().anyMatch(v -> same(v, value));
            case "!=":
                return found.stream().noneMatch(v -> same(v, value));
            case "in":
                Collection<?> options = value instanceof Object[] ? Arrays.asList((Object[]) value)
                        : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
                return found.stream().anyMatch(v -> options.stream().anyMatch(o -> same(v, o)));
            default:
                throw new UnsupportedOperationException("operator " + cp);
        }
    }

    /**
     * Follows the path through references and entry collections; a plain value stands for its own "id",
     * and a reference at the end of the path for its id.
     */
    private static void collect(Object node, String[] path, int i, List<Object> found) {
        if (i == path.length) {
            found.add(node instanceof DynamicObject ? ((DynamicObject) node).getPkValue() : node);
        } else if (node instanceof DynamicObject) {
            collect(((DynamicObject) node).get(path[i]), path, i + 1, found);
        } else if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                collect(item, path, i, found);
            }
        } else {
            found.add(i == path.length - 1 && "id".equals(path[i]) ? node : null);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    public static class QFilterNest {
        private final boolean and;
        private final QFilter filter;

        QFilterNest(boolean and, QFilter filter) {
            this.and = and;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
