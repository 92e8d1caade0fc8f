-- Stand-in for the database of the point-of-sale program (database `pos`), which is a separate
-- program and is not part of Robno. Only the tables and columns Robno reads are here (the POS
-- stock report and the average purchase price for POS articles). Robno only reads them.
-- Load after db/schema.sql:  mysql -uroot < db/schema.sql && mysql -uroot < stubs/pos.sql

DROP DATABASE IF EXISTS pos;
CREATE DATABASE pos CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE pos;

-- id is what katalog.artikl.pos_artikl holds
CREATE TABLE PRODUCTS (
  id VARCHAR(255) NOT NULL PRIMARY KEY,
  name VARCHAR(255) NULL
) ENGINE=InnoDB;

-- rate is a fraction, e.g. 0.25
CREATE TABLE TAXES (
  id VARCHAR(255) NOT NULL PRIMARY KEY,
  rate DOUBLE NOT NULL DEFAULT 0
) ENGINE=InnoDB;

CREATE TABLE RECEIPTS (
  id VARCHAR(255) NOT NULL PRIMARY KEY,
  datenew TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB;

-- price is the net unit price
CREATE TABLE TICKETLINES (
  ticket VARCHAR(255) NOT NULL,
  product VARCHAR(255) NULL,
  units DOUBLE NOT NULL DEFAULT 0,
  price DOUBLE NOT NULL DEFAULT 0,
  taxid VARCHAR(255) NULL,
  KEY ticketlines_ticket (ticket),
  KEY ticketlines_product (product)
) ENGINE=InnoDB;
