/*
 * Stores program settings as string or int values in two Java Preferences nodes at the same path,
 * one under the user root and one under the system root, and also reads and writes settings in a
 * database table through a DAO object. The preference methods default to the user node unless a
 * caller passes false. The database methods share a static cache across all instances, return null
 * or false when the database is not alive, and report failures in a log and, for SQL or save
 * errors, in a modal error dialog.
 */
package com.selvovia.util;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.ValueObject;

import java.sql.SQLException;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/** 
 * Spremnik za karakteristike (varijable) programa, koje se čuvaju u
 * i učitavaju iz Preferencija (najčešće korisnika).
 * Link u stablu preferencija je bazno (npr.): com/selvovia/Postavke
 */
public class PostavkeBean {
	/** link na postavke u stablu preferenci */
	public static String LINK_NA_POSTAVKE = "com/selvovia/Postavke";

        /**
         * The system-wide node, used when a caller passes user=false; prefs is the per-user node
         * at the same path.
         */
        Preferences rootPrefs = null;
        Preferences prefs = null;
        /**
         * Fetched lazily by getValueDb or setValueDb on first use, so it stays null until one of
         * them runs while the database is alive.
         */
        DAOObjekt postavke;

	public PostavkeBean() {
                rootPrefs = Preferences.systemRoot().node(LINK_NA_POSTAVKE);
                prefs = Preferences.userRoot().node(LINK_NA_POSTAVKE);
		loadData();
	}

	public void saveData() {
		//za sada preferences upisuju i upisuju sami
	}

	public void loadData() {
	}

	public void setValue(String kljuc, String vrijednost) {
                setValue(kljuc, vrijednost,true);
        }
	/**
	 * Preferences writes need no explicit flush here, which is why saveData has nothing to do.
	 */
	public void setValue(String kljuc, String vrijednost, boolean user) {
                if(user) prefs.put(kljuc, vrijednost);
                else rootPrefs.put(kljuc, vrijednost);
        }
	public void setIntValue(String kljuc, int vrijednost) {
                setIntValue(kljuc, vrijednost, true);
        }
	public void setIntValue(String kljuc, int vrijednost, boolean user) {
                if(user)prefs.putInt(kljuc, vrijednost);
                else rootPrefs.putInt(kljuc, vrijednost);
        }

	/**
	 * Returns null when the key is missing from the user node, since null is passed as the
	 * default.
	 */
	public Object getValue(String kljuc) {
                return getValue(kljuc,true);
	}
	public String getValue(String kljuc, boolean user) {
                if(user)return prefs.get(kljuc,null);
                else return rootPrefs.get(kljuc,null);
	}

        /** Cache postavki procitanih iz baze podataka */
        static WeakHashMap<String,String>postavkeCache = new WeakHashMap<String, String>();
        
        public String getValueDb(String kljuc) {
            if (!DAOFactory.isAlive()) {
                return null; //baza ne funkcionira
            }
            if(postavke ==null)
                postavke = DAOFactory.getDAOObjekt("postavke");
            // Only non-null values are cached, so a key missing from the table is read from the
            // database on every call.
            if(postavkeCache.containsKey(kljuc)){
                return postavkeCache.get(kljuc);
            }
            try{
               ValueObject vo = postavke.read(kljuc);
               String value = (String)(vo!=null?vo.getValue("vrijednost"):null);
               if(value!=null)
                  postavkeCache.put(kljuc, value);
               return value;
            }catch(SQLException ex){
                Logger.log("SQL izn. kod PostavkeBean.getValueDb() kljuc: "+kljuc, ex);
                alert("Problem kod citanja postavke iz baze podataka!");
                return null;
            } catch(NullPointerException npe){
                Logger.log("NPE izn. kod PostavkeBean.getValueDb() kljuc: "+kljuc);
                return null;
            }
        }

        public boolean setValueDb(String kljuc, String vrijednost) {
            if (!DAOFactory.isAlive()) {
                return false; //baza ne funkcionira
            }
            if(postavke ==null)
                postavke = DAOFactory.getDAOObjekt("postavke");
            if(postavke == null)
                return false;

            // The row is built from the DAO's own column names and types, then filled with the
            // key, value, branch and employee codes.
            ValueObject vo = new ValueObject(postavke.getKolone(), postavke.getTipoviKolona());
            try {
                vo.setValue("sifra", 0);
                vo.setValue("kljuc", kljuc);
                vo.setValue("vrijednost", vrijednost);
                vo.setValue("_sifra_poslovnica", DAOFactory.getSifPoslovnice());
                vo.setValue("created_by",DAOFactory.getSifDjelatnika());
                vo.setValue("updated_by",DAOFactory.getSifDjelatnika());
                // The cache is updated only after the write succeeds, so a later getValueDb
                // returns the new value without a database read.
                boolean rez = postavke.updateOrInsertObject(vo);
                if(rez)
                    postavkeCache.put(kljuc, vrijednost);
                return rez;
            } catch (Exception ex) {
                Logger.log("Izn. kod PostavkeBean.setValueDb("+kljuc+","+vrijednost+")",ex);
                alert("Problem kod pohranjivanja postavke u bazu podataka!");
                return false;
            }
        }
        
        /**
         * The dialog has no parent component and blocks the calling thread until dismissed.
         */
        private void alert(String poruka){
            JOptionPane.showMessageDialog(null, poruka, "Upozorenje",JOptionPane.ERROR_MESSAGE);
        }
        private void info(String poruka){
            JOptionPane.showMessageDialog(null, poruka, "Obavijest",JOptionPane.INFORMATION_MESSAGE);
        }
}
