/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.runner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

/**
 * The host's state for one scenario: the data store (entities by name, each a list of rows), the
 * request context, the entities whose saves fail, and the lines the views print.
 */
public final class Host {
    private static final String META = "bos_formmeta";
    public static final Map<String, List<DynamicObject>> store = new HashMap<>();
    public static final Map<String, Object> context = new HashMap<>();
    public static final Set<String> failSaves = new HashSet<>();
    public static final List<String> out = new ArrayList<>();
    /** How many pages the scenario made; page ids count from 1. */
    public static int pages;
    /** The undo log of the running transaction; null when none runs. */
    public static List<Runnable> undo;

    private Host() {
    }

    public static void reset(JSONObject scenario) {
        store.clear();
        context.clear();
        failSaves.clear();
        out.clear();
        undo = null;
        pages = 0;
        JSONObject data = scenario.getJSONObject("data") == null ? new JSONObject() : scenario.getJSONObject("data");
        // The product's form metadata but for the forms the scenario gives, then the scenario's; all of it
        // before the other rows, so that a form naming a parent keeps its rows with the parent's.
        JSONArray metas = data.containsKey(META) ? data.getJSONArray(META) : new JSONArray();
        Set<Object> given = metas.stream().map(m -> ((JSONObject) m).get("id")).collect(Collectors.toSet());
        try (InputStream shipped = Host.class.getResourceAsStream("/" + META + ".json")) {
            load(META, JSON.parseArray(new String(shipped.readAllBytes(), StandardCharsets.UTF_8)).stream()
                    .filter(m -> !given.contains(((JSONObject) m).get("id"))).collect(Collectors.toList()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        load(META, metas);
        data.keySet().stream().filter(entity -> !META.equals(entity)).forEach(entity -> load(entity, data.getJSONArray(entity)));
        JSONObject ctx = scenario.getJSONObject("context");
        if (ctx != null) {
            ctx.forEach((k, v) -> context.put(k, value(null, v)));
        }
        JSONArray fails = scenario.getJSONArray("failSaves");
        if (fails != null) {
            fails.forEach(f -> failSaves.add((String) f));
        }
    }

    private static void load(String entity, List<Object> json) {
        List<DynamicObject> rows = rows(entity);
        json.forEach(row -> rows.add((DynamicObject) value(entity, row)));
    }

    /** JSON to store values: objects become rows, arrays of objects entry collections, integers longs. */
    public static Object value(String entity, Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> values = new LinkedHashMap<>();
            ((JSONObject) json).forEach((k, v) -> values.put(k, value(null, v)));
            return new DynamicObject(entity, values);
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            if (!array.isEmpty() && array.get(0) instanceof JSONObject) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                array.forEach(v -> rows.add((DynamicObject) value(null, v)));
                return rows;
            }
            return array.stream().map(v -> value(null, v)).collect(Collectors.toList());
        }
        return json instanceof Integer ? Long.valueOf((Integer) json) : json;
    }

    public static void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    public static List<DynamicObject> rows(String entity) {
        return store.computeIfAbsent(storeOf(entity), k -> new ArrayList<>());
    }

    /** Where the entity's rows are kept: a form whose metadata names a parent keeps them with its parent's. */
    public static String storeOf(String entity) {
        return store.getOrDefault(META, List.of()).stream().filter(m -> Objects.equals(m.getPkValue(), entity))
                .map(m -> m.getString("parent")).filter(Objects::nonNull).findFirst().orElse(entity);
    }

    /** Copies of the rows that pass every filter (null filters are skipped), in orderBy order ("a desc,b"). */
    public static List<DynamicObject> select(String entity, QFilter[] filters, String orderBy) {
        List<QFilter> conditions = filters == null ? List.of()
                : Arrays.stream(filters).filter(Objects::nonNull).collect(Collectors.toList());
        List<DynamicObject> found = rows(entity).stream().filter(r -> conditions.stream().allMatch(f -> f.test(r)))
                .map(DynamicObject::copy).collect(Collectors.toList());
        if (orderBy != null && !orderBy.isBlank()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> next = Comparator.comparing(r -> (Comparable) r.get(words[0]),
                        Comparator.nullsFirst(Comparator.naturalOrder()));
                if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            found.sort(order);
        }
        return found;
    }

    /** Inserts the row, or replaces the stored row with its id; a new row without id gets the next one. */
    public static void save(DynamicObject row) {
        String entity = row.getEntityName();
        if (failSaves.contains(entity)) {
            throw new KDException("save of " + entity + " failed");
        }
        List<DynamicObject> rows = rows(entity);
        if (row.getPkValue() == null) {
            row.set("id", rows.stream().mapToLong(r -> r.getLong("id")).max().orElse(0L) + 1);
        }
        DynamicObject stored = row.copy();
        for (int i = 0; i < rows.size(); i++) {
            if (Objects.equals(rows.get(i).getPkValue(), row.getPkValue())) {
                DynamicObject old = rows.set(i, stored);
                logUndo(() -> rows.set(rows.indexOf(stored), old));
                return;
            }
        }
        rows.add(stored);
        logUndo(() -> rows.remove(stored));
    }

    public static void delete(String entity, Object pk) {
        List<DynamicObject> rows = rows(entity);
        rows.stream().filter(r -> Objects.equals(r.getPkValue(), pk)).findFirst().ifPresent(r -> {
            int at = rows.indexOf(r);
            rows.remove(at);
            logUndo(() -> rows.add(at, r));
        });
    }

    private static void logUndo(Runnable step) {
        if (undo != null) {
            undo.add(step);
        }
    }
}
