/*
 * Four int constants identify XML resources; values rise in declaration order but not
 * consecutively, and are read statically.
 */
package com.lordalio.module.read;

public final class R$xml {
  public static final int file_paths = 2131820545;
  
  public static final int gdt_file_path = 2131820546;
  
  public static final int ksad_file_paths = 2131820548;
  
  public static final int sigmob_provider_paths = 2131820550;
  
  private R$xml() {}
}
