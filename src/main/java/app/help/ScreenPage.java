package app.help;

/**
  * Pagina de un informe en pantalla.
  */

public abstract class ScreenPage extends ScreenOutput
{
}
