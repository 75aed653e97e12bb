package esac.archive.npsa.bundlegen.online;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

import java.util.List;

/**
 * Looks up the newest stored version of a bundle, collection or product by logical identifier;
 * when nothing is stored for that identifier, DatabaseConnection returns null (an empty list for
 * queryProductLabelObjects).
 */
public interface OnlineConnection
{
  BundleLabelObject queryLatestExistingBundle ( String bundleLogicalIdentifier ) throws BundleGeneratorException;

  BundleLabelObject queryLatestExistingBundleFull ( String bundleLogicalId )
    throws BundleGeneratorException;

  CollectionLabelObject queryLatestExistingCollection ( String collectionLogicalId ) throws BundleGeneratorException;

  ProductLabelObject queryLatestExistingProduct( String productLogicalId ) throws BundleGeneratorException;

  List<ProductLabelObject> queryProductLabelObjects ( String collectionLogicalId ) throws BundleGeneratorException;
}
