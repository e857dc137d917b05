package app.model

/** Who a fare item is charged for; an item bound to one partner counts only for that partner. */
class Partner
