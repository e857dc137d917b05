package common

/** The kinds of row a document list shows: a document's photo or a text. */
enum class ItemType { IMAGE, TEXT }
