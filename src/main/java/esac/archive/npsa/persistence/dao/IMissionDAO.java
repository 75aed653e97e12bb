package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.model.Mission;

/**
 * Reads the missions of the archive.
 */
public interface IMissionDAO {

    /**
     * @return the mission with its instrument hosts and their instruments loaded, or null when
     *         no mission has this acronym
     */
    Mission findByAcronym(String acronym);
}
