package esac.archive.npsa.bundlegen.util;

import esac.archive.absi.util.Configuration;
import esac.archive.npsa.bundlegen.online.DatabaseConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnection;

import java.io.IOException;

/**
 * Retrieves and holds configuration properties for the server
 */
public class ServerProperties {

    static {
        // Load the server.properties file into PDS Configuration
        // object.
        //
        Configuration.setProperties( new String[] {
                BundleGeneratorConstants.SERVER_PROPERTIES_FILE_NAME
        } );
    }

    /** Flag that records if DB or PSA connections should be opened */
    private static boolean onlineMode = false;

    /**
     * Shared across the application. It stays null until setConnectionInstance or
     * getOnlineConnection assigns it.
     */
    private static OnlineConnection connection;

    /** Private constructor to prevent instantiation */
    private ServerProperties() {}

    /**
     * Returns the last used {@link OnlineConnection} instance
     * @return An {@link OnlineConnection} instance
     */
    public static OnlineConnection getConnection() {
        // May return null; unlike getOnlineConnection, this never opens a connection.
        return connection;
    }

    /**
     * Hold a reference to the active connection instance
     * @param connection The connection instance to use
     */
    public static void setConnectionInstance(OnlineConnection connection) {
        ServerProperties.connection = connection;
    }

    /**
     * Gets the provided property from the loaded properties
     * @param propertyName The property to load
     * @return The retrieved property, or null if no property set
     */
    public static String getProperty(String propertyName) {
        // The static initialiser loads server.properties on first use of this class, before any
        // lookup.
        return Configuration.getProperty(propertyName);
    }

    /**
     * Changes the value that every later getProperty call in the process sees.
     */
    public static void setProperty(String propertyName, String value) {
        Configuration.setProperty(propertyName, value);
    }

    /**
     * Check if current session should access online resources (DBs and PSA)
     * @return true if access is allowed
     */
    public static boolean isOnlineMode() {
        return onlineMode;
    }

    /**
     * Change the onlineMode active in the current session
     * @param onlineMode true to allow access to online resources
     */
    public static void setOnlineMode(boolean onlineMode) {

        // Only stored here; no method of this class consults the flag.
        ServerProperties.onlineMode = onlineMode;

    }

    /**
     * Synchronized so that concurrent first calls create a single connection. Once it is set, the
     * cached connection is returned without rechecking the properties.
     */
    public static synchronized OnlineConnection getOnlineConnection() throws  IOException {
        if(connection == null){
            // Only the presence of db.server is checked here; the other db.* values are not
            // inspected.
            if(ServerProperties.getProperty(BundleGeneratorConstants.SERVER_PROPERTY_DB_SERVER) != null){
                connection = DatabaseConnection.getInstance();
            }else{
                throw new IOException("Connection could not be opened to database server.");
            }

        }
        return connection;
    }


}
