/*
 * Tests the two memoria report formats against an in-memory H2 database. It covers the XML export
 * of header and keys, the Pymes writer's choice of keys for legal form and postal codes, the
 * on-screen table and the folder dialog. Each test starts from a fresh database filled with one
 * company's 2025 rows and one 2024 row. Each exported file is read back into one comma-joined
 * string, so a single assertion checks the root, the header and the key order.
 */
package app.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.StringJoiner;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import lib.util.XMap;

class ReportTest {

  /**
   * The company keys both exports write from the data that createDatabase inserts. Both holder
   * blocks read the same fields, so the birth date goes to 8230005 and 8230105.
   */
  private static final String KEYS = "1012=1,1010=B12345678,1020=Ejemplo & Cia,"
      + "1023=Calle Mayor 1,1024=28001,1025=28,11021=2025,11022=12,11023=31,11011=2024,11012=12,"
      + "11013=31,110219=2024,110229=12,110239=31,110119=2023,110129=12,110139=31,9001=1,"
      + "91001=10.50,910019=7.00,94705=30,947059=30,8230005=01.05.1970,8230105=01.05.1970,";

  @TempDir
  File folder;
  /**
   * The closing date 2025-12-31 makes the exercise 2025, which selects the rows inserted below;
   * with a null commercial name the expected header holds the company name twice.
   */
  private final ReportContext company = new ReportContext("B12345678", "Ejemplo & Cia", null,
      "Calle Mayor 1", "28001", LocalDate.of(2025, 12, 31));
  private final ReportRequest request = new ReportRequest();
  private Connection db;

  @BeforeEach
  void createDatabase() throws Exception {
    // An unnamed in-memory H2 URL gives each connection its own database, which is gone once
    // closeDatabase closes it.
    db = DriverManager.getConnection("jdbc:h2:mem:");
    // The script on the classpath creates the memoria table that readMap queries.
    db.createStatement().execute("RUNSCRIPT FROM 'classpath:/app/help/memoria.sql'");
    // Codes such as 1-2-A.1.III follow formatCode's section-length-plain form, and the others are
    // plain field names.
    Object[][] rows = {{"FormaJuridica", "SL"}, {"Remanente", new BigDecimal("10.50")},
        {"Remanente0", new BigDecimal("7.00")},
        {"Titular25FNacimiento_0", Date.valueOf("1970-05-01")},
        {"1-1-A", new BigDecimal("100.00")}, {"1-1-A0", new BigDecimal("90.00")},
        {"1-2-A.1.III", new BigDecimal("5.00")}, {"1-2-A.1.III.1", new BigDecimal("2.00")},
        {"2-1-12", "Nota"}, {"3-1-B.I", "Abreviado B.I"}, {"4-1-12", "Nota 12"}};
    PreparedStatement insert = db.prepareStatement("INSERT INTO memoria"
        + " (cif, ejercicio, codigo, texto, importe, fecha) VALUES (?, ?, ?, ?, ?, ?)");
    for (Object[] row : rows) {
      insert.setString(1, "B12345678");
      insert.setInt(2, 2025);
      insert.setString(3, (String) row[0]);
      // Each value fills only the column of its type and leaves the other two null, which matches
      // readMap's first-non-null column choice.
      insert.setObject(4, row[1] instanceof String ? row[1] : null);
      insert.setObject(5, row[1] instanceof BigDecimal ? row[1] : null);
      insert.setObject(6, row[1] instanceof Date ? row[1] : null);
      insert.executeUpdate();
    }
    // This extra row reuses the last row's text, Nota 12, under exercise 2024, so readMap, which
    // filters on 2025, must leave it out.
    insert.setInt(2, 2024);
    insert.setString(3, "Telefono");
    insert.executeUpdate();
  }

  @AfterEach
  void closeDatabase() throws Exception {
    db.close();
  }

  /**
   * The file's root name, its header values and then its keys as "code=value," in file order.
   */
  private static String read(File file) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
        .getDocumentElement();
    StringJoiner text = new StringJoiner(",");
    text.add(root.getTagName());
    NodeList header = root.getElementsByTagName("Cabecera").item(0).getChildNodes();
    for (int i = 0; i < header.getLength(); i++) {
      // Only element children count, which skips the whitespace text nodes that the indented
      // output adds.
      if (header.item(i) instanceof Element) {
        text.add(header.item(i).getTextContent());
      }
    }
    NodeList keys = root.getElementsByTagName("Clave");
    for (int i = 0; i < keys.getLength(); i++) {
      Element key = (Element) keys.item(i);
      text.add(key.getElementsByTagName("Codigo").item(0).getTextContent() + "="
          + key.getElementsByTagName("Valor").item(0).getTextContent());
    }
    return text.toString();
  }

  private String export(PymesFormat format) throws Exception {
    File file = new File(folder, "memoria.xml");
    format.createExport(file, db, request).write();
    return read(file);
  }

  @Test
  void pymesExportWritesHeaderAndKeysFromTheDatabase() throws Exception {
    // The trailing values come from the section 1 and 2 rows: 100.00 from 1-1-A, 90.00 from
    // 1-1-A0, 5.00 and 2.00 from the 1-2 rows, and Nota from 2-1-12.
    assertEquals("MEMORIA_PYMES,B12345678,Ejemplo & Cia,Ejemplo & Cia,Pymes,Castellano,False,"
        + "2025," + KEYS + "11000=100.00,110009=90.00,21300=5.00,21360=2.00,41300=Nota",
        export(new PymesFormat(company, new ReportSettings())));
  }

  @Test
  void abbreviatedExportUsesItsOwnTypeSectionsAndNotes() throws Exception {
    // This format takes the 3-1 and 4-1 rows instead, and its header names a different type.
    assertEquals("MEMORIA_ABREVIADA,B12345678,Ejemplo & Cia,Ejemplo & Cia,Abreviado,Castellano,"
        + "False,2025," + KEYS + "12100=Abreviado B.I,41200=Nota 12",
        export(new AbbreviatedFormat(company, new ReportSettings())));
  }

  @Test
  void legalFormAndPostalCodesDecideTheirKeys() throws Exception {
    // Each case gives legal form, postal code, expected legal-form key and expected postal keys;
    // SA, SL and any other form give 1011, 1012 and 1013, and a code of two or more characters
    // adds its first two as 1025.
    String[][] cases = {{"SA", "28001", "1011=1,", "1024=28001,1025=28,"}, {"SL", "2", "1012=1,",
        "1024=2,"}, {"Cooperativa", null, "1013=Cooperativa,", ""}, {null, "", "", "1024=,"}};
    for (String[] test : cases) {
      ReportContext context = new ReportContext("A1", "Uno", null, null, test[1],
          LocalDate.of(2025, 6, 30));
      // The writer gets this map directly, so no database is involved, and fields left out, such
      // as the address, write no key.
      XMap data = new XMap();
      data.put("FormaJuridica", test[0]);
      data.put("PresenCPostal", test[1]);
      File file = new File(folder, "casos.xml");
      new PymesWriter(new PymesFormat(context, null), file, data).write();
      // The presenter's postal code is written as 8081205, plus 8081206=28 when it has at least
      // two characters; 28001 is the only such case, and a null code writes neither.
      String presenter = test[1] == null ? "" : ",8081205=" + test[1]
          + (test[1].length() < 2 ? "" : ",8081206=28");
      // The 2025-06-30 closing date gives 11021=2025, 11022=6 and 11023=30, and the earlier-year
      // keys repeat day 30 and month 6 with 2024 and 2023.
      assertEquals("MEMORIA_PYMES,A1,Uno,Uno,Pymes,Castellano,False,2025," + test[2]
          + "1010=A1,1020=Uno," + test[3] + "11021=2025,11022=6,11023=30,11011=2024,11012=6,"
          + "11013=30,110219=2024,110229=6,110239=30,110119=2023,110129=6,110139=30,9001=1,"
          + "94705=30,947059=30" + presenter, read(file));
    }
  }

  /**
   * Searches depth-first and returns the first component of the type, or null when none is found.
   */
  private static <T> T find(Container container, Class<T> type) {
    for (Component child : container.getComponents()) {
      Object found = type.isInstance(child) ? child
          : child instanceof Container ? find((Container) child, type) : null;
      if (found != null) {
        return type.cast(found);
      }
    }
    return null;
  }

  @Test
  void screenOutputShowsTheDataAtItsBounds() throws Exception {
    Rectangle bounds = new Rectangle(10, 20, 600, 400);
    ScreenOutput screen = new AbbreviatedFormat(company, new ReportSettings())
        .createScreenOutput(bounds, db, request);
    // The panel keeps the bounds it was built with.
    assertEquals(bounds, screen.getBounds());
    JTable table = find(screen, JTable.class);
    // There are eleven rows because the 2024 row is excluded.
    assertEquals(11, table.getRowCount());
    // XMap sorts codes as strings, with digits before capitals, so the seven numbered codes come
    // first and FormaJuridica is row 7, while Titular25FNacimiento_0 is last, at row 10.
    assertEquals("FormaJuridica", table.getValueAt(7, 0));
    assertEquals("SL", table.getValueAt(7, 1));
    // The date arrives from the database as java.sql.Date and is held as XDate, whose toString
    // gives dd-mm-yyyy.
    assertEquals("01-05-1970", table.getValueAt(10, 1).toString());
  }

  @Test
  void folderDialogReturnsTheChosenFolder() throws Exception {
    FolderChooser[] dialog = new FolderChooser[1];
    // The dialog is modal and blocks until it is closed, so it is shown on another thread while
    // this one drives it.
    Thread shower = new Thread(() -> dialog[0] = new PymesFormat(company, new ReportSettings())
        .createFolderDialog(request));
    shower.start();
    JDialog window = null;
    // Polls up to 100 times at 100 ms, about ten seconds in all, for a showing JDialog.
    for (int tries = 0; window == null && tries < 100; tries++) {
      Thread.sleep(100);
      for (Window each : Window.getWindows()) {
        window = each.isShowing() && each instanceof JDialog ? (JDialog) each : window;
      }
    }
    assertEquals("Memoria de PYMES - Seleccione una carpeta", window.getTitle());
    JFileChooser chooser = find(window, JFileChooser.class);
    // The selection runs on the event dispatch thread, and approving it closes the dialog so that
    // show returns on the other thread.
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(folder);
      chooser.approveSelection();
    });
    // The join timeout keeps a dialog that never closes from hanging the test.
    shower.join(10000);
    assertEquals(folder, dialog[0].getFolder());
  }
}
