/*
 * Checks CardRules' field checks for the add-card form: numberValid takes bare digits, and
 * expiryValid reads MM/YY against the calendar it is given.
 */
package addcard

import java.util.Calendar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CardRulesTest {
    @Test
    fun aNumberNeedsThirteenToNineteenDigitsOfACardTypeThatPassTheLuhnCheck() {
        assertTrue(CardRules.numberValid("4111111111111111"))
        // Passes the Luhn check, but no card type's numbers start with 9.
        assertFalse(CardRules.numberValid("9000000000000001"))
        // Only the last digit differs from the valid number, and that digit is not doubled in the
        // Luhn sum, so the sum moves by one and fails.
        assertFalse(CardRules.numberValid("4111111111111112"))
        assertFalse(CardRules.numberValid("411111111111"))
        // The same valid number with spaces in it is refused: the check takes digits only.
        assertFalse(CardRules.numberValid("4111 1111 1111 1111"))
    }

    @Test
    fun anExpiryIsAMonthFromThisOneOn() {
        val now = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 16) }
        // December 2026 is the current month and still counts, while November 2026 has passed.
        assertTrue(CardRules.expiryValid("12/26", now))
        assertFalse(CardRules.expiryValid("11/26", now))
        // Month 13 is out of range even in a future year, and 1230 is refused for lacking the
        // slash.
        assertFalse(CardRules.expiryValid("13/30", now))
        assertFalse(CardRules.expiryValid("1230", now))
    }

    @Test
    fun cvvAndPostalCodeHaveTheirLengths() {
        assertTrue(CardRules.cvvValid("123"))
        assertTrue(CardRules.cvvValid("1234"))
        assertFalse(CardRules.cvvValid("12a"))
        assertTrue(CardRules.postalCodeValid("11511"))
        assertFalse(CardRules.postalCodeValid("1-1"))
    }
}
