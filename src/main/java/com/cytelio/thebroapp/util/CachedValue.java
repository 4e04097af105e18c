/*
 * Keeps one preference entry in memory, reading it from shared preferences on first access and
 * writing through on every set. initialize must store the preferences before any instance is
 * built, since each constructor copies the static reference. One static lock guards every
 * instance. On load the stored kind is chosen by the type class, and on write by the value's
 * runtime class.
 */
package com.cytelio.thebroapp.util;

import android.content.SharedPreferences;

import java.util.HashSet;

public class CachedValue<T> {

    /**
     * Set by initialize; instances built before that call keep a null copy.
     */
    private static SharedPreferences sharedPref;
    private final String name;

    private T value;
    private final T defValue;
    private SharedPreferences sp;
    private final Class type;
    private static final Object lock = new Object();
    /**
     * True once value reflects the store. A value passed to the constructor only counts as loaded
     * when it is non-null.
     */
    private boolean loaded = false;

    public CachedValue(String name, T value, T defVal, Class type) {
        sp = sharedPref;
        this.name = name;
        this.type = type;
        this.loaded = value == null ? false : true;
        this.value = value;
        this.defValue = defVal;
    }

    public CachedValue(String name, Class type) {
        this(name, null, null, type);
    }

    public CachedValue(String name, T defVal, Class type) {
        this(name, null, defVal, type);
    }

    /**
     * Updates the cache before the asynchronous apply, so later getValue calls see the new value
     * at once.
     */
    public void setValue(T value) {
        synchronized (lock) {
            this.loaded = true;
            this.value = value;
            write(value);
        }
    }

    /**
     * Loads at most once until clear or delete resets the flag; a missing stored entry yields the
     * default.
     */
    public T getValue() {
        synchronized (lock) {
            if (!loaded) {
                this.value = load();
                this.loaded = true;
            }
            return this.value;
        }
    }

    /**
     * A value of an unlisted class, including null, puts nothing, so apply leaves the stored entry
     * for this key as it was.
     */
    private void write(T value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(this.name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(this.name, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(this.name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(this.name, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(this.name, (Boolean) value);
        } else if (value instanceof HashSet) {
            editor.putStringSet(this.name, (HashSet<String>) value);
        }

        editor.apply();
    }

    /**
     * Returns null for a type class outside the six listed.
     */
    private T load() {
        if (type == String.class) {
            return (T) sp.getString(this.name, (String) defValue);
        } else if (type == Integer.class) {
            return (T) (Integer) sp.getInt(this.name, (Integer) defValue);
        } else if (type == Float.class) {
            return (T) (Float) sp.getFloat(this.name, (Float) defValue);
        } else if (type == Long.class) {
            return (T) (Long) sp.getLong(this.name, (Long) defValue);
        } else if (type == Boolean.class) {
            return (T) (Boolean) sp.getBoolean(this.name, (Boolean) defValue);
        } else if (type == HashSet.class) {
            return (T) sp.getStringSet(this.name, (HashSet<String>) defValue);
        }

        return null;
    }

    /**
     * Removes the stored entry and resets the cache, so the next getValue reads the default again.
     */
    public void delete() {
        synchronized (lock) {
            sp.edit().remove(name).apply();
            clear();
        }
    }

    public static void initialize(SharedPreferences defaultSharedPreferences) {
        sharedPref = defaultSharedPreferences;
    }

    public void clear() {
        synchronized (lock) {
            this.loaded = false;
            this.value = null;
        }
    }
}
