/*
 * Registers the abbreviated variant of the PYMES format under its own code and title, keeping the
 * parent's screen and folder handling but building an AbbreviatedWriter for file exports.
 */
package app.help;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
  * Formato de memoria abreviada.
  */

public class AbbreviatedFormat extends PymesFormat
{
  public AbbreviatedFormat (ReportContext source, ReportSettings setup)
  {
    super (source, setup, "MEMORIA_ABREVIADA", "Memoria abreviada");
  }

  @Override
  public BaseFileReport createWriter (File file, Connection db, ReportRequest req) throws SQLException
  {
    return new AbbreviatedWriter (this, file, readMap (db));
  }

  @Override
  public FileOutput createExport (File file, Connection db, ReportRequest req) throws SQLException
  {
    return createWriter (file, db, req);
  }
}
