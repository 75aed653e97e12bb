package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.collections.PrimaryCollection;
import esac.archive.npsa.bundlegen.collections.SecondaryCollection;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.Identified;
import esac.archive.npsa.pds4.model.PdsCollection;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsInvestigationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsObservingSystem;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;
import esac.archive.npsa.pds4.model.PdsProductCollection;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps a PdsProductCollection with the membership details (member status, reference type) that
 * BundleLabelObject copies into bundle member entries. Equality and hashing depend only on LID and
 * VID.
 */
public class CollectionLabelObject implements Identified {
    
    public static final String DEF_COLLECTION_NAME_SUFFIX = "@NAME_SUFFIX@";
    
    public static final String LBL_INVESTIGATION_AREA_NAME = "@INVESTIGATION_AREA_NAME@";
    public static final String LBL_INSTRUMENT_HOST_NAME = "@INSTRUMENT_HOST_NAME@";
    public static final String LBL_INSTRUMENT_NAME = "@INSTRUMENT_NAME@";
    
    private final PdsProductCollection productCollection;
    
    private ProductMap products;

    private String collectionName;
    
    private String memberStatus;

    private String referenceType;
    
    /**
     * @param bundleLabelObject the parent bundle label object
     * @param collectionName    the short collection name
     * @param collectionsDefinitions the defined collections
     * @throws InvalidNameException if the name cannot be parsed as a collection name
     * @throws BundleGeneratorException
     */
    public CollectionLabelObject(
            final BundleLabelObject bundleLabelObject,
            final String            collectionName,
            final Collections collectionsDefinitions
    ) throws InvalidNameException, BundleGeneratorException {
        // newProductCollection also sets memberStatus and referenceType on this instance.
        // setCollectionName runs afterwards, so the name is always the one passed in.
        this.productCollection = newProductCollection(bundleLabelObject, collectionName, collectionsDefinitions);
        setCollectionName(collectionName);
    }
    
    /**
     * @param lid the LID
     * @param vid the VID
     * @param modificationDate the modification date for the given VID
     * @param informationModelVersion the PDS4 information model version
     */
    public CollectionLabelObject(
            final String lid, 
            final String vid, 
            final String modificationDate,
            final String informationModelVersion
    ) {
        // The factory is chosen by the given information model version, not the current one.
        // Member status and reference type stay null with this constructor.
        final PdsObjectFactory factory = PdsObjectFactory.of(informationModelVersion);
        final PdsIdentificationArea pdsIdentificationArea = factory.newIdentificationArea();
        pdsIdentificationArea.setLogicalId(lid);
        pdsIdentificationArea.setVersionId(vid);
        pdsIdentificationArea.setInformationModelVersion(informationModelVersion);
        pdsIdentificationArea.getModificationHistory().add(BundleLabelObject.newModificationDetail(vid, modificationDate));
        final PdsCollection pdsCollection = factory.newCollection();
        // Collection type and collection name both come from the LID, so they are the same string.
        pdsCollection.setType(CollectionsDefinition.parseCollectionNameFromLid(lid));
        setCollectionName(pdsCollection.getType());
        this.productCollection = factory.newProductCollection();
        this.productCollection.setCollection(pdsCollection);
        this.productCollection.setIdentificationArea(pdsIdentificationArea);
    }

    /**
     * @return the productCollection
     */
    public PdsProductCollection getProductCollection() {
        return productCollection;
    }

    /**
     * @see esac.archive.npsa.pds4.model.Identified#getLogicalId()
     */
    @Override
    public String getLogicalId() {
        return getIdentificationArea().getLogicalId();
    }
    
    /**
     * @see esac.archive.npsa.pds4.model.Identified#getVersionId()
     */
    @Override
    public String getVersionId() {
        return getIdentificationArea().getVersionId();
    }
    
    /**
     * Returns the date of the first history entry with the current version id, or null when no
     * entry has it.
     */
    public String getModificationDate() {
        for (final PdsModificationDetail modificationDetail : getIdentificationArea().getModificationHistory()) {
            if (modificationDetail.getVersionId().equals(getVersionId())) {
                return modificationDetail.getModificationDate();
            }
        }
        return null;
    }
    
    /**
     * @return the collectionName
     */
    public String getCollectionName() {
        return collectionName;
    }

    /**
     * @param collectionName the collectionName to set
     */
    public void setCollectionName(final String collectionName) {
        this.collectionName = collectionName;
    }

    /**
     * @return the memberStatus
     */
    public String getMemberStatus() {
        return memberStatus;
    }

    /**
     * @param memberStatus the memberStatus to set
     */
    public void setMemberStatus(final String memberStatus) {
        this.memberStatus = memberStatus;
    }

    /**
     * @return the referenceType
     */
    public String getReferenceType() {
        return referenceType;
    }

    /**
     * @param referenceType the referenceType to set
     */
    public void setReferenceType(final String referenceType) {
        this.referenceType = referenceType;
    }
    
    /**
     * Created lazily, so callers never get null, even after setProducts(null).
     */
    public ProductMap getProducts() {
        if (products == null) {
            products = new ProductMap();
        }
        return products;
    }
    
    /**
     * @param products the products to set
     */
    public void setProducts(final ProductMap products) {
        this.products = products;
    }
    
    /**
     * Configures a {@link PdsProductCollection} for the bundle which corresponds
     * to the given <code>bundleLabelObject</code>, as per the given
     * <code>collectionName</code> and defined <code>collectionsDefinitions</code>.
     * 
     * @param bundleLabelObject The {@link BundleLabelObject} for the bundle.
     * @param collectionName The short (not logical id) name of the collection.
     * @param collectionsDefinitions The collection definitions as read from configuration.
     * @return The {@link PdsProductCollection} object representing the
     *         product.
     * @throws InvalidNameException if the name cannot be parsed as a collection name
     * @throws BundleGeneratorException
     */
    public PdsProductCollection newProductCollection(
            final BundleLabelObject   bundleLabelObject,
            final String              collectionName,
            final Collections         collectionsDefinitions
    ) throws InvalidNameException, BundleGeneratorException
    {
        // Configure collection based on some name-dependent definitions.
        // If the name does not match one of the expected patterns, we throw an
        // exception to inform the caller method.
        for (final PrimaryCollection definedPrimaryCollection : collectionsDefinitions.getPrimaryCollection()) {
            final Pattern namePattern = Pattern.compile(definedPrimaryCollection.getName());
            final Matcher nameMatcher = namePattern.matcher(collectionName);
            if (nameMatcher.matches()) {
                String collectionType = "";
                // Group 2 becomes the title suffix with its first letter upper-cased, so "browse"
                // gives "Browse". Patterns with fewer than two groups, or an empty group 2, leave
                // the suffix empty.
                if (nameMatcher.groupCount() > 1 && nameMatcher.group(2) != null && !nameMatcher.group(2).isEmpty()) {
                    collectionType = nameMatcher.group(2);
                    collectionType = collectionType.substring(0, 1).toUpperCase() + collectionType.substring(1);
                }
                setMemberStatus("primary");
                return newProductCollection(
                        collectionName, 
                        bundleLabelObject, 
                        definedPrimaryCollection.getReferenceType(), 
                        collectionType, 
                        definedPrimaryCollection.getTitle(),
                        definedPrimaryCollection.getDescription());
            }
        }
        for (final SecondaryCollection definedSecondaryCollection : collectionsDefinitions.getSecondaryCollection()) {
            final Pattern namePattern = Pattern.compile(definedSecondaryCollection.getName());
            final Matcher nameMatcher = namePattern.matcher(collectionName);
            if (nameMatcher.matches()) {
                // The inherited LID replaces the default "<bundle LID>:<name>" set by the builder
                // below.
                final String collectionLid = CollectionLabelObject.getInheritedCollectionLid(
                        bundleLabelObject,
                        collectionName,
                        definedSecondaryCollection);
                String collectionType = "";
                if (nameMatcher.groupCount() > 1 && nameMatcher.group(2) != null && !nameMatcher.group(2).isEmpty()) {
                    collectionType = StringUtils.capitalize(nameMatcher.group(2));
                }
                setMemberStatus("secondary");
                final String referenceType = definedSecondaryCollection.getReferenceType();
                final PdsProductCollection secondaryProductCollection = newProductCollection(
                        collectionName, 
                        bundleLabelObject, 
                        referenceType,
                        collectionType, 
                        "", 
                        "");
                // Secondary collections are referenced by the LID inherited from another bundle.
                secondaryProductCollection.getIdentificationArea().setLogicalId(collectionLid);
                return secondaryProductCollection;
            }
        }
        // Reached when no primary or secondary definition matches. Member status and reference
        // type are then left unset on this instance.
        throw new InvalidNameException(
                "The collection LID referenced [" + collectionName
                        + "] by the Bundle [" + bundleLabelObject.getLogicalId() + "] does not match a "
                    + "defined collection type");
    }
    
    /**
     * Configures a {@link PdsProductCollection} object.
     *  
     * @param collectionName The short collection name.
     * @param bundleLabelObject The parent bundle label object.
     * @param referenceType The type of reference between the bundle and the collection
     * @param collectionType The type of the collection
     * @param definedTitle The defined collection title template
     * @param definedDescription The defined collection description
     * @return the new {@link PdsProductCollection} object
     */
    public PdsProductCollection newProductCollection(
            final String              collectionName,
            final BundleLabelObject   bundleLabelObject,
            final String              referenceType,
            final String              collectionType,
            final String              definedTitle,
            @SuppressWarnings("unused") 
            final String              definedDescription
    ) {
        final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        final PdsProductCollection productCollection = factory.newProductCollection();
        final PdsCollection pdsCollection = factory.newCollection();
        pdsCollection.setType(collectionName);
        final PdsIdentificationArea pdsIdentificationArea = factory.newIdentificationArea();
        // Example: bundle LID "a:b" and name "browse" give "a:b:browse".
        pdsIdentificationArea.setLogicalId(bundleLabelObject.getLogicalId() + ":" + collectionName);
        // This sets the field on this instance, not on the returned object. The constructor relies
        // on this side effect.
        setReferenceType(referenceType);
        // Bundle placeholders are replaced before the name suffix, so text coming from
        // collectionType is never treated as a placeholder.
        String title = createCollectionTitle(definedTitle, bundleLabelObject);
        title = title.replace(DEF_COLLECTION_NAME_SUFFIX, collectionType);
        pdsIdentificationArea.setTitle(title);
        pdsIdentificationArea.setInformationModelVersion(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
        pdsIdentificationArea.setProductClass("Product_Collection");
        productCollection.setCollection(pdsCollection);
        productCollection.setIdentificationArea(pdsIdentificationArea);
        return productCollection;
    }
    
    /**
     * Creates a title for a collection provided an input title and an
     * existing bundleLabelObject providing mission info.
     * <p>
     * The input title is a 'title template' in which some placeholders
     * are replaced with the defined values of the Bundle label.
     * The placeholders and their replaced values are:
     * <code>
     * {@value CollectionLabelObject#LBL_INVESTIGATION_AREA_NAME}: the Bundle's Investigation Area name,
     * {@value CollectionLabelObject#LBL_INSTRUMENT_HOST_NAME}: the instrument host name,
     * {@value CollectionLabelObject#LBL_INSTRUMENT_NAME}: the instrument name
     * </code>
     * <p>
     * An example title could be: "@INVESTIGATION_AREA_NAME@ Browse Products Document"
     * 
     * @param inputTitle The input title template.
     * @param bundleLabelObject The existing {@link BundleLabelObject}.
     * @return the title to be used for the collection associated to the provided bundleLabelObject.
     */
    public String createCollectionTitle(
            final String              inputTitle,
            final BundleLabelObject   bundleLabelObject) {
        String title = inputTitle;
        final PdsContextArea contextArea = bundleLabelObject.getProductBundle().getContextArea();
        final List<PdsInvestigationArea> investigationAreas = contextArea.getInvestigationAreas();
        // Only the first investigation area is used. String.replace changes every occurrence of
        // the placeholder.
        if (!investigationAreas.isEmpty()) {
            final PdsInvestigationArea bundleInvestigationArea = investigationAreas.get(0);
            title = title.replace(
                    LBL_INVESTIGATION_AREA_NAME, 
                    bundleInvestigationArea.getName());
        }
        final List<PdsObservingSystem> observingSystems = contextArea.getObservingSystems();
        if (!observingSystems.isEmpty()) {
            // Only the first observing system is taken into account.
            for (final PdsObservingSystemComponent observingSystemComponent : observingSystems.get(0).getComponents()) {
                // Once a placeholder is replaced it no longer appears in the title, so the first
                // host and first instrument in component order win and later ones have no effect.
                // Placeholders without a matching component stay in the title verbatim. Reference
                // types are compared ignoring case.
                final String referenceType = observingSystemComponent.getInternalReference().getReferenceType();
                if (referenceType.equalsIgnoreCase("is_instrument_host")) {
                    title = title.replace(
                            LBL_INSTRUMENT_HOST_NAME,
                            observingSystemComponent.getName());
                } else if (referenceType.equalsIgnoreCase("is_instrument")) {
                    title = title.replace(
                            LBL_INSTRUMENT_NAME,
                            observingSystemComponent.getName());
                }
            }
        }
        return title;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Both live in the mutable identification
        // area, so changing them while the object is a hash set member or map key breaks lookups.
        return Objects.hash(getLogicalId(), getVersionId());
    }
    
    /**
     * Tells if this object is equal to another object. For this
     * object to be equal to another object, both objects
     * need to have the same Logical Identifier and Version Id.
     * <p>
     * It is possible to compare partial instances, that is,
     * instances with missing Version Id (therefore, missing LIDVID).
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (this.getClass() != that.getClass()) {
            return false;
        }
        CollectionLabelObject other = (CollectionLabelObject) that;
        // Every branch requires equal LIDs and equal VIDs, with null equal only to null. This
        // keeps equals consistent with hashCode.
        if (this.getLogicalId() == null) {
            if (other.getLogicalId() != null || !Objects.equals(this.getVersionId(), other.getVersionId())) {
                return false;
            }
        } else if (this.getVersionId() == null) {
            if (other.getVersionId() != null || !this.getLogicalId().equals(other.getLogicalId())) {
                return false;
            }
        } else {
            if (!this.getLogicalId().equals(other.getLogicalId())) {
                return false;
            }
            if (!this.getVersionId().equals(other.getVersionId())) {
                return false;
            }
        }
        return true;
    }

    private PdsIdentificationArea getIdentificationArea() {
        return getProductCollection().getIdentificationArea();
    }
    
    /**
     * @param collectionLabelObjects A list of collection objects.
     * @param collectionLid a LID which must start the LID of the collection we want to find.
     * @return the first collection label object matching the given collection lid, or null
     *          if no matching collection label found in the list.
     */
    public static CollectionLabelObject getCollectionForLid(
            final List<CollectionLabelObject> collectionLabelObjects,
            final String collectionLid) {
        // Prefix match in list order, so "a:b" also matches "a:bc", and the first hit is returned.
        for (final CollectionLabelObject c : collectionLabelObjects) {
            if (c.getLogicalId().startsWith(collectionLid)) {
                return c;
            }
        }
        return null;
    }

    /**
     * @param bundleLabelObject the input bundle we start from.
     * @param collectionName The name of the collection.
     * @param secondaryCollection The secondary collection we want to inherit from.
     * @return a logical identifier for the collection, derived from the bundle from
     *  which the secondary collection is inherited.
     *  
     * @throws BundleGeneratorException if the agency URN cannot be obtained.
     */
    public static String getInheritedCollectionLid(
            final BundleLabelObject   bundleLabelObject,
            final String              collectionName,
            final SecondaryCollection secondaryCollection) throws BundleGeneratorException {
        // Groups taken from the bundle name build the inherited LID. For collection "c",
        // AGENCY_MASTER_BUNDLE gives "<urn>:c", INSTRUMENT_HOST_BUNDLE gives "<urn>:<group 2>:c"
        // and MISSION_MASTER_BUNDLE gives "<urn>:<group 1>:c".
        final Matcher bundleNameMatcher
                = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleLabelObject.getBundleName());
        if (bundleNameMatcher.matches()) {
            switch (secondaryCollection.getInheritance()) {
                case AGENCY_MASTER_BUNDLE:
                    return LabelUtils.getAgencyUrn() + ":" + collectionName;
                case INSTRUMENT_HOST_BUNDLE:
                    return LabelUtils.getAgencyUrn() + ":" + bundleNameMatcher.group(2) + ":"
                            + collectionName;
                case MISSION_MASTER_BUNDLE:
                    return LabelUtils.getAgencyUrn() + ":" + bundleNameMatcher.group(1) + ":"
                            + collectionName;
                // Any other inheritance uses the bundle's own logical id.
                default:
                    break;
            }
        }
        // Also reached when the bundle name does not match the bundle id pattern, whatever the
        // inheritance.
        return bundleLabelObject.getLogicalId() + ":" + collectionName;
    }

}
