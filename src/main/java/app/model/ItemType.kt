package app.model

/** How a fare item is charged: on top of the fare, or on the fare with the on-top items. */
enum class ItemType { ADDITIONAL_ON_TOP, TRANSACTIONAL }
