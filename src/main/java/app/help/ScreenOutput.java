package app.help;

import javax.swing.JPanel;

/**
  * Salida de un informe a pantalla: un componente para poner en una ventana.
  */

public abstract class ScreenOutput extends JPanel
{
}
