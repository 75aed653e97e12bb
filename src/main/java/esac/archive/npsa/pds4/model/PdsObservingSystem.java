/*
 * Observing system with a name, a description and a list of its components.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

public interface PdsObservingSystem extends PdsObject, Named, Described {

    List<PdsObservingSystemComponent> getComponents();
}
