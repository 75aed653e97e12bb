/*
 * Checks that a bundle whose products include a pre-release version gets the pre-release first
 * version 0.1.
 */
package esac.archive.npsa.bundlegen.util;

import static org.junit.Assert.assertEquals;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;

import org.junit.Test;

public class TemplateUtilsTest {

    @Test
    public void firstVersionIsPreReleaseWhenAnyProductIs() throws Exception {
        BundleLabelObject bundle = new BundleLabelObject("urn:esa:psa:em16_tgo_cas", "1.0", "2026-12-01");
        CollectionLabelObject collection = new CollectionLabelObject("urn:esa:psa:em16_tgo_cas:data_raw", null,
                "2026-12-01", BundleGeneratorConstants.INFORMATION_MODEL_VERSION);
        // There is one product at 0.1 and one at 1.0, so a single pre-release product decides the
        // outcome.
        for (String versionId : new String[] {"0.1", "1.0"}) {
            ProductLabelObject product = new ProductLabelObject();
            product.setLogicalId(collection.getLogicalId() + ":raw_" + versionId);
            product.setVersionId(versionId);
            // Products go into the collection before the bundle references it.
            collection.getProducts().put(product);
        }
        bundle.addReferencedCollection(collection);

        // With both other arguments null, the result is 0.1 rather than 1.0.
        assertEquals("0.1", TemplateUtils.incrementVersionId(bundle, null, null));
    }
}
