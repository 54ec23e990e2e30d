/*
 * Receives the outcome of a file browser: either the chosen path or a cancel.
 */
package com.lantalia.mediaplayer;

public abstract interface FileSelectionCallback
{
  public abstract void onPathSelected(String path);

  public abstract void cancel();
}
