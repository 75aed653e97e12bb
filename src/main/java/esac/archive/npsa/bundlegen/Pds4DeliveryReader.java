package esac.archive.npsa.bundlegen;

import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.collections.PrimaryCollection;
import esac.archive.npsa.bundlegen.collections.SecondaryCollection;
import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.online.DatabaseConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorDb;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorXml;
import esac.archive.npsa.bundlegen.parser.Pds4LabelParser;
import esac.archive.npsa.bundlegen.parser.TransferManifestItem;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.bundlegen.util.TemplateUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;

import java.io.File;
import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;

import org.apache.log4j.Logger;

/**
 * Generates a PDS4 bundle from a delivery or from a bundle directory.
 */
public class Pds4DeliveryReader {

  private static final Logger LOG = Logger.getLogger(Pds4DeliveryReader.class);

  /**
   * Capturing group of DELIVERY_NAMING_CONVENTION_PATTERN that holds the bundle name. It must
   * follow any change to that pattern's groups.
   */
  public static final int BUNDLE_NAME_INDEX = 8;

  private Boolean isDeliveryFile = false;

  /**
   * The input bundle root directory. (Can be either for a bundle in a delivery or for a bundle
   * directly).
   *
   * Directly accessible files into this directory are collections and/or products directly registered
   * for the bundle. Subdirectories must be product directories for collections inside it. Product
   * files inside directories are products that belong to the directory name collections.
   */
  private File inputBundleDir;

  /**
   * The list of files defined in the transfer manifest of the delivery.
   */
  private List<TransferManifestItem> transferItems;

  /**
   * The output generated bundle directory.
   */
  private File generatedBundleDir;

  /**
   * Instantiates a new pds4 input reader.
   */
  public Pds4DeliveryReader(File inputFile, File outputDir) throws Exception {

    LOG.info("Generating bundle from input [" + inputFile.getAbsolutePath() + "].");

    // Check if the bundle to be generated comes from a well formed
    // pds4 delivery or from a bundle directory
    Matcher inputNameMatcher = BundleGeneratorConstants.DELIVERY_NAMING_CONVENTION_PATTERN
        .matcher(inputFile.getName());
    // Whether the input is a delivery is decided by its name alone. Any other name is treated as a
    // bundle directory, and its contents are not validated.
    isDeliveryFile = inputNameMatcher.matches();

    // Here we know that we are dealing with a valid pds4 delivery
    if (isDeliveryFile()) {

      LOG.info("Validating delivered files.");
      Pds4DeliveryValidator deliveryValidator = new Pds4DeliveryValidator();
      // A delivery is validated before anything is parsed. For a bundle directory transferItems
      // stays null and is passed on as null.
      if (!deliveryValidator.validateDeliveryContents(inputFile)) {
        throw new Pds4ValidationException(deliveryValidator);
      }

      LOG.info("Generating bundle from delivery file");
      transferItems = deliveryValidator.getTransferItems();
    }

    // Now point to the root of the bundle
    String bundleId;
    if (isDeliveryFile()) {
      // In a delivery, the bundle sits in a subdirectory named after the bundle id taken from the
      // delivery name.
      bundleId = extractBundleNameFromDelivery(inputFile.getName());
      // bundle files are located inside the delivery, inside the bundle dir
      inputBundleDir = new File(inputFile, bundleId);
    } else {
      // For a bundle directory, the directory name itself is the bundle id.
      bundleId = inputFile.getName();
      inputBundleDir = inputFile;
    }

    // Get the mission for this bundle.
    String missionAcronym = LabelUtils.parseMissionFromBundleId(bundleId);

    LOG.info("Generating bundle [" + bundleId + "] from [" + inputBundleDir + "] for mission "
        + missionAcronym);

    MissionPopulator missionPopulator;
    if (ServerProperties.isOnlineMode()) {
      missionPopulator = new MissionPopulatorDb(missionAcronym);
    } else {
      missionPopulator = new MissionPopulatorXml(missionAcronym);
    }

    // Parse defined collections for the mission
    Collections definedCollections = CollectionsDefinition.getDefinedCollections(bundleId);

    // Initialise Bundle for Collections sections, and identification area
    BundleLabelObject bundleLabelObject = initialiseBundleLabelObject(missionPopulator, bundleId);
    PdsIdentificationArea bundleIdentificationArea = bundleLabelObject.getProductBundle()
        .getIdentificationArea();
    // bundleVid is replaced below in every path, either from the existing bundle's version or from
    // a null one.
    String bundleLid = bundleLabelObject.getLogicalId();
    String bundleVid = bundleLabelObject.getVersionId();

    // In case of modification of an existing bundle, get the existing one and
    // copy all modification details
    String existingVersionId = null;
    if (ServerProperties.isOnlineMode()) {
      OnlineConnection connection = ServerProperties.getOnlineConnection();
      BundleLabelObject existingObject = connection.queryLatestExistingBundleFull(bundleLid);

      // An existing bundle counts only when it has a logical id. Its modification history is
      // copied before the new entry is appended, so the new entry ends up last.
      if (existingObject != null && existingObject.getLogicalId() != null) {
        existingVersionId = existingObject.getVersionId();
        String modificationDate = existingObject.getModificationDate();
        bundleVid = TemplateUtils.incrementVersionId(bundleLabelObject, existingVersionId,
            modificationDate);
        bundleIdentificationArea.setVersionId(bundleVid);

        getModificationDetail(bundleLabelObject).addAll(getModificationDetail(existingObject));
        // Get collections that belong to the existing bundle
        bundleLabelObject.addReferencedCollections(getExistingCollections(existingObject,
            definedCollections));
      }
    }

    // This also runs when an existing bundle was found but has no version id. The version computed
    // above is then overwritten.
    if (existingVersionId == null) {
      bundleVid = TemplateUtils.incrementVersionId(bundleLabelObject, null, null);
      bundleIdentificationArea.setVersionId(bundleVid);
    }

    // Get current date:
    String modificationDate = BundleGeneratorConstants.getModificationDateFormat()
        .format(new Date());
    // The new modification entry uses the final version id, so this must come after both version
    // updates.
    getModificationDetail(bundleLabelObject).add(
        BundleLabelObject.newModificationDetail(bundleVid, modificationDate));

    // get all products defined for this specific bundle
    List<ProductLabelObject> deliveredProducts = getDeliveredProducts(inputBundleDir,
        transferItems);

    // add delivered collections to the bundle object
    bundleLabelObject = addDeliveredCollections(bundleLabelObject, definedCollections,
        deliveredProducts);

    // add empty, mandatory collections to the bundle object
    bundleLabelObject = addEmptyMandatoryCollections(bundleLabelObject, definedCollections);

    // add mandatory secondary collections
    bundleLabelObject = addMandatorySecondaryCollections(bundleLabelObject, definedCollections);

    // generate the bundle from the filled object.
    Pds4BundleGenerator bundleGenerator = new Pds4BundleGenerator();
    generatedBundleDir = bundleGenerator.generateBundle(outputDir, bundleId, bundleLabelObject);

  }

  /**
   * Extract bundle name from delivery.
   *
   * @param fileName the delivery file name.
   *
   * @return the bundle name
   */
  public static String extractBundleNameFromDelivery(String fileName) {

    // Throws InvalidParameterException for a name that does not match the convention, so callers
    // must pass only delivery names.
    Matcher nameMatcher = BundleGeneratorConstants.DELIVERY_NAMING_CONVENTION_PATTERN
        .matcher(fileName);

    if (!nameMatcher.matches()) { throw new InvalidParameterException(
        "Delivered file name does not match convention [" + fileName + "]."); }

    return nameMatcher.group(BUNDLE_NAME_INDEX);
  }

  /**
   * Gets the generated bundle dir.
   */
  public File getGeneratedBundleDir() {
    return generatedBundleDir;
  }

  /**
   * Checks if is delivery file.
   */
  public Boolean isDeliveryFile() {
    return isDeliveryFile;
  }

  /**
   * Creates a new bundle label object for the specified bundle, initialised through the mission
   * populator.
   *
   * @param missionPopulator the mission populator
   * @param bundleId the bundle id
   * @return the new bundle label object
   * @throws BundleGeneratorException
   */
  public static BundleLabelObject initialiseBundleLabelObject(MissionPopulator missionPopulator,
      String bundleId) throws BundleGeneratorException {

    // Generate bundle object
    return new BundleLabelObject(bundleId, missionPopulator);
  }

  /**
   * Gets the existing collections referenced at the latest bundle found.
   *
   * @param existingObject the existing bundle object
   * @param definedCollections the defined collections
   *
   * @return the existing collections
   */
  public static List<CollectionLabelObject> getExistingCollections(BundleLabelObject existingObject,
      Collections definedCollections) throws BundleGeneratorException {

    // Result holds the existing bundle's own collection objects, with their reference type
    // overwritten by the current definition.
    List<CollectionLabelObject> existingCollections = new ArrayList<CollectionLabelObject>();
    List<CollectionLabelObject> referencedCollections = existingObject.getReferencedCollections();

    // iterate over primary the collections defined for the mission
    for (PrimaryCollection primaryDefinedCollection : definedCollections.getPrimaryCollection()) {

      // Get if this existing collection belongs to the defined collections
      String definedCollectionLid = existingObject.getLogicalId() + ":";

      // Now point to the expected collection lid for that collection
      String primaryCollectionName = primaryDefinedCollection.getName();

      // A name with a pattern keeps only the part before the first "(". For example, bundle lid
      // "urn:a:b" and name "calib(.*)" give "urn:a:b:calib".
      if (primaryDefinedCollection.getName().contains("(")) {
        // case of collection name with pattern
        definedCollectionLid += primaryCollectionName.substring(0,
            primaryCollectionName.indexOf("("));

      } else {
        // case of collection name directly.
        definedCollectionLid += primaryDefinedCollection.getName();
      }
      // get existing collection for this name

      CollectionLabelObject existingCollection = CollectionLabelObject.getCollectionForLid(
          referencedCollections, definedCollectionLid);

      // The reference type is set on the existing collection object itself, not on a copy.
      if (existingCollection != null) {
        // If collection already exists, keep it with the reference type of the defined
        // collection.
        existingCollection.setReferenceType(primaryDefinedCollection.getReferenceType());
        existingCollections.add(existingCollection);
      }

    }

    // iterate over secondary collections an check if this already exist on
    // the existing bundle found

    for (SecondaryCollection secondaryDefinedCollection : definedCollections
        .getSecondaryCollection()) {

      String definedCollectionLid = CollectionLabelObject.getInheritedCollectionLid(existingObject,
          secondaryDefinedCollection.getName(), secondaryDefinedCollection);

      CollectionLabelObject existingCollection = CollectionLabelObject.getCollectionForLid(
          referencedCollections, definedCollectionLid);

      if (existingCollection != null) {
        // For secondary collection, always copy only reference to that collection but
        // not its members as set due to the inheritance rules.
        existingCollection.setReferenceType(secondaryDefinedCollection.getReferenceType());
        existingCollections.add(existingCollection);
      }
    }

    return existingCollections;
  }

  /**
   * Retrieve the delivered products.
   *
   * @param inputBundleDir the input bundle dir
   * @param transferItems the transfer items as indicated by the transfer manifest
   *
   * @return the delivered products
   * @throws BundleGeneratorException
   */
  public static List<ProductLabelObject> getDeliveredProducts(File inputBundleDir,
      List<TransferManifestItem> transferItems) throws BundleGeneratorException {

    List<ProductLabelObject> deliveredProducts = new ArrayList<ProductLabelObject>();

    // inputBundleDir must be a readable directory. listFiles otherwise returns null and the loop
    // throws NullPointerException. The file order is not fixed, so product order is not either.
    for (File file : inputBundleDir.listFiles()) {

      LOG.debug("Adding products: " + file.getAbsolutePath());

      // Only names ending in lowercase ".xml" are parsed. Other files are ignored.
      if (file.getName().endsWith(".xml")) {
        ProductLabelObject product = Pds4LabelParser.parseProductLabelObject(file, transferItems);
        // check if this is a collection or product file: bundle and collection labels are written
        // anew by the generator, so only products are kept.
        // All these files in the current node have the same collection
        if (!LabelUtils.isCollectionLid(product.getLogicalId())) {
          deliveredProducts.add(product);
        }
      }

      // Parse products from subdirectories now
      if (file.isDirectory()) {
        // Recurses through all subdirectory levels, and every label found is added to one flat
        // list.
        deliveredProducts.addAll(getDeliveredProducts(file, transferItems));
      }

    }

    return deliveredProducts;
  }

  /**
   * Gets the delivered collections.
   *
   * @param bundleLabelObject the bundle label object
   * @param definedCollections the defined collections
   * @param deliveredProducts the delivered products
   *
   * @return the delivered collections
   * @throws InvalidNameException
   * @throws BundleGeneratorException
   */
  public static BundleLabelObject addDeliveredCollections(BundleLabelObject bundleLabelObject,
      Collections definedCollections, List<ProductLabelObject> deliveredProducts)
      throws InvalidNameException, BundleGeneratorException {

    List<CollectionLabelObject> referencedCollections = bundleLabelObject
        .getReferencedCollections();

    for (ProductLabelObject productLabelObject : deliveredProducts) {

      String collectionLid = CollectionsDefinition
          .parseCollectionLidFromProduct(productLabelObject.getLogicalId());

      CollectionLabelObject collectionLabelObject = CollectionLabelObject.getCollectionForLid(
          referencedCollections, collectionLid);

      // The first product of a collection not yet referenced creates it as "primary". Products of
      // collections already carried over from the existing bundle are added to those.
      if (collectionLabelObject == null) {
        // new collection, create it
        String collectionName = CollectionsDefinition.parseCollectionNameFromLid(collectionLid);
        CollectionLabelObject newCollection = new CollectionLabelObject(bundleLabelObject,
            collectionName, definedCollections);
        newCollection.setMemberStatus("primary");
        newCollection.getProducts().put(productLabelObject);
        bundleLabelObject.addReferencedCollection(newCollection);
      } else {
        // Collection is already referenced in this bundle, add product to it.
        collectionLabelObject.getProducts().put(productLabelObject);
      }

    }

    return bundleLabelObject;
  }

  private BundleLabelObject addEmptyMandatoryCollections(BundleLabelObject bundleLabelObject,
      Collections definedCollections) throws Exception {

    // Iteration over this HashMap has no fixed order, so missing mandatory collections are added
    // in no fixed order.
    Map<PrimaryCollection, Boolean> mandatoryPrimaryCollections = new HashMap<PrimaryCollection, Boolean>();

    // First find out which primary collections from the mission configuration are mandatory.
    for (PrimaryCollection primaryCollection : definedCollections.getPrimaryCollection()) {
      // check if this is a mandatory collection
      if (CollectionsDefinition.isCollectionMandatory(primaryCollection.getMultiplicity())) {

        mandatoryPrimaryCollections.put(primaryCollection, false);

        // The configured name is a full regular expression, and matches() requires the whole
        // collection name to match. A plain name therefore matches only itself.
        Pattern namePattern = Pattern.compile(primaryCollection.getName());

        // then check if that collection is contained in referenced collections
        for (CollectionLabelObject collectionLabelObject : bundleLabelObject
            .getReferencedCollections()) {

          Matcher nameMatcher = namePattern.matcher(collectionLabelObject.getCollectionName());

          if (nameMatcher.matches()) {
            // Once a match is found the entry stays true. Later non-matches do not reset it.
            mandatoryPrimaryCollections.put(primaryCollection, true);
          }
        }

      }

    }

    // Now check that the mandatory primary collections are contained in the bundle.
    // We do not care if the mandatory collections actually have members.
    // If a mandatory collection is found to be missing, create it.
    for (Map.Entry<PrimaryCollection, Boolean> entry : mandatoryPrimaryCollections.entrySet()) {
      if (!entry.getValue()) {

        String collectionName = entry.getKey().getName();
        // In case of a pattern for the collection name, we need to strip it in
        // order not to generate invalid lid.
        if (collectionName.contains("(")) {
          // Keeps the text before the first "(", e.g. "calib(.*)" gives "calib". A name starting
          // with "(" gives an empty name.
          collectionName = collectionName.split("\\(")[0];
        }

        // The added collection has no products. Only its presence in the bundle is ensured.
        CollectionLabelObject mandatoryCollection = new CollectionLabelObject(bundleLabelObject,
            collectionName, definedCollections);
        bundleLabelObject.addReferencedCollection(mandatoryCollection);
      }
    }

    return bundleLabelObject;
  }

  private BundleLabelObject addMandatorySecondaryCollections(BundleLabelObject bundleLabelObject,
      Collections definedCollections) throws Exception {

    Map<SecondaryCollection, Boolean> mandatorySecondaryCollections = new HashMap<SecondaryCollection, Boolean>();

    for (SecondaryCollection secondaryCollection : definedCollections.getSecondaryCollection()) {

      // check if this is a mandatory collection
      if (CollectionsDefinition.isCollectionMandatory(secondaryCollection.getMultiplicity())) {

        mandatorySecondaryCollections.put(secondaryCollection, false);

        Pattern namePattern = Pattern.compile(secondaryCollection.getName());

        // then check if that collection is contained in referenced collections
        for (CollectionLabelObject collectionLabelObject : bundleLabelObject
            .getReferencedCollections()) {

          Matcher nameMatcher = namePattern.matcher(collectionLabelObject.getCollectionName());

          if (nameMatcher.matches()) {
            mandatorySecondaryCollections.put(secondaryCollection, true);
          }
        }

      }
    }

    // now check whether the mandatory secondary collections were found among the generated bundle
    // and add them to it if not
    for (Map.Entry<SecondaryCollection, Boolean> entry : mandatorySecondaryCollections.entrySet()) {
      if (!entry.getValue()) {

        String collectionName = entry.getKey().getName();

        if (collectionName.contains("(")) {
          collectionName = collectionName.split("\\(")[0];
        }

        CollectionLabelObject mandatoryCollection = new CollectionLabelObject(bundleLabelObject,
            collectionName, definedCollections);

        bundleLabelObject.addReferencedCollection(mandatoryCollection);
      }
    }

    return bundleLabelObject;
  }

  /**
   * Returns the label's own history list, so add and addAll change the bundle label directly.
   */
  private static List<PdsModificationDetail> getModificationDetail(BundleLabelObject object) {
    return object.getProductBundle().getIdentificationArea().getModificationHistory();
  }

  /**
   * The main method.
   *
   * @param args the input arguments
   * @throws Exception when the generation fails, so that the process exits with an error status
   */
  public static void main(String[] args) throws Exception {

    // list classpath:
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      LOG.debug(entry);
    }

    File runLoc = new File("lib/log4j-1.2.16.jar");
    LOG.debug("RunLoc: " + runLoc.getAbsolutePath());
    LOG.debug("Exists: " + runLoc.exists());

    // Every stored option is a flag plus a value, so the count must be even. A "--" flag uses one
    // slot and is never stored.
    if (args.length % 2 != 0) {
      LOG.error("Specified arguments not in the correct format!");
      LOG.error("Please write input with the following arguments:");
      LOG.error("-d <path_to_input_directory> " + "-o <output_path>[optional - default: ./"
          + "generated_bundle" + "] " + "-online <true|false>[optional - default: false");
      throw new IllegalArgumentException("Specified arguments not in the correct format!");
    }

    Map<String, String> argumentMap = new HashMap<String, String>();

    for (int i = 0; i < args.length;) {
      switch (args[i].charAt(0)) {
      case '-':

        if (args[i].length() < 2) { throw new IllegalArgumentException("Not a valid argument: "
            + args[i]); }

        if (args[i].charAt(1) == '-') {
          if (args[i].length() < 3) { throw new IllegalArgumentException("Not a valid argument: "
              + args[i]); }
        } else {
          if ((args.length - 1) == i) { throw new IllegalArgumentException("Expected arg after: "
              + args[i]); }
          // The next argument becomes the value even if it starts with '-'. A repeated option
          // keeps its last value.
          argumentMap.put(args[i], args[++i]);
        }
        i++;
        break;

      default:
        throw new IllegalArgumentException("Unexpected argument at: " + args[i]);

      }
    }

    // Now lets get the values

    File deliveredDir;
    if (argumentMap.containsKey("-d")) {
      deliveredDir = new File(argumentMap.get("-d"));
    } else {
      throw new IllegalArgumentException("No input directory was specified");
    }

    File outputDir = new File("");
    if (argumentMap.containsKey("-o")) {
      outputDir = new File(argumentMap.get("-o"));
    } else {
      // If no output path was specified, set it to the defaults in the same directory.
      outputDir = new File("generated_bundle");
    }

    // If online mode has been specified through the command line, override the
    // system property value
    Boolean onlineMode = false;
    // Without -online the current ServerProperties setting is kept. Opening and closing below
    // therefore check ServerProperties, not this variable.
    if (argumentMap.containsKey("-online")) {
      onlineMode = Boolean.parseBoolean(argumentMap.get("-online"));
      ServerProperties.setOnlineMode(onlineMode);
    }

    try {

      if (ServerProperties.isOnlineMode()) {
        DatabaseConnection.getInstance().openConnection();
      }

      // The constructor performs the whole generation. The reader is only kept to report the
      // output directory.
      Pds4DeliveryReader reader = new Pds4DeliveryReader(deliveredDir, outputDir);
      LOG.info("Bundle generated: " + reader.getGeneratedBundleDir());
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw e;
    } finally {
      if (ServerProperties.isOnlineMode()) {
        try {
          DatabaseConnection.getInstance().closeConnection();
        } catch (SQLException e) {
          LOG.error(e.getMessage(), e);
        }

      }
    }

  }

}
