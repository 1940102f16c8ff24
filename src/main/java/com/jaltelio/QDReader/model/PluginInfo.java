package com.jaltelio.QDReader.model;

/**
 * A plugin app offered on the main screen.
 */
public class PluginInfo {
    public String name;
    public String version;
    public String packageName;
    public int minVersion;
    public String iconName;
    public String className;
}
