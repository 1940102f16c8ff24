package com.jaltelio.QDReader.DataAccess;

/**
 * Kind of a batched write to the book ContentProvider.
 */
public enum OperationType {
    Insert, Update, Delete
}
