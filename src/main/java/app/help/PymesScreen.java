/*
 * Builds a Swing panel at the given bounds: the report title sits above a scrollable two-column
 * table with one row per data-map entry.
 */
package app.help;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import lib.util.XMap;

/**
  * Pantalla de la memoria: el titulo y una linea por codigo con su valor.
  */

public class PymesScreen extends ScreenPage
{
  public PymesScreen (PymesFormat source, Rectangle bounds, XMap data)
  {
    setLayout (new BorderLayout());
    setBounds (bounds);
    DefaultTableModel rows = new DefaultTableModel (new Object[] {"Codigo", "Valor"}, 0);
    // XMap is a TreeMap, so the rows follow the codes' sorted order.
    for (Map.Entry<String, Object> entry : data.entrySet())
      rows.addRow (new Object[] {entry.getKey(), entry.getValue()});
    add (new JLabel (source.getTitle()), BorderLayout.NORTH);
    add (new JScrollPane (new JTable (rows)), BorderLayout.CENTER);
  }
}
