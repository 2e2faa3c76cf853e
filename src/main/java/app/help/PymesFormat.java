/*
 * Defines the PYMES report format and builds its outputs. Each data-backed output reads the
 * database once through readMap and passes the map to either a PymesScreen or a PymesWriter. The
 * protected constructor lets subclasses reuse this wiring with their own code and title.
 * Overriding createWriter alone changes the export, because createExport delegates to it.
 */
package app.help;

import java.awt.Rectangle;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import lib.util.XMap;

/**
  * Formato de memoria de PYMES.
  */

public class PymesFormat extends BaseReport
{
  public PymesFormat (ReportContext source, ReportSettings setup)
  {
    this (source, setup, "MEMORIA_PYMES", "Memoria de PYMES");
  }

  protected PymesFormat (ReportContext source, ReportSettings setup, String code, String title)
  {
    super (source, setup, code, title);
  }

  @Override
  protected ScreenPage createPage (Rectangle bounds, XMap data)
  {
    return new PymesScreen (this, bounds, data);
  }

  public ScreenPage createScreen (Rectangle bounds, Connection db, ReportRequest req) throws SQLException
  {
    return createPage (bounds, readMap (db));
  }

  @Override
  public FolderChooser createFolderDialog (ReportRequest req)
  {
    // Ignores the request; the dialog title is getTitle() followed by a fixed prompt.
    FolderChooser dialog = new FolderChooser();
    dialog.setTitle (getTitle() + " - Seleccione una carpeta");
    dialog.show();
    return (dialog);
  }

  public BaseFileReport createWriter (File file, Connection db, ReportRequest req) throws SQLException
  {
    return new PymesWriter (this, file, readMap (db));
  }

  @Override
  public FileOutput createExport (File file, Connection db, ReportRequest req) throws SQLException
  {
    return createWriter (file, db, req);
  }

  @Override
  public ScreenOutput createScreenOutput (Rectangle bounds, Connection db, ReportRequest req) throws SQLException
  {
    // Goes through createScreen and createPage, so a subclass overriding createPage changes the
    // screen here as well.
    return createScreen (bounds, db, req);
  }
}
