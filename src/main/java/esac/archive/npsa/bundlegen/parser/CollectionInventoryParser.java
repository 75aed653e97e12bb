package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.label.ProductLabelObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a collection inventory file.
 */
public class CollectionInventoryParser {

    private CollectionInventoryParser() {
    }

    /**
     * The inventory's entries keyed by product LID. When a LID is listed twice, the later entry
     * wins.
     */
    public static Map<String, ProductLabelObject> parseInventory(File inventoryFile) throws IOException {
        Map<String, ProductLabelObject> entries = new LinkedHashMap<>();
        for (ProductLabelObject entry : Pds4LabelParser.parseCollectionInventory(inventoryFile)) {
            entries.put(entry.getLogicalId(), entry);
        }
        return entries;
    }
}
