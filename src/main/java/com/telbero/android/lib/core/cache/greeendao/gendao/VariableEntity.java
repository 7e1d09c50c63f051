package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "VARIABLE". A variable: a value by name and scope.
 */
public class VariableEntity {
    /**
     * A boxed Long, so the id may be null.
     */
    public Long id;
    public String name;
    public String scope;
    public String value;
}
