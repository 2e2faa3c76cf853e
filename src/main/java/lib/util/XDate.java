package lib.util;

import java.time.LocalDate;

/**
 * Es una fecha del calendario.
 */
public class XDate {
  private final LocalDate date;

  /**
   * @param date la fecha.
   */
  public XDate(LocalDate date) {
    this.date = date;
  }

  public int getAnyo() {
    return date.getYear();
  }

  /**
   * @return el mes, de 1 a 12.
   */
  public int getMes() {
    return date.getMonthValue();
  }

  public int getDia() {
    return date.getDayOfMonth();
  }

  /**
   * @return la fecha como "dd-mm-yyyy".
   */
  public String getDMY() {
    return String.format("%02d-%02d-%04d", getDia(), getMes(), getAnyo());
  }

  @Override
  public String toString() {
    return getDMY();
  }
}
