package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "STRING_RESOURCE". A localized string by name and language.
 */
public class StringResourceEntity {
    /**
     * Null until insert, when the DAO copies the new row id here.
     */
    public Long id;
    public String name;
    public String lang;
    public String value;
}
