/*
 * Brings the bundle label in a bundle directory in line with the collections found in its
 * subdirectories. update builds a CollectionUpdater for each subdirectory, stores each collection
 * by its LID, and notes whether any collection failed validation. validateBundle then loads the
 * bundle label, creating one if none exists, and checks its primary member entries against those
 * collections. When any check fails, the primary entries are rebuilt, the version is raised with a
 * new modification history entry, and the label file is rewritten. In online mode the new version
 * is based on the latest bundle version in the database rather than the one in the label.
 */
package esac.archive.npsa.pds4.packager.updater;

import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.collections.PrimaryCollection;
import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.online.DatabaseConnection;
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
import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsProductBundle;
import esac.archive.npsa.pds4.model.PdsProductCollection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.SAXException;

public class BundleUpdater {
	private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
	/**
	 * Collections keyed by logical ID; filled by update and read by isBundleValid and
	 * createValidBundleInventory. A later collection with the same LID replaces the earlier one.
	 */
	private final Map<String, PdsProductCollection> bundleCollections = new HashMap<String, PdsProductCollection>();
	private final File bundleDir;
	
	/**
	 * Set when any collection fails validation or the bundle's member entries do not match; once
	 * true it stays true for this instance.
	 */
	private boolean mustUpdateBundle = false;
	/**
	 * Loaded by validateBundle; the inventory and version methods change it in place before it is
	 * written back.
	 */
	private PdsProductBundle productBundle;
	
	public BundleUpdater(File bundleDir) {
		this.bundleDir = bundleDir;
	}
	
	/**
	 * Every subdirectory is treated as a collection. All collections must be gathered before
	 * validateBundle runs, because the bundle check compares against the full map. A null or
	 * missing directory raises an exception that wraps FileNotFoundException.
	 */
	public void update() throws BundleGeneratorException {
		if (bundleDir != null && bundleDir.exists()) {
			for (File collectionDir : bundleDir.listFiles(BundleGeneratorConstants.IS_DIRECTORY_FILTER)) {
				CollectionUpdater collectionUpdater = new CollectionUpdater(collectionDir);
			
				PdsProductCollection productCollection = collectionUpdater.getProductCollection();
				String collectionLid = productCollection.getIdentificationArea().getLogicalId();
				bundleCollections.put(collectionLid, productCollection);
				
				if (!collectionUpdater.validateCollection()) {
					mustUpdateBundle = true;
				}
			}

			validateBundle();
		} else {
			String message = "Could not find bundle directory [" + (bundleDir == null ? null : bundleDir.getAbsolutePath()) + "].";
			throw ExceptionUtils.exception(message, new FileNotFoundException(message));
		}
	}
	
	/**
	 * Can be called on its own, but then the map holds only what update added. With an empty map,
	 * any primary entry makes the bundle invalid.
	 */
	public void validateBundle() throws BundleGeneratorException {

		try {
			productBundle = getBundleLabel();
			
			if (!isBundleValid()) {
				mustUpdateBundle = true;
			}
			
			if (mustUpdateBundle) {
				generateValidBundle();
			} 
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parsing and I/O errors are wrapped so callers handle one exception type.
			throw new BundleGeneratorException(e.getMessage(), e);
		}
	}

	protected PdsProductBundle getBundleLabel() throws ParserConfigurationException, SAXException, IOException, BundleGeneratorException {

		File[] bundleLabels = bundleDir.listFiles(BundleGeneratorConstants.BUNDLE_LABEL_FILTER);
		File bundleLabel;
		// With no label, one is created as bundle_<directory name>.xml and then read back like an
		// existing label. More than one label is rejected with an exception.
		if (bundleLabels.length == 0) {
			bundleLabel = new File(bundleDir, "bundle_" + bundleDir.getName() + ".xml");
			createNewBundleLabel(bundleLabel);
		} else if (bundleLabels.length > 1) {
			throw ExceptionUtils.exception("More than one bundle label found in the directory [" + bundleDir.getAbsolutePath() + "].");
		} else {
			bundleLabel = bundleLabels[0];
		}
		
		try (InputStream in = new FileInputStream(bundleLabel)) {
			JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());
			// Read the label without DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
			@SuppressWarnings("unchecked")
			JAXBElement<Object> labelObj = (JAXBElement<Object>) jaxbContext.createUnmarshaller().unmarshal(reader);
			// The unmarshalled value is the JAXB-generated type; the factory converts it to the
			// model's bundle type.
			return factory.toProductBundle(labelObj.getValue());
		} catch (JAXBException | XMLStreamException e) {
			throw ExceptionUtils.exception("Exception while parsing bundle label file [" + bundleLabel.getAbsolutePath() + "].", e);
		}
	}
	
	private void createNewBundleLabel(File bundleLabel) throws BundleGeneratorException {
		
		// The directory name is the bundle ID and the mission is parsed from it. The populator
		// reads mission data from the database in online mode and from XML otherwise.
		String bundleId = bundleDir.getName();
		String mission = LabelUtils.parseMissionFromBundleId(bundleId);
		
		MissionPopulator populator = ServerProperties.isOnlineMode() ? 
				new MissionPopulatorDb(mission) :
				new MissionPopulatorXml(mission);
		
		try {
			BundleLabelObject bundleLabelObject = new BundleLabelObject(bundleId, populator);
			Pds4BundleGenerator.createBundleLabel(bundleLabel, bundleLabelObject);
		} catch (Exception e) {
			// Any failure, checked or not, is wrapped together with the label path.
			throw ExceptionUtils.exception("Error trying to create the Bundle label [" + bundleLabel.getAbsolutePath() + "].", e);
		}
	}

	/**
	 * Only entries whose status is primary, in any letter case, are checked. Each must name a
	 * collected LID, and their count must equal the number of collections. With collections A and
	 * B, entries A and B pass, A alone fails on the count, and A, B, C fails because C is unknown.
	 */
	protected boolean isBundleValid() {

		int primaryMemberCounter = 0;
		
		for (PdsBundleMemberEntry bundleMemberEntry : productBundle.getMemberEntries()) {
			if (bundleMemberEntry.getMemberStatus().equalsIgnoreCase("primary")) {
				primaryMemberCounter++;
				
				if (!bundleCollections.containsKey(bundleMemberEntry.getLidReference())) {
					return false;
				}
			}
		}
		
		return primaryMemberCounter == bundleCollections.size();
	}

	protected void generateValidBundle() throws BundleGeneratorException {
		// The inventory is rebuilt before the version update, and the label is written last, so
		// the file gets both changes.
		createValidBundleInventory();
		
		if (ServerProperties.isOnlineMode()) {
			updateBundleLabelFromExisting();
		} else {
			updateBundleLabel();
		}
		
		// A label file exists at this point, because getBundleLabel creates one when none is
		// found.
		overwriteBundleLabel(bundleDir.listFiles(BundleGeneratorConstants.BUNDLE_LABEL_FILTER)[0], productBundle);
	}

	/**
	 * Create a completely new inventory.
	 * 
	 * @throws BundleGeneratorException
	 */
	public void createValidBundleInventory() throws BundleGeneratorException {
		List<PdsBundleMemberEntry> updatedEntries = new ArrayList<PdsBundleMemberEntry>();

		// Non-primary entries are kept in their original order. All primary entries are dropped
		// and rebuilt from the collections found on disk.
		for (PdsBundleMemberEntry bundleMemberEntry : productBundle.getMemberEntries()) {
			if (!bundleMemberEntry.getMemberStatus().equalsIgnoreCase("primary")) {
				updatedEntries.add(bundleMemberEntry);
			}
		}

		String bundleId = bundleDir.getName();

		if (bundleId.endsWith("_bundle")) {
			// Cuts from the first _bundle onward: a directory named mission_bundle gives the ID
			// mission, used to look up the defined collections.
			bundleId = bundleId.substring(0, bundleId.indexOf("_bundle"));
		}
		
		try {
			Collections definedCollections = CollectionsDefinition.getDefinedCollections(bundleId);

			for (PdsProductCollection productCollection : bundleCollections.values()) {
				PdsBundleMemberEntry bundleMemberEntry = factory.newBundleMemberEntry();
				bundleMemberEntry.setLidReference(productCollection.getIdentificationArea().getLogicalId());
				bundleMemberEntry.setMemberStatus("primary");

				// The reference type comes from a defined primary collection whose name ends the
				// LID. If several match, the last one wins; if none match, it is left unset.
				for (PrimaryCollection primaryCollection : definedCollections.getPrimaryCollection()) {
					if (bundleMemberEntry.getLidReference().endsWith(primaryCollection.getName())) {
						bundleMemberEntry.setReferenceType(primaryCollection.getReferenceType());
					}
				}

				updatedEntries.add(bundleMemberEntry);
			}
		} catch (FileNotFoundException |  JAXBException | SAXException e) {
			throw new BundleGeneratorException(e.getMessage(), e);
		}

		// The list is replaced only after all entries are built, so a lookup failure leaves the
		// label's entries as they were.
		productBundle.getMemberEntries().clear();
		productBundle.getMemberEntries().addAll(updatedEntries);
	}
	
	protected void updateBundleLabel() throws BundleGeneratorException {
		PdsIdentificationArea identificationArea = productBundle.getIdentificationArea();
		List<PdsModificationDetail> modificationHistory = identificationArea.getModificationHistory();
		
		// The last (latest) history entry supplies the previous date. Without history, the current
		// date is used for both arguments.
		String existingModificationDate = modificationHistory.isEmpty() ?
				newModificationDate() :
				modificationHistory.get(modificationHistory.size() - 1).getModificationDate();
		
		// The label's own current VID is the base for the increment.
		updateBundleLabel(newModificationDate(), existingModificationDate, identificationArea.getVersionId());
	}

	public void updateBundleLabel(String modifiedDate, String existingModificationDate, String versionId) throws BundleGeneratorException {
		PdsIdentificationArea identificationArea = productBundle.getIdentificationArea();
		
		try {
			// The new VID is derived from the current date, the previous VID and the previous
			// modification date. A malformed VID or date is reported as an exception.
			String newVersionId = TemplateUtils.incrementVersionId(modifiedDate, versionId, existingModificationDate, false);
			identificationArea.setVersionId(newVersionId);
		} catch (NumberFormatException | ParseException e) {
			throw ExceptionUtils.exception("Could not update version of collection [" + identificationArea.getLogicalId() + "].", e);
		}
		
		// The information model version is reset to the generator's constant on every update.
		identificationArea.setInformationModelVersion(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
		PdsModificationDetail modificationDetail = factory.newModificationDetail();
		// The history entry records the new VID and is appended at the end, so it is the latest
		// entry for the next update.
		modificationDetail.setVersionId(identificationArea.getVersionId());
		modificationDetail.setDescription("Master bundle file automatically created by the PSA PDS4 Delivery Packager");
		modificationDetail.setModificationDate(newModificationDate());
		
		identificationArea.getModificationHistory().add(modificationDetail);
	}
	
	/**
	 * Online, the base VID and previous date come from the latest bundle with this LID in the
	 * database, so the new version follows what is already archived. If the database has none, the
	 * label's own values are used.
	 */
	protected void updateBundleLabelFromExisting() throws BundleGeneratorException {
		DatabaseConnection connection = DatabaseConnection.getInstance();
		String bundleLid = productBundle.getIdentificationArea().getLogicalId();
		BundleLabelObject bundleLabelObject = connection.queryLatestExistingBundle(bundleLid);
		
		if (bundleLabelObject == null) {
			updateBundleLabel();
		} else {
			String bundleVid = bundleLabelObject.getVersionId();
			updateBundleLabel(newModificationDate(), bundleLabelObject.getModificationDate(), bundleVid);
		}
	}
	
	protected void overwriteBundleLabel(File bundleLabelFile, PdsProductBundle productBundle) throws BundleGeneratorException {
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(factory.getObjectFactoryClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// Formatted output replaces the whole existing file with the updated label.
			jaxbMarshaller.marshal(factory.toJaxbElement(productBundle), bundleLabelFile);
		} catch (JAXBException e) {
			throw ExceptionUtils.exception("Exception while writing bundle label file [" + bundleLabelFile.getAbsolutePath() + "].", e);
		}
	}
	
	private static String newModificationDate() {
		// Current time, formatted with the shared modification date pattern.
		return BundleGeneratorConstants.getModificationDateFormat().format(new Date());
	}
}
