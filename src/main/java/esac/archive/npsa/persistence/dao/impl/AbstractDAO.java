package esac.archive.npsa.persistence.dao.impl;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Base of the data access objects: they query through the current session of the factory, the
 * one whose transaction DatabaseConnection begins.
 */
public abstract class AbstractDAO {

    private final SessionFactory sessionFactory;

    protected AbstractDAO(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session getSession() {
        return sessionFactory.getCurrentSession();
    }
}
