package com.telbero.android.lib.controller.callbacks;

/**
 * Told when the page of a scanner web view asks to close.
 */
public interface CloseViewListener {

  /**
   * Dismisses the scanner whose web view asked to close.
   */
  void dismissScanner();
}
