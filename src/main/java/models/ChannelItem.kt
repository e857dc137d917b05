package models

/** An order channel and whether the driver takes its orders. */
class ChannelItem(val name: String, var active: Boolean)
