/*
 * Implements PdsObjectFactory for the schema 1700 JAXB classes, linking the schema-neutral Pds
 * interfaces to them in three directions. toProduct, toProductBundle and toProductCollection wrap
 * objects read from a label in matching adapters. The new methods hand out adapters for building
 * labels, mostly through no-argument constructors. toJaxbElement unwraps a product adapter and
 * wraps its JAXB object in a root JAXBElement that a marshaller can write. Every adapter class
 * used here belongs to this package, so the casts in their setters and in toJaxbElement hold only
 * as long as adapters from other schema factories are not mixed in.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsArchivalInformationPackage;
import esac.archive.npsa.pds4.model.PdsBundle;
import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.PdsChecksumManifest;
import esac.archive.npsa.pds4.model.PdsCollection;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsFieldCharacter;
import esac.archive.npsa.pds4.model.PdsFieldDelimited;
import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaChecksumManifest;
import esac.archive.npsa.pds4.model.PdsFileAreaInventory;
import esac.archive.npsa.pds4.model.PdsFileAreaTransferManifest;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsInformationPackageComponent;
import esac.archive.npsa.pds4.model.PdsInternalReference;
import esac.archive.npsa.pds4.model.PdsInventory;
import esac.archive.npsa.pds4.model.PdsInvestigationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsObservingSystem;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;
import esac.archive.npsa.pds4.model.PdsProduct;
import esac.archive.npsa.pds4.model.PdsProductAIP;
import esac.archive.npsa.pds4.model.PdsProductBundle;
import esac.archive.npsa.pds4.model.PdsProductCollection;
import esac.archive.npsa.pds4.model.PdsRecordCharacter;
import esac.archive.npsa.pds4.model.PdsRecordDelimited;
import esac.archive.npsa.pds4.model.PdsTransferManifest;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObjectFactory;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Product;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductAIP;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductAncillary;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductBrowse;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductBundle;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductCollection;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductContext;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductDocument;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductObservational;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductSPICEKernel;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductXMLSchema;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import javax.xml.bind.JAXBElement;

/**
 * Schema 1700 Factory
 */
public class Schema1700Factory implements PdsObjectFactory {
    /**
     * The generated factory builds the root JAXBElement wrappers below; its class is handed out for
     * JAXB contexts by getObjectFactoryClass.
     */
    private final ObjectFactory objectFactory = new ObjectFactory();

    @Override
    public Class<?> getObjectFactoryClass() {
        // Calls getClass on the single generated instance, so every call yields the same class
        // object.
        return objectFactory.getClass();
    }

    @Override
    public JAXBElement<?> toJaxbElement(PdsProductAIP productAIP) {
        // The cast needs an adapter built by this factory or wrapped from a schema 1700
        // ProductAIP; the generated create method pairs the bare object with its element name.
        return objectFactory.createProductAIP((ProductAIP) productAIP.asJaxb());
    }

    @Override
    public JAXBElement<?> toJaxbElement(PdsProductBundle productBundle) {
        // As for the AIP, the asJaxb result must be a schema 1700 ProductBundle, or the cast
        // throws ClassCastException.
        return objectFactory.createProductBundle((ProductBundle) productBundle.asJaxb());
    }

    @Override
    public JAXBElement<?> toJaxbElement(PdsProductCollection productCollection) {
        // With the two overloads above, AIP, bundle and collection are the only product types this
        // factory can turn into root elements.
        return objectFactory.createProductCollection((ProductCollection) productCollection.asJaxb());
    }

    /**
     * Returns the adapter of the label's own product type, so that callers can branch on it. Any
     * other product is wrapped as a plain product.
     */
    @Override
    public PdsProduct toProduct(Object adaptee) {
        // The checks run in a fixed order and the first matching type wins. Example: a
        // ProductCollection read from a label yields a ProductCollectionAdapter, which callers can
        // then test with instanceof PdsProductCollection.
        if (adaptee instanceof ProductBundle) {
            return new ProductBundleAdapter((ProductBundle) adaptee);
        } else if (adaptee instanceof ProductCollection) {
            return new ProductCollectionAdapter((ProductCollection) adaptee);
        } else if (adaptee instanceof ProductAIP) {
            return new ProductAipAdapter((ProductAIP) adaptee);
        } else if (adaptee instanceof ProductObservational) {
            return new ProductObservationalAdapter((ProductObservational) adaptee);
        } else if (adaptee instanceof ProductAncillary) {
            return new ProductAncillaryAdapter((ProductAncillary) adaptee);
        } else if (adaptee instanceof ProductBrowse) {
            return new ProductBrowseAdapter((ProductBrowse) adaptee);
        } else if (adaptee instanceof ProductSPICEKernel) {
            return new ProductSpiceKernelAdapter((ProductSPICEKernel) adaptee);
        } else if (adaptee instanceof ProductXMLSchema) {
            return new ProductXmlSchemaAdapter((ProductXMLSchema) adaptee);
        } else if (adaptee instanceof ProductContext) {
            return new ProductContextAdapter((ProductContext) adaptee);
        } else if (adaptee instanceof ProductDocument) {
            return new ProductDocumentAdapter((ProductDocument) adaptee);
        }
        // Fallback for any other product type. A null adaptee passes no instanceof test and the
        // cast of null succeeds, so it yields a ProductAdapter over null; a non-Product object
        // throws ClassCastException here.
        return new ProductAdapter((Product) adaptee);
    }

    @Override
    public PdsProductBundle toProductBundle(Object adaptee) {
        // Unlike toProduct, there is no type test: the caller must already know the object is a
        // ProductBundle, otherwise the cast throws ClassCastException.
        return new ProductBundleAdapter((ProductBundle) adaptee);
    }

    @Override
    public PdsProductCollection toProductCollection(Object adaptee) {
        // Also casts without checking, so only a ProductCollection is accepted.
        return new ProductCollectionAdapter((ProductCollection) adaptee);
    }

    @Override
    public PdsArchivalInformationPackage newArchivalInformationPackage() {
        // A new adapter becomes part of a label only when a parent's setter stores its asJaxb
        // result, as ProductBundleAdapter.setBundle does with the adapter from newBundle.
        return new ArchivalInformationPackageAdapter();
    }

    @Override
    public PdsBundle newBundle() {
        return new BundleAdapter();
    }

    @Override
    public PdsBundleMemberEntry newBundleMemberEntry() {
        return new BundleMemberEntryAdapter();
    }

    @Override
    public PdsChecksumManifest newChecksumManifest() {
        return new ChecksumManifestAdapter();
    }

    @Override
    public PdsCollection newCollection() {
        return new CollectionAdapter();
    }

    @Override
    public PdsContextArea newContextArea() {
        return new ContextAreaAdapter();
    }

    @Override
    public PdsFieldCharacter newFieldCharacter() {
        return new FieldCharacterAdapter();
    }

    @Override
    public PdsFieldDelimited newFieldDelimited() {
        return new FieldDelimitedAdapter();
    }

    @Override
    public PdsFileSize newFieldLength() {
        // Several methods return PdsFileSize, each from a different adapter class. The interface
        // is shared, but the JAXB object behind it differs, and each setter casts to one class.
        // For example, a record length must come from newRecordLength, because
        // RecordCharacterAdapter.setRecordLength casts to RecordLength.
        return new FieldLengthAdapter();
    }

    @Override
    public PdsFileSize newFieldLocation() {
        return new FieldLocationAdapter();
    }

    @Override
    public PdsFile newFile() {
        return new FileAdapter();
    }

    @Override
    public PdsFileAreaChecksumManifest newFileAreaChecksumManifest() {
        return new FileAreaChecksumManifestAdapter();
    }

    @Override
    public PdsFileAreaInventory newFileAreaInventory() {
        return new FileAreaInventoryAdapter();
    }

    @Override
    public PdsFileAreaTransferManifest newFileAreaTransferManifest() {
        return new FileAreaTransferManifestAdapter();
    }

    @Override
    public PdsFileSize newFileSize() {
        // Another PdsFileSize variant; use it only for a setter that expects the JAXB type behind
        // FileSizeAdapter.
        return new FileSizeAdapter();
    }

    @Override
    public PdsIdentificationArea newIdentificationArea() {
        return new IdentificationAreaAdapter();
    }

    @Override
    public PdsInformationPackageComponent newInformationPackageComponent() {
        return new InformationPackageComponentAdapter();
    }

    @Override
    public PdsInternalReference newInternalReference() {
        return new InternalReferenceAdapter();
    }

    @Override
    public PdsInventory newInventory() {
        return new InventoryAdapter();
    }

    @Override
    public PdsInvestigationArea newInvestigationArea() {
        return new InvestigationAreaAdapter();
    }

    @Override
    public PdsFileSize newMaximumFieldLength() {
        return new MaximumFieldLengthAdapter();
    }

    @Override
    public PdsFileSize newMaximumRecordLength() {
        // Pairs with RecordDelimitedAdapter.setMaximumLength, which casts its argument's asJaxb
        // result to MaximumRecordLength.
        return new MaximumRecordLengthAdapter();
    }

    @Override
    public PdsModificationDetail newModificationDetail() {
        return new ModificationDetailAdapter();
    }

    @Override
    public PdsFileSize newObjectLength() {
        return new ObjectLengthAdapter();
    }

    @Override
    public PdsObservingSystem newObservingSystem() {
        return new ObservingSystemAdapter();
    }

    @Override
    public PdsObservingSystemComponent newObservingSystemComponent() {
        return new ObservingSystemComponentAdapter();
    }

    @Override
    public PdsFileSize newOffset() {
        // Pairs with TransferManifestAdapter.setOffset, which casts to Offset.
        return new OffsetAdapter();
    }

    @Override
    public PdsProductAIP newProductAIP() {
        // Root products start empty here and are later turned into elements by the matching
        // toJaxbElement overload.
        return new ProductAipAdapter();
    }

    @Override
    public PdsProductBundle newProductBundle() {
        return new ProductBundleAdapter();
    }

    @Override
    public PdsProductCollection newProductCollection() {
        return new ProductCollectionAdapter();
    }

    @Override
    public PdsRecordCharacter newRecordCharacter() {
        // The result suits TransferManifestAdapter.setRecordCharacter, which casts to
        // RecordCharacter.
        return new RecordCharacterAdapter();
    }

    @Override
    public PdsRecordDelimited newRecordDelimited() {
        return new RecordDelimitedAdapter();
    }

    @Override
    public PdsFileSize newRecordLength() {
        // Pairs with RecordCharacterAdapter.setRecordLength, which casts to RecordLength.
        return new RecordLengthAdapter();
    }

    @Override
    public PdsTransferManifest newTransferManifest() {
        return new TransferManifestAdapter();
    }

    @Override
    public PdsUnitsOfStorage newUnitsOfStorage(String name) {
        // The only new method that takes an argument. The name is resolved by the generated
        // UnitsOfStorage.fromValue, so it must be one of the values that type accepts. The adapter
        // wraps that value rather than an empty object.
        return new UnitsOfStorageAdapter(UnitsOfStorage.fromValue(name));
    }
}
