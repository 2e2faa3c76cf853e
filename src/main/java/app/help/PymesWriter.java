/*
 * Writes a PYMES report as a Cabecera block of header values followed by a Claves block of
 * numbered keys. Each key is a Clave entry holding a Codigo and a text Valor. writeDocument fixes
 * the order: header first, then keys for company data, holders, sections, notes, registry and
 * presenter. Values come from the data map through field(), from the format's source, or from
 * constants. writeField drops null values, so missing data produces no key at all. Subclasses
 * override only the type name and the section and note tables.
 */
package app.help;

import java.io.File;

import lib.util.XDate;
import lib.util.XMap;

/**
  * Exportador del formato de memoria de PYMES: escribe la cabecera y las
  * claves con sus codigos y valores.
  */

public class PymesWriter extends BaseFileReport
{
  /**
   * The creating format; its source supplies the tax id, company names, address, postal code, year
   * and dates.
   */
  final PymesFormat pymesFormat;

  protected PymesWriter (PymesFormat source, File file, XMap data)
  {
    super (source, file, data);
    this.pymesFormat = source;
  }

  @Override
  protected void writeDocument (DataSink sink)
  {
    // Each open is paired with a close of the same name, and this sequence is the order of the
    // blocks in the output.
    sink.open ("Cabecera");
    writeHeader (sink);
    sink.close ("Cabecera");
    sink.open ("Claves");
    writeKeys (sink);
    sink.close ("Claves");
  }

  private void writeHeader (DataSink sink)
  {
    sink.put ("CIF", pymesFormat.source.getCif());
    sink.put ("RazonSocial", pymesFormat.source.getCompanyName());
    // Descripcion repeats the company name also written as RazonSocial.
    sink.put ("Descripcion", pymesFormat.source.getCompanyName());
    sink.put ("TipoCuestionario", getTypeName());
    sink.put ("IdiomaCuestionario", "Castellano");
    sink.put ("MemoriaNormalizada", "False");
    // Boxed as an Integer, while MemoriaNormalizada above is the text "False".
    sink.put ("Ejercicio", Integer.valueOf (pymesFormat.source.getYear()));
  }

  protected String getTypeName()
  {
    return ("Pymes");
  }

  /**
   * The call order here is the output order of the keys; codes are not sorted across groups.
   */
  private void writeKeys (DataSink sink)
  {
    writeCompanyData (sink);
    writeHolders (sink);
    writeSections (sink);
    writeNotes (sink);
    writeRegistry (sink);
    writePresenter (sink);
  }

  private void writeCompanyData (DataSink sink)
  {
    // Read once so the same value feeds key 1024 and its two-character province prefix under 1025.
    String postalCode = pymesFormat.source.getPostalCode();
    writeLegalForm (sink);
    writeField (sink, 1010, pymesFormat.source.getCif());
    writeField (sink, 1020, pymesFormat.source.getCompanyName());
    writeField (sink, 1022, pymesFormat.source.getCommercialName());
    writeField (sink, 1023, pymesFormat.source.getAddress());
    writeField (sink, 1024, postalCode);
    // Example: postal code "28013" gives "28" under 1025; a null or one-character code gives null,
    // so key 1025 is skipped.
    writeField (sink, 1025, provinceCode (postalCode));
    writeField (sink, 1031, field ("Telefono"));
    writeField (sink, 1037, field ("e-mail"));
    writeField (sink, 2009, field ("Actividad"));
    writeField (sink, 2001, field ("CodigoCnae"));
    // The longer keys end in an extra 9 and carry the "0"-suffixed field, following writeRow's
    // base*10+9 rule: 4001 pairs with 40019 and 4120 with 41209.
    writeField (sink, 4001, field ("EmpFijos"));
    writeField (sink, 4002, field ("EmpNoFij"));
    writeField (sink, 40019, field ("EmpFijos0"));
    writeField (sink, 40029, field ("EmpNoFij0"));
    writeField (sink, 4120, field ("EmpHFijos"));
    writeField (sink, 41209, field ("EmpHFijos0"));
    writeField (sink, 4122, field ("EmpHNoFij"));
    writeField (sink, 41229, field ("EmpHNoFij0"));
    writeField (sink, 4121, field ("EmpMFijos"));
    writeField (sink, 41219, field ("EmpMFijos0"));
    writeField (sink, 4123, field ("EmpMNoFij"));
    writeField (sink, 41239, field ("EmpMNoFij0"));
    // current comes from getDate(0) and prior from getDate(12); each is written as year, month and
    // day, current under 11021 to 11023 and prior under 11011 to 11013.
    XDate current = pymesFormat.source.getDate (0);
    XDate prior = pymesFormat.source.getDate (12);
    writeField (sink, 11021, Integer.valueOf (current.getAnyo()));
    writeField (sink, 11022, Integer.valueOf (current.getMes()));
    writeField (sink, 11023, Integer.valueOf (current.getDia()));
    writeField (sink, 11011, Integer.valueOf (prior.getAnyo()));
    writeField (sink, 11012, Integer.valueOf (prior.getMes()));
    writeField (sink, 11013, Integer.valueOf (prior.getDia()));
    // The 9-variants repeat the month and day and lower the year by one: a current date in year
    // 2023 writes 2022 under 110219, and 110229 and 110239 repeat its month and day.
    writeField (sink, 110219, Integer.valueOf (current.getAnyo() -1));
    writeField (sink, 110229, Integer.valueOf (current.getMes()));
    writeField (sink, 110239, Integer.valueOf (current.getDia()));
    writeField (sink, 110119, Integer.valueOf (prior.getAnyo() -1));
    writeField (sink, 110129, Integer.valueOf (prior.getMes()));
    writeField (sink, 110139, Integer.valueOf (prior.getDia()));
    // Constant 1, written whatever the data holds.
    writeField (sink, 9001, Integer.valueOf (1));
    writeField (sink, 91000, field ("SaldoPerdidasGanancias"));
    writeField (sink, 910009, field ("SaldoPerdidasGanancias0"));
    writeField (sink, 91001, field ("Remanente"));
    writeField (sink, 910019, field ("Remanente0"));
    writeField (sink, 91002, field ("ReservasVoluntarias"));
    writeField (sink, 910029, field ("ReservasVoluntarias0"));
    writeField (sink, 91003, field ("OtrasReservas"));
    writeField (sink, 910039, field ("OtrasReservas0"));
    writeField (sink, 91004, field ("TotalBasesReparto"));
    writeField (sink, 910049, field ("TotalBasesReparto0"));
    writeField (sink, 91005, field ("AReservaLegal"));
    writeField (sink, 910059, field ("AReservaLegal0"));
    writeField (sink, 91007, field ("AReservasEspeciales"));
    writeField (sink, 910079, field ("AReservasEspeciales0"));
    writeField (sink, 91008, field ("AReservasVoluntarias"));
    writeField (sink, 910089, field ("AReservasVoluntarias0"));
    writeField (sink, 91009, field ("ADividendos"));
    writeField (sink, 910099, field ("ADividendos0"));
    writeField (sink, 91010, field ("ARemanenteOtros"));
    writeField (sink, 910109, field ("ARemanenteOtros0"));
    writeField (sink, 91011, field ("ACompensacionPerdidas"));
    writeField (sink, 910119, field ("ACompensacionPerdidas0"));
    writeField (sink, 91012, field ("TotalAplicacion"));
    writeField (sink, 910129, field ("TotalAplicacion0"));
    // Fixed text "30" for both key 94705 and its 9-variant, not read from the data map.
    writeField (sink, 94705, "30");
    writeField (sink, 947059, "30");
    // Key 8091001 sits outside the 9-variant pattern and has only a current value.
    writeField (sink, 8091001, field ("PrimerAdministrador"));
  }

  private void writeLegalForm (DataSink sink)
  {
    // The map value must be a String or null, or the cast throws ClassCastException.
    String legalForm = (String)field ("FormaJuridica");
    // Without a legal form, none of keys 1011, 1012 or 1013 is written.
    if (legalForm == null)
      return;
    // "SA" and "SL" set flag key 1011 or 1012 to 1; any other text, including a different case
    // such as "sa", goes to 1013 as written.
    switch (legalForm)
    {
      case "SA":
        writeField (sink, 1011, Integer.valueOf (1));
        break;
      case "SL":
        writeField (sink, 1012, Integer.valueOf (1));
        break;
      default:
        writeField (sink, 1013, legalForm);
        break;
    }
  }

  private void writeHolders (DataSink sink)
  {
    // Both calls read the same Titular25 field names, so the two blocks hold the same values under
    // keys based at 8230000 and 8230100.
    writeHolderBlock (sink, 8230000);
    writeHolderBlock (sink, 8230100);
  }

  private void writeHolderBlock (DataSink sink, int base)
  {
    // Handles three holders with field suffixes _0 to _2. Holder i uses keys base+10*i+1 to
    // base+10*i+9, so in the first block holder 1 spans 8230011 to 8230019. Holder ranges never
    // overlap, because each holder uses nine of its ten slots.
    for (int index = 0; (index < 3); ++index)
    {
      writeField (sink, base + 1 + (index * 10), field ("Titular25Nombre_" +index));
      writeField (sink, base + 2 + (index * 10), field ("Titular25NifPais_" +index));
      writeField (sink, base + 3 + (index * 10), field ("Titular25NifTipo_" +index));
      writeField (sink, base + 4 + (index * 10), field ("Titular25Nif_" +index));
      writeField (sink, base + 5 + (index * 10), field ("Titular25FNacimiento_" +index));
      writeField (sink, base + 6 + (index * 10), field ("Titular25Nacionalidad_" +index));
      writeField (sink, base + 7 + (index * 10), field ("Titular25PaisResidencia_" +index));
      writeField (sink, base + 8 + (index * 10), field ("Titular25ParticipDirec_" +index));
      writeField (sink, base + 9 + (index * 10), field ("Titular25ParticipIndir_" +index));
    }
  }

  /**
   * Section 1 for both blocks, with length 1 for the first and 2 for the second. Each line ties a
   * label to a key through writeRow, and the listing order is the output order.
   */
  protected void writeSections (DataSink sink)
  {
    writeRow (sink, 11000,   1,   1, "A");
    writeRow (sink, 11100,   1,   1, "A.I");
    writeRow (sink, 11200,   1,   1, "A.II");
    writeRow (sink, 11300,   1,   1, "A.III");
    writeRow (sink, 11400,   1,   1, "A.IV");
    writeRow (sink, 11500,   1,   1, "A.V");
    writeRow (sink, 11600,   1,   1, "A.VI");
    writeRow (sink, 11700,   1,   1, "A.VII");
    writeRow (sink, 12000,   1,   1, "B");
    writeRow (sink, 12200,   1,   1, "B.I");
    writeRow (sink, 12300,   1,   1, "B.II");
    writeRow (sink, 12380,   1,   1, "B.II.1");
    writeRow (sink, 12381,   1,   1, "B.II.1.a");
    writeRow (sink, 12382,   1,   1, "B.II.1.b");
    writeRow (sink, 12370,   1,   1, "B.II.2");
    writeRow (sink, 12390,   1,   1, "B.II.3");
    writeRow (sink, 12400,   1,   1, "B.III");
    writeRow (sink, 12500,   1,   1, "B.IV");
    writeRow (sink, 12600,   1,   1, "B.V");
    writeRow (sink, 12700,   1,   1, "B.VI");
    // Middle-dot row for key 10000, written after the first block's lines; key 30000 plays the
    // same part for the second block.
    writeRow (sink, 10000,   1,   1, "\u00b7");
    writeRow (sink, 20000,   1,   2, "A");
    writeRow (sink, 21000,   1,   2, "A.1");
    writeRow (sink, 21100,   1,   2, "A.1.I");
    writeRow (sink, 21110,   1,   2, "A.1.I.1");
    writeRow (sink, 21120,   1,   2, "A.1.I.2");
    writeRow (sink, 21200,   1,   2, "A.1.II");
    writeRow (sink, 21300,   1,   2, "A.1.III");
    writeRow (sink, 21360,   1,   2, "A.1.III.1");
    writeRow (sink, 21400,   1,   2, "A.1.IV");
    writeRow (sink, 21500,   1,   2, "A.1.V");
    writeRow (sink, 21600,   1,   2, "A.1.VI");
    writeRow (sink, 21700,   1,   2, "A.1.VII");
    writeRow (sink, 21800,   1,   2, "A.1.VIII");
    writeRow (sink, 22000,   1,   2, "A.2");
    writeRow (sink, 23000,   1,   2, "A.3");
    writeRow (sink, 31000,   1,   2, "B");
    writeRow (sink, 31100,   1,   2, "B.I");
    writeRow (sink, 31200,   1,   2, "B.II");
    writeRow (sink, 31220,   1,   2, "B.II.1");
    writeRow (sink, 31230,   1,   2, "B.II.2");
    writeRow (sink, 31290,   1,   2, "B.II.3");
    writeRow (sink, 31300,   1,   2, "B.III");
    writeRow (sink, 31400,   1,   2, "B.IV");
    writeRow (sink, 31500,   1,   2, "B.V");
    writeRow (sink, 31600,   1,   2, "B.VI");
    writeRow (sink, 31700,   1,   2, "B.VII");
    writeRow (sink, 32000,   1,   2, "C");
    writeRow (sink, 32200,   1,   2, "C.I");
    writeRow (sink, 32300,   1,   2, "C.II");
    writeRow (sink, 32320,   1,   2, "C.II.1");
    writeRow (sink, 32330,   1,   2, "C.II.2");
    writeRow (sink, 32390,   1,   2, "C.II.3");
    writeRow (sink, 32400,   1,   2, "C.III");
    writeRow (sink, 32500,   1,   2, "C.IV");
    writeRow (sink, 32580,   1,   2, "C.IV.1");
    writeRow (sink, 32581,   1,   2, "C.IV.1.a");
    writeRow (sink, 32582,   1,   2, "C.IV.1.b");
    writeRow (sink, 32590,   1,   2, "C.IV.2");
    writeRow (sink, 32600,   1,   2, "C.V");
    writeRow (sink, 32700,   1,   2, "C.VI");
    writeRow (sink, 30000,   1,   2, "\u00b7");
  }

  /**
   * Section 2 with length 1. Notes are numbered 1 to 18 with lettered rows A to D in between; key
   * 41200 has no row here, so 41300 carries note "12".
   */
  protected void writeNotes (DataSink sink)
  {
    writeRow (sink, 40100,   2,   1, "1");
    writeRow (sink, 40200,   2,   1, "2");
    writeRow (sink, 40300,   2,   1, "3");
    writeRow (sink, 40400,   2,   1, "4");
    writeRow (sink, 40500,   2,   1, "5");
    writeRow (sink, 40600,   2,   1, "6");
    writeRow (sink, 40700,   2,   1, "7");
    writeRow (sink, 40800,   2,   1, "8");
    writeRow (sink, 40900,   2,   1, "9");
    writeRow (sink, 41000,   2,   1, "10");
    writeRow (sink, 41100,   2,   1, "11");
    writeRow (sink, 41300,   2,   1, "12");
    writeRow (sink, 49100,   2,   1, "A");
    writeRow (sink, 41400,   2,   1, "13");
    writeRow (sink, 41430,   2,   1, "13.a");
    writeRow (sink, 41490,   2,   1, "13.b");
    writeRow (sink, 41500,   2,   1, "14");
    writeRow (sink, 41600,   2,   1, "15");
    writeRow (sink, 41700,   2,   1, "16");
    writeRow (sink, 41800,   2,   1, "17");
    writeRow (sink, 49200,   2,   1, "B");
    writeRow (sink, 49300,   2,   1, "C");
    writeRow (sink, 41900,   2,   1, "18");
    writeRow (sink, 49500,   2,   1, "D");
  }

  // Escribe el valor de la linea en la clave base y el de su variante "0" en la clave base*10+9
  protected void writeRow (DataSink sink, int base, int section, int length, String plain)
  {
    // Both lookups share one formatted code; the variant appends "0". For example, base 21360
    // writes the code's value under 21360 and the code+"0" value under 213609.
    String code = BaseReport.formatCode (section, length, plain);
    writeField (sink, base, field (code));
    writeField (sink, (base * 10)+9, field (code +"0"));
  }

  private void writeRegistry (DataSink sink)
  {
    writeField (sink, 8081001, field ("RegistroOficina"));
    writeField (sink, 8081002, field ("RegistroTomo"));
    writeField (sink, 8081003, field ("RegistroFolio"));
    writeField (sink, 8081004, field ("RegistroHoja"));
  }

  private void writePresenter (DataSink sink)
  {
    // The map value must be a String or null. It goes through the same province rule as the
    // company postal code: 8081206 gets the first two characters, or nothing if the code is too
    // short or missing.
    String postalCode = (String)field ("PresenCPostal");
    writeField (sink, 8081201, field ("PresenNombre"));
    writeField (sink, 8081202, field ("PresenDni"));
    writeField (sink, 8081203, field ("PresenDomicilio"));
    writeField (sink, 8081204, field ("PresenCiudad"));
    writeField (sink, 8081205, postalCode);
    writeField (sink, 8081206, provinceCode (postalCode));
    writeField (sink, 8081207, field ("PresenFax"));
    writeField (sink, 8081208, field ("PresenTelefono"));
    writeField (sink, 8081209, field ("PresenEmail"));
  }

  /**
   * Writes every key in the document. A null value skips the whole Clave entry, so no empty keys
   * appear. An XDate is formatted with getDMY, with each '-' replaced by '.'; any other value uses
   * toString, so Integer values become decimal text.
   */
  private void writeField (DataSink sink, int code, Object value)
  {
    if (value == null)
      return;
    String text;
    if (value instanceof XDate)
      text = ((XDate)value).getDMY().replace ('-', '.');
    else
      text = value.toString();
    sink.open ("Clave");
    // Codigo is written as an Integer, while Valor is always the converted text.
    sink.put ("Codigo", Integer.valueOf (code));
    sink.put ("Valor", text);
    sink.close ("Clave");
  }

  private String provinceCode (String postalCode)
  {
    // Returns a prefix only when the code has at least two characters; null or "7" yields null,
    // and writeField then drops that key.
    return ((postalCode != null) && (postalCode.length() >= 2) ? postalCode.substring (0, 2) : null);
  }
}
