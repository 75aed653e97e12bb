/*
 * Version-neutral factory for the PDS model. The concrete factory for each schema version is found
 * by class name and loaded reflectively. It converts products between model wrappers and JAXB
 * objects and creates new model objects. Callers usually obtain it through getCurrent, build
 * objects with the new methods, and then call a toJaxbElement overload to get an element for JAXB
 * marshalling.
 */
package esac.archive.npsa.pds4.model;

import esac.archive.absi.util.Reflection;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;

import javax.xml.bind.JAXBElement;

public interface PdsObjectFactory {

    /**
     * Returns a PDS object factory corresponding to the given schema version.
     *
     * @param version PDS schema version.
     * @return PdsObjectFactory
     */
    static PdsObjectFactory of(String version) {
        String versionNumber = version.replace(".","");

        // The package is derived from this interface's own package, e.g.
        // esac.archive.npsa.pds4.model.schema11100.adapter for the example version.
        String packageName = PdsObjectFactory.class.getPackage().getName() +
                ".schema" + versionNumber + ".adapter";

        // The class name follows the pattern Schema followed by the digits and then Factory, e.g.
        // Schema11100Factory in that package; a class with exactly this name must exist for the
        // lookup to work.
        String factoryName = packageName + ".Schema" + versionNumber + "Factory";
        return Reflection.make(factoryName);
    }

    static PdsObjectFactory getCurrent() {
        // Uses the information model version constant, so every caller of getCurrent gets the
        // factory for that single configured schema.
        return of(BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
    }

    Class<?> getObjectFactoryClass();

    /**
     * These overloads turn each product kind into its JAXB element; the toProduct methods go the
     * other way, from a JAXB object back to a model wrapper.
     */
    JAXBElement<?> toJaxbElement(PdsProductAIP pdsProduct);

    JAXBElement<?> toJaxbElement(PdsProductBundle pdsProduct);

    JAXBElement<?> toJaxbElement(PdsProductCollection pdsProduct);

    PdsProduct toProduct(Object productObject);

    PdsProductBundle toProductBundle(Object productObject);

    PdsProductCollection toProductCollection(Object productObject);

    PdsArchivalInformationPackage newArchivalInformationPackage();

    PdsBundle newBundle();

    PdsBundleMemberEntry newBundleMemberEntry();

    PdsChecksumManifest newChecksumManifest();

    PdsCollection newCollection();

    PdsContextArea newContextArea();

    PdsFieldCharacter newFieldCharacter();

    PdsFieldDelimited newFieldDelimited();

    /**
     * Several factory methods return PdsFileSize and differ only in which size-like element they
     * create, such as field length, offset or record length.
     */
    PdsFileSize newFieldLength();

    PdsFileSize newFieldLocation();

    PdsFile newFile();

    PdsFileAreaChecksumManifest newFileAreaChecksumManifest();

    PdsFileAreaInventory newFileAreaInventory();

    PdsFileAreaTransferManifest newFileAreaTransferManifest();

    PdsFileSize newFileSize();

    PdsIdentificationArea newIdentificationArea();

    PdsInformationPackageComponent newInformationPackageComponent();

    PdsInternalReference newInternalReference();

    PdsInventory newInventory();

    PdsInvestigationArea newInvestigationArea();

    PdsFileSize newMaximumFieldLength();

    PdsFileSize newMaximumRecordLength();

    PdsModificationDetail newModificationDetail();

    PdsFileSize newObjectLength();

    PdsObservingSystem newObservingSystem();

    PdsObservingSystemComponent newObservingSystemComponent();

    PdsFileSize newOffset();

    PdsProductAIP newProductAIP();

    PdsProductBundle newProductBundle();

    PdsProductCollection newProductCollection();

    PdsRecordCharacter newRecordCharacter();

    PdsRecordDelimited newRecordDelimited();

    PdsFileSize newRecordLength();

    PdsTransferManifest newTransferManifest();

    /**
     * Builds a unit of storage from its name, e.g. PdsUnitsOfStorage.BYTE.
     */
    PdsUnitsOfStorage newUnitsOfStorage(String unit);
}
