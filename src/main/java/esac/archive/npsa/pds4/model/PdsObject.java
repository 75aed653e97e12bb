/*
 * Root model type: each object exposes its backing JAXB object, and asJaxb returns it through
 * Utilities.cast as the type the caller expects.
 */
package esac.archive.npsa.pds4.model;

import esac.archive.absi.util.Utilities;

public interface PdsObject {
    Object getJaxbObject();

    default <T> T asJaxb(){
        return Utilities.cast(getJaxbObject());
    }
}
