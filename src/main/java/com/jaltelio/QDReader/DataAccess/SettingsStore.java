/*
 * Static wrappers that forward to a SettingsStore2 instance. Every getter here calls its
 * getString(key, defaultValue) and every setter calls its putSetting(key, value), so the names
 * differ but the behaviour is identical. Because writes go through putSetting, saving the
 * SettingCmfuToken key through any of these also updates AppConfig's access token.
 */
package com.jaltelio.QDReader.DataAccess;

/**
 * Static shortcuts to the settings of a store: read a key with a default, write a key.
 */
public final class SettingsStore {
    /**
     * Private so the class is used only through its static methods.
     */
    private SettingsStore() {
    }

    /** The value of key, or defaultValue when it is not set. */
    public static String getSetting(SettingsStore2 store, String key, String defaultValue) {
        // The default is returned both when the key has no row and when its stored value is null.
        return store.getString(key, defaultValue);
    }

    public static String getString(SettingsStore2 store, String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public static String getValue(SettingsStore2 store, String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public static String get(SettingsStore2 store, String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public static String getSettingValue(SettingsStore2 store, String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public static void setSetting(SettingsStore2 store, String key, String value) {
        // Uses a replace on the setting table, so writing an existing key overwrites it.
        store.putSetting(key, value);
    }

    public static void putSetting(SettingsStore2 store, String key, String value) {
        store.putSetting(key, value);
    }

    public static void putString(SettingsStore2 store, String key, String value) {
        store.putSetting(key, value);
    }

    public static void putValue(SettingsStore2 store, String key, String value) {
        store.putSetting(key, value);
    }

    public static void put(SettingsStore2 store, String key, String value) {
        store.putSetting(key, value);
    }

    public static void saveSetting(SettingsStore2 store, String key, String value) {
        store.putSetting(key, value);
    }

    public static void setValue(SettingsStore2 store, String key, String value) {
        store.putSetting(key, value);
    }
}
