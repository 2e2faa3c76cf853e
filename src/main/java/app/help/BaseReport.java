package app.help;

import java.awt.Rectangle;
import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lib.util.XDate;
import lib.util.XMap;

/**
  * Base de los formatos de informe: la empresa, el codigo y el titulo, y
  * la lectura de sus datos.
  */

public abstract class BaseReport
{
  protected final ReportContext source;
  protected final ReportSettings setup;
  protected final String code;
  private final String title;

  protected BaseReport (ReportContext source, ReportSettings setup, String code, String title)
  {
    this.source = source;
    this.setup = setup;
    this.code = code;
    this.title = title;
  }

  public String getTitle()
  {
    return (title);
  }

  protected abstract ScreenPage createPage (Rectangle bounds, XMap data);

  public abstract FolderChooser createFolderDialog (ReportRequest req);

  public abstract FileOutput createExport (File file, Connection db, ReportRequest req) throws SQLException;

  public abstract ScreenOutput createScreenOutput (Rectangle bounds, Connection db, ReportRequest req) throws SQLException;

  /**
   * Reads the rows of the company and exercise from the table in memoria.sql. Each row holds its
   * value in one of texto, importe or fecha; a date goes into the map as XDate.
   */
  protected XMap readMap (Connection db) throws SQLException
  {
    XMap data = new XMap();
    String sql = "SELECT codigo, texto, importe, fecha FROM memoria WHERE cif = ? AND ejercicio = ?";
    try (PreparedStatement query = db.prepareStatement (sql))
    {
      query.setString (1, source.getCif());
      query.setInt (2, source.getYear());
      try (ResultSet rows = query.executeQuery())
      {
        while (rows.next())
        {
          Object value = rows.getObject (2);
          for (int column = 3; (value == null) && (column <= 4); ++column)
            value = rows.getObject (column);
          data.put (rows.getString (1), (value instanceof Date) ? new XDate (((Date)value).toLocalDate()) : value);
        }
      }
    }
    return (data);
  }

  /**
   * The data-map code of a report row, as "section-length-plain": (1, 2, "A.1") gives "1-2-A.1".
   */
  public static String formatCode (int section, int length, String plain)
  {
    return (section + "-" + length + "-" + plain);
  }
}
