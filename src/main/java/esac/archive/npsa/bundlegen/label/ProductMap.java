package esac.archive.npsa.bundlegen.label;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products of a collection, keyed by LID in insertion order, so that each product appears
 * once in the collection inventory.
 */
public class ProductMap {

    private final Map<String, ProductLabelObject> products = new LinkedHashMap<>();

    /**
     * Adds the product, replacing any product with the same LID in its place.
     */
    public void put(final ProductLabelObject product) {
        products.put(product.getLogicalId(), product);
    }

    /**
     * Adds the products whose LID is not yet present; an entry already present is kept.
     */
    public void putAll(final List<ProductLabelObject> productList) {
        for (final ProductLabelObject product : productList) {
            products.putIfAbsent(product.getLogicalId(), product);
        }
    }

    public Collection<ProductLabelObject> values() {
        return products.values();
    }

    public int size() {
        return products.size();
    }

    public boolean isEmpty() {
        return products.isEmpty();
    }
}
