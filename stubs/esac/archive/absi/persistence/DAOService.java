/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.persistence;

import org.hibernate.SessionFactory;

/**
 * A registered provider of data access objects, backed by one Hibernate session factory.
 */
public interface DAOService {

    SessionFactory getSessionFactory();
}
