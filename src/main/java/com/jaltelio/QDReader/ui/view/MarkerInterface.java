/*
 * Empty interface with no methods; types can implement it as a tag.
 */
package com.jaltelio.QDReader.ui.view;

public abstract interface MarkerInterface
{
}
