package esac.archive.npsa.bundlegen.generator;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.label.ProductMap;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.bundlegen.util.TemplateUtils;
import esac.archive.npsa.pds4.model.PdsFieldDelimited;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaInventory;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsInventory;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProductBundle;
import esac.archive.npsa.pds4.model.PdsProductCollection;
import esac.archive.npsa.pds4.model.PdsRecordDelimited;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Writes a bundle directory with one sub-directory per primary collection, each holding its
 * inventory CSV, label and copied product files, plus the bundle label. Version IDs are derived
 * from the archive when online mode is on.
 */
public class Pds4BundleGenerator
{
  private static final Logger LOG = Logger.getLogger(Pds4BundleGenerator.class);

  private static final String MEMBER_STATUS_DESC = "This column specifies the member status";
  private static final String COLLECTION_LIDVID_DESC = "This column specifies the LIDVID of the files that comprise the collection.";

  /**
   * Generates the bundle directory and products according to the given BundleLabelObject instance.
   *
   * @param outputDir the output directory of the Volume. The Bundle will be generated as a sub-directory.
   * @param bundleId the id of the bundle product
   * @param bundleLabelObject the BundleLabelObject instance containing all information about the Bundle.
   * @return The File bundle directory generated.
   * @throws Exception if an error occurs during execution.
   */
  public File generateBundle(File outputDir, String bundleId, BundleLabelObject bundleLabelObject) throws Exception
  {
    LOG.info("Generating bundle [" + bundleId + "] in output dir [" + outputDir + "]");

    // Create output bundle directory, if needed
    if (!outputDir.exists() && !outputDir.mkdir())
      throw new IOException("Could not create output directory [" + outputDir.getAbsolutePath() + "].");

    // If outputDir is already named after the bundle, it is used directly instead of nesting a
    // second directory.
    File bundleDir = (outputDir.getName().equals(bundleId)) ? outputDir : new File(outputDir, bundleId);
    if (!bundleDir.exists() && !bundleDir.mkdir())
      throw new IOException("Could not create bundle directory [" + bundleDir.getAbsolutePath() + "].");

    // Create Collection files and directories
    List<CollectionLabelObject> updatedCollections = new ArrayList<>();
    // Fetched once for the loop; it is used only in online mode.
    OnlineConnection connection = ServerProperties.getOnlineConnection();
    for (CollectionLabelObject clo : bundleLabelObject.getReferencedCollections())
    {
      // If referenced member status is primary, we create the collection
      if ("primary".equalsIgnoreCase(clo.getMemberStatus()))
      {
        if (ServerProperties.isOnlineMode())
        {
          CollectionLabelObject existingClo = connection.queryLatestExistingCollection(clo.getLogicalId());
          clo = updateCollectionFromExisting(bundleLabelObject, clo, existingClo);

          // If the collection already exists and has no products to process, only reference it from the bundle.
          if (existingClo != null && clo.getProducts().isEmpty())
          {
            updatedCollections.add(clo);
            continue;
          }

        }

        String collectionName = clo.getCollectionName();
        LOG.debug("Creating collection file: " + collectionName);

        File collectionDir = new File(bundleDir, collectionName);
        if (!collectionDir.exists() && !collectionDir.mkdir())
          throw new IOException("Could not create collection directory [" + collectionDir + "].");

        File collectionLabelFile = new File(collectionDir, "collection_" + collectionName + ".xml");
        ProductMap products = clo.getProducts();
        // The inventory file must be written before the file area is built, because its byte
        // length and MD5 are read from disk.
        File collectionTabFile = createCollectionInventory(collectionLabelFile, clo);
        // The record count is products.size(), which is only right while createInventoryContents
        // writes exactly one line per product, delivered or not.
        PdsFileAreaInventory fileAreaInventory = createFileAreaInventory(collectionTabFile, products.size());

        // The file area must be attached before the label is marshalled, or the label is written
        // without it.
        clo.getProductCollection().setFileAreaInventory(fileAreaInventory);
        collectionLabelFile = createCollectionLabel(collectionLabelFile, bundleLabelObject, clo);

        // Copy Product files to the collection dir
        for (ProductLabelObject plo : products.values())
        {
          // Undelivered products are still listed in the inventory but are not copied.
          if (plo.isDelivered())
          {
            // Avoid collection dir name in distribution path
            String distributionPath = plo.getDistributionPath();
            String productDestPath;
            // Strips "<collectionName>/" from every place it occurs, e.g. "col/sub/x" with
            // collection "col" gives "sub/x/", and "col" alone gives "".
            if (distributionPath.contains(collectionDir.getName()))
              productDestPath = (distributionPath + "/").replace(collectionDir.getName() + "/", "");
            else
              productDestPath = distributionPath;

            // Copy Product Label
            File prodLabelFile = plo.getProductLabelFile();
            File destLabelFile = new File(collectionDir, productDestPath + "/" + prodLabelFile.getName());
            // copyFile creates any missing parent directories and keeps the source modification
            // time.
            FileUtils.copyFile(prodLabelFile, destLabelFile, true);

            // Copy Product Files
            for (File productFile : plo.getProductFiles())
            {
              File destFile = new File(collectionDir, productDestPath + "/" + productFile.getName());
              FileUtils.copyFile(productFile, destFile, true);
            }
          }
        }

      }

      // Set the referenced collection anyway (even if not online or if its member status is "secondary")
      updatedCollections.add(clo);
    }

    // Primary and secondary collections are both kept, in input order, with primaries carrying any
    // online updates.
    bundleLabelObject.setReferencedCollections(updatedCollections);

    // Create Bundle Label
    File bundleLabelFile = new File(bundleDir, "bundle_" + bundleId + ".xml");
    bundleLabelFile = createBundleLabel(bundleLabelFile, bundleLabelObject);

    LOG.debug("Generated bundle dir: " + bundleDir.getAbsolutePath());
    return bundleDir;
  }

  /**
   * Writes the bundle label, updating its version ID from the online info when available.
   *
   * @param outputLabelFile the bundle label file to write
   * @param bundleLabelObject the BundleLabelObject instance containing all information about the Bundle.
   * @return The written bundle label file.
   * @throws Exception if an error occurs during execution.
   */
  public static File createBundleLabel(File outputLabelFile, BundleLabelObject bundleLabelObject) throws Exception
  {
    PdsIdentificationArea identificationArea = bundleLabelObject.getProductBundle().getIdentificationArea();
    String bundleLid = bundleLabelObject.getLogicalId();
    String bundleVid = bundleLabelObject.getVersionId();

    if (ServerProperties.isOnlineMode())
    {
      OnlineConnection connection = ServerProperties.getOnlineConnection();
      BundleLabelObject existingBundleLabelObject = connection.queryLatestExistingBundle(bundleLid);

      // An existing bundle is used only if it has a logical ID; otherwise the passed version ID is
      // kept.
      if (existingBundleLabelObject != null && existingBundleLabelObject.getLogicalId() != null)
      {
        // Get the existing version ID and increment it
        String existingVersionId = existingBundleLabelObject.getVersionId();
        String modificationDate = existingBundleLabelObject.getModificationDate();
        String newVersionId = TemplateUtils.incrementVersionId(bundleLabelObject, existingVersionId, modificationDate);
        identificationArea.setVersionId(newVersionId);
        bundleVid = newVersionId;
      }
    }

    // Only when neither the caller nor the existing bundle gave a version ID does the default
    // apply.
    if (bundleVid == null)
    {
      // No version ID passed, we increment it from a default value
      identificationArea.setVersionId(TemplateUtils.incrementVersionId(bundleLabelObject, null, null));
    }

    PdsObjectFactory factory = PdsObjectFactory.getCurrent();
    PdsProductBundle pdsProductBundle = bundleLabelObject.getProductBundle();

    JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());
    Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
    jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

    jaxbMarshaller.marshal(factory.toJaxbElement(pdsProductBundle), outputLabelFile);
    return outputLabelFile;
  }

  /**
   * Sets the version ID and modification history of the given collection from the latest archived
   * one, and merges the archived products into it. The same object is returned.
   */
  public CollectionLabelObject updateCollectionFromExisting(BundleLabelObject bundleLabelObject,
      CollectionLabelObject collectionLabelObject, CollectionLabelObject existingCollectionObj) throws Exception
  {
    String collectionLid = collectionLabelObject.getLogicalId();
    String collectionVid = collectionLabelObject.getVersionId();
    // The bundle's modification date is used only when no existing collection is found; a match
    // replaces it with the collection's own date.
    String modificationDate = bundleLabelObject.getModificationDate();
    String newModificationDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());
    PdsIdentificationArea identificationArea = getIdentificationArea(collectionLabelObject);
    // The detail gets the version ID set below, once it has been incremented.
    PdsModificationDetail modificationDetail = BundleLabelObject.newModificationDetail(collectionVid, newModificationDate);
    OnlineConnection connection = ServerProperties.getOnlineConnection();

    if (existingCollectionObj != null)
    {
      // getLogicalId() must not be null here. The version is incremented only on a LID match, but
      // products are fetched for any non-null existing collection.
      if (existingCollectionObj.getLogicalId().equals(collectionLid))
      {
        // Collection already exists
        modificationDate = existingCollectionObj.getModificationDate();

        // Get the existing version ID and increment it
        String existingVersionId = existingCollectionObj.getVersionId();
        String newVersionId = TemplateUtils.incrementVersionId(bundleLabelObject, existingVersionId, modificationDate);
        identificationArea.setVersionId(newVersionId);
        identificationArea.getModificationHistory().add(modificationDetail);

        // Set title property, if not already set.
        if (identificationArea.getTitle() == null)
        {
          PdsIdentificationArea existingIdArea = getIdentificationArea(existingCollectionObj);
          identificationArea.setTitle(existingIdArea.getTitle());
        }
      }

      // Collect the products from the database into the collection model
      collectionLabelObject.getProducts().putAll(connection.queryProductLabelObjects(collectionLid));
    }
    else
    {
      identificationArea.setVersionId(TemplateUtils.incrementVersionId(bundleLabelObject, null, modificationDate));
      identificationArea.getModificationHistory().add(modificationDetail);
    }
    modificationDetail.setVersionId(identificationArea.getVersionId());
    return collectionLabelObject;
  }

  /**
   * Creates the FileAreaInventory for the Collection label.
   * @param collectionInventoryFile the Collection Inventory table file (.csv) that will be referenced from the collection label
   * @param tabRecords the number of records in the inventory file
   */
  public PdsFileAreaInventory createFileAreaInventory(File collectionInventoryFile, Integer tabRecords)
      throws NoSuchAlgorithmException, IOException
  {
    PdsObjectFactory factory = PdsObjectFactory.getCurrent();
    PdsFileAreaInventory fileAreaInventory = factory.newFileAreaInventory();
    PdsUnitsOfStorage byteUnits = factory.newUnitsOfStorage(PdsUnitsOfStorage.BYTE);

    // <File>
    PdsFile pdsFile = factory.newFile();
    pdsFile.setName(collectionInventoryFile.getName());

    PdsFileSize fileSize = factory.newFileSize();
    fileSize.setUnit(byteUnits);
    fileSize.setValue(BigInteger.valueOf(collectionInventoryFile.length()));

    pdsFile.setFileSize(fileSize);
    pdsFile.setLocalId(collectionInventoryFile.getName());
    // Record counts in File and Inventory must stay equal to each other and to the lines in the
    // file.
    pdsFile.setRecords(BigInteger.valueOf(tabRecords));
    pdsFile.setMd5Checksum(Checksum.createMD5Checksum(collectionInventoryFile));
    pdsFile.setCreationDateTime(BundleGeneratorConstants.getModificationDateFormat().format(new Date()));

    fileAreaInventory.setFile(pdsFile);

    // <Inventory>
    PdsInventory inventory = factory.newInventory();
    PdsFileSize offset = factory.newOffset();
    offset.setUnit(byteUnits);
    // Offset zero: the table starts at the first byte, with no header.
    offset.setValue(BigInteger.ZERO);

    inventory.setOffset(offset);
    inventory.setParsingStandardId("PDS DSV 1");

    inventory.setRecords(BigInteger.valueOf(tabRecords));
    inventory.setRecordDelimiter("Carriage-Return Line-Feed");
    inventory.setFieldDelimiter("Comma");

    // <Record_Delimited>
    PdsRecordDelimited recordDelimited = factory.newRecordDelimited();
    // Two fields per record: Member_Status, then LIDVID_LID, numbered 1 and 2 below.
    recordDelimited.setFields(BigInteger.valueOf(2));
    recordDelimited.setGroups(BigInteger.ZERO);

    PdsFileSize maximumRecordLength = factory.newMaximumRecordLength();
    maximumRecordLength.setUnit(byteUnits);
    // 259 bytes is one record at its longest: 1 status byte, 1 comma, 255 LIDVID bytes and 2 CRLF
    // bytes (1 + 1 + 255 + 2).
    maximumRecordLength.setValue(BigInteger.valueOf(259));
    recordDelimited.setMaximumLength(maximumRecordLength);

    // <Field_Delimited> -- Member_Status
    PdsFieldDelimited memberStatusFieldDelimited = factory.newFieldDelimited();
    memberStatusFieldDelimited.setName("Member_Status");
    memberStatusFieldDelimited.setFieldNumber(BigInteger.ONE);
    memberStatusFieldDelimited.setDataType("ASCII_String");

    PdsFileSize memberStatusMaximumFieldLength = factory.newMaximumFieldLength();
    memberStatusMaximumFieldLength.setUnit(byteUnits);
    // Member status is a single character, 'P' or 'S'.
    memberStatusMaximumFieldLength.setValue(BigInteger.ONE);
    memberStatusFieldDelimited.setMaximumLength(memberStatusMaximumFieldLength);

    memberStatusFieldDelimited.setDescription(MEMBER_STATUS_DESC);
    recordDelimited.getFieldDelimitedList().add(memberStatusFieldDelimited);

    // <Field_Delimited> -- LIDVID_LID
    PdsFieldDelimited lidvidFieldDelimited = factory.newFieldDelimited();
    lidvidFieldDelimited.setName("LIDVID_LID");
    lidvidFieldDelimited.setFieldNumber(BigInteger.valueOf(2));
    lidvidFieldDelimited.setDataType("ASCII_LIDVID_LID");

    PdsFileSize lidvidMaximumFieldLength = factory.newMaximumFieldLength();
    lidvidMaximumFieldLength.setUnit(byteUnits);
    lidvidMaximumFieldLength.setValue(BigInteger.valueOf(255));
    lidvidFieldDelimited.setMaximumLength(lidvidMaximumFieldLength);

    lidvidFieldDelimited.setDescription(COLLECTION_LIDVID_DESC);
    recordDelimited.getFieldDelimitedList().add(lidvidFieldDelimited);

    inventory.setRecordDelimited(recordDelimited);
    fileAreaInventory.setInventory(inventory);

    return fileAreaInventory;
  }

  /**
   * Writes the collection label, assigning a default version ID if none is set.
   */
  public static File createCollectionLabel(File outputLabelFile, BundleLabelObject bundleLabelObject,
      CollectionLabelObject collectionLabelObject) throws JAXBException, ParseException
  {
    String collectionVid = collectionLabelObject.getVersionId();
    PdsProductCollection productCollection = collectionLabelObject.getProductCollection();
    PdsIdentificationArea identificationArea = productCollection.getIdentificationArea();

    // Null and empty version IDs are both treated as absent; only then is a first modification
    // detail added.
    if (collectionVid == null || collectionVid.isEmpty())
    {
      // No version ID passed, let's increment from default
      identificationArea.setVersionId(TemplateUtils.incrementVersionId(bundleLabelObject, null, null));

      // Add a first ModificationDetail
      String newModificationDate = BundleGeneratorConstants.getModificationDateFormat().format(new Date());
      identificationArea.getModificationHistory().add(BundleLabelObject.newModificationDetail(identificationArea.getVersionId(), newModificationDate));
    }

    // These two values always overwrite whatever the collection model held.
    identificationArea.setProductClass("PRODUCT_COLLECTION");
    identificationArea.setInformationModelVersion(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);

    PdsObjectFactory factory = PdsObjectFactory.getCurrent();
    JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());

    // Create and export .xml from Created final PdsCollection object
    Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
    jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    jaxbMarshaller.marshal(factory.toJaxbElement(productCollection), outputLabelFile);

    return outputLabelFile;
  }

  /**
   * Writes "<label name>.csv" next to the collection label and returns it.
   */
  public static File createCollectionInventory(File collectionLabelFile, CollectionLabelObject clo)
      throws IOException
  {
    ProductMap products = clo.getProducts();
    LOG.debug("Creating Collection Inventory file, " + products.size());

    String collectionLabelFileName = collectionLabelFile.getName();
    // Cut at the first dot, so "collection_abc.xml" gives "collection_abc". A collection name that
    // contains a dot would be truncated too.
    String collectionLabelName = collectionLabelFileName.substring(0, collectionLabelFileName.indexOf("."));

    // Create CSV content: one <member_status>,<lidvid> line per product, without header.
    String contents = createInventoryContents(clo.getLogicalId(), products.values());
    LOG.debug("Inventory contents: " + contents);

    File tabFile = new File(collectionLabelFile.getParentFile(), collectionLabelName + ".csv");
    if (!tabFile.exists())
      tabFile.createNewFile();

    // FileOutputStream truncates any existing file, so a rerun replaces the old inventory.
    try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(tabFile)))
    {
      outputStreamWriter.write(contents);
      outputStreamWriter.flush();
    }

    return tabFile;
  }

  /**
   * Helper method to create the CSV [String] contents for a Collection tab file.
   * All Products are enumerated as secondary members, with the exception of the ones whose LID
   * enumeration prefix matches that of the owning collection ([COLLLID]:[PRODNUM]).
   * @return A String containing the CSV contents of a Collection tab file.
   */
  public static String createInventoryContents(String collectionLid, Collection<ProductLabelObject> products)
  {
    StringBuilder builder = new StringBuilder();
    // Cuts the LID at its last colon, e.g. "urn:a:b:c" gives "urn:a:b". A LID without a colon
    // makes substring throw StringIndexOutOfBoundsException.
    String collectionPrefix = collectionLid.substring(0, collectionLid.lastIndexOf(":"));
    for (ProductLabelObject pObj : products)
    {
      // This is a substring test, not a prefix test, so a product LID that contains the collection
      // prefix anywhere is marked 'P'. The single letter must fit the 1-byte Member_Status field.
      char memberStatus = (pObj.getLogicalId().contains(collectionPrefix)) ? 'P' : 'S';
      // CRLF and the comma must match the delimiters declared in createFileAreaInventory. There is
      // no header line, so the record count equals the number of products.
      builder.append(memberStatus).append(',').append(pObj.getLidVid()).append("\r\n");
    }
    return builder.toString();
  }

  private static PdsIdentificationArea getIdentificationArea(CollectionLabelObject collectionLabelObject)
  {
    return collectionLabelObject.getProductCollection().getIdentificationArea();
  }

}
