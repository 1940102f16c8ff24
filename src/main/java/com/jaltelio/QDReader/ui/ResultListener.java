/*
 * Callback with one method that receives an int result code.
 */
package com.jaltelio.QDReader.ui;

public abstract interface ResultListener
{
  public abstract void onResult(int paramInt);
}
