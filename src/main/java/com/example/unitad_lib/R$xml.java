/*
 * Holds four XML resource IDs under prefix 0x7f11, rising with name order but not consecutively:
 * 1, 2, 4, 6.
 */
package com.example.unitad_lib;

public final class R$xml {
  public static final int file_paths = 0x7f110001;
  public static final int gdt_file_path = 0x7f110002;
  public static final int ksad_file_paths = 0x7f110004;
  public static final int sigmob_provider_paths = 0x7f110006;

  private R$xml() {}
}
