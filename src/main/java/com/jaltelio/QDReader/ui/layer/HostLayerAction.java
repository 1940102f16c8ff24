/*
 * Applying this action calls setLayerType(1, null) on the read layer; among Android View constants
 * 1 is LAYER_TYPE_SOFTWARE, so drawing goes through a software layer with no custom paint.
 */
package com.jaltelio.QDReader.ui.layer;

import com.jaltelio.QDReader.util.LayerAction;

final class HostLayerAction
  implements LayerAction
{
  final ReadLayer host;

  HostLayerAction(ReadLayer paramHostView)
  {
    this.host = paramHostView;
  }

  @Override
  public final void apply()
  {
    this.host.setLayerType(1, null);
  }
}
