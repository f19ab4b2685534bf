/* Stand-in for LitePal's FluentQuery (not served): holds the conditions given to LitePal.where. */
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Rows of the class's table matching the conditions, in table order.
     */
    public <T> List<T> find(Class<T> modelClass) {
        if (conditions == null || conditions.length == 0) {
            return LitePal.query(modelClass, null, null);
        }
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        return LitePal.query(modelClass, conditions[0], args);
    }
}
