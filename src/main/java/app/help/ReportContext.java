package app.help;

import java.time.LocalDate;

import lib.util.XDate;

/**
  * Empresa y ejercicio para los que se hace un informe.
  */

public class ReportContext
{
  private final String cif, companyName, commercialName, address, postalCode;
  private final LocalDate closingDate;

  /**
   * The exercise is the year of its closing date.
   */
  public ReportContext (String cif, String companyName, String commercialName, String address,
                        String postalCode, LocalDate closingDate)
  {
    this.cif = cif;
    this.companyName = companyName;
    this.commercialName = commercialName;
    this.address = address;
    this.postalCode = postalCode;
    this.closingDate = closingDate;
  }

  public String getCif()
  {
    return (cif);
  }

  public String getCompanyName()
  {
    return (companyName);
  }

  public String getCommercialName()
  {
    return (commercialName);
  }

  public String getAddress()
  {
    return (address);
  }

  public String getPostalCode()
  {
    return (postalCode);
  }

  public int getYear()
  {
    return (closingDate.getYear());
  }

  /**
   * The closing date of the exercise moved back the given number of months.
   */
  public XDate getDate (int months)
  {
    return (new XDate (closingDate.minusMonths (months)));
  }
}
