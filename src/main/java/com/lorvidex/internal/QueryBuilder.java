/*
 * State builds up across calls, and query, delete and update all use the same accumulated
 * selection and arguments. Example: where("a = ?", "1").where("b = ?", "2") gives "(a = ?) AND (b
 * = ?)" with arguments [1, 2].
 */
package com.lorvidex.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Builds the table, projection map and selection of a record book query; each where() adds a
 * clause joined with AND, its values passed as arguments.
 */
public class QueryBuilder {

    private String tables;
    private Map<String, String> projectionMap;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> selectionArgs = new ArrayList<>();

    public QueryBuilder setTables(String tables) {
        this.tables = tables;
        return this;
    }

    public QueryBuilder setProjectionMap(Map<String, String> projectionMap) {
        this.projectionMap = projectionMap;
        return this;
    }

    public QueryBuilder where(String selection, String... selectionArgs) {
        // An empty selection is skipped together with its arguments, which keeps the placeholders
        // and arguments aligned.
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // Parentheses keep an OR inside one clause from binding across the AND.
        this.selection.append('(').append(selection).append(')');
        if (selectionArgs != null) {
            this.selectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    public Cursor query(SQLiteDatabase db, boolean distinct, String[] columns, String orderBy, String limit) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tables);
        builder.setDistinct(distinct);
        if (projectionMap != null) {
            builder.setProjectionMap(projectionMap);
        }
        // With no where clauses the selection is null, so every row matches. The same holds for
        // delete and update.
        return builder.query(db, columns, getSelection(), getSelectionArgs(), null, null, orderBy, limit);
    }

    public int delete(SQLiteDatabase db) {
        // SQLiteDatabase.delete takes a single table name, so a join in tables only works for
        // query.
        return db.delete(tables, getSelection(), getSelectionArgs());
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(tables, values, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        return selection.length() == 0 ? null : selection.toString();
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[0]);
    }
}
