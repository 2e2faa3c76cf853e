package lib.util;

import java.nio.charset.StandardCharsets;

/**
 * Convierte bytes en caracteres.
 */
public class CharConverter {

  /**
   * @param data los bytes en UTF-8.
   * @return los caracteres.
   */
  public static char[] toChars(byte[] data) {
    return new String(data, StandardCharsets.UTF_8).toCharArray();
  }
}
