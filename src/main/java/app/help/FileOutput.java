package app.help;

import java.io.IOException;

/**
  * Salida de un informe a un archivo.
  */

public interface FileOutput
{
  /**
   * Writes the whole file.
   */
  void write() throws IOException;
}
