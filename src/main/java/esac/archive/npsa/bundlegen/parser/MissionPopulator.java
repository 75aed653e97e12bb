/*
 * Turns one mission's metadata into PDS label objects for the context of a bundle label. Each
 * public lookup calls the subclass's getMission() again and walks its instrument hosts. A host
 * named directly is matched by acronym, ignoring case, but a host given as a component made
 * earlier is matched exactly by LID, so getInstrument and getInstruments need a host component
 * whose internal reference holds a host's LID. Every component is built through the current
 * PdsObjectFactory with a name, a type and an internal reference that holds the LID and the
 * reference type.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsInternalReference;
import esac.archive.npsa.pds4.model.PdsInvestigationArea;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.pds4.model.PdsObservingSystem;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;
import esac.archive.npsa.persistence.model.Instrument;
import esac.archive.npsa.persistence.model.InstrumentHost;
import esac.archive.npsa.persistence.model.Mission;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the context of a bundle label (investigation area, instrument hosts and instruments) from
 * the metadata of one mission. Subclasses tell where the mission comes from.
 */
public abstract class MissionPopulator {

    /**
     * Reference types written into the internal reference of each host component and of each
     * instrument component.
     */
    public static final String INSTRUMENT_HOST_REFERENCE_TYPE = "is_instrument_host";
    public static final String INSTRUMENT_REFERENCE_TYPE = "is_instrument";

    /**
     * Passed to the investigation area and used in error messages; subclasses also use it to find
     * the mission.
     */
    protected final String missionAcronym;

    protected MissionPopulator(String missionAcronym) {
        this.missionAcronym = missionAcronym;
    }

    /**
     * @return the mission with its instrument hosts and their instruments
     * @throws BundleGeneratorException if the mission cannot be read
     */
    protected abstract Mission getMission() throws BundleGeneratorException;

    /**
     * Delegates to BundleLabelObject with the mission and its acronym; a failure in getMission()
     * propagates unchanged.
     */
    public PdsInvestigationArea populateInvestigationArea() throws BundleGeneratorException {
        return BundleLabelObject.newInvestigationArea(getMission(), missionAcronym);
    }

    /**
     * The first host whose acronym matches, ignoring case, is wrapped, so "MEX" finds a host with
     * acronym "mex".
     */
    public PdsObservingSystemComponent getInstrumentHost(String acronym) throws BundleGeneratorException {
        return newComponent(findInstrumentHost(acronym));
    }

    /**
     * @param instrumentHost a component returned by this populator for an instrument host
     */
    public PdsObservingSystemComponent getInstrument(PdsObservingSystemComponent instrumentHost, String acronym)
            throws BundleGeneratorException {
        // The host is found from the component's LID reference, then its instruments are scanned
        // in order and the first acronym match, ignoring case, wins.
        for (Instrument instrument : findInstrumentHostOf(instrumentHost).getInstruments()) {
            if (instrument.getAcronym().equalsIgnoreCase(acronym)) {
                return newComponent(instrument);
            }
        }
        // Reached when the host has no instruments or none matches; the message gives the host
        // component's name, not its LID.
        throw ExceptionUtils.exception("The instrument [" + acronym + "] is not defined for the instrument host ["
                + instrumentHost.getName() + "] of the mission [" + missionAcronym + "].");
    }

    /**
     * The investigation area argument is not read; each host of the mission is wrapped in the
     * mission's order, and the list is empty when the mission has no hosts.
     */
    public List<PdsObservingSystemComponent> getInstrumentHosts(
            @SuppressWarnings("unused") PdsInvestigationArea investigationArea) throws BundleGeneratorException {
        List<PdsObservingSystemComponent> components = new ArrayList<>();
        for (InstrumentHost instrumentHost : getMission().getInstrumentHosts()) {
            components.add(newComponent(instrumentHost));
        }
        return components;
    }

    /**
     * Wraps all instruments of the host the component refers to, in that host's order, and gives
     * an empty list for a host without instruments.
     */
    public List<PdsObservingSystemComponent> getInstruments(PdsObservingSystemComponent instrumentHost)
            throws BundleGeneratorException {
        List<PdsObservingSystemComponent> components = new ArrayList<>();
        for (Instrument instrument : findInstrumentHostOf(instrumentHost).getInstruments()) {
            components.add(newComponent(instrument));
        }
        return components;
    }

    /**
     * Builds an observing system with only its name set.
     */
    public static PdsObservingSystem createObservingSystemDetails(String name) {
        PdsObservingSystem observingSystem = PdsObjectFactory.getCurrent().newObservingSystem();
        observingSystem.setName(name);
        return observingSystem;
    }

    /**
     * Acronym match ignoring case, first match wins; an unknown acronym throws rather than
     * returning null.
     */
    private InstrumentHost findInstrumentHost(String acronym) throws BundleGeneratorException {
        for (InstrumentHost instrumentHost : getMission().getInstrumentHosts()) {
            if (instrumentHost.getAcronym().equalsIgnoreCase(acronym)) {
                return instrumentHost;
            }
        }
        throw ExceptionUtils.exception("The instrument host [" + acronym + "] is not defined for the mission ["
                + missionAcronym + "].");
    }

    /**
     * Exact, case-sensitive comparison of each host's logical identifier with the component's LID
     * reference.
     */
    private InstrumentHost findInstrumentHostOf(PdsObservingSystemComponent component) throws BundleGeneratorException {
        String lid = component.getInternalReference().getLidReference();
        for (InstrumentHost instrumentHost : getMission().getInstrumentHosts()) {
            if (instrumentHost.getLogicalIdentifier().equals(lid)) {
                return instrumentHost;
            }
        }
        throw ExceptionUtils.exception("The instrument host [" + lid + "] is not defined for the mission ["
                + missionAcronym + "].");
    }

    /**
     * Host components get the type "Spacecraft" and the host reference type.
     */
    private static PdsObservingSystemComponent newComponent(InstrumentHost instrumentHost) {
        return newComponent(instrumentHost.getName(), "Spacecraft", instrumentHost.getLogicalIdentifier(),
                INSTRUMENT_HOST_REFERENCE_TYPE);
    }

    /**
     * Instrument components get the type "Instrument" and the instrument reference type.
     */
    private static PdsObservingSystemComponent newComponent(Instrument instrument) {
        return newComponent(instrument.getName(), "Instrument", instrument.getLogicalIdentifier(),
                INSTRUMENT_REFERENCE_TYPE);
    }

    /**
     * Sets the name and type and links the component to its LID through a new internal reference;
     * the same factory builds both objects.
     */
    private static PdsObservingSystemComponent newComponent(String name, String type, String lid,
            String referenceType) {
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        PdsObservingSystemComponent component = factory.newObservingSystemComponent();
        component.setName(name);
        component.setType(type);
        PdsInternalReference internalReference = factory.newInternalReference();
        internalReference.setLidReference(lid);
        internalReference.setReferenceType(referenceType);
        component.setInternalReference(internalReference);
        return component;
    }
}
