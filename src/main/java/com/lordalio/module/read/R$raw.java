/*
 * Two int constants identify raw resources; the class cannot be instantiated.
 */
package com.lordalio.module.read;

public final class R$raw {
  public static final int beep = 2131558400;
  
  public static final int ormlite_config = 2131558405;
  
  private R$raw() {}
}
