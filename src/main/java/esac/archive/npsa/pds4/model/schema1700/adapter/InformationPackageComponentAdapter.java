/*
 * Adapts a JAXB InformationPackageComponent to PdsInformationPackageComponent. The three checksum
 * strings pass straight through. The two manifest file areas are wrapped in new adapter objects
 * when read, and when written they are unwrapped with asJaxb and cast to the schema1700 JAXB
 * types. The adapter keeps no state besides the wrapped component, so several adapters over one
 * component all see each other's changes.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileAreaChecksumManifest;
import esac.archive.npsa.pds4.model.PdsFileAreaTransferManifest;
import esac.archive.npsa.pds4.model.PdsInformationPackageComponent;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaChecksumManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaTransferManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.InformationPackageComponent;

class InformationPackageComponentAdapter implements PdsInformationPackageComponent {
    private final InformationPackageComponent component;

    /**
     * Starts from an empty component, with both manifest areas and all checksums unset.
     */
    InformationPackageComponentAdapter() {
        this(new InformationPackageComponent());
    }

    InformationPackageComponentAdapter(InformationPackageComponent component) {
        this.component = component;
    }

    @Override
    public Object getJaxbObject() {
        return component;
    }

    @Override
    public String getChecksumType() {
        // The checksum type is a free string here; nothing in this adapter checks it against the
        // checksum values.
        return component.getChecksumType();
    }

    @Override
    public void setChecksumType(String checksumType) {
        component.setChecksumType(checksumType);
    }

    @Override
    public String getChecksumManifestChecksum() {
        return component.getChecksumManifestChecksum();
    }

    @Override
    public void setChecksumManifestChecksum(String checksumManifestChecksum) {
        component.setChecksumManifestChecksum(checksumManifestChecksum);
    }

    @Override
    public String getTransferManifestChecksum() {
        return component.getTransferManifestChecksum();
    }

    @Override
    public void setTransferManifestChecksum(String transferManifestChecksum) {
        component.setTransferManifestChecksum(transferManifestChecksum);
    }

    @Override
    public PdsFileAreaChecksumManifest getFileAreaChecksumManifest() {
        // A fresh FileAreaChecksumManifestAdapter is built on every call, so two calls give
        // distinct adapter objects over the same JAXB element. The getter's result is passed as
        // is, including null when there is no checksum manifest.
        return new FileAreaChecksumManifestAdapter(component.getFileAreaChecksumManifest());
    }

    @Override
    public void setFileAreaChecksumManifest(PdsFileAreaChecksumManifest pdsFileAreaChecksumManifest) {
        // The cast throws ClassCastException unless asJaxb yields a schema1700
        // FileAreaChecksumManifest, and a null argument throws NullPointerException before
        // anything is set.
        component.setFileAreaChecksumManifest((FileAreaChecksumManifest) pdsFileAreaChecksumManifest.asJaxb());
    }

    @Override
    public PdsFileAreaTransferManifest getFileAreaTransferManifest() {
        // Same pattern as the checksum manifest: a new adapter is built per call over whatever the
        // JAXB getter returns.
        return new FileAreaTransferManifestAdapter(component.getFileAreaTransferManifest());
    }

    @Override
    public void setFileAreaTransferManifest(PdsFileAreaTransferManifest pdsFileAreaTransferManifest) {
        // The cast requires a schema1700 FileAreaTransferManifest from asJaxb.
        component.setFileAreaTransferManifest((FileAreaTransferManifest) pdsFileAreaTransferManifest.asJaxb());
    }
}
