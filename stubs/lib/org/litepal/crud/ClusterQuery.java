// Stands in for LitePal 1.x's org.litepal.crud.ClusterQuery: a fluent select/where/order query ended by find().
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] columns;
    private String[] conditions;
    private String orderBy;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** isEager also loads the models held in fields of a model type. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return DataSupport.query(modelClass, columns, conditions, orderBy, isEager);
    }
}
