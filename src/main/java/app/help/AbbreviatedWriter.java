/*
 * Specializes PymesWriter for the abbreviated report. The parent still writes the header and walks
 * the key sequence; this class replaces only the questionnaire type name and the section and note
 * row tables. Each row call reads a line value by a formatted code and writes it under a numeric
 * key. Apart from a few extra keys, what differs from the parent tables is the section argument
 * and the labels.
 */
package app.help;

import java.io.File;

import lib.util.XMap;

/**
  * Exportador del formato de memoria abreviada: usa las mismas claves que
  * el de PYMES con sus propias lineas de secciones y notas.
  */

public class AbbreviatedWriter extends PymesWriter
{
  final AbbreviatedFormat abbreviatedFormat;

  protected AbbreviatedWriter (AbbreviatedFormat source, File file, XMap data)
  {
    super (source, file, data);
    this.abbreviatedFormat = source;
  }

  @Override
  protected String getTypeName()
  {
    // writeHeader writes this as TipoCuestionario, in place of the parent's "Pymes".
    return ("Abreviado");
  }

  /**
   * Uses section 3 for both blocks where the parent uses 1, with length 1 for the first block and
   * 2 for the second. This table adds key 12100 as B.I, so the parent's labels from 12200 on move
   * up one numeral (12200 is B.II here, B.I there). It also adds 21900 (A.1.IX) and 32100 (C.I),
   * with the same shift in C. Keys shared with the parent keep their numbers; only the labels
   * differ.
   */
  @Override
  protected void writeSections (DataSink sink)
  {
    // Example: formats a code from section 3, length 1 and "A", then writes its value under key
    // 11000 and the value of that code plus "0" under 110009.
    writeRow (sink, 11000,   3,   1, "A");
    writeRow (sink, 11100,   3,   1, "A.I");
    writeRow (sink, 11200,   3,   1, "A.II");
    writeRow (sink, 11300,   3,   1, "A.III");
    writeRow (sink, 11400,   3,   1, "A.IV");
    writeRow (sink, 11500,   3,   1, "A.V");
    writeRow (sink, 11600,   3,   1, "A.VI");
    writeRow (sink, 11700,   3,   1, "A.VII");
    writeRow (sink, 12000,   3,   1, "B");
    writeRow (sink, 12100,   3,   1, "B.I");
    writeRow (sink, 12200,   3,   1, "B.II");
    writeRow (sink, 12300,   3,   1, "B.III");
    writeRow (sink, 12380,   3,   1, "B.III.1");
    writeRow (sink, 12381,   3,   1, "B.III.1.a");
    writeRow (sink, 12382,   3,   1, "B.III.1.b");
    // Order follows the labels, not the keys: 12370 is written after 12382, so the output is not
    // sorted by code.
    writeRow (sink, 12370,   3,   1, "B.III.2");
    writeRow (sink, 12390,   3,   1, "B.III.3");
    writeRow (sink, 12400,   3,   1, "B.IV");
    writeRow (sink, 12500,   3,   1, "B.V");
    writeRow (sink, 12600,   3,   1, "B.VI");
    writeRow (sink, 12700,   3,   1, "B.VII");
    // Middle-dot row for key 10000, written after the lines of the first block; key 30000 does the
    // same for the second block.
    writeRow (sink, 10000,   3,   1, "\u00b7");
    writeRow (sink, 20000,   3,   2, "A");
    writeRow (sink, 21000,   3,   2, "A.1");
    writeRow (sink, 21100,   3,   2, "A.1.I");
    writeRow (sink, 21110,   3,   2, "A.1.I.1");
    writeRow (sink, 21120,   3,   2, "A.1.I.2");
    writeRow (sink, 21200,   3,   2, "A.1.II");
    writeRow (sink, 21300,   3,   2, "A.1.III");
    writeRow (sink, 21360,   3,   2, "A.1.III.1");
    writeRow (sink, 21400,   3,   2, "A.1.IV");
    writeRow (sink, 21500,   3,   2, "A.1.V");
    writeRow (sink, 21600,   3,   2, "A.1.VI");
    writeRow (sink, 21700,   3,   2, "A.1.VII");
    writeRow (sink, 21800,   3,   2, "A.1.VIII");
    writeRow (sink, 21900,   3,   2, "A.1.IX");
    writeRow (sink, 22000,   3,   2, "A.2");
    writeRow (sink, 23000,   3,   2, "A.3");
    writeRow (sink, 31000,   3,   2, "B");
    writeRow (sink, 31100,   3,   2, "B.I");
    writeRow (sink, 31200,   3,   2, "B.II");
    writeRow (sink, 31220,   3,   2, "B.II.1");
    writeRow (sink, 31230,   3,   2, "B.II.2");
    writeRow (sink, 31290,   3,   2, "B.II.3");
    writeRow (sink, 31300,   3,   2, "B.III");
    writeRow (sink, 31400,   3,   2, "B.IV");
    writeRow (sink, 31500,   3,   2, "B.V");
    writeRow (sink, 31600,   3,   2, "B.VI");
    writeRow (sink, 31700,   3,   2, "B.VII");
    writeRow (sink, 32000,   3,   2, "C");
    writeRow (sink, 32100,   3,   2, "C.I");
    writeRow (sink, 32200,   3,   2, "C.II");
    writeRow (sink, 32300,   3,   2, "C.III");
    writeRow (sink, 32320,   3,   2, "C.III.1");
    writeRow (sink, 32330,   3,   2, "C.III.2");
    writeRow (sink, 32390,   3,   2, "C.III.3");
    writeRow (sink, 32400,   3,   2, "C.IV");
    writeRow (sink, 32500,   3,   2, "C.V");
    writeRow (sink, 32580,   3,   2, "C.V.1");
    writeRow (sink, 32581,   3,   2, "C.V.1.a");
    writeRow (sink, 32582,   3,   2, "C.V.1.b");
    writeRow (sink, 32590,   3,   2, "C.V.2");
    writeRow (sink, 32600,   3,   2, "C.VI");
    writeRow (sink, 32700,   3,   2, "C.VII");
    writeRow (sink, 30000,   3,   2, "\u00b7");
  }

  /**
   * Uses section 4 with length 1. Key 41200 has its own note "12" here and no row in the parent,
   * so 41300 becomes "13" and each later numbered note is one higher than in the parent, up to
   * 41900 as "19". The lettered rows A to D keep the parent's keys and labels.
   */
  @Override
  protected void writeNotes (DataSink sink)
  {
    writeRow (sink, 40100,   4,   1, "1");
    writeRow (sink, 40200,   4,   1, "2");
    writeRow (sink, 40300,   4,   1, "3");
    writeRow (sink, 40400,   4,   1, "4");
    writeRow (sink, 40500,   4,   1, "5");
    writeRow (sink, 40600,   4,   1, "6");
    writeRow (sink, 40700,   4,   1, "7");
    writeRow (sink, 40800,   4,   1, "8");
    writeRow (sink, 40900,   4,   1, "9");
    writeRow (sink, 41000,   4,   1, "10");
    writeRow (sink, 41100,   4,   1, "11");
    writeRow (sink, 41200,   4,   1, "12");
    writeRow (sink, 41300,   4,   1, "13");
    // Lettered row 49100 falls between numbered notes in write order, so note keys are not emitted
    // in ascending order.
    writeRow (sink, 49100,   4,   1, "A");
    writeRow (sink, 41400,   4,   1, "14");
    writeRow (sink, 41430,   4,   1, "14.a");
    writeRow (sink, 41490,   4,   1, "14.b");
    writeRow (sink, 41500,   4,   1, "15");
    writeRow (sink, 41600,   4,   1, "16");
    writeRow (sink, 41700,   4,   1, "17");
    writeRow (sink, 41800,   4,   1, "18");
    writeRow (sink, 49200,   4,   1, "B");
    writeRow (sink, 49300,   4,   1, "C");
    writeRow (sink, 41900,   4,   1, "19");
    writeRow (sink, 49500,   4,   1, "D");
  }
}
