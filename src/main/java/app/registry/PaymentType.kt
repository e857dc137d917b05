package app.registry

/** The type of payment a route takes. */
class PaymentType
