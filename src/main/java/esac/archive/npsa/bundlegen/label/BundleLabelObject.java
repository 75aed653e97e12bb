package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.Identified;
import esac.archive.npsa.pds4.model.PdsBundle;
import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsInternalReference;
import esac.archive.npsa.pds4.model.PdsInvestigationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsObservingSystem;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;
import esac.archive.npsa.pds4.model.PdsProductBundle;
import esac.archive.npsa.persistence.model.Mission;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Wraps a PdsProductBundle and keeps, next to its member entries, the CollectionLabelObject each
 * entry was built from. addReferencedCollection appends to both in the same order.
 * setReferencedCollections replaces both, rebuilding the member entries from the given list.
 */
public class BundleLabelObject implements Identified {
    private static final Logger LOG = Logger.getLogger(BundleLabelObject.class.getName());

    private final PdsObjectFactory factory;
    
    private final PdsProductBundle productBundle;
    
    /** The name of the bundle, as derived from the bundle id or logical id. */
    private String bundleName;

    private List<CollectionLabelObject> referencedCollections;

    /**
     * Builds only an empty identification area. No bundle, context area, bundle name or
     * modification history is set.
     */
    public BundleLabelObject() {
        this.factory = PdsObjectFactory.getCurrent();
        this.productBundle = factory.newProductBundle();
        this.productBundle.setIdentificationArea(factory.newIdentificationArea());
        
    }
    
    public BundleLabelObject(final String bundleId, final MissionPopulator missionPopulator) throws BundleGeneratorException {
        this.factory = PdsObjectFactory.getCurrent();
        // The product bundle comes from the static builder, which looks up its own factory. The
        // bundle name is then set to the raw id.
        this.productBundle = newProductBundle(bundleId, missionPopulator);
        setBundleName(bundleId);
    }
    
    public BundleLabelObject(final String logicalId, final String versionId, final String modificationDate) {
        this.factory = PdsObjectFactory.getCurrent();
        this.productBundle = factory.newProductBundle();
        setBundleName(logicalId.substring(logicalId.lastIndexOf(":") + 1));
        // The modification history gets a single entry for the given version, so
        // getModificationDate returns modificationDate.
        final PdsIdentificationArea pdsIdentificationArea = factory.newIdentificationArea();
        pdsIdentificationArea.setLogicalId(logicalId);
        pdsIdentificationArea.setVersionId(versionId);
        final PdsModificationDetail modificationDetail = newModificationDetail(versionId, modificationDate);
        pdsIdentificationArea.getModificationHistory().add(modificationDetail);
        this.productBundle.setIdentificationArea(pdsIdentificationArea);
    }

    /**
     * @return the productBundle
     */
    public final PdsProductBundle getProductBundle() {
        return productBundle;
    }

    /**
     * @return the bundleName
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * @param bundleName the bundleName to set
     */
    public void setBundleName(final String bundleName) {
        this.bundleName = bundleName;
    }

    /** 
     * @see esac.archive.npsa.pds4.model.Identified#getLogicalId() 
     */
    @Override
    public String getLogicalId() {
        return productBundle.getIdentificationArea().getLogicalId();
    }

    /** 
     * @see esac.archive.npsa.pds4.model.Identified#getVersionId() 
     */
    @Override
    public String getVersionId() {
        return productBundle.getIdentificationArea().getVersionId();
    }

    /**
     * Returns the date of the first history entry whose version id equals the bundle's current
     * version id, or null when no entry does.
     */
    public String getModificationDate() {
        final String versionId = getVersionId();
        final PdsIdentificationArea identificationArea = productBundle.getIdentificationArea();
        for (final PdsModificationDetail modificationDetail : identificationArea.getModificationHistory()) {
            if (modificationDetail.getVersionId().equals(versionId)) {
                return modificationDetail.getModificationDate();
            }
        }
        return null;
    }
    
    /**
     * @return the referencedCollections
     */
    public List<CollectionLabelObject> getReferencedCollections() {
        // Created lazily, so callers never get null, even after setReferencedCollections(null).
        if (referencedCollections == null) {
            referencedCollections = new ArrayList<>();
        }
        return referencedCollections;
    }

    /**
     * @param collectionLabelObjects the referencedCollections to set
     */
    public void setReferencedCollections(final List<CollectionLabelObject> collectionLabelObjects) {
        this.referencedCollections = null;
        getProductBundle().getMemberEntries().clear();
        if (collectionLabelObjects != null) {
            addReferencedCollections(collectionLabelObjects);
        }
    }

    /**
     * @param collectionLabelObjectList the collectionLabelObjectList to add
     */
    public void addReferencedCollections(final List<CollectionLabelObject> collectionLabelObjectList) {
        // Adds in list order; an empty list changes nothing.
        for (final CollectionLabelObject collectionLabelObject : collectionLabelObjectList) {
            addReferencedCollection(collectionLabelObject);
        }
    }
    
    /**
     * @param collectionLabelObject the CollectionLabelObject to add
     */
    public void addReferencedCollection(final CollectionLabelObject collectionLabelObject) {
        getReferencedCollections().add(collectionLabelObject);
        final PdsBundleMemberEntry bundleMemberEntry = this.factory.newBundleMemberEntry();
        // A collection with a version id is referenced by LIDVID; one without a version id is
        // referenced by LID alone.
        if (collectionLabelObject.getVersionId() != null) {
            bundleMemberEntry.setLidvidReference(collectionLabelObject.getLidVid());
        } else {
            bundleMemberEntry.setLidReference(collectionLabelObject.getLogicalId());
        }
        // Reference type and member status are copied as they are. Collections built from a LID
        // and VID have neither set, so their entries get nulls here.
        bundleMemberEntry.setReferenceType(collectionLabelObject.getReferenceType());
        bundleMemberEntry.setMemberStatus(collectionLabelObject.getMemberStatus());
        getProductBundle().getMemberEntries().add(bundleMemberEntry);
    }
    
    /**
     * Creates a new {@link PdsProductBundle} object with an
     * identification area containing a logical id derived from the
     * agency URN and the given bundle id.
     * <p>
     * Parses name fragments from the bundle_id string in order to
     * configure the context area of the bundle.
     * </p>
     * 
     * @param bundleId The id (name) of the bundle.
     * @param missionPopulator The <code>missionPopulator</code> data for this handle.
     * @return PdsProductBundle a new product bundle object
     * @throws BundleGeneratorException if the mission data cannot be obtained
     */
    public static PdsProductBundle newProductBundle(final String bundleId, final MissionPopulator missionPopulator)
            throws BundleGeneratorException {
        
        // Logic is hidden in the bundle_id naming conventions and this code is defining / configuring
        // the bundle objects according to the bundle_id naming semantics.

        final PdsObjectFactory factory = PdsObjectFactory.getCurrent();

        final PdsBundle pdsBundle = factory.newBundle();
        pdsBundle.setType("Archive");
        pdsBundle.setDescription("Archive PDS4 Bundle generated by the PSA Bundle Generator");
        
        final PdsIdentificationArea identificationArea = factory.newIdentificationArea();
        // The information model version of the current object factory; collections built by
        // CollectionLabelObject.newProductCollection use the same value.
        identificationArea.setInformationModelVersion(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
        identificationArea.setProductClass("PRODUCT_BUNDLE");
        final String agencyUrn = LabelUtils.getAgencyUrn();
        String bundleLid;
        // A bundle id found anywhere inside the agency URN yields the agency master LID
        // "<urn>:master". Any other id is appended, so id "x" gives "<urn>:x".
        if (agencyUrn.contains(bundleId)) {
            bundleLid = agencyUrn + ":master";
        } else {
            bundleLid = agencyUrn + ":" + bundleId;
        }
        LOG.info("Generated bundleLid [" + bundleLid + "] for bundleId [" + bundleId + "]");

        identificationArea.setLogicalId(bundleLid);

        final Matcher bundleIdMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleId);
        if (!bundleIdMatcher.matches()) {
        }
        final PdsContextArea contextArea = factory.newContextArea();

        // The investigation area goes first in the context area. createCollectionTitle reads only
        // the first investigation area.
        final PdsInvestigationArea investigationArea = missionPopulator.populateInvestigationArea();
        contextArea.getInvestigationAreas().add(investigationArea);
        // The title is overwritten as the id gets more specific. It starts as the mission name
        // plus " master bundle", becomes the observing system name plus " bundle" when a host is
        // given, and becomes the bare instrument name when an instrument is also given. These
        // assignments must keep this order.
        identificationArea.setTitle(investigationArea.getName() + " master bundle");
        // Checking if the input bundle_id contains the instrument host substring.
        if (bundleIdMatcher.group(2) != null && !bundleIdMatcher.group(2).isEmpty()) {
            // If the instrument host was given, get the instrument host details from the mission populator
            // and add it to the product bundle object.
            final PdsObservingSystemComponent instrumentHost =
                    missionPopulator.getInstrumentHost(bundleIdMatcher.group(2));
            final PdsObservingSystem observingSystem = MissionPopulator.createObservingSystemDetails(
                    instrumentHost.getName());
            final List<PdsObservingSystemComponent> observingSystemComponents = observingSystem.getComponents();
            // The host is added before its instrument. CollectionLabelObject.createCollectionTitle
            // walks the components in this order and fills each placeholder from the first
            // matching component, so this order decides which names reach collection titles.
            observingSystemComponents.add(instrumentHost);
            identificationArea.setTitle(observingSystem.getName() + " bundle");
            // Checking if the input bundle_id contains the instrument substring.
            final String instrumentId = bundleIdMatcher.group(3);
            if (instrumentId != null && !instrumentId.isEmpty()) {
                // Add the instrument details from the mission populator to the product bundle.
                final PdsObservingSystemComponent instrument = missionPopulator.getInstrument(instrumentHost,
                        instrumentId);
                observingSystemComponents.add(instrument);
                identificationArea.setTitle(instrument.getName());
            }

            // We add the observing system detail to the context area of the bundle.
            contextArea.getObservingSystems().add(observingSystem);
        } else {
            // If the instrument host was not specified in the bundle_id, we consider this a 'mission'
            // master bundle and collect all the mission instrument hosts and instruments.
            final PdsObservingSystem observingSystem = MissionPopulator.createObservingSystemDetails(
                    investigationArea.getName());
            final List<PdsObservingSystemComponent> observingSystemComponents = observingSystem.getComponents();
            // Add every instrument host defined for this mission.
            for (final PdsObservingSystemComponent instrumentHost : missionPopulator.getInstrumentHosts(
                    investigationArea)) {
                observingSystemComponents.add(instrumentHost);
                // Add every instrument defined for every instrument host of this mission.
                for (final PdsObservingSystemComponent instrument : missionPopulator.getInstruments(instrumentHost)) {
                    observingSystemComponents.add(instrument);
                }
            }
            contextArea.getObservingSystems().add(observingSystem);
        }

        final PdsProductBundle pdsProductBundle = factory.newProductBundle();
        pdsProductBundle.setBundle(pdsBundle);
        pdsProductBundle.setContextArea(contextArea);
        pdsProductBundle.setIdentificationArea(identificationArea);

        return pdsProductBundle;
    }

    /**
     * Creates a new {@link PdsInvestigationArea} with given mission information
     * which refers to the mission's logical identifier.
     * 
     * @param mission The {@link Mission}.
     * @param bundleId The Bundle ID (not used).
     * @return {@link PdsInvestigationArea} object, never <code>null</code>
     */
    public static PdsInvestigationArea newInvestigationArea(
            final Mission             mission,
            @SuppressWarnings("unused")
            final String              bundleId
    ) {
        final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        final PdsInvestigationArea investigationArea = factory.newInvestigationArea();
        investigationArea.setName(mission.getName());
        investigationArea.setType("Mission");
        final PdsInternalReference internalReference = factory.newInternalReference();
        internalReference.setLidReference(mission.getMissionLogicalIdentifier());
        internalReference.setReferenceType("data_to_investigation");
        investigationArea.getInternalReferences().add(internalReference);
        return investigationArea;
    }
    
    /**
     * Creates a new {@link PdsModificationDetail} object and sets given version id and date on it.
     * 
     * @param versionId the version id
     * @param modificationDate the modificationDate
     * @return {@link PdsModificationDetail} object, not <code>null</code>
     */
    public static PdsModificationDetail newModificationDetail(final String versionId, final String modificationDate) {
        final PdsModificationDetail modificationDetail = PdsObjectFactory.getCurrent().newModificationDetail();
        modificationDetail.setModificationDate(modificationDate);
        modificationDetail.setVersionId(versionId);
        return modificationDetail;
    }

}
