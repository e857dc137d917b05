package model;

/** The brand a card is shown under. */
public final class CardBrand {
}
