/*
 * Central static gateway to the database. Queries, updates, next-key lookups and logins either go
 * as POST requests to a REST endpoint when restEndpoint is set, or run over JDBC connections taken
 * from a ConnectionBroker. The alive flag is set by connectToDB or setRestEndpoint and cleared by
 * destroy, and it gates getConnection and freeConnection. performQuery(String, String, int)
 * returns an open ResultSet whose statement and connection stay in use until freeResultSet
 * releases them; every caller here pairs the two that way. The logged-in employee and the branch
 * code live in static fields shared by all callers.
 */
package com.selvovia.dao;

import com.selvovia.dao.net.Kolona;
import com.selvovia.dao.net.Korisnik;
import com.selvovia.dao.net.RestInterface;
import com.selvovia.dao.net.Rezultat;
import com.selvovia.dao.net.Upit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Tvornica za interakciju sa bazom podataka
 */
public final class DAOFactory {
	
	// pokazivac na instancu ove klase
	private static DAOFactory instance;

    // DB konekcije, tako da samo malo podataka salje nazad i naprijed ...
    private static ConnectionBroker broker;

	// tablica koja sadrzi pokazivace na objekte koje vraca DAOFactory. Za referencu pogledati GoF ;)
	private static Hashtable<String, DAOObjekt> DAOObjekti;
	
	/**
	 * Stays -1 while no employee is logged in; logirajKorisnika sets it to -1 on a failed login.
	 */
	private static int sifDjelatnika = -1;

	private static Korisnik djelatnik = null;

	/**
	 * Branch code; stays -1 until setSifPoslovnice is called.
	 */
	private static int sifPoslovnice = -1;

	/**
	 * When non-null, performQuery(Upit), performUpdate, isTableEmpty and connectToDB take the REST
	 * path, and getConnection throws.
	 */
	private static String restEndpoint = null;
	
	public static int getSifPoslovnice() {
	    return sifPoslovnice;
	}

    public static void setSifPoslovnice(int sifPoslovnice) {
        DAOFactory.sifPoslovnice = sifPoslovnice;
    }

    public static void setRestEndpoint(String restEndpoint) {
	    DAOFactory.restEndpoint = restEndpoint;
	    // Setting an endpoint marks the factory operational without any broker, so isAlive returns
	    // true in REST mode.
	    alive = true;
	}
	
	public final static String getRestEndpoint() {
	    return restEndpoint;
	}

    /**
     * Tables whose DAOObjekt is built with the third constructor argument true in getDAOObjekt;
     * the static block fills it.
     */
    private static Set<String> noOrderByTablice = new HashSet<>();

	// slucaj kada je broker jos uvijek null !!! Dvije opcije postoje:
	// 1) probam opet inicijalizirati broker
	// 2) bacim koju god exceptionu i nadam se dobrom programiranju u nadi da ce netko to pokupiti...
	public static String NOT_ALIVE_MESSAGE = 
		"Factory not operational";

	// postavke sustava
	private static String daoSource = "com.selvovia.dao";

	/**
	 * Kept by connectToDB so that getSingleConnectionToDb(String) can reuse the same driver,
	 * server and credentials with another database name.
	 */
	private static String driver;
	private static String dbServer;
	private static String dbase;
	private static String username;
	private static String password;
	private static String protokol;

	static {
        noOrderByTablice.add("racun_stavka");
        noOrderByTablice.add("primka_stavka");
        noOrderByTablice.add("ponuda_stavka");
        noOrderByTablice.add("izdatnica_stavka");
        noOrderByTablice.add("packing_slip_stavka");
		// The singleton is created during class initialisation, after the table set is filled.
		instance = new DAOFactory();
	}

	/**
	 * Holds the last Derby URL built by getDAODBAdress; connectToDB declares a local variable of
	 * the same name, so it never writes this field.
	 */
	static private String connString;

	// potreban kako bi se dao znak "NIJE SPOJENO"
    static private boolean alive = false;

    /**
     * Protected, so outside this package and its subclasses the only instance comes from
     * getInstance.
     */
    protected DAOFactory() {
	}


    /**
     * Konektiraj se na bazu podataka. 
     * @return true ako je konekcija upaljena, false inace
     */
    public final boolean connectToDB(String driver, String protokol, String dbServer, String dbase, String username,
        String password, int minConn, int maxConn, String logFileName, double maxConnTime) {
		// In REST mode no broker is built: the method returns true and ignores all of its
		// arguments.
		if (restEndpoint != null) {
        	alive = true;
        	return true;
        }
    	try {
			// These assignments go through this but write the static fields shared by every
			// caller.
			this.driver = driver;
            this.dbServer = dbServer;
            this.dbase = dbase;
            this.protokol = protokol;
            this.username = username;
            this.password = password;
            String connString = protokol + dbServer + "/" + dbase;
            System.out.println("Spoj na: " + connString + " uname: " + username + " Log file: " + logFileName);
			broker = new ConnectionBroker(driver, connString, username, password,			
				minConn, maxConn, logFileName, maxConnTime);
            alive = true;
		} catch (Exception e) {
			// A failed broker leaves alive false, so later getConnection calls throw
			// NOT_ALIVE_MESSAGE; an Error (a Throwable that is not an Exception) ends the JVM
			// instead.
			alive = false;
		} catch(Throwable t) {
			alive = false;
		    System.exit(-1);
		}
		return alive;
    }
    
    public final Connection getSingleConnectionToDb(String dbName) {
    	return getSingleConnectionToDb(driver, protokol, dbServer, dbName, username, password);
    }
    
    /**
     * Opens a standalone connection that bypasses the broker, so the caller must close it; on any
     * failure it logs and returns null.
     */
    public Connection getSingleConnectionToDb(String driver, String protocol, String dbServer, String dbase, String username,
            String password) {
    	try {
    		Class.forName(driver).newInstance();
            // Unlike the broker URL, this one gets the autoReconnect and useSSL parameters
            // appended.
            String connString = protocol + dbServer + "/" + dbase + "?autoReconnect=true&useSSL=false";
            return DriverManager.getConnection(connString, username, password);
    	} catch (Exception e) {
    		Logger.fatal("Iznimka kod DAOFactory.getSingleConnectionToDb", e);
    	}
        return null;
    }
    
    /**
     * For user.home "/home/u" on a Unix separator the result is "/home/u/.opticar".
     */
    public static final String getDAODBFileLocation() {
    	String loc = "";
		Properties p = System.getProperties();
		String sep = p.getProperty("file.separator");
		String uHome = p.getProperty("user.home");
		loc = uHome + sep + ".opticar";
    	return loc;
    }

    public static final String getDAODBAdress() {
    	Properties p = System.getProperties();
    	String sep = p.getProperty("file.separator");
    	String uHome = p.getProperty("user.home");
    	String adr = "";
    	if ( adr.equals("") ) {
    		// With user.home "/home/u" this gives "jdbc:derby:/home/u/.opticar/opticardb/optika";
    		// the URL is also stored in the connString field.
    		connString = "jdbc:derby:" + uHome + sep + ".opticar" + sep + "opticardb" + sep + "optika";
    	} 
    	else {
    		connString = "jdbc:derby:" + adr + sep + "optika";
    	}
    	return connString;
    }

    public static final DAOFactory getInstance() {
		return instance;
	}

	/* Kako bi pretrazivali */
	public static final Rezultat performQuery(Upit upit) {
		// REST path: the Upit is posted as is, and adaptirajRezultate restores column types that
		// the transport turns into Long or String.
		if ( getRestEndpoint() != null ) {
			Rezultat res = null;
			try {
				res = RestInterface.restQueryAsPost(Rezultat.class, upit, getRestEndpoint() + "/robno-rest/v1/daoFactory/performQuery");
			} catch (Exception e) {
	            Logger.log("Exception while querying daoFactory endpoint", e);
		        throw new RuntimeException(e);
			}
			return adaptirajRezultate(res);
		}
		String[] kolone = upit.getKolone();
		int[] tipoviKolona = upit.getTipoviKolona();
		Set<String> descriptori = upit.getDescriptori();
		// With no column list in the Upit, readColumns runs the SQL once just to read its
		// metadata, so the statement executes twice.
		if ( kolone == null ) {
			Kolona[] col = readColumns(upit.getUpit());
			kolone = new String[col.length];
			tipoviKolona = new int[col.length];
			for (int i = 0; i < col.length; i++) {
				kolone[i] = col[i].getNaziv();
				tipoviKolona[i] = col[i].getTip();
			}
		}
		List<ValueObject> res = new ArrayList<>();
		// The lock statement runs before the query on the same connection, and a positive limit
		// caps the number of rows read.
		ResultSet rs = performQuery(upit.getUpit(), upit.getLockUpit(), upit.getLimit());
		try {
			while ( rs.next() ) {
				ValueObject vo = DAOObjekt.constructValueObjectFromResultSet(rs, 
					kolone, tipoviKolona, descriptori, false);
				res.add(vo);
			}
		} catch (Exception e) {
			Logger.log("Iznimka kod prebacivanja query resulta u ValueObject, Upit: " + upit.getUpit(), e);		
			throw new IllegalStateException(e);
		} finally {
			// Tables are unlocked on the query's own connection before freeResultSet hands that
			// connection back to the broker; otherwise the lock would stay with the pooled
			// connection.
			if (upit.getLockUpit() != null) {
				try {
					rs.getStatement().executeUpdate("unlock tables");
				} catch (SQLException sqle) {
					Logger.fatal("Iznimka kod otkljucavanja tablica u performQuery()", sqle);	
				}
			}
			freeResultSet(rs);
			rs = null;
		}
		Rezultat rezultat = new Rezultat();
		rezultat.setPodaci(res);
		rezultat.setVelicina(res.size());
		rezultat.setKolone(kolone);
		rezultat.setTipoviKolona(tipoviKolona);
		rezultat.setDescriptori(descriptori);
		// Marks the values as raw JDBC objects, unlike REST results, which adaptirajRezultate
		// flags as adapted.
		rezultat.setPodaciAdaptirani(false);
		return rezultat;
	}

    /**
     * Reads column labels and java.sql.Types codes by running the query. The connection taken at
     * the start is separate from the one performQuery uses, and the finally block releases both.
     */
    private static Kolona[] readColumns(String upit) {
        Connection con = null;
    	ResultSet rs = null;
    	ResultSetMetaData rsm = null;
    	try {
    		con = getConnection();
    		rs = performQuery(upit);
    	    // The statement is exeucted and no results or exception,
    	    // it is assumed that the query did not return a result set.
    	    rsm = rs == null ? null : rs.getMetaData();
    	    int kol = rsm == null ? 0 : rsm.getColumnCount();
    	    Kolona[] kolone = new Kolona[kol];
    	    // JDBC columns are numbered from 1, so column i goes to array slot i-1.
    	    for (int i = 1; i <= kol; i++) {
    	    	String kolona = rsm.getColumnLabel(i);
    	    	int tip = rsm.getColumnType(i); 
   	    	    Kolona col = new Kolona();
    	    	col.setNaziv(kolona);
     	    	col.setTip(tip);
    	    	kolone[i-1] = col;
    	    }
    		return kolone;
    	} catch (SQLException sqle){
    		Logger.log("Problem kod ocitavanja naziva kolona u upitu", sqle);
    		throw new IllegalStateException("problem reading query meta data");
        } finally {
        	freeResultSet(rs);
            rs = null;
            rsm = null;
        	try {
        		freeConnection(con);
        	} catch (SQLException sqle) {}
            con = null;
        }
    }

	public final static ResultSet performQuery(String upit) {
		return performQuery(upit, null, 0);
	}

	/**
	 * Metoda koja ce izvrsiti upit nad bazom i vratiti dobiti rezultat. Rezultat drzi svoju vezu
	 * dok ga pozivatelj ne zatvori s freeResultSet; pogreska baze baca IllegalStateException.
	 * @param upit - sql upit
	 * @param lockUpit - upit za zakljucavanje tablica u bazi koje ce se koristiti za vrijeme izvrsavanja
	 * @param limit - broj tretclova koje zelimo procitati u jednom prolazu
	 * @return dobiveni rezultat
	 */
	public final static ResultSet performQuery(String upit, String lockUpit, int limit) {
		Connection con = null;
		ResultSet rs = null;
		Statement st = null;
		try {
			con = getConnection();
			// The previous max-rows value is restored after the query; with limit 0 it stays 0,
			// which JDBC treats as no limit.
			int stariLimit = 0;
			st = con.createStatement();
			if ( limit > 0 ) {
				stariLimit = st.getMaxRows();
				st.setMaxRows(limit);
			}
			if (lockUpit != null) {
				// The lock is taken first and is still held when the result set is returned, so
				// the caller must issue the unlock (performQuery(Upit) does).
				st.executeUpdate(lockUpit);
			}
			rs = st.executeQuery(upit);
			st.setMaxRows(stariLimit);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.fatal("Iznimka kod DAOFactory.performQuery. Upit:" + upit, e);
			throw new IllegalStateException(e);
		} catch (Throwable t) {
			System.out.println("Greska sustava pri DAOFactory.performQuery: " + t);
			throw t;
		} finally {
			// A null rs means the query failed, so the statement and connection are released here;
			// on success they stay open and freeResultSet must release them.
			if (rs == null) {
				// na neuspjelom upitu veza se vraca bez zakljucanih tablica
				if (lockUpit != null && st != null)
					try { st.executeUpdate("unlock tables"); } catch (SQLException e) {}
				closeStatement(st);
				freeConnIgnoreException(con);
			}
			con = null;
		} // try
		return rs;
	}

	/**
	 * Vraca vezu prema bazi iz brokera
	 * @return veza prema bazi
	 */
	public final static Connection getConnection() throws SQLException {
		// alive is checked before REST mode, so in REST mode this throws a RuntimeException rather
		// than an SQLException.
		if (!alive) {
			throw new SQLException(NOT_ALIVE_MESSAGE);
		}
        Connection con = null;
        if (getRestEndpoint() != null) {
        	throw new RuntimeException("In REST mode!!!");
        }
        // Any null connection, whether from a missing broker or an empty pool, becomes an
        // SQLException, so callers never receive null.
        con = (alive && broker != null) ? broker.getConnection() : null;
        if ( con == null ) {
        	throw new SQLException("Veza prema bazi podataka je null!!!");
        }
		return con;
	}


	/**
	 * Vraca konekciju brokeru, a ako brokera nema zatvara je pozivom close
	 * @param c - veza koja se zatvara 
	 */
	public final static void freeConnection(Connection c) throws SQLException {
		// After destroy, connections can no longer be returned through this method;
		// freeConnIgnoreException swallows that SQLException.
		if (!alive) {
			throw new SQLException(NOT_ALIVE_MESSAGE);
		}
		// kako moze biti da je broker zatvoren dok netko zeli konekciju???
		if (broker != null && c != null)
			broker.freeConnection(c);
		else if ( c != null )
            c.close();
	}

	/**
	 * Vraca konekciju kao freeConnection, ali ignorira iznimke
	 * @param con - veza koja se zatvara 
	 */
	public final static void freeConnIgnoreException(Connection con) {
		try {
			if (con != null) {
				freeConnection(con);
			}
		} catch (SQLException sqle) {
		}
	}

	/**
	 * Metoda koja zatvara sql statement
	 * @param st - st koji se zatvara
	 */
	public final static void closeStatement(Statement st) {
		try {
			if (st != null) {
				st.close();
			} // if
		} catch (SQLException e) {
		}
	}

	/**
	 * Zatvara sql prepared statement
	 * @param ps - prepared statement koji se zatvara
	 */
	public final static void closePreparedStatement(PreparedStatement ps) {
		try {
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException e) {}
	}

	/**
	 * Zatvara resultset
	 * @param rs - resultset koji treba zatvoriti
	 */
	public final static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * Zatvara resultset dobiven iz performQuery, njegov statement, i vraca njegovu vezu brokeru
	 * @param rs - resultset koji treba zatvoriti
	 */
	public final static void freeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				// The statement and connection are fetched before the result set is closed,
				// because JDBC methods on a closed ResultSet throw.
				Statement st = rs.getStatement();
				Connection con = st.getConnection();
				closeResultSet(rs);
				closeStatement(st);
				freeConnection(con);
			}
		} catch (SQLException e) {
		}
	}
    
	/**
	 * Errors are logged through Logger.fatal by default.
	 */
	public final static int performUpdate(Upit upd) {
		return performUpdate(upd, true);
	}
	
	/**
	 * Metoda se koristi za izvrsavanje update i delete sql naredbi nad bazom
	 * @param upd - upit koji se izvrsava
	 * @param logErrorsToDb - da li zelimo eventualne pogreske zapisivati u DB
	 * @return broj  serova u bazi na koji je utjecao update
	 */
	public final static int performUpdate(Upit upd, boolean logErrorsToDb) {
		Connection con = null;
		Statement stmt = null;
		int rez = 0;
        // Null or blank SQL returns 0 without connecting, and this check comes before the REST
        // branch.
        if (upd.getUpit() == null || upd.getUpit().trim().equals("")) {
        	return rez;
        }
        if (getRestEndpoint() != null) {
        	Integer res = null;
        	try {
        		res = RestInterface.restQueryAsPost(Integer.class, upd, getRestEndpoint() + "/robno-rest/v1/daoFactory/performUpdate");
        	} catch (Exception e) {
                System.err.println(new StringBuilder("Exception while querying daoFactory endpoint: ").append(e).toString());
                throw new RuntimeException(e);
        	}
        	return res;
        }

        try {
            // A connection failure returns 0, the same value as an update that matched no rows.
            con = getConnection();                   
            stmt = con == null ? null : con.createStatement();
        } catch (SQLException e) {
        	freeConnIgnoreException(con);
        	return rez;
        }
		if (stmt == null)
			return rez;
		try {
			// ako je definiran lock upit - izvrsi ga !!!
			if (upd.getLockUpit() != null) {
				stmt.executeUpdate(upd.getLockUpit());
			}
			// The result is the row count of the main statement, not of the lock statement.
			rez = stmt.executeUpdate(upd.getUpit());

		} catch (SQLException sqle) {
            if (logErrorsToDb) {
                Logger.fatal("DAOFactory.performUpdate() Pogreska pri izvrsavanju update-a: " + sqle + 
                        " Upit: " + upd.getUpit() + " lock upit: " + upd.getLockUpit(), sqle);
            } else {
                System.err.println("DAOFactory.performUpdate() Pogreska pri izvrsavanju update-a: " + sqle +
                        "\nUpit: " + upd.getUpit() + 
                        "\nlock upit: " + upd.getLockUpit());           
            }
			// An SQL error also yields 0, so callers cannot tell a failure from an update that
			// changed nothing.
			rez = 0;

		} finally {
			try {
				if (stmt != null) {
					// makniti lock ako postoji...
					if (upd.getLockUpit() != null) {
						// The unlock must run before the statement is closed and the connection
						// returned to the broker, since the lock belongs to that connection.
						stmt.executeUpdate("unlock tables");
					}
					stmt.close();
				}
			} catch (SQLException sqle) {
			}
			try {
				if (con != null) {
					freeConnection(con);
				}
			} catch (SQLException sqle) {
			}
		}

		return rez;
	}

	/**
	 * Prekida vezu prema bazi
	 *
	 */
	public void destroy() {
    	// alive is cleared first so that getConnection fails at once while the broker is torn down
    	// on a background thread.
    	alive = false;
        new Thread(){
        	public void run() {
        		setName("CistacDbBrokera");
        		// prekini vezu prema bazi
        		if (broker != null) {
        			broker.destroy();
        		}
        		broker = null;
        	}
        }.start();
		// ispraznimo hashtabelu
		if (DAOObjekti != null) {
			// Clearing the cache makes getDAOObjekt build new instances afterwards.
			DAOObjekti.clear();
		}
	}
    
    public static boolean isAlive() {
        return alive;
    }
    

	public final static boolean isTableEmpty(String tblName) throws SQLException {
		if ( getRestEndpoint() != null ) {
			Boolean res = null;
			try {
				// In REST mode the table name goes as the name query parameter, and the returned
				// Boolean is unboxed.
				res = RestInterface.restGet(Boolean.class, getRestEndpoint() + "/robno-rest/v1/daoFactory/?name=" + tblName);
			} catch (Exception e) {
	            System.out.println(new StringBuilder("Exception while checking table emptiness ").append(tblName).append(" through rest: ").append(e).toString());
		        throw new RuntimeException(e);
			}
			return res;
		}
		// One call to next is enough: the table counts as empty when there is no row or the result
		// set is null.
		String upit = "select * from " + tblName;
		boolean rez = true;
		ResultSet rs = null;
		try {
			rs = performQuery(upit);
			if (rs != null && rs.next()) {
				rez = false;
			} else {
				rez = true;
			}
		} finally {
			freeResultSet(rs);
			rs = null;
		}
		return rez;
	}

	// formalnost
	public final static synchronized int vratiSlijedecuSlobodnuSifruZaTablicu(String tablica) 
	throws SQLException {
		// Uses "sifra" as the default key column.
		return vratiSlijedecuSlobodnuSifruZaTablicu(tablica, "sifra");
	}
	
	/*	vraca sljedecu slobodnu sifru za odredjenu tablicu, tako da provjeri koja je najveca
	 *	zauzeta vrijednost za kljuc i vrati je uvecanu za jedan (ili vrati jedan ako je tablica "prazna")*/
	public final static synchronized int vratiSlijedecuSlobodnuSifruZaTablicu(String tablica, String kljuc) 
	throws SQLException {

		if (tablica == null || tablica.trim().equals("")) {
			throw new SQLException("neispravan naziv tablice pri trazenju slobodne sifre");
		}
		if (kljuc == null || kljuc.trim().equals("")) {
			throw new SQLException("neispravan naziv kljuca tablice pri trazenju slobodne sifre");
		}
		String upit = "";

		// An empty table yields 1 without running the max query.
		if (isTableEmpty(tablica)) {
			return 1;
		} else {

			// For keys 3, 7 and -2 this selects 7+1 = 8; only positive keys count, so a table
			// holding only keys of 0 or less returns NULL, which becomes 1 below.
			upit = "select max(" + kljuc + ")+1 from " + tablica + " where " + kljuc + ">0";
		}

		ResultSet rs = null;
		int sifra = -1;
		try {
			rs = performQuery(upit);
			if (rs != null && rs.next()) {
				// synchronized only serialises callers in this JVM; the returned number is not
				// reserved in the database.
				sifra = rs.getInt(1);
				if (rs.wasNull())
					sifra = 1;
				if (sifra == -1) { // Ne znam jel moze uopce ova metoda vratiti -1
									// ali stavljam za svaki slucaj
					Logger.fatal("DAOFactory.vratiSlijedecuSlobodnuSifru ne moze vratiti ispravnu sifru za tablicu " + tablica + " kljuc:" + kljuc + " sifra:" + sifra, null);
				}
			} else {
				throw new SQLException("vratiSlijedecuSlobodnuSifruZaTablicu ne vraca nazad ispravnu vrijednost " +
						"kljuca, iako tablica nije prazna! Upit:\n" + upit);
			}
		} finally {
			freeResultSet(rs);
		}
		return sifra;
	}	

	/* Vraca trenutni sif djelatnika */
	public final static int getSifDjelatnika() {
		return sifDjelatnika;
	}
	
    /* Metoda koja stvara odgovarajuce obiljezje-objekte */
    public final static DAOObjekt getDAOObjekt(String naziv) {
        // Created lazily on first use with capacity 5 and load factor 1.
        if (DAOObjekti == null)
            DAOObjekti = new Hashtable<String, DAOObjekt>(5,1);
        if (naziv == null)
            return null;
        DAOObjekt daoObjekt = DAOObjekti.get(naziv);
        if (daoObjekt == null) {
            try {
				// A failed construction is logged and null is returned without caching, so the
				// next call tries again.
				daoObjekt =  new DAOObjekt(naziv, getRestEndpoint(), noOrderByTablice.contains(naziv));
                DAOObjekti.put(naziv, daoObjekt);
            } catch (Exception ex) {
                Logger.log(new StringBuilder("Nastala greska kod instanciranja DAOObjekta '")
                										.append(naziv).append("', trebat ce opet po njega... ").toString(), ex);
            }
        }
        return daoObjekt;
    }

    // First-chance metode ...
    public final void log(String log) {
    	// dodati redirekciju
    	System.out.println(log);
    }
    /**
     * Prints the message to stderr, then the stack trace of t.
     */
    public final void log(String log, Throwable t) {
    	// dodati redirekciju
        System.err.println(log+" : ");
        t.printStackTrace();
    }

    // escapira vrijednost za umetanje u SQL string literal
    private static String escapeSql(String s) {
        if (s == null)
            return null;
        // Backslashes are doubled and single quotes doubled, so a'b becomes a''b and a\b becomes
        // a\\b inside a quoted SQL literal.
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Login succeeds only when the update of the last-login time matches exactly one row by
     * username and the MD5 of the password; then the employee's key is read. Because both calls go
     * through performUpdate and performQuery, this also works in REST mode.
     */
    public Korisnik logirajKorisnika(Korisnik korisnik) {
        String user = korisnik.getUsername();
        String passwd = korisnik.getPassword();
        String upit = "update katalog.djelatnik set zadnji_login=now() where username='" + escapeSql(user) + "' and lozinka=md5('" + escapeSql(passwd) + "')";
        Upit upd = new Upit();
        upd.setUpit(upit);
        int broj = performUpdate(upd);
        // Zero matched rows (wrong credentials) and more than one matched row are both treated as
        // failure.
        if (broj != 1) {
            setSifDjelatnika(-1);
            return null;
        }
        int sifP = -1;
        upit = "select sifra from katalog.djelatnik where username='" + escapeSql(user) + "'";
        Upit upitVo = new Upit();
        upitVo.setUpit(upit);
        Rezultat rs = performQuery(upitVo);
        Korisnik rez = null;
        try {
            if (rs.getVelicina() > 0) {
            	ValueObject vo = rs.getPodaci().get(0);
            	sifP = vo.getIntValue("SIFRA");
            	rez = new Korisnik();
            	rez.setUsername(user);
            	rez.setUserId(sifP);
            }
        } catch (Exception ex) {
            log("Greska pri pokusaju logiranja korisnika: " + ex, ex);
        }
        // If the select found no row, sifP stays -1 and rez is null, even though the update
        // already recorded the login.
        setSifDjelatnika(sifP);
        setLogiraniDjelatnik(rez);
        return rez;
    }

    /**
     * The password changes only when the old password's MD5 matches; the method returns true only
     * when exactly one row changed.
     */
    public boolean izmjeniLozinku(Korisnik korisnik) {
        try {
            String user = korisnik.getUsername();
            String stariPass = korisnik.getOldPassword();
            String passwd = korisnik.getPassword();
            String upit = "update katalog.djelatnik set lozinka = md5('" + escapeSql(passwd) + "') where username='" + escapeSql(user) + "' and lozinka=md5('" + escapeSql(stariPass) + "')";
            Upit upd = new Upit();
            upd.setUpit(upit);
            int broj = performUpdate(upd);
            if (broj == 1) {
                return true;
            }
        } catch (Exception ex) {
            log("Greska pri pokusaju izmjene lozinke korisnika: " + ex, ex);
        }
        return false;

    }

    public final static void setSifDjelatnika(int sifD) {
    	sifDjelatnika = sifD;
    }

	public static final void setLogiraniDjelatnik(Korisnik djelatnik) {
		DAOFactory.djelatnik = djelatnik;
	}

    /**
     * Copies the result's column names, types and descriptors into each row, then converts the
     * values. The adapted flag is set even for an empty result.
     */
    public static final Rezultat adaptirajRezultate(Rezultat res) {
		if (res == null) return null;
		if ( res.getVelicina() > 0 ) {
			for (ValueObject vo : res.getPodaci()) {
				vo.setKolone(res.getKolone());
				vo.setTipoviKolona(res.getTipoviKolona());
				vo.setDescriptori(res.getDescriptori());
				adaptirajValueObject(vo);
			}
		}
		res.setPodaciAdaptirani(true);
		return res;
	}

	/**
	 * Walks the columns by index, reading each value's SQL type from the same position in the type
	 * array.
	 */
	public static ValueObject adaptirajValueObject(ValueObject vo) {
		String[] kol = vo.getKolone();
		int[] tip = vo.getTipoviKolona();
		int komada = kol == null ? 0 : kol.length;
		for(int i = 0; i < komada; i++) {
			String kolona = kol[i];
			int tipKolone = tip[i];
            // vrijednosti tipa DATE/TIME/TIMESTAMP mogu stici kao Long
            // pa ih pretvaramo u Date
			Object o = vo.getValue(kolona);
			// Null and empty-string values are left unconverted.
			if (o == null || o.equals("")) {
				continue;
			}
			if (o instanceof ValueObject) {
				ValueObject vo2 = (ValueObject)o;
				// A nested ValueObject is only printed, not converted.
				System.out.println("Dobili unutarnji VO: " + vo2);
			}
			// ovo je za datum iz timestampa
	        if ( (tipKolone == java.sql.Types.DATE || tipKolone == java.sql.Types.TIME || tipKolone == java.sql.Types.TIMESTAMP) ) { 
	    		// A Long is taken as milliseconds since the epoch, so 0L becomes a Date at
	    		// 1970-01-01T00:00Z.
	    		if (o instanceof Long) {
	    			try {
	    				vo.setValue(kolona, new Date(((Long)o).longValue()));
	    			} catch (Exception e) {
	    				Logger.log("Iznimka kod postavljanja datumske vrijednosti u polje " + kolona + " vrijednost: " + o, e);
	    			}
				}
			} 
	        else if (tipKolone == java.sql.Types.REAL && o instanceof String) {
	    		try {
	    			// REAL strings become Float here; because this branch comes first, REAL never
	    			// reaches the Double branch below.
	    			vo.setValue(kolona, Float.valueOf((String)o));
	    		} catch (Exception e) {
	    			Logger.log("Iznimka kod postavljanja float vrijednosti u polje " + kolona + " vrijednost: " + o, e);
	    		}
	        	
	        } 
	        else if ( (tipKolone == java.sql.Types.FLOAT || tipKolone == java.sql.Types.REAL || tipKolone == java.sql.Types.DOUBLE) 
	        		  && o instanceof String ) { 
	    		try {
	    			// FLOAT and DOUBLE strings become Double, so "2.5" turns into 2.5; a string
	    			// that cannot be parsed is logged and left as it was.
	    			vo.setValue(kolona, Double.valueOf((String)o));
	    		} catch (Exception e) {
	    			Logger.log("Iznimka kod postavljanja double vrijednosti u polje " + kolona + " vrijednost: " + o, e);
	    		}
	        }
		        
		}
		return vo;
	}

}
