// Stands in for LitePal 1.x's org.litepal.crud.DataSupport (library not served by any registry): a small
// active-record ORM over android.database.sqlite. Each model class gets one table named after it, made and
// widened lazily: an auto "id" primary key plus one lower-case column per non-static, non-transient field of a
// simple type (String, int/long/short/boolean/float/double and boxed; booleans stored as 0/1). A field of a
// model type becomes a "<type>_id" column (one-to-one), loaded by find(..., true). A model field named "id"
// mirrors the row id. Conditions come as "col = ? and ..." followed by their values, always bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike LitePal, which takes its database name, version and mapped classes from litepal.xml and
 * upgrades tables when that version rises, this stub opens a fixed litepal.db. It makes or widens
 * a class's table the first time the class is used, and it only ever adds columns, never dropping
 * or retyping one.
 */
public class DataSupport {

    private static final List<Class<?>> INTEGERS = Arrays.<Class<?>>asList(int.class, long.class, short.class,
            boolean.class, Integer.class, Long.class, Short.class, Boolean.class);
    private static final List<Class<?>> REALS = Arrays.<Class<?>>asList(float.class, double.class, Float.class, Double.class);

    private static volatile SQLiteDatabase sDb;
    private static volatile Context sDbContext;
    private static final Set<Class<?>> sTables = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());
    private static final Map<Class<?>, List<Field>> sFields = new ConcurrentHashMap<>();

    /** Row id once saved or loaded; 0 while the object has no row. */
    private long baseObjId;

    /** Inserts the object, or rewrites its row when it already has one. */
    public synchronized boolean save() {
        try {
            persist();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A failed save ends here in IllegalStateException, where LitePal 1.x throws its own
     * DataSupportException; the cause is only printed by save, not chained.
     */
    public synchronized void saveThrows() {
        if (!save()) throw new IllegalStateException("could not save " + this);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.columns = columns;
        return query;
    }

    /** All rows of the class, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String[] conditions = new String[ids.length + 1];
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = ids.length == 0 ? null : in.append(")").toString();
        return query(modelClass, null, conditions, null, false);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return table(modelClass).update(tableName(modelClass), values, clause(conditions), args(conditions));
    }

    public static UpdateOrDeleteExecutor updateAllAsync(final Class<?> modelClass, final ContentValues values,
                                                        final String... conditions) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return updateAll(modelClass, values, conditions);
            }
        });
    }

    /** Saves every object in one transaction; nothing is kept if one fails. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T model : collection) table(model.getClass()); // no table is made inside the transaction
        SQLiteDatabase db = table(DataSupport.class);
        db.beginTransaction();
        try {
            for (T model : collection) ((DataSupport) model).persist();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        return new SaveExecutor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                saveAll(collection);
                return true;
            }
        });
    }

    private void persist() {
        Class<?> cls = getClass();
        SQLiteDatabase db = table(cls);
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(cls)) {
                String column = column(f);
                Object v = f.get(this);
                if (v instanceof DataSupport) v = ((DataSupport) v).baseObjId > 0 ? ((DataSupport) v).baseObjId : null;
                if (v == null) values.putNull(column);
                else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(column, ((Number) v).longValue());
                else values.put(column, (String) v);
            }
            if (baseObjId > 0) {
                values.put("id", baseObjId);
                db.replaceOrThrow(tableName(cls), null, values);
            } else {
                baseObjId = db.insertOrThrow(tableName(cls), null, values);
            }
            setIdField(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static <T> List<T> query(Class<T> cls, String[] columns, String[] conditions, String orderBy, boolean eager) {
        Cursor c = table(cls).query(tableName(cls), columns, clause(conditions), args(conditions), null, null, orderBy);
        ArrayList<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T model = constructor.newInstance();
                int idIndex = c.getColumnIndex("id");
                if (idIndex >= 0) ((DataSupport) model).baseObjId = c.getLong(idIndex);
                setIdField((DataSupport) model);
                for (Field f : fields(cls)) {
                    int i = c.getColumnIndex(column(f));
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(model, c.getString(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                    else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                    else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                    else if (eager) {
                        List<?> found = findAll(t, c.getLong(i));
                        f.set(model, found.isEmpty() ? null : found.get(0));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableName(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String column(Field f) {
        return DataSupport.class.isAssignableFrom(f.getType())
                ? f.getType().getSimpleName().toLowerCase() + "_id" : f.getName().toLowerCase();
    }

    /** The model's own "id" field, if it has one, follows the row id. */
    private static void setIdField(DataSupport model) throws IllegalAccessException {
        for (Class<?> c = model.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase("id")
                        && (f.getType() == long.class || f.getType() == int.class)) {
                    f.setAccessible(true);
                    if (f.getType() == long.class) f.setLong(model, model.baseObjId);
                    else f.setInt(model, (int) model.baseObjId);
                }
            }
        }
    }

    /** Persisted fields of a model class (superclasses up to DataSupport included). */
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = sFields.get(cls);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().equalsIgnoreCase("id")) continue;
                // Date, char and collection fields are skipped here without error, and those
                // fields are never stored. LitePal maps all of them, with collections of models
                // becoming one-to-many or many-to-many associations.
                if (t == String.class || INTEGERS.contains(t) || REALS.contains(t) || DataSupport.class.isAssignableFrom(t)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        sFields.put(cls, list);
        return list;
    }

    /** The open database, with the class's table made and widened to its fields. */
    private static SQLiteDatabase table(Class<?> cls) {
        SQLiteDatabase db = sDb;
        if (db != null && sDbContext == LitePalApplication.getContext() && sTables.contains(cls)) return db;
        return makeTable(cls);
    }

    private static synchronized SQLiteDatabase makeTable(Class<?> cls) {
        Context context = LitePalApplication.getContext();
        if (sDb == null || sDbContext != context || !sDb.isOpen()) {
            if (sDb != null) sDb.close();
            sTables.clear();
            sDb = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sDbContext = context;
        }
        if (cls != DataSupport.class && !sTables.contains(cls)) {
            String name = tableName(cls);
            sDb.execSQL("create table if not exists " + name + " (id integer primary key autoincrement)");
            Set<String> have = new HashSet<>();
            Cursor c = sDb.rawQuery("pragma table_info(" + name + ")", null);
            while (c.moveToNext()) have.add(c.getString(1).toLowerCase());
            c.close();
            for (Field f : fields(cls)) {
                String type = f.getType() == String.class ? "text" : REALS.contains(f.getType()) ? "real" : "integer";
                if (have.add(column(f))) sDb.execSQL("alter table " + name + " add column " + column(f) + " " + type);
            }
        }
        sTables.add(cls);
        return sDb;
    }
}
