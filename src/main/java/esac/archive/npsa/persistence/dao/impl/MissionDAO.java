/*
 * Loads a mission by acronym, with its instrument hosts fetched in the same query and each host's
 * instruments initialized afterwards, all on the thread's current session.
 */
package esac.archive.npsa.persistence.dao.impl;

import esac.archive.npsa.persistence.dao.IMissionDAO;
import esac.archive.npsa.persistence.model.InstrumentHost;
import esac.archive.npsa.persistence.model.Mission;

import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;

public class MissionDAO extends AbstractDAO implements IMissionDAO {

    public MissionDAO(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public Mission findByAcronym(String acronym) {
        // The left join fetch keeps a mission that has no instrument hosts. uniqueResult returns
        // null when no mission has this acronym.
        Mission mission = getSession().createQuery(
                "from Mission m left join fetch m.instrumentHosts where m.acronym = :acronym", Mission.class)
                .setParameter("acronym", acronym).uniqueResult();
        // The instruments are loaded here, inside the session, so that the mission stays usable
        // after the session is closed.
        if (mission != null) {
            for (InstrumentHost instrumentHost : mission.getInstrumentHosts()) {
                // Runs one further load for each host's instruments while the session is still
                // open.
                Hibernate.initialize(instrumentHost.getInstruments());
            }
        }
        return mission;
    }
}
