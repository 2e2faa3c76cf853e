package app.help;

import java.io.File;

import javax.swing.JFileChooser;

/**
  * Dialogo para elegir una carpeta.
  */

public class FolderChooser
{
  private final JFileChooser chooser = new JFileChooser();
  private File folder;

  public FolderChooser()
  {
    chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
  }

  public void setTitle (String title)
  {
    chooser.setDialogTitle (title);
  }

  /**
   * Shows the dialog modally and keeps the chosen folder, or null when it is cancelled.
   */
  public void show()
  {
    folder = (chooser.showOpenDialog (null) == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
  }

  public File getFolder()
  {
    return (folder);
  }
}
