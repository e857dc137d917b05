/*
 * Marker-typed registry that accepts monitors and returns catalog items by selector.
 */
package dispatch;

import catalog.CatalogItem;

public interface ItemRegistry extends Marker {
    void register(Monitor monitor);

    CatalogItem getItem(int selector);
}
