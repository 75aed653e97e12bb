/*
 * Exposes the single file of a JAXB FileAreaSPICEKernel through PdsFileArea. getFile wraps the
 * current File in a new FileAdapter and setFile unwraps its argument, so both sides share the same
 * JAXB File.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFile;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.File;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaSPICEKernel;

/**
 * Wraps the FileAreaSPICEKernel of a kernel label without copying it; only its file is used.
 */
class FileAreaSpiceKernelAdapter implements PdsFileArea {
    private final FileAreaSPICEKernel fileAreaSpiceKernel;

    FileAreaSpiceKernelAdapter(FileAreaSPICEKernel fileAreaSpiceKernel) {
        this.fileAreaSpiceKernel = fileAreaSpiceKernel;
    }

    @Override
    public Object getJaxbObject() {
        return fileAreaSpiceKernel;
    }

    @Override
    public PdsFile getFile() {
        // There is no null check, so an area with no File yields a FileAdapter over null, whose
        // getters then throw NullPointerException.
        return new FileAdapter(fileAreaSpiceKernel.getFile());
    }

    @Override
    public void setFile(PdsFile file) {
        fileAreaSpiceKernel.setFile((File) file.asJaxb());
    }
}
