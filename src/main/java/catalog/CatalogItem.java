package catalog;

/** The item an ItemRegistry returns for a selector. */
public final class CatalogItem {
}
