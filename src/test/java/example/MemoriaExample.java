/*
 * Builds one sample company and picks an output folder, either from the first argument or from a
 * folder dialog. It fills an in-memory H2 table with sample memoria rows and writes two XML
 * exports of the same data in the two formats. With no argument it also shows a window on the same
 * database. It then writes a help page by joining three streams. The folder must exist before any
 * file is written, and the database must stay open while both exports read it.
 */
package example;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;

import javax.swing.JFrame;

import app.help.AbbreviatedFormat;
import app.help.EntityInputStream;
import app.help.HelpPageBuilder;
import app.help.PymesFormat;
import app.help.ReportContext;
import app.help.ReportRequest;
import app.help.ReportSettings;

/**
 * Ejemplo: exporta las dos memorias de una empresa y escribe una página de ayuda en la carpeta
 * dada, o en la que se elija si no se da ninguna.
 */
public class MemoriaExample {

  public static void main(String[] args) throws Exception {
    ReportContext company = new ReportContext("B12345678", "Ejemplo, S.L.", null,
        "Calle Mayor 1", "28001", LocalDate.of(2025, 12, 31));
    PymesFormat pymes = new PymesFormat(company, new ReportSettings());
    AbbreviatedFormat abbreviated = new AbbreviatedFormat(company, new ReportSettings());
    ReportRequest request = new ReportRequest();
    File folder = args.length > 0 ? new File(args[0])
        : pymes.createFolderDialog(request).getFolder();
    // If no folder is obtained, the method returns before creating the database or writing any
    // file.
    if (folder == null) {
      return;
    }
    // Creates any missing parent folders so the file streams below can open; an existing folder is
    // left as is.
    folder.mkdirs();
    try (Connection db = DriverManager.getConnection("jdbc:h2:mem:example")) {
      // The script runs before the inserts, because they write to the memoria table through this
      // same connection.
      db.createStatement().execute("RUNSCRIPT FROM 'classpath:/app/help/memoria.sql'");
      Object[][] rows = {{"FormaJuridica", "SL"}, {"Telefono", "910000000"},
          {"EmpFijos", new BigDecimal("3")}, {"Remanente", new BigDecimal("1200.50")},
          {"1-1-A", new BigDecimal("15000.00")}, {"1-1-A0", new BigDecimal("14000.00")},
          {"1-2-A.1", new BigDecimal("2500.00")}, {"2-1-1", "Actividad de la empresa"},
          {"3-1-B.I", new BigDecimal("800.00")}, {"4-1-12", "Hechos posteriores"},
          {"Titular25Nombre_0", "Ana Pérez"},
          {"Titular25FNacimiento_0", Date.valueOf("1970-05-01")}};
      PreparedStatement insert = db.prepareStatement("INSERT INTO memoria"
          + " (cif, ejercicio, codigo, texto, importe, fecha) VALUES (?, ?, ?, ?, ?, ?)");
      // Each row's value goes into exactly one of texto, importe or fecha, chosen by its Java
      // type, and the other two are null. For example, "Remanente" with 1200.50 fills only
      // importe.
      for (Object[] row : rows) {
        insert.setString(1, company.getCif());
        insert.setInt(2, company.getYear());
        insert.setString(3, (String) row[0]);
        insert.setObject(4, row[1] instanceof String ? row[1] : null);
        insert.setObject(5, row[1] instanceof BigDecimal ? row[1] : null);
        insert.setObject(6, row[1] instanceof Date ? row[1] : null);
        insert.executeUpdate();
      }
      File pymesFile = new File(folder, "memoria_pymes.xml");
      pymes.createExport(pymesFile, db, request).write();
      File abbreviatedFile = new File(folder, "memoria_abreviada.xml");
      abbreviated.createExport(abbreviatedFile, db, request).write();
      System.out.println("Escrito: " + pymesFile + "\nEscrito: " + abbreviatedFile);
      // The window opens only in dialog mode, so runs with a folder argument stay console-only.
      if (args.length == 0) {
        JFrame frame = new JFrame(pymes.getTitle());
        frame.setLayout(null);
        frame.add(pymes.createScreenOutput(new Rectangle(0, 0, 600, 400), db, request));
        frame.setSize(620, 440);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
      }
    }

    HelpPageBuilder help = new HelpPageBuilder("Ayuda");
    help.addTopic(null, "Index", "Inicio");
    // The topic key matches the file name written below, "Frm_Memoria.html".
    help.addTopic("Index", "Frm_Memoria", "Memoria", "Memoria de PYMES", null, "Inf_Memoria");
    help.addTopic("Index", "Inf_Memoria", "Informe de la memoria");
    File page = new File(folder, "Frm_Memoria.html");
    URL url = page.toURI().toURL();
    // Encoded as ISO-8859-1, so the accented "ó" takes a single byte.
    byte[] body = "<p>Exportación de la memoria.</p>".getBytes(StandardCharsets.ISO_8859_1);
    try (OutputStream out = new FileOutputStream(page)) {
      // The streams are copied whole and in order into one file: the page start, the wrapped body,
      // then the related-page part.
      for (InputStream in : new InputStream[] {help.openPage(url),
          new EntityInputStream(new ByteArrayInputStream(body)), help.openRelatedPage(url)}) {
        in.transferTo(out);
      }
    }
    System.out.println("Escrito: " + page);
  }
}
