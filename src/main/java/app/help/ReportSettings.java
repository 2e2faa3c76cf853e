package app.help;

/**
  * Configuracion de un informe, que da quien lo llama.
  */

public class ReportSettings
{
}
