package com.jaltelio.QDReader.model;

/**
 * One row of the setting table: a key and its text value.
 */
public class SettingItem {
    public String key;
    public String value;

    public SettingItem() {
    }

    public SettingItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
