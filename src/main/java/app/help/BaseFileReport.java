package app.help;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import lib.util.XMap;

/**
  * Base de los exportadores a archivo XML: el elemento raiz es el codigo
  * del informe y el contenido lo escribe writeDocument.
  */

public abstract class BaseFileReport implements FileOutput
{
  private final BaseReport report;
  private final File file;
  private final XMap data;

  protected BaseFileReport (BaseReport report, File file, XMap data)
  {
    this.report = report;
    this.file = file;
    this.data = data;
  }

  /**
   * The value of the data map under that code, or null.
   */
  protected Object field (String code)
  {
    return (data.get (code));
  }

  protected abstract void writeDocument (DataSink sink);

  @Override
  public void write() throws IOException
  {
    DataSink sink = new DataSink (report.code);
    writeDocument (sink);
    try (OutputStream out = new FileOutputStream (file))
    {
      sink.writeTo (out);
    }
    catch (TransformerException ex)
    {
      throw new IOException (ex);
    }
  }
}
