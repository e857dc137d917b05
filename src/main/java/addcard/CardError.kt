package addcard

/** What is wrong with a card field. */
enum class CardError { INVALID_CARD_NUMBER, INVALID_EXPIRE_DATE, INVALID_CVV, INVALID_POSTAL_CODE }
