/*
 * Adapts a JAXB FileAreaTransferManifest to PdsFileAreaTransferManifest, pairing the manifest's
 * File with its TransferManifest. Getters hand out new FileAdapter and TransferManifestAdapter
 * views over the current children. Setters unwrap and cast the argument, so the area is edited in
 * place.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileAreaTransferManifest;
import esac.archive.npsa.pds4.model.PdsTransferManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaTransferManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.TransferManifest;

/**
 * Wraps a FileAreaTransferManifest without copying it: the manifest file and the table it holds.
 */
class FileAreaTransferManifestAdapter implements PdsFileAreaTransferManifest {
    private final FileAreaTransferManifest fileAreaTransferManifest;

    FileAreaTransferManifestAdapter() {
        this(new FileAreaTransferManifest());
    }

    FileAreaTransferManifestAdapter(FileAreaTransferManifest fileAreaTransferManifest) {
        this.fileAreaTransferManifest = fileAreaTransferManifest;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaTransferManifest;
    }

    @Override
    public PdsFile getFile() {
        return new FileAdapter(fileAreaTransferManifest.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaTransferManifest.setFile((File) file.asJaxb());
    }

    @Override
    public PdsTransferManifest getTransferManifest() {
        // Unlike the inventory area, this makes no null check, so a missing manifest still yields
        // an adapter, over null.
        return new TransferManifestAdapter(fileAreaTransferManifest.getTransferManifest());
    }

    @Override
    public void setTransferManifest(PdsTransferManifest transferManifest) {
        // The argument must unwrap to a JAXB TransferManifest or a ClassCastException follows; a
        // null argument throws NullPointerException before the area changes.
        fileAreaTransferManifest.setTransferManifest((TransferManifest) transferManifest.asJaxb());
    }
}
