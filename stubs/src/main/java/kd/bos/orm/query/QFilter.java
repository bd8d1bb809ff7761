// Stand-in of the host platform (kd.bos API): a condition on a field ("=", "!=", "in"), joined to
// others by "and". Values compare by their text; "entry.field" matches when any entry row matches.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject object) {
        int dot = property.indexOf('.');
        boolean matched = dot < 0 ? compare(object.getString(property))
                : object.getDynamicObjectCollection(property.substring(0, dot)).stream()
                        .anyMatch(row -> compare(row.getString(property.substring(dot + 1))));
        return matched && nests.stream().allMatch(filter -> filter.test(object));
    }

    private boolean compare(String text) {
        switch (cp) {
            case "=":
                return Objects.equals(text, String.valueOf(value));
            case "!=":
                return !Objects.equals(text, String.valueOf(value));
            case "in":
                return ((Collection<?>) value).stream().map(String::valueOf).collect(Collectors.toSet()).contains(text);
            // Only "=", "!=" and "in" are handled, and any other operator throws here, whereas the
            // platform's QFilter also accepts comparisons such as ">", "<" and "like".
            default:
                throw new IllegalArgumentException("unsupported comparison: " + cp);
        }
    }
}
