package com.jaltelio.QDReader.model;

/**
 * A "praise" given while offline, kept until it is sent. syncStatus 0 means not sent yet.
 */
public class PraiseRecord {
    public int id;
    public int praiseType;
    public long timestamp;
    public int bookId;
    public int syncStatus;
    public long userId;
}
