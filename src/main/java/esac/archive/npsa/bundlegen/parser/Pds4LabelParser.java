/*
 * Reads PDS4 label files in three ways. The bundle and collection label parsers use DOM to take
 * the identifiers from Identification_Area, and also information_model_version for collections.
 * Product labels are unmarshalled with JAXB into the PdsProduct model. Collection inventories are
 * split line by line. parseProductLabelObject builds on parseProductFromLabel and resolves each
 * file named in the label's file areas against the label's own directory through addProductFile,
 * rejecting names that escape it. It then takes a distribution path from any transfer manifest
 * item whose label path ends in the same file name. All methods are static and keep no state
 * between calls.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsFileAreaInventory;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProduct;
import esac.archive.npsa.pds4.model.PdsProductAncillary;
import esac.archive.npsa.pds4.model.PdsProductBrowse;
import esac.archive.npsa.pds4.model.PdsProductBundle;
import esac.archive.npsa.pds4.model.PdsProductCollection;
import esac.archive.npsa.pds4.model.PdsProductContext;
import esac.archive.npsa.pds4.model.PdsProductDocument;
import esac.archive.npsa.pds4.model.PdsProductObservational;
import esac.archive.npsa.pds4.model.PdsProductSpiceKernel;
import esac.archive.npsa.pds4.model.PdsProductXmlSchema;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Pds4LabelParser {

    private Pds4LabelParser() {
    }

    /**
     * Returns null when the document has no Identification_Area element. With several such
     * elements the last one wins, because each iteration replaces the result. A missing
     * logical_identifier or version_id makes item(0) return null, so getTextContent throws
     * NullPointerException.
     */
    public static BundleLabelObject parseBundleLabelObject(File labelFile)
            throws ParserConfigurationException, SAXException, IOException {

        BundleLabelObject bundleLabelObject = null;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs referenced by the label
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(labelFile);

        // Merges adjacent text nodes and drops empty ones under the root, so each run of character
        // data sits in a single text node.
        doc.getDocumentElement().normalize();

        // getElementsByTagName matches the tag at any depth and returns matches in document order.
        NodeList identificationArea = doc.getElementsByTagName("Identification_Area");

        String lid;
        String versionId;
        for (int i = 0; i < identificationArea.getLength(); i++) {
            Node idNode = identificationArea.item(i);
            if (idNode.getNodeType() == Node.ELEMENT_NODE) {

                Element idElement = (Element) idNode;

                lid = idElement.getElementsByTagName("logical_identifier").item(0).getTextContent();
                versionId = idElement.getElementsByTagName("version_id").item(0).getTextContent();
                // The third constructor argument is a fixed string and is not read from the label.
                bundleLabelObject = new BundleLabelObject(lid, versionId, "2016-01-01");

            }
        }

        return bundleLabelObject;
    }

    /**
     * Follows the same DOM steps as parseBundleLabelObject and additionally reads
     * information_model_version. Returns null when no Identification_Area is present, and the last
     * match wins when there are several.
     */
    public static CollectionLabelObject parseCollectionLabelObject(File labelFile)
            throws ParserConfigurationException, SAXException, IOException {

        CollectionLabelObject collectionLabelObject = null;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs referenced by the label
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(labelFile);

        doc.getDocumentElement().normalize();

        NodeList identificationArea = doc.getElementsByTagName("Identification_Area");

        String lid;
        String versionId;
        String informationModelVersion;
        for (int i = 0; i < identificationArea.getLength(); i++) {
            Node idNode = identificationArea.item(i);
            if (idNode.getNodeType() == Node.ELEMENT_NODE) {

                Element idElement = (Element) idNode;

                lid = getTextContent(idElement, "logical_identifier");
                versionId = getTextContent(idElement, "version_id");
                informationModelVersion = getTextContent(idElement, "information_model_version");

                // The third constructor argument is left null here.
                collectionLabelObject = new CollectionLabelObject(lid, versionId, null, informationModelVersion);
            }
        }

        return collectionLabelObject;
    }

    /**
     * Unmarshals the label, copies its LID and VID, and registers data files according to the
     * concrete product class. Context and document products contribute no files. Any other class
     * throws BundleGeneratorException, naming the product class and label path. A returned object
     * is always marked delivered.
     */
    public static ProductLabelObject parseProductLabelObject(File productLabelFile,
            List<TransferManifestItem> transferItems) throws BundleGeneratorException {

        PdsProduct product = parseProductFromLabel(productLabelFile);
        PdsIdentificationArea identificationArea = product.getIdentificationArea();
        ProductLabelObject productLabelObject = new ProductLabelObject();
        productLabelObject.setProductLabelFile(productLabelFile);
        productLabelObject.setLogicalId(identificationArea.getLogicalId());
        productLabelObject.setVersionId(identificationArea.getVersionId());

        if (product instanceof PdsProductBundle) {
            PdsProductBundle productBundle = (PdsProductBundle) product;
            // Bundle and collection products have at most one file area, and a null file area is
            // skipped, so the label can still yield an object with no product files.
            if (productBundle.getFileArea() != null) {
                addProductFile(productLabelFile, productLabelObject, productBundle.getFileArea().getFile());
            }
        } else if (product instanceof PdsProductCollection) {
            PdsProductCollection productCollection = (PdsProductCollection) product;
            PdsFileAreaInventory fileArea = productCollection.getFileAreaInventory();
            if (fileArea != null) {
                addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
            }
        } else if (product instanceof PdsProductObservational) {
            PdsProductObservational productObservational = (PdsProductObservational) product;
            // Observational, ancillary, browse and XML schema products may carry several file
            // areas. Each contributes one file, in label order.
            for (PdsFileArea fileArea : productObservational.getFileAreas()) {
                addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
            }
        } else if (product instanceof PdsProductAncillary) {
            PdsProductAncillary productAncillary = (PdsProductAncillary) product;
            for (PdsFileArea fileArea : productAncillary.getFileAreas()) {
                addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
            }
        } else if (product instanceof PdsProductBrowse) {
            PdsProductBrowse productBrowse = (PdsProductBrowse) product;
            for (PdsFileArea fileArea : productBrowse.getFileAreas()) {
                addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
            }
        } else if (product instanceof PdsProductSpiceKernel) {
            PdsProductSpiceKernel productSpiceKernel = (PdsProductSpiceKernel) product;
            addProductFile(productLabelFile, productLabelObject,
                    productSpiceKernel.getFileArea().getFile());
        } else if (product instanceof PdsProductXmlSchema) {
            PdsProductXmlSchema productXmlSchema = (PdsProductXmlSchema) product;
            for (PdsFileArea fileArea : productXmlSchema.getFileAreas()) {
                addProductFile(productLabelFile, productLabelObject, fileArea.getFile());
            }
        } else if (product instanceof PdsProductContext || product instanceof PdsProductDocument) {
            // Do nothing
        } else {
            throw ExceptionUtils.exception("The product class ["
                    + identificationArea.getProductClass()
                    + "] of the file [" + productLabelFile.getAbsolutePath()
                    + "] is not supported.");
        }

        // Matching is on the file name only, not on the directory. For example, a manifest label
        // path "data_raw/img_001.xml" and a label file img_001.xml give a distribution path of
        // "data_raw". Paths without a slash split into one part and are ignored. If several items
        // match, the last one in the list decides the path.
        if (transferItems != null) {
            String productLabelFileName = productLabelFile.getName();
            for (TransferManifestItem item : transferItems) {
                String labelPath = item.getLabelPath();
                String[] pathParts = labelPath.split("/");
                if (pathParts.length > 1
                        && pathParts[pathParts.length - 1].equals(productLabelFileName)) {
                    productLabelObject.setDistributionPath(
                            labelPath.substring(0, labelPath.lastIndexOf("/")));
                }
            }
        }

        productLabelObject.setDelivered(true);

        return productLabelObject;
    }

    /**
     * Resolves the file name from the label against the label's parent directory and appends it to
     * the object's product file list. A name such as "../x.dat" normalises to a path outside that
     * directory and throws IllegalArgumentException before anything is added. The check is skipped
     * when the absolute label path has no parent.
     */
    public static void addProductFile(File productLabelFile, ProductLabelObject productLabelObject,
            PdsFile pdsFile) {
        File productFile = new File(productLabelFile.getParentFile(), pdsFile.getName());
        File labelDir = productLabelFile.getAbsoluteFile().getParentFile();
        if (labelDir != null && !isWithinDirectory(labelDir, productFile)) {
            throw new IllegalArgumentException("The product file [" + pdsFile.getName()
                    + "] of the label [" + productLabelFile.getAbsolutePath()
                    + "] is outside the label directory.");
        }
        productLabelObject.getProductFiles().add(productFile);
    }

    /**
     * Makes both paths absolute and removes "." and ".." segments, then compares whole path
     * components. For example, "/a/bc" is not inside "/a/b". Symbolic links are not resolved.
     */
    private static boolean isWithinDirectory(File baseDir, File file) {
        return file.toPath().toAbsolutePath().normalize()
                .startsWith(baseDir.toPath().toAbsolutePath().normalize());
    }

    /**
     * PdsObjectFactory.getCurrent supplies the JAXB object factory class, and toProduct turns the
     * unmarshalled root value into a PdsProduct subtype. A new JAXBContext is built on every call.
     * Any JAXBException is rethrown as BundleGeneratorException carrying the label's absolute
     * path.
     */
    public static PdsProduct parseProductFromLabel(File productLabelFile)
            throws BundleGeneratorException {
        try {
            PdsObjectFactory factory = PdsObjectFactory.getCurrent();
            JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            JAXBElement<?> labelObj = (JAXBElement<?>) unmarshaller.unmarshal(productLabelFile);
            return factory.toProduct(labelObj.getValue());
        } catch (JAXBException e) {
            throw ExceptionUtils.exception(
                    "Exception parsing product label file ["
                            + productLabelFile.getAbsolutePath() + "].", e);
        }
    }

    /**
     * Keeps only lines that split into exactly two comma fields whose second field splits into
     * exactly two "::" parts. For example, "P,lidA::1.0" gives LID "lidA" and VID "1.0". Lines
     * with more fields, or a second field such as "lidA::" whose trailing empty part is dropped by
     * split, are skipped silently. The returned objects carry no label file or product files.
     */
    public static List<ProductLabelObject> parseCollectionInventory(File inventoryFile) throws IOException {
        List<ProductLabelObject> productLabelObjects = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new FileReader(inventoryFile))) {
            String line;
            while ((line = reader.readLine()) != null) {

                String[] lineTokens = line.split(",");
                if (lineTokens != null && lineTokens.length == 2) {
                    String[] lidVid = lineTokens[1].split("::");
                    if (lidVid != null && lidVid.length == 2) {
                        ProductLabelObject productLabelObject = new ProductLabelObject();
                        productLabelObject.setLogicalId(lidVid[0]);
                        productLabelObject.setVersionId(lidVid[1]);
                        productLabelObjects.add(productLabelObject);
                    }
                }
            }
        }
        return productLabelObjects;
    }

    /**
     * Returns the text of the first descendant with the given tag. If no such descendant exists,
     * item(0) is null and a NullPointerException is thrown.
     */
    private static String getTextContent(Element element, String tagName) {
        return element.getElementsByTagName(tagName).item(0).getTextContent();
    }
}
