/*
 * Checks and repairs a PDS4 collection directory. It loads the directory's single collection
 * label, or generates one, and gathers the product labels found there; in online mode it also adds
 * the products already recorded for the collection. validateCollection checks that list against
 * the label's inventory record count and against the logical ids in the inventory file. When the
 * check fails, the inventory file is rewritten from the product list. The label then gets a new
 * version, a new modification entry, and the inventory's size, record count and MD5, and is
 * marshalled back over its file. The constructor fixes the product list and the inventory file
 * once, and every later step works from that shared state.
 */
package esac.archive.npsa.pds4.packager.updater;

import esac.archive.absi.util.collect.CollectionsAndMaps;
import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.generator.Checksum;
import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.online.DatabaseConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.parser.CollectionInventoryParser;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorDb;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorXml;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.bundlegen.util.TemplateUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaInventory;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProduct;
import esac.archive.npsa.pds4.model.PdsProductCollection;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.packager.util.ProductUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * Each instance is bound to one collection directory. When a label has to be generated, the name
 * of the directory's parent is taken as the bundle id.
 */
public class CollectionUpdater {

  private static final Logger LOG = Logger.getLogger(CollectionUpdater.class);
  /**
   * Taken once and used both to convert between JAXB label objects and the Pds model types and to
   * create new label elements.
   */
  private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
  private final File collectionDirectory;
  private final PdsProductCollection productCollection;
  /**
   * Products the inventory must list. Its size is the record count written to the label and
   * compared by isCollectionValid.
   */
  private final List<ProductLabelObject> collectionProducts;
  /**
   * The first file in the directory matching the inventory filter, chosen at construction and
   * later overwritten in place.
   */
  private final File inventoryFile;

  public CollectionUpdater(File collectionDir) throws BundleGeneratorException {
    collectionDirectory = collectionDir;
    // The label is loaded first because loading can generate both a label and an inventory file,
    // which the inventory lookup at the end of the constructor then finds.
    productCollection = getCollectionLabel();
    List<PdsProduct> products = getProductLabelsFromCollectionDir();
    collectionProducts = ProductUtils.productsToLabelObjects(products);
    if (ServerProperties.isOnlineMode()) {
      try {
        OnlineConnection connection = ServerProperties.getOnlineConnection();
        String collectionLid = productCollection.getIdentificationArea().getLogicalId();
        // A null result means the collection has not been recorded yet, so no recorded products
        // are merged and only local labels count.
        CollectionLabelObject existingCollectionObj =
            connection.queryLatestExistingCollection(collectionLid);
        if (existingCollectionObj != null) { // If existing collection
          // In online mode the product list holds the local labels plus those already recorded for
          // this collection, so the inventory and record count cover both. A recorded product with
          // a local label is listed once, with the local version.
          for (ProductLabelObject recordedProduct : connection.queryProductLabelObjects(collectionLid)) {
            if (collectionProducts.stream()
                .noneMatch(product -> product.getLogicalId().equals(recordedProduct.getLogicalId()))) {
              collectionProducts.add(recordedProduct);
            }
          }
        }
      } catch (IOException e) {
        // Failures of the online queries are rethrown as BundleGeneratorException with the same
        // message.
        throw new BundleGeneratorException(e.getMessage(), e);
      }
    }

    inventoryFile = collectionDir
        .listFiles(BundleGeneratorConstants.INVENTORY_FILTER)[0];
  }

  public PdsProductCollection getProductCollection() {
    return productCollection;
  }

  /**
   * This method will only update the collection label if the inventory is absent or invalid.
   * 
   * @return true if the collection was already valid
   * @throws BundleGeneratorException
   */
  public boolean validateCollection() throws BundleGeneratorException {
    try {
      if (isCollectionValid()) {
        return true;
      }
      // Only reached when the check fails; from here both the inventory file and the label file
      // are rewritten on disk.
      generateValidCollection();
      return false;
    } catch (IOException e) {
      throw new BundleGeneratorException(e.getMessage(), e);
    }
  }

  /**
   * The checks run from cheapest to most costly, and the inventory file is parsed only when the
   * record count matches. For example, a label declaring 3 records against 4 products returns
   * false without reading the file.
   */
  protected boolean isCollectionValid() throws IOException {
    // If we're missing some or all of the file inventory, create it.
    PdsFileAreaInventory fileAreaInventory = productCollection.getFileAreaInventory();
    if (fileAreaInventory == null || fileAreaInventory.getInventory() == null) {
      return false;
    }
    // If inventory has incorrect number of products, fix it.
    int records = fileAreaInventory.getInventory().getRecords().intValue();
    if (records != collectionProducts.size()) {
      return false;
    }
    // If inventory has incorrect logical ids, fix it.
    Collection<String> inventoryKeys =
        CollectionInventoryParser.parseInventory(inventoryFile).keySet();
    // Only requires every product's logical id to appear in the inventory. Inventory entries that
    // match no product do not fail the check by themselves, because the count compared above is
    // the label's, not the file's.
    return CollectionsAndMaps.allMatch(collectionProducts, product -> {
      return inventoryKeys.contains(product.getLogicalId());
    });

  }

  /**
   * The inventory must be rewritten before the label update, because that update reads the
   * inventory file's length and MD5 checksum.
   */
  protected void generateValidCollection() throws BundleGeneratorException {
    createValidInventory();
    // Online mode takes the previous version and date from the latest recorded collection instead
    // of from the label's own history.
    if (ServerProperties.isOnlineMode()) {
      updateCollectionLabelFromExisting();
    } else {
      updateCollectionLabel();
    }
    // The label file is located again with the same filter, so it is the file parsed or generated
    // in the constructor.
    overwriteCollectionLabel(collectionDirectory
        .listFiles(BundleGeneratorConstants.COLLECTION_LABEL_FILTER)[0],
        productCollection);
  }

  public void createValidInventory() throws BundleGeneratorException {
    String collectionLid = productCollection.getIdentificationArea().getLogicalId();
    // The contents come entirely from collectionProducts, so the written inventory lists exactly
    // the products counted for the label.
    String inventoryContents =
        Pds4BundleGenerator.createInventoryContents(collectionLid, collectionProducts);
    if (inventoryFile == null || !inventoryFile.exists()) {
      String message =
          "The inventory file could not be found for the collection [" + collectionLid + "].";
      throw new BundleGeneratorException(message, new FileNotFoundException(message));
    }
    try {
      // FileWriter truncates the existing file, so the old inventory is replaced rather than
      // appended to.
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(inventoryFile))) {
        writer.write(inventoryContents);
      }
    } catch (IOException e) {
      throw new BundleGeneratorException(e.getMessage(), e);
    }
  }

  protected List<PdsProduct> getProductLabelsFromCollectionDir() throws BundleGeneratorException {
    List<PdsProduct> products = new ArrayList<>();
    // Check that the collection directory exists.
    if (!collectionDirectory.exists()) {
      String message = "Could not find collection directory: [" + collectionDirectory.getAbsolutePath() + "].";
      throw new BundleGeneratorException(message, new FileNotFoundException(message));
    }
    // Get the product labels in collection dir
    products.addAll(ProductUtils.getProductLabelsFromDir(collectionDirectory));
    return products;
  }

  /**
   * With no label, one is generated under the name collection_<directory name>.xml; for example,
   * directory data_raw gives collection_data_raw.xml. More than one label is an error, and exactly
   * one is used as is. In every case the label is then unmarshalled and converted to the model.
   */
  protected PdsProductCollection getCollectionLabel() throws BundleGeneratorException {
    File collectionLabel;
    File[] collectionLabels =
        collectionDirectory.listFiles(BundleGeneratorConstants.COLLECTION_LABEL_FILTER);
    // If we did not find a collection label file, generate one
    if (collectionLabels.length == 0) {
      collectionLabel = new File(collectionDirectory,
          "collection_" + collectionDirectory.getName() + ".xml");
      createNewCollectionLabel(collectionLabel);
    } else if (collectionLabels.length > 1) {
      String collectionPath = collectionDirectory.getAbsolutePath();
      throw ExceptionUtils
          .exception("More than one collection label found in the directory [" + collectionPath + "].");
    } else { // If a collection label exists
      collectionLabel = collectionLabels[0];
    }
    // Parse the label
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());
      // The unmarshaller returns the root as a JAXBElement, and its value is what the factory
      // converts into a PdsProductCollection.
      JAXBElement<?> labelObj =
          (JAXBElement<?>) jaxbContext.createUnmarshaller().unmarshal(collectionLabel);
      return factory.toProductCollection(labelObj.getValue());
    } catch (JAXBException e) {
      throw ExceptionUtils.exception(
          "Error parsing collection label file [" + collectionLabel.getAbsolutePath() + "].", e);
    }
  }

  /**
   * Writes both a new label and its inventory, so the constructor can then find an inventory file.
   * Any failure, including one from the definitions lookup, is wrapped with the label's path.
   */
  private void createNewCollectionLabel(File collectionLabel) throws BundleGeneratorException {

    // The bundle id is the name of the label's grandparent directory and the collection name is
    // its parent's. For example, bundle_x/data_raw/collection_data_raw.xml gives bundle bundle_x
    // and collection data_raw.
    String bundleId = collectionLabel.getParentFile().getParentFile().getName();
    String collectionName = collectionLabel.getParentFile().getName();
    String mission = LabelUtils.parseMissionFromBundleId(bundleId);
    // The mission details are read from the database in online mode and from XML otherwise.
    MissionPopulator populator = ServerProperties.isOnlineMode()
        ? new MissionPopulatorDb(mission)
        : new MissionPopulatorXml(mission);
    try {
      Collections definedCollections = CollectionsDefinition.getDefinedCollections(bundleId);
      // Build the label objects
      BundleLabelObject bundleLabelObject = new BundleLabelObject(bundleId, populator);
      CollectionLabelObject collectionLabelObject =
          new CollectionLabelObject(bundleLabelObject, collectionName, definedCollections);
      // Create the collection label and inventory
      Pds4BundleGenerator.createCollectionLabel(collectionLabel, bundleLabelObject,
          collectionLabelObject);
      Pds4BundleGenerator.createCollectionInventory(collectionLabel, collectionLabelObject);
    } catch (Exception e) {
      throw ExceptionUtils.exception(
          "Error trying to create collection label [" + collectionLabel.getAbsolutePath() + "].", e);
    }
  }

  protected void updateCollectionLabel() throws BundleGeneratorException {
    PdsIdentificationArea identificationArea = productCollection.getIdentificationArea();
    // Uses the last (latest) history entry as the previous modification date, so the history must
    // not be empty.
    PdsModificationDetail detail =
        identificationArea.getModificationHistory()
            .get(identificationArea.getModificationHistory().size() - 1);
    String existingModificationDate = detail.getModificationDate();
    LOG.info("Existing modification date: " + existingModificationDate);
    // The new modification date is the current time, formatted with the generator's modification
    // date format.
    String modifiedDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());
    updateCollectionLabel(modifiedDate, existingModificationDate, identificationArea.getVersionId());
  }

  /**
   * Sets the collection's new version id. It then appends a history entry with that version and
   * date, and refreshes the file area inventory from the inventory file already on disk. Only the
   * in-memory label is changed; overwriteCollectionLabel must be called to persist it.
   */
  public void updateCollectionLabel(String modifiedDate, String existingModificationDate,
      String versionId) throws BundleGeneratorException {
    PdsIdentificationArea identificationArea = productCollection.getIdentificationArea();
    String collectionLid = identificationArea.getLogicalId();
    // Calculate the version id
    try {
      // The new version is derived from the previous version and from the new and previous
      // modification dates. A malformed version or date is reported as an error for this
      // collection.
      String newVersionId = TemplateUtils.incrementVersionId(modifiedDate, versionId,
          existingModificationDate, false);
      identificationArea.setVersionId(newVersionId);
    } catch (NumberFormatException | ParseException e) {
      throw ExceptionUtils.exception(
          "Exception trying to update the version for collection [" + collectionLid + "].", e);
    }
    // Update the information model version
    identificationArea.setInformationModelVersion(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
    // Add the new modification detail
    PdsModificationDetail modificationDetail = factory.newModificationDetail();
    // Read back from the identification area, so the history entry carries the version just
    // computed.
    modificationDetail.setVersionId(identificationArea.getVersionId());
    modificationDetail.setDescription("Master collection file created by the PSA PDS4 Delivery Packager");
    modificationDetail.setModificationDate(modifiedDate);
    identificationArea.getModificationHistory().add(modificationDetail);
    // Update the collection's file inventory
    PdsFileAreaInventory fileAreaInventory = productCollection.getFileAreaInventory();
    // Create if we don't have it
    if (fileAreaInventory == null) {
      // A newly created area gets an empty File element, so the getFile call below has an object
      // to fill in.
      fileAreaInventory = factory.newFileAreaInventory();
      fileAreaInventory.setFile(factory.newFile());
    }
    if (fileAreaInventory.getInventory() == null) {
      fileAreaInventory.setInventory(factory.newInventory());
    }
    // Update file information
    PdsFileSize fileSize = factory.newFileSize();
    // The size is taken from the inventory file as it is now on disk, so createValidInventory has
    // to run first.
    fileSize.setValue(BigInteger.valueOf(inventoryFile.length()));
    fileSize.setUnit(factory.newUnitsOfStorage(PdsUnitsOfStorage.BYTE));
    // The same count is written to the file element and to the inventory, which keeps
    // isCollectionValid's count check passing on the next run.
    BigInteger collectionRecords = BigInteger.valueOf(collectionProducts.size());
    PdsFile fileAreaInventoryFile = fileAreaInventory.getFile();
    fileAreaInventoryFile.setName(inventoryFile.getName());
    fileAreaInventoryFile.setFileSize(fileSize);
    fileAreaInventoryFile.setRecords(collectionRecords);

    try {
      fileAreaInventoryFile.setMd5Checksum(Checksum.createMD5Checksum(inventoryFile));
    } catch (NoSuchAlgorithmException | IOException e) {
      throw ExceptionUtils.exception("Exception creating MD5 checksum for inventory of collection ["
          + collectionLid + "].", e);
    }
    // Update inventory information
    fileAreaInventory.getInventory().setRecords(collectionRecords);
    // Needed when the area was created above, since until now it was attached to nothing.
    productCollection.setFileAreaInventory(fileAreaInventory);
  }

  /**
   * Uses the latest recorded collection's version id and modification date as the base for the
   * increment. When none is recorded, it falls back to the label's own last history entry.
   */
  protected void updateCollectionLabelFromExisting() throws BundleGeneratorException {
    DatabaseConnection connection = DatabaseConnection.getInstance();
    String collectionLid = productCollection.getIdentificationArea().getLogicalId();
    CollectionLabelObject collectionLabelObject =
        connection.queryLatestExistingCollection(collectionLid);
    if (collectionLabelObject == null) {
      updateCollectionLabel();
    } else {
      String modifiedDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());
      String collectionVid = collectionLabelObject.getVersionId();
      updateCollectionLabel(modifiedDate, collectionLabelObject.getModificationDate(),
          collectionVid);
    }
  }

  protected void overwriteCollectionLabel(File collectionLabelFile,
      PdsProductCollection productCollection) throws BundleGeneratorException {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      // Formatted output writes the label indented, and marshalling replaces the previous file
      // contents.
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      jaxbMarshaller.marshal(factory.toJaxbElement(productCollection), collectionLabelFile);
    } catch (JAXBException e) {
      throw ExceptionUtils.exception("Could not write collection label file ["
          + collectionLabelFile.getAbsolutePath() + "]", e);
    }
  }
}
