-- Robno: databases poslovnica (documents, settings, log), katalog (master data) and sustav
-- (bank statements, payments), the program's database account, and the data needed to log in.
-- Load:  mysql -uroot < db/schema.sql && mysql -uroot < stubs/pos.sql
-- Loading again drops and recreates the three databases (all their data is lost).
--
-- Conventions: signed INT keys `sifra`; money in integer hundredths; header `datum` DATE;
-- `created`/`updated` TIMESTAMP; `indVal` 'D' marks a logically deleted row.

SET FOREIGN_KEY_CHECKS = 0;
DROP DATABASE IF EXISTS poslovnica;
DROP DATABASE IF EXISTS sustav;
DROP DATABASE IF EXISTS katalog;
SET FOREIGN_KEY_CHECKS = 1;

CREATE DATABASE katalog CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE DATABASE sustav CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE DATABASE poslovnica CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;

-- ---------------------------------------------------------------------------------------------
-- katalog
-- ---------------------------------------------------------------------------------------------
USE katalog;

CREATE TABLE valuta (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(100) NULL,
  oznaka_valute SMALLINT NULL UNIQUE,
  kratica VARCHAR(3) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE tecaj (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(100) NULL,
  datum DATE NOT NULL,
  sifra_valuta INT NOT NULL,
  kupovni FLOAT NULL,
  srednji FLOAT NULL,
  prodajni FLOAT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  UNIQUE KEY tecaj_valuta_datum (sifra_valuta, datum),
  FOREIGN KEY (sifra_valuta) REFERENCES katalog.valuta (sifra)
) ENGINE=InnoDB;

CREATE TABLE drzava (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(100) NULL,
  engleski_naziv VARCHAR(100) NULL,
  sifra_valuta INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_valuta) REFERENCES katalog.valuta (sifra)
) ENGINE=InnoDB;

CREATE TABLE mjesto (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(100) NULL,
  sifra_drzava INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_drzava) REFERENCES katalog.drzava (sifra)
) ENGINE=InnoDB;

CREATE TABLE partner (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  adresa_dostave INT NULL,
  adresa_ureda INT NULL,
  sifra_mjesto INT NULL,
  maticni_broj VARCHAR(20) NULL,
  maticni_broj_stranci VARCHAR(40) NULL,
  email VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_mjesto) REFERENCES katalog.mjesto (sifra)
) ENGINE=InnoDB;

CREATE TABLE adresa_partnera (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  ulica1 VARCHAR(255) NULL,
  ulica2 VARCHAR(255) NULL,
  zip VARCHAR(20) NULL,
  sifra_mjesto INT NULL,
  sifra_partner INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_mjesto) REFERENCES katalog.mjesto (sifra),
  FOREIGN KEY (sifra_partner) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

-- partner and adresa_partnera refer to each other
ALTER TABLE partner
  ADD FOREIGN KEY (adresa_dostave) REFERENCES katalog.adresa_partnera (sifra),
  ADD FOREIGN KEY (adresa_ureda) REFERENCES katalog.adresa_partnera (sifra);

CREATE TABLE djelatnik (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  username VARCHAR(64) NULL UNIQUE,
  lozinka CHAR(32) NULL,
  zadnji_login TIMESTAMP NULL DEFAULT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE jedinica_mjere (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

-- stopa is a percentage, e.g. 25
CREATE TABLE porezna_stopa (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(100) NULL,
  stopa DOUBLE NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

-- codes are given by hand: 0 is the retail invoice type
CREATE TABLE tip_racuna (
  sifra INT NOT NULL PRIMARY KEY,
  naziv VARCHAR(100) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE izjava (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  izjava TEXT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE skladiste (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE poslovnica (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE grupa_proizvoda (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE klasa_proizvoda (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE proizvodjac (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE banka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

CREATE TABLE ziro_racun (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  sifra_banka INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_banka) REFERENCES katalog.banka (sifra)
) ENGINE=InnoDB;

-- pos_artikl is the product id in the point-of-sale program's PRODUCTS table
CREATE TABLE artikl (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  sifra_porezna_stopa INT NULL,
  sifra_jedinica_mjere INT NULL,
  sifra_izjava INT NULL,
  sifra_grupa_proizvoda INT NULL,
  sifra_klasa_proizvoda INT NULL,
  sifra_proizvodjac INT NULL,
  pos_artikl VARCHAR(255) NULL,
  roba CHAR(1) NOT NULL DEFAULT 'D',
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  KEY artikl_pos (pos_artikl),
  FOREIGN KEY (sifra_porezna_stopa) REFERENCES katalog.porezna_stopa (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra),
  FOREIGN KEY (sifra_izjava) REFERENCES katalog.izjava (sifra),
  FOREIGN KEY (sifra_grupa_proizvoda) REFERENCES katalog.grupa_proizvoda (sifra),
  FOREIGN KEY (sifra_klasa_proizvoda) REFERENCES katalog.klasa_proizvoda (sifra),
  FOREIGN KEY (sifra_proizvodjac) REFERENCES katalog.proizvodjac (sifra)
) ENGINE=InnoDB;

CREATE TABLE barcode (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  barcode VARCHAR(64) NOT NULL DEFAULT '',
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  KEY barcode_barcode (barcode),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- cijena in hundredths, per unit for quantities from komada_minimum to komada_maksimum
CREATE TABLE cjenik (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  komada_minimum FLOAT NULL,
  komada_maksimum FLOAT NULL,
  cijena INT NOT NULL DEFAULT 0,
  rabat FLOAT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

CREATE TABLE normativ (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  sifra_artikl INT NULL,
  sifra_kupac INT NULL,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

CREATE TABLE normativ_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naziv VARCHAR(255) NULL,
  sifra_normativ INT NOT NULL,
  sifra_artikl INT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina FLOAT NULL,
  cijena INT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_normativ) REFERENCES katalog.normativ (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- sustav: payments (racun refers to them)
-- ---------------------------------------------------------------------------------------------
USE sustav;

-- iznos in hundredths
CREATE TABLE uplata (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_partner INT NULL,
  datum DATE NULL,
  iznos INT NOT NULL DEFAULT 0,
  napomena TEXT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_partner) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

-- bank statement; sifra_dobavljac is the bank as a partner
CREATE TABLE izvod (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_dobavljac INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_dobavljac) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

-- iznos in hundredths
CREATE TABLE izvod_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_izvod INT NOT NULL,
  sifra_partner INT NULL,
  iznos INT NOT NULL DEFAULT 0,
  opis VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_izvod) REFERENCES sustav.izvod (sifra),
  FOREIGN KEY (sifra_partner) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- poslovnica
-- ---------------------------------------------------------------------------------------------
USE poslovnica;

-- settings; kljuc is compared case-insensitively (the code spells some keys in two cases)
CREATE TABLE postavke (
  kljuc VARCHAR(100) NOT NULL PRIMARY KEY,
  sifra INT NOT NULL DEFAULT 0,
  vrijednost VARCHAR(1000) NULL,
  _sifra_poslovnica INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

-- written by Logger; created_by is -1 before anyone logs in
CREATE TABLE system_log (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tip INT NULL,
  opis MEDIUMTEXT NULL,
  iznimka MEDIUMTEXT NULL,
  stack_trace MEDIUMTEXT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U'
) ENGINE=InnoDB;

-- invoice; _id2 is the invoice number per year, type and branch
CREATE TABLE racun (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  datum_valute DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_kupac INT NULL,
  sifra_fakturirao INT NULL,
  sifra_skladiste INT NULL,
  sifra_tip_racuna INT NOT NULL DEFAULT 0,
  sifra_izjava INT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  _id2 INT NULL,
  _racun_izdatnica CHAR(1) NULL,
  _brutto_iznos INT NULL,
  _placen_iznos INT NOT NULL DEFAULT 0,
  _email_racuna_poslan CHAR(1) NULL,
  _sifra_uplata INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  KEY racun_broj (_sifra_poslovnica, sifra_tip_racuna, datum, _id2),
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_fakturirao) REFERENCES katalog.djelatnik (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra),
  FOREIGN KEY (sifra_tip_racuna) REFERENCES katalog.tip_racuna (sifra),
  FOREIGN KEY (sifra_izjava) REFERENCES katalog.izjava (sifra),
  FOREIGN KEY (_sifra_uplata) REFERENCES sustav.uplata (sifra)
) ENGINE=InnoDB;

CREATE TABLE racun_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_racun INT NOT NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina DOUBLE NULL,
  cijena BIGINT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _prosnc INT NULL,
  _popust_iznos INT NOT NULL DEFAULT 0,
  _racun_izdatnica CHAR(1) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_racun) REFERENCES poslovnica.racun (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- _popust_iznos is the line discount in hundredths, rounded as RacunPanel.izracunajTotaleRacuna
-- rounds it (line amount x rabat / 100); the reports subtract it from kolicina*cijena
CREATE TRIGGER racun_stavka_popust_ins BEFORE INSERT ON racun_stavka FOR EACH ROW
  SET NEW._popust_iznos = IFNULL(TRUNCATE(TRUNCATE(NEW.kolicina * NEW.cijena + 0.5, 0) * NEW.rabat / 100 + 0.5, 0), 0);
CREATE TRIGGER racun_stavka_popust_upd BEFORE UPDATE ON racun_stavka FOR EACH ROW
  SET NEW._popust_iznos = IFNULL(TRUNCATE(TRUNCATE(NEW.kolicina * NEW.cijena + 0.5, 0) * NEW.rabat / 100 + 0.5, 0), 0);

-- import receipt; tecaj_* are exchange rates kept as text
CREATE TABLE uvozna_primka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  datum_otpremnice DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_dobavljac INT NULL,
  sifra_zaprimio INT NULL,
  sifra_skladiste INT NULL,
  sifra_valuta_racuna INT NULL,
  sifra_valuta_troska_transporta INT NULL,
  tecaj_racun VARCHAR(10) NULL,
  tecaj_transport VARCHAR(10) NULL,
  trosak_transporta INT NOT NULL DEFAULT 0,
  trosak_carine INT NOT NULL DEFAULT 0,
  trosak_speditera INT NOT NULL DEFAULT 0,
  trosak_veterinara INT NOT NULL DEFAULT 0,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_dobavljac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_zaprimio) REFERENCES katalog.djelatnik (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra),
  FOREIGN KEY (sifra_valuta_racuna) REFERENCES katalog.valuta (sifra),
  FOREIGN KEY (sifra_valuta_troska_transporta) REFERENCES katalog.valuta (sifra)
) ENGINE=InnoDB;

-- sifra_primka is the uvozna_primka the row belongs to
CREATE TABLE uvozna_primka_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_primka INT NOT NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina FLOAT NULL,
  nabavna_cijena BIGINT NULL,
  cijena BIGINT NULL,
  cijena_u_kn BIGINT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_primka) REFERENCES poslovnica.uvozna_primka (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- goods receipt; zavisni_trosak is the dependent cost in hundredths
CREATE TABLE primka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  datum_otpremnice DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_dobavljac INT NULL,
  sifra_zaprimio INT NULL,
  sifra_skladiste INT NULL,
  zavisni_trosak FLOAT NOT NULL DEFAULT 0,
  _sifra_uvozna_primka INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_dobavljac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_zaprimio) REFERENCES katalog.djelatnik (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra),
  FOREIGN KEY (_sifra_uvozna_primka) REFERENCES poslovnica.uvozna_primka (sifra)
) ENGINE=InnoDB;

CREATE TABLE primka_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_primka INT NOT NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina FLOAT NULL,
  nabavna_cijena BIGINT NULL,
  cijena BIGINT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_primka) REFERENCES poslovnica.primka (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- work order
CREATE TABLE nalog (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_kupac INT NULL,
  sifra_skladiste INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra)
) ENGINE=InnoDB;

CREATE TABLE nalog_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_nalog INT NOT NULL,
  sifra_artikl INT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina FLOAT NULL,
  cijena INT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_nalog) REFERENCES poslovnica.nalog (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- offer
CREATE TABLE ponuda (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_kupac INT NULL,
  sifra_skladiste INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra)
) ENGINE=InnoDB;

CREATE TABLE ponuda_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_ponuda INT NOT NULL,
  sifra_artikl INT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina DOUBLE NULL,
  cijena BIGINT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_ponuda) REFERENCES poslovnica.ponuda (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- stocktaking
CREATE TABLE inventura (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_skladiste INT NULL,
  sifra_kupac INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra),
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

CREATE TABLE inventura_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_inventura INT NOT NULL,
  sifra_artikl INT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina FLOAT NULL,
  cijena INT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_inventura) REFERENCES poslovnica.inventura (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

CREATE TABLE specifikacija_prijevoza (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_kupac INT NULL,
  sifra_skladiste INT NULL,
  sifra_tip_racuna INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra),
  FOREIGN KEY (sifra_tip_racuna) REFERENCES katalog.tip_racuna (sifra)
) ENGINE=InnoDB;

-- kila is the weight, cijena in hundredths
CREATE TABLE specifikacija_prijevoza_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_specifikacija_prijevoza INT NOT NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  sifra_nalog INT NULL,
  pozicija VARCHAR(255) NULL,
  koleta INT NULL,
  kila FLOAT NULL,
  kolicina FLOAT NULL,
  cijena BIGINT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_specifikacija_prijevoza) REFERENCES poslovnica.specifikacija_prijevoza (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra),
  FOREIGN KEY (sifra_nalog) REFERENCES poslovnica.nalog (sifra)
) ENGINE=InnoDB;

-- goods issue; sifra_nalog and sifra_specifikacija_prijevoza hold the code of the document it was
-- made from
CREATE TABLE izdatnica (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_kupac INT NULL,
  sifra_skladiste INT NULL,
  sifra_nalog INT NULL,
  sifra_specifikacija_prijevoza INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  KEY izdatnica_nalog (sifra_nalog),
  KEY izdatnica_specifikacija (sifra_specifikacija_prijevoza),
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra),
  FOREIGN KEY (sifra_skladiste) REFERENCES katalog.skladiste (sifra)
) ENGINE=InnoDB;

CREATE TABLE izdatnica_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_izdatnica INT NOT NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  sifra_nalog INT NULL,
  kolicina FLOAT NULL,
  cijena INT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_izdatnica) REFERENCES poslovnica.izdatnica (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

CREATE TABLE packing_slip (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  datum DATE NULL,
  oznaka_dokumenta VARCHAR(100) NULL,
  napomena TEXT NULL,
  sifra_racun INT NULL,
  sifra_kupac INT NULL,
  _sifra_poslovnica INT NOT NULL DEFAULT 0,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_racun) REFERENCES poslovnica.racun (sifra),
  FOREIGN KEY (sifra_kupac) REFERENCES katalog.partner (sifra)
) ENGINE=InnoDB;

CREATE TABLE packing_slip_stavka (
  sifra INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sifra_packing_slip INT NOT NULL,
  sifra_artikl INT NOT NULL,
  sifra_jedinica_mjere INT NULL,
  kolicina DOUBLE NULL,
  cijena BIGINT NULL,
  rabat FLOAT NOT NULL DEFAULT 0,
  serijski_broj VARCHAR(255) NULL,
  _sifra_porezna_stopa INT NULL,
  _sifra_jedinica_mjere INT NULL,
  created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, created_by INT NULL,
  updated TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP, updated_by INT NULL,
  indVal CHAR(1) NOT NULL DEFAULT 'U',
  FOREIGN KEY (sifra_packing_slip) REFERENCES poslovnica.packing_slip (sifra),
  FOREIGN KEY (sifra_artikl) REFERENCES katalog.artikl (sifra),
  FOREIGN KEY (sifra_jedinica_mjere) REFERENCES katalog.jedinica_mjere (sifra)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- the program's account (Konstante.BAZA_USERNAME / BAZA_PASSWORD); ALL includes LOCK TABLES
-- ---------------------------------------------------------------------------------------------
CREATE USER IF NOT EXISTS 'robno'@'localhost' IDENTIFIED BY 'robno';
CREATE USER IF NOT EXISTS 'robno'@'127.0.0.1' IDENTIFIED BY 'robno';
CREATE USER IF NOT EXISTS 'robno'@'%' IDENTIFIED BY 'robno';
GRANT ALL PRIVILEGES ON poslovnica.* TO 'robno'@'localhost', 'robno'@'127.0.0.1', 'robno'@'%';
GRANT ALL PRIVILEGES ON katalog.* TO 'robno'@'localhost', 'robno'@'127.0.0.1', 'robno'@'%';
GRANT ALL PRIVILEGES ON sustav.* TO 'robno'@'localhost', 'robno'@'127.0.0.1', 'robno'@'%';
GRANT ALL PRIVILEGES ON pos.* TO 'robno'@'localhost', 'robno'@'127.0.0.1', 'robno'@'%';
FLUSH PRIVILEGES;

-- ---------------------------------------------------------------------------------------------
-- seed: the first employee (log in as admin / admin) and the retail invoice type 0, the currencies
-- ---------------------------------------------------------------------------------------------
INSERT INTO katalog.djelatnik (naziv, username, lozinka) VALUES ('Administrator', 'admin', md5('admin'));
INSERT INTO katalog.tip_racuna (sifra, naziv) VALUES (0, 'Maloprodaja');
-- the currencies of the bank's daily exchange-rate list (Administracija > Ucitaj tecaj)
INSERT INTO katalog.valuta (naziv, oznaka_valute, kratica) VALUES
  ('Australski dolar', 36, 'AUD'), ('Kanadski dolar', 124, 'CAD'), ('Ceska kruna', 203, 'CZK'),
  ('Danska kruna', 208, 'DKK'), ('Madjarska forinta', 348, 'HUF'), ('Japanski jen', 392, 'JPY'),
  ('Norveska kruna', 578, 'NOK'), ('Svedska kruna', 752, 'SEK'), ('Svicarski franak', 756, 'CHF'),
  ('Funta sterlinga', 826, 'GBP'), ('Americki dolar', 840, 'USD'), ('Euro', 978, 'EUR'),
  ('Poljski zlot', 985, 'PLN');
