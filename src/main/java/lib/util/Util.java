package lib.util;

import java.security.GeneralSecurityException;

/**
 * Métodos útiles comunes.
 */
public class Util {
  /**
   * Si se usa URL.of para crear las URL con un manejador.
   */
  public static boolean useUrlOf = true;

  /**
   * @param ex la excepción.
   * @return una excepción sin declarar que la tiene como causa.
   */
  public static RuntimeException wrap(Exception ex) {
    return new RuntimeException(ex);
  }

  /**
   * @param ex la excepción de seguridad.
   * @return una excepción sin declarar que la tiene como causa.
   */
  public static RuntimeException wrapSecurity(GeneralSecurityException ex) {
    return new SecurityException(ex);
  }

  /**
   * @param ex la excepción.
   * @return su mensaje o, si no tiene, el nombre de su clase.
   */
  public static String messageOf(Throwable ex) {
    String message = ex.getMessage();
    return message == null ? ex.getClass().getName() : message;
  }
}
