package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.pds4.model.Identified;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for a product's label file, its data files, LID, version and distribution path; no
 * field is checked or derived.
 */
public class ProductLabelObject implements Identified {
    
    /** Represents the PDS4 XML label as a {@link File} object. */
    private File productLabelFile;

    /** A list of files associated to this product. */
    private List<File> productFiles;
    
    /** LID VID for this product. */
    private String logicalId;
    private String version;
    
    private String distributionPath;
    
    /**
     * True if the product was delivered, false or null if
     * it has not been delivered.
     */
    private Boolean delivered;
    
    public File getProductLabelFile() {
        return productLabelFile;
    }
    /**
     * @param productLabelFile the productLabelFile to set
     */
    public void setProductLabelFile(final File productLabelFile) {
        this.productLabelFile = productLabelFile;
    }

    /**
     * Created lazily, so callers can add files without a null check, even after
     * setProductFiles(null).
     */
    public List<File> getProductFiles() {
        if (productFiles == null) {
            productFiles = new ArrayList<>();
        }
        return productFiles;
    }
    
    /**
     * @param productFiles the productFiles to set
     */
    public void setProductFiles(final List<File> productFiles) {
        this.productFiles = productFiles;
    }
    /**
     * @see esac.archive.npsa.pds4.model.Identified#getLogicalId()
     */
    @Override
    public String getLogicalId() {
        return logicalId;
    }
    
    /**
     * @see esac.archive.npsa.pds4.model.Identified#setLogicalId(java.lang.String)
     */
    @Override
    public void setLogicalId(final String logicalId) {
        this.logicalId = logicalId;
    }

    /**
     * @see esac.archive.npsa.pds4.model.Identified#getVersionId()
     */
    @Override
    public String getVersionId() {
        return version;
    }

    /**
     * @see esac.archive.npsa.pds4.model.Identified#setVersionId(java.lang.String)
     */
    @Override
    public void setVersionId(final String version) {
        this.version = version;
    }
    
    /**
     * @param distributionPath the distributionPath to set
     */
    public void setDistributionPath(final String distributionPath) {
        this.distributionPath = distributionPath;
    }
    
    /**
     * @return the distributionPath, or an empty string if not set
     */
    public String getDistributionPath() {
        // Callers get an empty string rather than null when no path is set.
        if (distributionPath == null) {
            return "";
        }
        return distributionPath;
    }
    
    /**
     * Returns the boxed value, where null counts as not delivered. Unboxing a null result into a
     * boolean throws NullPointerException.
     */
    public Boolean isDelivered() {
        return delivered;
    }
    
    public void setDelivered(final Boolean delivered) {
        this.delivered = delivered;
    }

}
