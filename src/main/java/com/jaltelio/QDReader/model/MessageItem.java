package com.jaltelio.QDReader.model;

/**
 * A server message kept for the message list: NotifyId, Message, Key, Value, Type.
 */
public class MessageItem {
    public int id;
    public String message;
    public String key;
    public String value;
    public int type;
    public long time;
}
