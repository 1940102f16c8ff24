/*
 * Implements ViewListener and only keeps a reference to its InteractionPanel, adding no behaviour.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.view.ViewListener;

final class ListenerAdapter implements ViewListener {
    final InteractionPanel outer;

    ListenerAdapter(InteractionPanel interactionPanel) {
        this.outer = interactionPanel;
    }
}
