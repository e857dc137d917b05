package finance

/** The driver's payout details, as a screen is told of them; the payout screen takes no part of them. */
class Payout
