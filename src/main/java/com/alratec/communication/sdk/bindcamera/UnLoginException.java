/*
 * Checked exception for a missing login token; it always carries the same fixed message.
 */
package com.alratec.communication.sdk.bindcamera;

public class UnLoginException extends Exception {
  public UnLoginException() {
    super("have not token, unLogin pleace login!");
  }
}
