package app.help;

/**
  * Peticion de un informe, que da quien lo llama.
  */

public class ReportRequest
{
}
