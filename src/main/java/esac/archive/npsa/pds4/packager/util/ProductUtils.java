/*
 * Turns a collection directory into parsed products, and those products into LID/VID label
 * objects. getProductLabelsFromDir walks the tree recursively and parses each file accepted as a
 * product label but not as a collection label. productsToLabelObjects copies each product's
 * identification area into a ProductLabelObject, so the output of the first fits the input of the
 * second.
 */
package esac.archive.npsa.pds4.packager.util;

import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.parser.Pds4LabelParser;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the products of a collection directory.
 */
public class ProductUtils {

    private ProductUtils() {
    }

    /**
     * Parses every label of the directory and its subdirectories, leaving out collection labels.
     */
    public static List<PdsProduct> getProductLabelsFromDir(File collectionDir) throws BundleGeneratorException {
        List<PdsProduct> products = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and the loop then
        // throws NullPointerException. Subdirectories are walked depth first, so their products
        // come before those of later entries.
        for (File file : collectionDir.listFiles()) {
            if (file.isDirectory()) {
                products.addAll(getProductLabelsFromDir(file));
            } else if (BundleGeneratorConstants.PRODUCTS_LABEL_FILTER.accept(collectionDir, file.getName())
                    && !BundleGeneratorConstants.COLLECTION_LABEL_FILTER.accept(collectionDir, file.getName())) {
                // Any exception from parsing propagates and discards the products gathered so far.
                products.add(Pds4LabelParser.parseProductFromLabel(file));
            }
        }
        return products;
    }

    /**
     * One label object per product, holding its LID and VID. The list may be extended.
     */
    public static List<ProductLabelObject> productsToLabelObjects(List<PdsProduct> products) {
        List<ProductLabelObject> productLabelObjects = new ArrayList<>();
        // Count and order follow the input list, and an empty list gives an empty list.
        for (PdsProduct product : products) {
            PdsIdentificationArea identificationArea = product.getIdentificationArea();
            ProductLabelObject productLabelObject = new ProductLabelObject();
            productLabelObject.setLogicalId(identificationArea.getLogicalId());
            productLabelObject.setVersionId(identificationArea.getVersionId());
            productLabelObjects.add(productLabelObject);
        }
        return productLabelObjects;
    }
}
