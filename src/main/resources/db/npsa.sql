-- Archive tables read in online mode (-online true). The tables are created in the first schema of
-- the search path: .ci/setup-db.sh loads this file with the search path set to db.schema.
-- Re-running it leaves existing tables as they are.

CREATE TABLE IF NOT EXISTS mission (
    acronym             VARCHAR(32)  PRIMARY KEY,
    name                VARCHAR(255) NOT NULL,
    logical_identifier  VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS instrument_host (
    logical_identifier  VARCHAR(255) PRIMARY KEY,
    acronym             VARCHAR(32)  NOT NULL,
    name                VARCHAR(255) NOT NULL,
    mission_acronym     VARCHAR(32)  NOT NULL REFERENCES mission (acronym)
);

CREATE TABLE IF NOT EXISTS instrument (
    logical_identifier  VARCHAR(255) PRIMARY KEY,
    acronym             VARCHAR(32)  NOT NULL,
    name                VARCHAR(255) NOT NULL,
    instrument_host_lid VARCHAR(255) NOT NULL REFERENCES instrument_host (logical_identifier)
);

-- One row per archived version of a bundle, collection or product.
CREATE TABLE IF NOT EXISTS bundle (
    logical_identifier  VARCHAR(255) NOT NULL,
    version_id          VARCHAR(16)  NOT NULL,
    modification_date   DATE         NOT NULL,
    PRIMARY KEY (logical_identifier, version_id)
);

CREATE TABLE IF NOT EXISTS collection (
    logical_identifier         VARCHAR(255) NOT NULL,
    version_id                 VARCHAR(16)  NOT NULL,
    information_model_version  VARCHAR(16)  NOT NULL,
    title                      VARCHAR(255),
    PRIMARY KEY (logical_identifier, version_id)
);

-- The collection versions that each bundle version references.
CREATE TABLE IF NOT EXISTS bundle_collection (
    bundle_lid      VARCHAR(255) NOT NULL,
    bundle_vid      VARCHAR(16)  NOT NULL,
    collection_lid  VARCHAR(255) NOT NULL,
    collection_vid  VARCHAR(16)  NOT NULL,
    PRIMARY KEY (bundle_lid, bundle_vid, collection_lid, collection_vid),
    FOREIGN KEY (bundle_lid, bundle_vid) REFERENCES bundle (logical_identifier, version_id),
    FOREIGN KEY (collection_lid, collection_vid) REFERENCES collection (logical_identifier, version_id)
);

CREATE TABLE IF NOT EXISTS observational_product (
    logical_identifier  VARCHAR(255) NOT NULL,
    version_id          VARCHAR(16)  NOT NULL,
    PRIMARY KEY (logical_identifier, version_id)
);

-- The product versions that each collection version lists in its inventory.
CREATE TABLE IF NOT EXISTS collection_observational_product (
    collection_lid  VARCHAR(255) NOT NULL,
    collection_vid  VARCHAR(16)  NOT NULL,
    product_lid     VARCHAR(255) NOT NULL,
    product_vid     VARCHAR(16)  NOT NULL,
    PRIMARY KEY (collection_lid, collection_vid, product_lid, product_vid),
    FOREIGN KEY (collection_lid, collection_vid) REFERENCES collection (logical_identifier, version_id),
    FOREIGN KEY (product_lid, product_vid) REFERENCES observational_product (logical_identifier, version_id)
);

CREATE TABLE IF NOT EXISTS auxiliary_product (
    logical_identifier  VARCHAR(255) NOT NULL,
    version_id          VARCHAR(16)  NOT NULL,
    PRIMARY KEY (logical_identifier, version_id)
);

CREATE TABLE IF NOT EXISTS collection_auxiliary_product (
    collection_lid  VARCHAR(255) NOT NULL,
    collection_vid  VARCHAR(16)  NOT NULL,
    product_lid     VARCHAR(255) NOT NULL,
    product_vid     VARCHAR(16)  NOT NULL,
    PRIMARY KEY (collection_lid, collection_vid, product_lid, product_vid),
    FOREIGN KEY (collection_lid, collection_vid) REFERENCES collection (logical_identifier, version_id),
    FOREIGN KEY (product_lid, product_vid) REFERENCES auxiliary_product (logical_identifier, version_id)
);
