/*
 * Maps each card type to a regular expression for a full card number. The map is filled once in
 * the static initializer and read by type afterwards. The patterns contain no room for spaces or
 * dashes, so input must be digits only. Existing comments name the scheme and sometimes the
 * length.
 */
package app.card;

import model.CardType;

import java.util.HashMap;
import java.util.regex.Pattern;

/// Patterns that recognise the card numbers of each card type
public abstract class CardNumberPatterns {

  /**
   * The map is public and mutable. Some prefixes appear in more than one pattern: 6304 in Maestro
   * and Laser, and 6759 in Maestro and Switch. One number can therefore match several types, and
   * iterating the map gives no fixed precedence.
   */
  public static final HashMap<CardType, Pattern> creditCards = new HashMap<>();

  static {
    // Accepts 13 or 16 digits that start with 4. The 4 plus 12 digits gives 13, and the optional
    // group adds 3 more.
    creditCards.put(CardType.VISA, Pattern.compile("^4[0-9]{12}(?:[0-9]{3})?$"));

    // Accepts 16 digits. The first alternative covers prefixes 51 to 55. The second covers 2221 to
    // 2720: 2 and three prefix digits, followed by 12 digits.
    creditCards.put(
        CardType.MASTER_CARD,
        Pattern.compile(
            "^5[1-5][0-9]{14}$|^2(?:2(?:2[1-9]|[3-9]\\d)|[3-6]\\d\\d|7(?:[01]\\d|20))\\d{12}$"));

    // AMEX (American Express)
    // 15 digits, starting with 34 or 37
    creditCards.put(CardType.AMERICAN_EXPRESS, Pattern.compile("^3[47][0-9]{13}$"));

    // Diners
    creditCards.put(CardType.DINERS_CLUB_INTERNATIONAL, Pattern.compile("^3(?:0[0-5]|[68][0-9])[0-9]{11}$"));

    // Discov (Discover)
    creditCards.put(CardType.DISCOVER, Pattern.compile("^6(?:011|5[0-9]{2})[0-9]{12}$"));

    // 16 digits, starting with 3528 - 3589
    creditCards.put(CardType.JCB, Pattern.compile("^35(?:2[89]|[3-8][0-9])[0-9]{12}$"));

    // Carte Blanche
    creditCards.put(CardType.CARTE_BLANCHE, Pattern.compile("^389[0-9]{11}$"));

    // Maestro
    creditCards.put(
        CardType.MAESTRO, Pattern.compile("^(5018|5020|5038|6304|6759|6761|6763)[0-9]{8,15}$"));

    // Laser
    creditCards.put(CardType.LASER, Pattern.compile("^(6304|6706|6709|6771)[0-9]{12,15}$"));

    // Solo
    creditCards.put(CardType.SOLO, Pattern.compile("^(6334|6767)[0-9]{12}(?:[0-9]{2,3})?$"));

    // Switch
    creditCards.put(
        CardType.SWITCH, Pattern.compile("^(4903|4905|4911|4936|6333|6759)[0-9]{12}(?:[0-9]{2,3})?|(564182|633110)[0-9]{10}(?:[0-9]{2,3})?$"));

    // Unionpay
    creditCards.put(CardType.UNIONPAY, Pattern.compile("^(62[0-9]{14,17})$"));

    // UATP
    creditCards.put(CardType.UATP, Pattern.compile("^(1[0-9]{14})$"));

    // RuPay
    creditCards.put(CardType.RUPAY, Pattern.compile("^(508[5-9][0-9]{12})|(607[0-8][0-9]{12})|(6079[0-8][0-9]{11})|(6069[89][0-9]{11})|(6521[5-9][0-9]{11})|(652[2-5][0-9]{12})|(6531[0-4][0-9]{11})|(6530[0-9]{12})|(608[0-3][0-9]{12})|(6950[0-9]{12})$"));

    // Hipercard
    creditCards.put(CardType.HIPERCARD, Pattern.compile("^(606282\\d{10}(\\d{3})?)|(3841([046])0\\d{13})$"));

    // Elo
    creditCards.put(CardType.ELO, Pattern.compile("^((((636368)|(438935)|(636369)|(504175)|(451416)|(636297)|(506699))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$"));

    // Codensa
    creditCards.put(CardType.CODENSA, Pattern.compile("^590712(\\d{10})$"));
  }

}
