package app.streams;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** List steps of the fare streams, by kind. */
public final class ListCollector implements Function {
    public final int kind;

    public ListCollector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object list) {
        switch (kind) {
            // Each priced list's items, one by one.
            case 13:
                return ((List) list).stream();
            // The items collected, read-only.
            case 14:
                return Collections.unmodifiableList((List) list);
            default:
                throw new IllegalArgumentException("no list step of kind " + kind);
        }
    }
}
