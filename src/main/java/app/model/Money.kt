package app.model

/** An amount in the currency's smallest unit (piasters for EGP). */
class Money(@JvmField val amount: Long, @JvmField val currency: Currency)
