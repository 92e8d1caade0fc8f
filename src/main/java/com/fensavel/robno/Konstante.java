/*
 * Holds static database settings: the schema name, a JDBC URL parameter suffix, the account, the
 * minimum and maximum pool size and the name of the pool's log file.
 */
package com.fensavel.robno;

/**
 * Database connection settings of the program.
 */
public class Konstante {
	public static final String BAZA_PODATAKA = "poslovnica";
	public static final String BAZA_DEF_ENCODING = "?useUnicode=true&characterEncoding=UTF-8&useSSL=false&allowPublicKeyRetrieval=true";
	public static final String BAZA_USERNAME = "robno";
	public static final String BAZA_PASSWORD = "robno";
	public static final int MIN_DB_VEZA_POOL = 1;
	public static final int MAX_DB_VEZA_POOL = 10;
	public static final String DB_LOG_FILE = "robno_db.log";
}
