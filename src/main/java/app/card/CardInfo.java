/*
 * Holds the display data for one payment card and orders cards by their joined prefix, separator
 * and suffix text. Equality and hashing use all seven fields, so two cards can compare as 0 and
 * still not be equal.
 */
package app.card;

import model.CardBrand;

import java.util.Objects;

public final class CardInfo implements Comparable<Object> {

  public CardBrand brand;
  public String label;
  public String prefix;
  public String separator;
  public String suffix;
  public Float priority;
  public boolean enabled;

  /**
   * Builds the text from whichever parts are present. A null prefix returns the suffix alone, and
   * a null suffix returns the prefix alone, so the separator only matters when both are set. For
   * example, "Visa", " " and "1234" give "Visa 1234". If both parts are null, the result is null.
   */
  public final String join() {
    if (prefix == null) {
      return suffix;
    }

    if (suffix == null) {
      return prefix;
    }

    return prefix + separator + suffix;
  }

  /**
   * Casts the argument to CardInfo, so any other type throws ClassCastException. Ordering uses
   * only the joined text.
   */
  @Override
  public final int compareTo(Object o) {
    CardInfo other = (CardInfo) o;

    String aString = join();
    String bString = other.join();

    return aString.compareTo(bString);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || CardInfo.class != o.getClass()) {
      return false;
    }
    CardInfo cardInfo = (CardInfo) o;
    return enabled == cardInfo.enabled
        && brand == cardInfo.brand
        && Objects.equals(prefix, cardInfo.prefix)
        && Objects.equals(suffix, cardInfo.suffix)
        && Objects.equals(priority, cardInfo.priority)
        && Objects.equals(label, cardInfo.label)
        && Objects.equals(separator, cardInfo.separator);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(brand, prefix, suffix, priority, enabled, label, separator);
  }
}
