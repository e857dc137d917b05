package addcard

import app.card.CardNumberPatterns
import java.util.Calendar

/** The checks of a card's fields. */
object CardRules {
    /** 13 to 19 digits of a known card type that pass the Luhn check. */
    fun numberValid(number: String): Boolean {
        if (number.length !in 13..19 || !number.all(Char::isDigit)) return false
        if (CardNumberPatterns.creditCards.values.none { it.matcher(number).matches() }) return false
        val sum = number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }

    /** MM/YY, this month or later. */
    fun expiryValid(expiry: String, now: Calendar = Calendar.getInstance()): Boolean {
        val match = Regex("(\\d\\d)/(\\d\\d)").matchEntire(expiry) ?: return false
        val month = match.groupValues[1].toInt()
        val year = 2000 + match.groupValues[2].toInt()
        if (month !in 1..12) return false
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
    }

    fun cvvValid(cvv: String) = cvv.length in 3..4 && cvv.all(Char::isDigit)

    fun postalCodeValid(code: String) = code.trim().length in 3..10 && code.trim().all(Char::isLetterOrDigit)

    /** The digits in groups of four: "4111 1111 1111 1111". */
    fun formatNumber(digits: String) = digits.chunked(4).joinToString(" ")

    /** The digits as MM/YY, the slash once the month is whole. */
    fun formatExpiry(digits: String) = if (digits.length > 2) digits.take(2) + "/" + digits.drop(2).take(2) else digits
}
