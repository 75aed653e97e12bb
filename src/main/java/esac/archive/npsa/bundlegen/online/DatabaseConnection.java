/*
 * Reads the newest stored versions of bundles, collections and products through Hibernate DAOs and
 * turns them into label objects for the bundle generator. One shared instance holds the JDBC
 * connection and the Hibernate session. openConnection copies database settings from the server
 * properties into system properties, installs a new DAO service and begins a transaction whose
 * JDBC connection is captured with auto-commit off. Each query method opens the connection itself
 * when none is open and closes it again in its finally block. A caller that opened the connection
 * beforehand therefore keeps it across several queries and must end and close it itself.
 */
package esac.archive.npsa.bundlegen.online;

import esac.archive.absi.persistence.DAOServiceProvider;
import esac.archive.absi.persistence.transaction.TransactionManager;
import esac.archive.absi.util.collect.CollectionsAndMaps;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ServerProperties;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.PdsObjectFactory;
import esac.archive.npsa.persistence.NpsaDaoServiceImpl;
import esac.archive.npsa.persistence.dao.IAuxiliaryProductDAO;
import esac.archive.npsa.persistence.dao.IBundleDAO;
import esac.archive.npsa.persistence.dao.ICollectionDAO;
import esac.archive.npsa.persistence.dao.IObservationalProductDAO;
import esac.archive.npsa.persistence.dao.util.DaoUtils;
import esac.archive.npsa.persistence.model.AuxiliaryProduct;
import esac.archive.npsa.persistence.model.Bundle;
import esac.archive.npsa.persistence.model.BundleId;
import esac.archive.npsa.persistence.model.Collection;
import esac.archive.npsa.persistence.model.CollectionId;
import esac.archive.npsa.persistence.model.ObservationalProduct;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;

/**
 * This class manages the database connection.
 */
public class DatabaseConnection implements OnlineConnection
{
  private static final Logger LOG = Logger.getLogger( DatabaseConnection.class );

  public static final String SQL_STATE_FILE_UNDEFINED = "58P01";

  /**
   * One and only instance of this object implemented by using the Singleton Pattern
   */
  protected static DatabaseConnection INSTANCE = new DatabaseConnection();
  /**
   * The JDBC connection to the database
   */
  protected Connection connection;
  /**
   * The transaction manager for the hibernate sessions
   */
  protected static TransactionManager transactionManager = new TransactionManager();
  /**
   * The current hibernate session
   */
  protected Session session;

  /**
   * Returns the only instance of this object implemented using the Singleton Pattern.
   *
   * @return the only instance of this object
   */
  public static DatabaseConnection getInstance()
  {
    // The instance is created when the class loads, so every caller shares the same connection and
    // session fields and sees the same open or closed state.
    return INSTANCE;
  }

  /**
   * Initializes the db connection and starts a new transaction.
   *
   * @throws BundleGeneratorException if the transaction cannot be started
   */
  public void openConnection ( ) throws BundleGeneratorException
  {
    // create hb connection
      System.setProperty( "hibernate_username", ServerProperties.getProperty( BundleGeneratorConstants.SERVER_PROPERTY_DB_USER ) );
      System.setProperty( "hibernate_password", ServerProperties.getProperty( BundleGeneratorConstants.SERVER_PROPERTY_DB_PASS ) );
      System.setProperty( "hibernate_db_host", ServerProperties.getProperty( BundleGeneratorConstants.SERVER_PROPERTY_DB_HOST ) );
      System.setProperty( "hibernate_db_name", ServerProperties.getProperty( BundleGeneratorConstants.SERVER_PROPERTY_DB_NAME ) );
      System.setProperty( "hibernate_db_default_schema", ServerProperties.getProperty( BundleGeneratorConstants.SERVER_PROPERTY_DB_SCHEMA ) );

      // Each open installs a new DAO service in DAOServiceProvider, and getDaoService reads it
      // back from there. closeConnection closes the session factory of whichever service is
      // current at that moment.
      NpsaDaoServiceImpl daoService = new NpsaDaoServiceImpl();
      DAOServiceProvider.setDaoService( daoService );

    try
    {
      // The SQLException from starting the transaction is wrapped, so callers of openConnection
      // only deal with BundleGeneratorException.
      startTransaction();
    }
    catch ( SQLException e )
    {
      throw new BundleGeneratorException ( "Exception starting a new database transaction.", e );
    }
  }

  /**
   * Begins a Hibernate transaction through the shared TransactionManager and keeps its session. It
   * then uses doWork to copy the session's JDBC connection into the connection field, which
   * isConnectionOpen, flushSession, performRollback and closeConnection all test.
   */
  public void startTransaction ( ) throws SQLException
  {
    this.session = transactionManager.beginTransaction();

    session.doWork( new Work()
    {
      @Override
      public void execute( Connection workConnection ) throws SQLException
      {
        // The anonymous class assigns the outer field. doWork runs this callback before returning,
        // so connection is set by the time setAutoCommit is called below.
        connection = workConnection;
      }
    } );

    // With auto-commit off, statements stay in the transaction until endTransaction commits or
    // performRollback rolls back.
    connection.setAutoCommit( false );
  }

  /**
   * Commits only; the JDBC connection and session factory stay open until closeConnection is
   * called.
   */
  public void endTransaction ( )
  {
    if ( transactionManager != null )
    {
      transactionManager.commitTransaction();
    }
  }

  public boolean isConnectionOpen ( ) throws SQLException
  {
    // Returns false before the first openConnection, and again once closeConnection has closed the
    // captured connection. Every query method relies on this to decide whether it owns the
    // connection.
    return (connection != null) && (! connection.isClosed());
  }

  public void closeConnection ( ) throws SQLException
  {
    if ( isConnectionOpen() )
    {
      // Auto-commit is switched back on before closing, undoing the setting made in
      // startTransaction.
      connection.setAutoCommit( true );

      connection.close();
    }

    // The session factory is closed even when no connection was open. The isClosed check keeps a
    // second closeConnection call from closing it twice.
    SessionFactory sessionFactory = getDaoService().getSessionFactory();

    if ( ! sessionFactory.isClosed() )
    {
      LOG.info( "DatabaseManager.closeConnection()" );

      sessionFactory.close();
    }
  }

  /**
   * Flushes and clears the current session object.
   *
   * @throws SQLException
   */
  public void flushSession ( ) throws SQLException
  {
    if ( isConnectionOpen() )
    {
      // Flush comes first because clear discards pending changes that have not yet been written.
      // Clearing then detaches the loaded entities from the session.
      session.flush();
      session.clear();
    }
  }

  /**
   * Performs a rollback of the pending transaction.
   *
   * @throws SQLException
   */
  public void performRollback ( ) throws SQLException
  {
    if ( isConnectionOpen() )
    {
      // Rolls back on the captured JDBC connection only; without an open connection nothing
      // happens.
      connection.rollback();
    }
  }

  /*********************************************************************************************************************
   * Queries and DB access methods
   */

  public BundleLabelObject queryLatestExistingBundle ( String bundleLogicalIdentifier )
    throws BundleGeneratorException
  {
    // Set to true only when this call opened the connection. The finally block then closes it,
    // while a connection opened by the caller is left open.
    boolean isSingleTransaction = false;
    try
    {
      if ( ! isConnectionOpen() )
      {
        openConnection();

        isSingleTransaction = true;
      }

      IBundleDAO bundleDao = getDaoService().getBundleDAO();

      List<Bundle> bundles = bundleDao.queryBundlesById( bundleLogicalIdentifier );

      // An identifier with no stored rows yields null. The finally block still closes a connection
      // opened here.
      if ( CollectionsAndMaps.isEmpty( bundles ) )
      {
        return null;
      }

      // Get modification date for the latest bundle version found in the db
      Bundle latestBundle = bundles.get( 0 );
      for ( Bundle dbBundle : bundles )
      {
        // The comparison uses >= 0, so among versions that compare equal, the one later in the
        // list wins. For example, with the list [1.0, 2.0, 1.5] the first element compares equal
        // to itself, 2.0 replaces it, and 1.5 compares lower, so 2.0 is kept.
        if ( DaoUtils.compareVersion( dbBundle.getId().getVersionId(), latestBundle.getId().getVersionId() ) >= 0 )
        {
          latestBundle = dbBundle;
        }
      }

      BundleId bundleId = latestBundle.getId();

      String modificationDate = formatModificationDate( latestBundle );

      // Only the logical identifier, version and formatted modification date of the newest version
      // are returned; no collections or history are filled in.
      return new BundleLabelObject( bundleId.getLogicalIdentifier(), bundleId.getVersionId(), modificationDate );
    }
    catch ( SQLException e )
    {
      throw new BundleGeneratorException( "Exception opening connection to the database.", e );
    }
    finally
    {
      if ( isSingleTransaction )
      {
        try
        {
          closeConnection();
        }
        catch ( SQLException e )
        {
          throw new BundleGeneratorException( "Exception closing connection to the database.", e );
        }
      }
    }
  }

  /**
   * Like queryLatestExistingBundle, but also fills an identification area with the modification
   * history of every stored version, the bundle name and the referenced collections.
   */
  public BundleLabelObject queryLatestExistingBundleFull ( String bundleLogicalId )
    throws BundleGeneratorException
  {
    boolean isSingleTransaction = false;
    try
    {
      if ( ! isConnectionOpen() )
      {
        openConnection();

        isSingleTransaction = true;
      }

      IBundleDAO bundleDao = getDaoService().getBundleDAO();

      List<Bundle> bundles = bundleDao.queryBundlesById( bundleLogicalId );

      if ( CollectionsAndMaps.isEmpty( bundles ) )
      {
        return null;
      }

      // Retrieve information for notes record (i.e. modification date and version)
      List<PdsModificationDetail> prevBundleModificationDates = new ArrayList<>();
      Bundle latestBundle = bundles.get( 0 );
      for ( Bundle dbBundle : bundles )
      {
        String dbBundleVersionId = dbBundle.getId().getVersionId();
        if ( DaoUtils.compareVersion( dbBundleVersionId, latestBundle.getId().getVersionId() ) >= 0 )
        {
          latestBundle = dbBundle;
        }

        // Every stored version adds a modification detail, not just the newest one, in the order
        // the DAO returned them.
        String dbModificationDate = formatModificationDate( dbBundle );
        prevBundleModificationDates
          .add( BundleLabelObject.newModificationDetail( dbBundleVersionId, dbModificationDate ) );
      }

      BundleId bundleId = latestBundle.getId();
      BundleLabelObject bundleLabelObject =
        new BundleLabelObject( bundleId.getLogicalIdentifier(), bundleId.getVersionId(),
          formatModificationDate ( latestBundle ) );

      PdsObjectFactory factory = PdsObjectFactory.getCurrent();
      PdsIdentificationArea bundleIdentificationArea = factory.newIdentificationArea();

      bundleIdentificationArea.setLogicalId( latestBundle.getId().getLogicalIdentifier() );
      bundleIdentificationArea.setVersionId( latestBundle.getId().getVersionId() );

      bundleLabelObject.getProductBundle().setIdentificationArea( bundleIdentificationArea );

      // The bundle name is the text after the last colon, so "a:b:c" gives "c". With no colon,
      // lastIndexOf returns -1 and the whole identifier is used.
      bundleLabelObject.setBundleName( bundleLogicalId.substring( bundleLogicalId.lastIndexOf( ":" ) + 1 ) );

      ICollectionDAO collectionDao = getDaoService().getCollectionDAO();
      // Collections are found by the bundle logical identifier alone, whatever version each one
      // belongs to.
      List<Collection> dbCollections = collectionDao.findByBundleId( bundleLogicalId );
      for ( Collection dbCollection : dbCollections )
      {
        // Retrieve information for collections
        String collectionLid = dbCollection.getId().getLogicalIdentifier();
        String collectionVersionId = dbCollection.getId().getVersionId();
        String informationModelVersion = dbCollection.getInformationModelVersion();
        String collectionTitle = dbCollection.getTitle();
        // Every collection is given the newest bundle's modification date rather than a date of
        // its own.
        String modificationDate = formatModificationDate ( latestBundle );

        CollectionLabelObject collectionLabelObject =
            new CollectionLabelObject( collectionLid, collectionVersionId, modificationDate, informationModelVersion );
        collectionLabelObject.getProductCollection().getIdentificationArea().setTitle ( collectionTitle );

        String collectionBundleLid =
          CollectionsDefinition.parseBundleLidFromCollection( collectionLabelObject.getLogicalId() );

        // The collection is primary when the bundle identifier parsed from its own identifier
        // matches this bundle's, and secondary otherwise.
        if ( collectionBundleLid.equals( bundleIdentificationArea.getLogicalId() ) )
        {
          // Primary
          collectionLabelObject.setMemberStatus( "primary" );
        }
        else
        {
          // Secondary
          collectionLabelObject.setMemberStatus( "secondary" );
        }

        // Duplicates are detected through contains, which depends on how CollectionLabelObject
        // defines equality.
        if ( ! bundleLabelObject.getReferencedCollections().contains( collectionLabelObject ) )
        {
          bundleLabelObject.addReferencedCollection( collectionLabelObject );
        }
      }

      // Add the modification detail from all bundle versions
      bundleIdentificationArea.getModificationHistory().addAll( prevBundleModificationDates );

      return bundleLabelObject;
    }
    catch ( SQLException e )
    {
      throw new BundleGeneratorException( "Exception opening connection to the database.", e );
    }
    finally
    {
      if ( isSingleTransaction )
      {
        try
        {
          closeConnection();
        }
        catch ( SQLException e )
        {
          throw new BundleGeneratorException( "Exception closing connection to the database.", e );
        }
      }
    }
  }

  /**
   * Picks the newest collection version in the same way as the bundle queries. Its modification
   * date comes from a referenced bundle, and the label carries one history entry.
   */
  public CollectionLabelObject queryLatestExistingCollection ( String collectionLogicalId )
    throws BundleGeneratorException
  {
    boolean isSingleTransaction = false;
    try
    {
      if ( ! isConnectionOpen() )
      {
        openConnection();

        isSingleTransaction = true;
      }

      ICollectionDAO collectionDao = getDaoService().getCollectionDAO();

      List<Collection> dbCollections = collectionDao.queryCollectionsById( collectionLogicalId );

      if ( CollectionsAndMaps.isEmpty( dbCollections ) )
      {
        return null;
      }

      // Get modification date for the latest collection version found in the db
      Collection latestCollection = dbCollections.get( 0 );
      for ( Collection dbCollection : dbCollections )
      {
        if ( DaoUtils.compareVersion( dbCollection.getId().getVersionId(), latestCollection.getId().getVersionId() ) >= 0 )
        {
          latestCollection = dbCollection;
        }
      }

      // The current time is the fallback date when no referenced bundle's identifier matches.
      Date modificationDate = new Date();
      CollectionId latestCollectionId = latestCollection.getId();
      String logicalId = latestCollectionId.getLogicalIdentifier();
      String versionId = latestCollectionId.getVersionId();
      for ( Bundle refBundle : latestCollection.getBundles() )
      {
        // A bundle matches when its logical identifier is a substring of the collection's
        // identifier. If several match, the last one iterated sets the date.
        if ( logicalId.contains( refBundle.getId().getLogicalIdentifier() ) )
        {
          modificationDate = refBundle.getModificationDate();
        }
      }
      String modificationDateString = BundleGeneratorConstants.getModificationDateFormat().format( modificationDate );
      String informationModelVersion = latestCollection.getInformationModelVersion();
      CollectionLabelObject clo =
        new CollectionLabelObject( logicalId, versionId, modificationDateString, informationModelVersion );

      PdsModificationDetail modificationDetail =
        BundleLabelObject.newModificationDetail( versionId, modificationDateString );
      PdsIdentificationArea identificationArea = clo.getProductCollection().getIdentificationArea();
      identificationArea.setTitle( latestCollection.getTitle() );
      // Only the newest version's detail is added, unlike the bundle history built in
      // queryLatestExistingBundleFull.
      identificationArea.getModificationHistory().add( modificationDetail );

      return clo;
    }
    catch ( SQLException e )
    {
      throw new BundleGeneratorException( "Exception opening connection to the database.", e );
    }
    finally
    {
      if ( isSingleTransaction )
      {
        try
        {
          closeConnection();
        }
        catch ( SQLException e )
        {
          throw new BundleGeneratorException( "Exception closing connection to the database.", e );
        }
      }
    }
  }

  public List<ProductLabelObject> queryProductLabelObjects ( String collectionLogicalId )
    throws BundleGeneratorException
  {
    boolean isSingleTransaction = false;
    try
    {
      if ( ! isConnectionOpen() )
      {
        openConnection();

        isSingleTransaction = true;
      }

      List<ProductLabelObject> productLabelObjects = new ArrayList<>();

      // The connection is already open here, so the nested query leaves it open, and only this
      // method's finally block closes it.
      CollectionLabelObject collectionLabelObject = queryLatestExistingCollection ( collectionLogicalId );
      // A collection with no rows has no products either.
      if ( collectionLabelObject == null )
      {
        return productLabelObjects;
      }
      String versionId = collectionLabelObject.getVersionId();

      IObservationalProductDAO obsProductDao = getDaoService().getObservationalProductDAO();

      // Products are fetched only for the newest collection version. Observational products are
      // listed before auxiliary ones.
      List<ObservationalProduct> dbObsProducts = obsProductDao.findByCollectionId( collectionLogicalId, versionId );

      if ( CollectionsAndMaps.isNotEmpty( dbObsProducts ) )
      {
        for ( ObservationalProduct dbProduct : dbObsProducts )
        {
          ProductLabelObject productObj = new ProductLabelObject();
          productObj.setLogicalId( dbProduct.getId().getLogicalIdentifier() );
          productObj.setVersionId( dbProduct.getId().getVersionId() );
          // Every product read from the database is marked as not delivered.
          productObj.setDelivered( false );
          productLabelObjects.add( productObj );
        }
      }

      IAuxiliaryProductDAO auxProductDao = getDaoService().getAuxiliaryProductDAO();

      List<AuxiliaryProduct> dbAuxProducts = auxProductDao.findByCollectionId( collectionLogicalId, versionId );

      if ( CollectionsAndMaps.isNotEmpty( dbAuxProducts ) )
      {
        for ( AuxiliaryProduct dbProduct : dbAuxProducts )
        {
          ProductLabelObject productObj = new ProductLabelObject();
          productObj.setLogicalId( dbProduct.getId().getLogicalIdentifier() );
          productObj.setVersionId( dbProduct.getId().getVersionId() );
          productObj.setDelivered( false );
          productLabelObjects.add( productObj );
        }
      }

      return productLabelObjects;
    }
    catch ( SQLException e )
    {
      throw new BundleGeneratorException( "Exception opening connection to the database.", e );
    }
    finally
    {
      if ( isSingleTransaction )
      {
        try
        {
          closeConnection();
        }
        catch ( SQLException e )
        {
          throw new BundleGeneratorException( "Exception closing connection to the database.", e );
        }
      }
    }
  }

  /**
   * Auxiliary products are searched only when no observational product has this identifier. Null
   * is returned when neither kind exists.
   */
  @Override
  public ProductLabelObject queryLatestExistingProduct( String productLogicalId ) throws BundleGeneratorException
  {
    boolean isSingleTransaction = false;
    try
    {
      if ( ! isConnectionOpen() )
      {
        openConnection();

        isSingleTransaction = true;
      }

      IObservationalProductDAO obsProductDao = getDaoService().getObservationalProductDAO();

      List<ObservationalProduct> dbObsProducts = obsProductDao.queryObservationalProductsById( productLogicalId );

      String latestVersion = null;
      if ( CollectionsAndMaps.isNotEmpty( dbObsProducts ) )
      {
        for ( ObservationalProduct obsProduct : dbObsProducts )
        {
          // A null latestVersion seeds the search with the first row; later rows replace it when
          // compareVersion ranks them equal or higher.
          if ( latestVersion == null ||
              DaoUtils.compareVersion( obsProduct.getId().getVersionId(), latestVersion ) >= 0 )
          {
            latestVersion = obsProduct.getId().getVersionId();
          }
        }
      }
      else
      {
        IAuxiliaryProductDAO auxProductDao = getDaoService().getAuxiliaryProductDAO();

        List<AuxiliaryProduct> dbAuxProducts = auxProductDao.queryAuxiliaryProductsById( productLogicalId );

        if ( CollectionsAndMaps.isEmpty( dbAuxProducts ) )
        {
          return null;
        }

        for ( AuxiliaryProduct auxProduct : dbAuxProducts )
        {
          if ( latestVersion == null ||
              DaoUtils.compareVersion( auxProduct.getId().getVersionId(), latestVersion ) >= 0 )
          {
            latestVersion = auxProduct.getId().getVersionId();
          }
        }
      }

      ProductLabelObject labelObject = new ProductLabelObject();
      // The logical identifier is the argument itself, not a value read from the matched rows.
      labelObject.setLogicalId( productLogicalId );
      labelObject.setVersionId( latestVersion );
      labelObject.setDelivered( false );

      return labelObject;
    }
    catch ( SQLException e )
    {
      throw new BundleGeneratorException( "Exception opening connection to the database.", e );
    }
    finally
    {
      if ( isSingleTransaction )
      {
        try
        {
          closeConnection();
        }
        catch ( SQLException e )
        {
          throw new BundleGeneratorException( "Exception closing connection to the database.", e );
        }
      }
    }
  }

  private String formatModificationDate( Bundle bundle )
  {
    // Uses the shared date format from BundleGeneratorConstants, so bundle and collection labels
    // format their dates the same way.
    return BundleGeneratorConstants.getModificationDateFormat().format( bundle.getModificationDate() );
  }

  private NpsaDaoServiceImpl getDaoService ( )
  {
    // The cast relies on the installed service being an NpsaDaoServiceImpl, which openConnection
    // puts in place.
    return (NpsaDaoServiceImpl) DAOServiceProvider.getDaoService();
  }
}
