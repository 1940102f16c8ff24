package com.jaltelio.QDReader.model;

/**
 * A volume of a book: its code (the chapters' VolumeCode) and its name.
 */
public class GroupInfo {
    public String volumeCode;
    public String volumeName;
}
