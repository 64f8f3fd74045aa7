/*
 * Concatenates the string form of each item, putting the separator only between neighbours, so
 * there is never a leading or trailing separator. Instances are immutable, so skipNulls returns a
 * configured copy.
 */
package com.quavatro.ingkee.base.utils.common;

/**
 * Joins items with a separator, optionally leaving out nulls.
 */
public class Joiner {

    private final String separator;
    private final boolean skipNulls;

    private Joiner(String separator, boolean skipNulls) {
        this.separator = separator;
        this.skipNulls = skipNulls;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator, false);
    }

    /**
     * Leaves the receiver unchanged: on(",").skipNulls().join([a, null, b]) gives "a,b".
     */
    public Joiner skipNulls() {
        return new Joiner(separator, true);
    }

    public String join(Iterable<?> parts) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object part : parts) {
            // Without skipNulls, a null is appended as the text "null", so [a, null, b] gives
            // "a,null,b".
            if (part == null && skipNulls) {
                continue;
            }
            if (!first) {
                builder.append(separator);
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }
}
