/*
 * Loads one mission's metadata from a classpath XML resource into Mission, InstrumentHost and
 * Instrument objects, once, in the constructor, and keeps it for every lookup of the parent class.
 * Hosts and instruments are linked both ways: each child points back at its parent and is added to
 * the parent's list, in document order.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.persistence.model.Instrument;
import esac.archive.npsa.persistence.model.InstrumentHost;
import esac.archive.npsa.persistence.model.Mission;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the mission from the metadata of the shipped configuration,
 * missions/&lt;acronym&gt;/mission.xml: a mission element with name and logical_identifier
 * attributes, holding instrument_host elements, each holding instrument elements; both with
 * acronym, name and logical_identifier attributes.
 */
public class MissionPopulatorXml extends MissionPopulator {

    /**
     * Built completely in the constructor; getMission() returns this same object on every call.
     */
    private final Mission mission;

    /**
     * @param missionAcronym the acronym of the mission, e.g. "em16"
     * @throws BundleGeneratorException if the mission is not configured or cannot be read
     */
    public MissionPopulatorXml(String missionAcronym) throws BundleGeneratorException {
        super(missionAcronym);
        String metadataPath = "missions/" + missionAcronym + "/mission.xml";
        // The resource is looked up from the classpath root, e.g. "missions/em16/mission.xml" for
        // the acronym "em16"; the try block closes the stream.
        try (InputStream in = MissionPopulatorXml.class.getClassLoader().getResourceAsStream(metadataPath)) {
            // getResourceAsStream gives null instead of throwing when the resource is absent, so
            // that case is turned into an error here.
            if (in == null) {
                throw ExceptionUtils.exception("The mission [" + missionAcronym + "] is not defined ["
                        + metadataPath + "].");
            }
            // The root element is taken as the mission element whatever its tag name; an attribute
            // it lacks reads as an empty string.
            Element missionElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement();
            mission = new Mission();
            mission.setAcronym(missionAcronym);
            mission.setName(missionElement.getAttribute("name"));
            mission.setMissionLogicalIdentifier(missionElement.getAttribute("logical_identifier"));

            // getElementsByTagName searches all descendants, not only direct children, in document
            // order.
            NodeList hostElements = missionElement.getElementsByTagName("instrument_host");
            for (int i = 0; i < hostElements.getLength(); i++) {
                Element hostElement = (Element) hostElements.item(i);
                InstrumentHost instrumentHost = new InstrumentHost();
                instrumentHost.setAcronym(hostElement.getAttribute("acronym"));
                instrumentHost.setName(hostElement.getAttribute("name"));
                instrumentHost.setLogicalIdentifier(hostElement.getAttribute("logical_identifier"));
                instrumentHost.setMission(mission);
                mission.getInstrumentHosts().add(instrumentHost);

                // Searched only within this host element, so each instrument is attached to the
                // host that encloses it.
                NodeList instrumentElements = hostElement.getElementsByTagName("instrument");
                for (int j = 0; j < instrumentElements.getLength(); j++) {
                    Element instrumentElement = (Element) instrumentElements.item(j);
                    Instrument instrument = new Instrument();
                    instrument.setAcronym(instrumentElement.getAttribute("acronym"));
                    instrument.setName(instrumentElement.getAttribute("name"));
                    instrument.setLogicalIdentifier(instrumentElement.getAttribute("logical_identifier"));
                    instrument.setInstrumentHost(instrumentHost);
                    instrumentHost.getInstruments().add(instrument);
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Parser and I/O failures are wrapped with the resource path and the acronym, and the
            // cause is kept.
            throw ExceptionUtils.exception("Exception reading the metadata [" + metadataPath
                    + "] of the mission [" + missionAcronym + "].", e);
        }
    }

    @Override
    protected Mission getMission() {
        return mission;
    }
}
