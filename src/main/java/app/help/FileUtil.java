package app.help;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

import lib.util.Util;

/**
 * Implementación de métodos útiles para trabajar con archivos.
 */
public class FileUtil {

  /**
   * Renombra el archivo.
   * @param file El archivo.
   * @param nwFile El nuevo archivo.
   * @return Si pudo renombrarlo.
   */
  public static boolean renameFile(File file, File nwFile) {
    // Esto es lo primero que hay que hacer
    if (file.renameTo(nwFile)) {
      return true;
    } else if (nwFile.exists()) {
      // A target that already exists makes the method give up at once, without waiting or
      // retrying.
      return false;
    }

    // Espero y vuelvo a intentar hacer lo anterior un cierto
    // número de veces
    int maxAttempts = 10;
    // Up to 10 more attempts, 100 ms apart, so the wait is about one second at most.
    for (int i = 0; i < maxAttempts; i++) {
      try {
        Thread.sleep(100);
        if (file.renameTo(nwFile)) {
          return true;
        }
      } catch (InterruptedException ex) {
        // The interrupt flag is set again, so every later sleep throws at once and skips its
        // rename; after an interrupt the method ends up returning false.
        Thread.currentThread().interrupt();
      }
    }

    return false;
  }

  /**
   * Borro un archivo cualquiera.
   * @param file El archivo.
   * @return Si pudo borrarlo.
   */
  public static boolean deleteFile(File file) {
    if (file.delete()) {
      return true;
    } else if (!file.exists()) {
      // A file that is already gone counts as a failure, not a success.
      return false;
    }

    // Si es un directorio no vacío, no lo permito borrar
    if (file.isDirectory()) {
      // A directory with entries is refused at once; deleting it could never succeed, so there is
      // nothing to wait for.
      try (Stream<java.nio.file.Path> entries = Files
          .list(file.toPath())) {
        if (entries.findFirst().isPresent()) {
          return false;
        }
      } catch (IOException ex) {
        throw Util.wrap(ex);
      }
    }

    // Espero y vuelvo a intentar hacer lo anterior un cierto
    // número de veces
    int maxAttempts = 10;
    // Same retry scheme as renameFile: up to 10 attempts, 100 ms apart.
    for (int i = 0; i < maxAttempts; i++) {
      try {
        Thread.sleep(100);
        if (file.delete()) {
          return true;
        }
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
      }
    }

    return false;
  }

}
