// Stand-in of the platform's class, not the platform: a condition on a field, "=" or "in", joined by and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String field;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /**
     * Whether the record meets this condition and every one joined to it.
     */
    public boolean test(DynamicObject record) {
        return test(record, field) && ands.stream().allMatch(filter -> filter.test(record));
    }

    /**
     * Walks the dotted path; through entry rows it matches when any row matches.
     */
    private boolean test(Object current, String path) {
        if (current instanceof List) {
            return ((List<?>) current).stream().anyMatch(row -> test(row, path));
        }
        if (path.isEmpty()) {
            return compare(current);
        }
        if (!(current instanceof DynamicObject)) {
            return false;
        }
        int dot = path.indexOf('.');
        Object next = ((DynamicObject) current).get(dot < 0 ? path : path.substring(0, dot));
        return test(next, dot < 0 ? "" : path.substring(dot + 1));
    }

    /**
     * A referenced record compares by its id.
     */
    private boolean compare(Object current) {
        Object actual = current instanceof DynamicObject ? ((DynamicObject) current).get("id") : current;
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(item -> same(actual, item));
        }
        return same(actual, value);
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        return actual != null && actual.equals(expected);
    }
}
