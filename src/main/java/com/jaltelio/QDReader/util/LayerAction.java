package com.jaltelio.QDReader.util;

/**
 * A step that is run only where the platform supports it (layer types, transitions).
 */
public interface LayerAction {
    void apply();
}
