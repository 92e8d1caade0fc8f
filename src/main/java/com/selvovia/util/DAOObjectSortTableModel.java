package com.selvovia.util;

import com.selvovia.dao.DAO;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.Kolona;
import com.selvovia.dao.net.Rezultat;
import com.selvovia.dao.net.Upit;
import com.selvovia.util.tablice.sort.SabotovSortModel;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

 /**
 * Implementacija SabotovSortModela preko koje je moguce manipulirati bazom podataka.
 * Spaja DAO sa GUIem i omogucuje editiranje podataka ala spreadsheet.
 * Sve akcije proslijeduje DAO-u.
 */
public  class DAOObjectSortTableModel extends SabotovSortModel implements KeyListener {
  private static final long serialVersionUID = 4619921378765745259L;
  /** DAO koji se koristi za implementaciju nadziranja tablice */
  DAOObjekt dao;
  /** Factory klasa u klijentu kroz koju transferira podatke */
  DAOFactory factory;
  /**
   * Nazivi kolona na osnovu kojih se driva je li potrebno primjerice skloniti neku kolonu
   * iz liste ili dodati neku novu...
   */
  String[] naziviKolona;
  /** Upit koji ce se pokrenuti ako je DAO == null */
  String upit; 
  /** Odreduje mogucnost editiranja tablice */
  boolean editable = true;
  /** Sluzi kao indikator postoji li mogucnost direktnog insertiranja novih redaka u tablicu */
  boolean insertiranje = true;
  /** Novi VO koji se pokaze u zadnjem praznom redu tablice */
  ValueObject noviVo = null;
  /** Indeks retka u kojem je novi VO */
  int redakNovogVO = -1;
  /** Prozori za pretrazivanje po kolonama; postoje samo za kolone s FK tablicom */
  PretrazivanjeProzor [] pretrazivanjeKolone = null;
  /** JTable */
  private JTable tablica = null;
  /** Tko slusa evente */
  private Vector <SlusacDAOObjectSortTableModela> slusaci = null;
  /** Indeks zadnjeg retka koji je izmjenjen */
  private int zadnjaIzmjenaRed = -1;
  /** Indeks zadnje kolone koja je izmjenjena */
  private int zadnjaIzmjenaKolona = -1;
  /** Nosac prozor se koristi da bi znali kojem frameu postaviti loading cursor */
  private Window nosac = null;


/**
 * Dodaje slusaca 
 */
  public void dodajSlusaca(SlusacDAOObjectSortTableModela slusac) {
    if (slusaci == null) {
      // The same listener may be added more than once and is then notified once for each time it
      // was added.
      slusaci = new Vector(1, 1);
    }
    slusaci.add(slusac);
  }


  /**
 * Konstruktor za instanciranje model-a iz vec inicijaliziranog DAOa. 
 * @param dao DAO za koji sluzi ovaj model
   */
  public DAOObjectSortTableModel(DAOObjekt dao, DAOFactory fact) {
    this(dao, fact, false, null, false);
  }



  /**
 * Vraca klasu kolone,
   */
  public Class<String> getColumnClass(int kolona) {
    // Every cell is rendered as text. Lookup, money and date values are converted to strings in
    // getValueAt.
    return String.class;
  }


  /**
 * Mice prefiks sifra_ i zamjenjuje podvlake razmacima.
   */
  public String getColumnName(int kolona) {
    // "SIFRA_ARTIKL" is shown as "artikl" and "DATUM_IZDAVANJA" as "datum izdavanja". "sifra_" is
    // removed wherever it appears, not only as a prefix.
    String kol = naziviKolona[kolona];
    if (kol != null) {
      kol = kol.toLowerCase().replaceAll("sifra_","").replaceAll("_", " ");
    }
    return kol;
  }


  /**
 * Vraca index kolone ako postoji, inace vraca -1;
 */
  public int getColumnOrdinal(String kolona) {
    int size = getColumnCount();
    for (int i = 0; i < size; i++) {
      // The match ignores case, and the first match wins.
      if (naziviKolona[i].equalsIgnoreCase(kolona)) {
        return i;
      }
    }
    return -1;
  }


  /**
 * Vraca broj kolona u tablici.
   */
  public int getColumnCount() {
    return naziviKolona != null ? naziviKolona.length : 0;
  }


  /**
 * Vraca broj redaka u tablici.
   */
  public int getRowCount() {
    // The extra row is the empty insertion row, shown while no new VO exists yet. Once noviVo
    // exists it is already inside dataVector and is not counted twice. With no data at all, one
    // row is reported for insertion.
    int dvs = 0;
    if (dataVector == null) {
      return 1;
    } else {
      dvs = dataVector.size() + ((insertiranje && noviVo == null) ? 1 : 0);
      
    }
    return dvs;
  }


  /**
 * Konstruktor za instanciranje model-a iz vec inicijaliziranog DAOa.
 * @param dao DAO za koji sluzi ovaj model
   */
  public DAOObjectSortTableModel(DAOObjekt dao, DAOFactory factory, boolean insertiranje, Window nosac, boolean napuniSvePodatke) {
    super(false);
    this.dao = dao;
    this.setNosac(nosac);
    this.insertiranje = insertiranje;
    this.factory = factory;
    naziviKolona = dao.getKolone();
    // obrati se pozornost da se obrise nazive kolona koje nisu prilagodene
    // da bi se dobio realan broj stvarnih kolona sa podacima = getColumnCount()
    srediKolone();
    // srediKolone must run first, because the size of the search window array comes from
    // getColumnCount().
    podesiPretrazivanjeProzore();
    if (napuniSvePodatke) {
      findAll(null);
    }
    fireTableDataChanged();
    fireTableStructureChanged();
  }
  
  
  /**
 * Komunikacija sa DAOom
   */
  public void findAll(SearchCriteriaObject crit) {
    ValueObject vo = null;
    List<ValueObject> arl = null;
    try {
      arl = dao.findAll(crit);
      if (dataVector != null) {
        dataVector.clear();
      } else {
        dataVector = new Vector<ValueObject>(arl != null ? arl.size() : 0);
      }
      if (arl != null) {
        for (int i = 0; i < arl.size(); i++) {
          vo = arl.get(i);
          dataVector.add(vo);
        }
      }
      if (insertiranje) {
        // noviVo still refers to the pending row after the clear, so kreirajNoviVo tries to save
        // it first. If that fails, no empty row is appended.
        kreirajNoviVo(dataVector != null ? dataVector.size() : 0);
      }
      fireTableDataChanged();
    } catch (SQLException sqle) {
      Logger.fatal("SQL izn. kod DAOObjectSortTableModel.findAll(crit)", sqle);
    }
  }

  /**
 * Komunikacija sa DAOom
   */
  public final  ValueObject getRowAt(int redak) {
    ValueObject vo = null;
    // The empty insertion row beyond dataVector, and any index out of range, give null.
    if (dataVector != null && dataVector.size() > redak && redak >= 0){
      vo  = (ValueObject)dataVector.get(redak);
    }
    return vo;
  }
  
  
  /**
 * Vraca potpuno upravljeni edtor za klijentom kompletno upravljani DAOObjekt.
   */
  public final DAOObjektGUIEditor getGUIEditor() {
    return getGUIEditor(false, null);
  }


  /**
 * Vraca potpuno upravljeni edtor za klijentom kompletno upravljani DAOObjekt.
 * @param lociraj indicira hoce li pozicioniranje biti relativno u odnosu na DAOObjectSortTableModel
 * ili ne...
 * @param nosac defaultni nosac koji ce drzati GUI editor
 * @return editor || null ako je DAO null
   */
  public final DAOObjektGUIEditor getGUIEditor(boolean lociraj, JFrame nosac) {
    JFrame jf = nosac;
    DAOObjektGUIEditor editor = null;
    // With no DAO, null is returned and no window is created.
    if (dao != null) {
      editor = new DAOObjektGUIEditor(jf != null ? jf : null, null);
      editor.setDAO(dao);
      editor.pack();
      editor.toFront();
      if (lociraj && tablica != null && tablica.isShowing()) {
        editor.setLocation(tablica.getLocationOnScreen());
      }
    }
    return editor;
  }


  /**
 * Mice iz naziva kolona one koje DAOObjektGUIPanel zaobilazi.
   */
  private void srediKolone() {
    Vector temp = new Vector(naziviKolona.length);
    for (int i = 0; i < naziviKolona.length; i++) {
      if (!DAOObjektGUIPanel.trebaZaobiciKolonu(naziviKolona[i])) {
        temp.add(naziviKolona[i]);
      }
    }
    naziviKolona = new String[temp.size()];
    for (int i = 0; i < temp.size(); i++) {
      naziviKolona[i] = (String) temp.get(i);
    }
    temp.clear();
    temp = null;
  }


  /**
 * Skida kolonu iz tableModel-a
   */
  public void skiniKolonu(String naziv) {
    Vector<String> temp = new Vector<String>(naziviKolona.length);
    if (naziviKolona != null) {
      for (int i = 0; i < naziviKolona.length; i++) {
        String naz = naziviKolona[i];
        if (!naz.equalsIgnoreCase(naziv)) {
          temp.add(naz);
        }
      }
    }
    naziviKolona = new String[temp.size()];
    for (int i = 0; i < temp.size(); i++) {
      naziviKolona[i] = temp.get(i);
    }
    fireTableStructureChanged();
    temp.clear();
    temp = null;
    podesiPretrazivanjeProzore();
  }


  /**
 * Dodaje kolonu u tablicu
   */
  public void dodajKolonu(String naziv) {
    String[] kolone = new String[this.naziviKolona.length + 1];
    int i = 0;
    for (String kol : this.naziviKolona) {
      kolone[i++] = kol;
    }
    kolone[i] = naziv;
    this.naziviKolona = kolone;
    fireTableStructureChanged();
    podesiPretrazivanjeProzore();
  }


  public void podesiAutomatskoInsertiranjePretrazivacProzora(String nazivKolone, boolean insertiranje) {
    if (naziviKolona == null || nazivKolone == null) {
      return;
    }
    for (int i = 0; i < naziviKolona.length; i++) {
      if (naziviKolona[i] != null && naziviKolona[i].equalsIgnoreCase(nazivKolone)) {
        podesiAutomatskoInsertiranjePretrazivacProzora(i, insertiranje);
      }
    }
  }


  public void podesiAutomatskoInsertiranjePretrazivacProzora(int rbKolone, boolean insertiranje) {
    if (pretrazivanjeKolone == null || rbKolone >= pretrazivanjeKolone.length) {
      return;
    }
    if (pretrazivanjeKolone[rbKolone] != null) {
      pretrazivanjeKolone[rbKolone].setAutomatskoInsertiranje(insertiranje);
    }
  }


  /**
 * Prolazi kroz kolone i ubacuje PretrazivacProzore za one kolone koje imaju 
 * fk tablicu...
 */
  private void podesiPretrazivanjeProzore() {
    Kolona k = null;
    Set<Kolona> arl = dao.getListaKolona();
    int arls = arl != null ? arl.size() : 0;
    int komada = getColumnCount();
    if (pretrazivanjeKolone != null) {
      for (int i = 0; i < pretrazivanjeKolone.length; i++) {
        if (pretrazivanjeKolone[i] != null ) {
          pretrazivanjeKolone[i].removeSidro();
        }
        pretrazivanjeKolone[i] = null;
      }
    }
    // The array is positional and has one slot per current column. It must be rebuilt after every
    // change to naziviKolona, which is why skiniKolonu and dodajKolonu call this method. Old
    // windows give up their anchor before being dropped.
    pretrazivanjeKolone = new PretrazivanjeProzor[komada];
    for (int i = 0; i < arls; i++) {
      if (arl != null && arl.size() > i) {
        List<Kolona> lista = new ArrayList<Kolona>(arl);
        k = lista.get(i);        
      }
      int rb = getColumnOrdinal(k.getNaziv());
      if (rb != -1) {
        if (k != null && k.getFkTablica() != null) {
          DAOObjekt daoobj = null;
          try {
            // The FK database name is prefixed to the table name, except when it is "poslovnica".
            String tabl = ((k.getFkBaza() != null && !k.getFkBaza().equals("poslovnica")) ? k.getFkBaza() + "." : "")+ k.getFkTablica();
            daoobj = DAOFactory.getDAOObjekt(tabl);
            pretrazivanjeKolone[rb] = new PretrazivanjeProzor(nosac, daoobj, 0, 0, 150, 120, null);
            // A lookup starts after 1 typed character and lists at most 18 matches.
            pretrazivanjeKolone[rb].setMaksimumZaPretrazivanje(18);
            pretrazivanjeKolone[rb].setMinimumZnakovaZaPretrazivanje(1);
            pretrazivanjeKolone[rb].setSelekcijaTekstaPriFokusu(false);
            String pretrazivacKolona = null;
            if (daoobj != null && daoobj.getDescriptori() != null && daoobj.getDescriptori().size() > 0) {
              pretrazivacKolona = daoobj.getDescriptori().iterator().next();
            }
            if (pretrazivacKolona != null) {
              SearchCriteriaObject so = SearchCriteriaObject.getInstance(pretrazivacKolona, null, Types.VARCHAR, 1);
              pretrazivanjeKolone[rb].setSoKriterij(so);
            }
            if (tabl.equalsIgnoreCase("katalog.artikl")) {
              pretrazivanjeKolone[rb].setAutomatskoInsertiranje(true);
            }
          } catch (Exception ex) {
            // A failure here leaves only this column without a search window. The other columns
            // are still set up.
            Logger.log("Iznimka kod postavljanja PretrazivanjeProzor DAOObjectSortTableModel", ex);
          }
        } else {
          pretrazivanjeKolone[rb] = null;
        }
      }
    }
  }
  
  
  /**
 * Podesava sidro koje koristi prozor za pretrazivanje. Sidro je JTextField 
 * editora celije koja se edita.
 * @param row
 * @param column
*/
  private final synchronized void podesiSidro(int row, int column) {
    if (tablica != null){
      TableCellEditor ce = tablica.getCellEditor(row, column);
      boolean sel = true;
      JTextField jtf = (JTextField)ce.getTableCellEditorComponent(tablica, ce.getCellEditorValue(), sel, row, column);
      // Only lookup columns get the editor's text field as anchor. The search window's selection
      // follows the cell value, and an empty cell clears it.
      if (pretrazivanjeKolone[column] != null &&  tablica != null) {
        pretrazivanjeKolone[column].setSidro(jtf);
      } else if (pretrazivanjeKolone[column] != null) {
        pretrazivanjeKolone[column].removeSidro();
      }
      Object o = null;
      ValueObject vo = getRowAt(row);
      o = (vo != null)?vo.getValue(naziviKolona[column]):null;
      if (pretrazivanjeKolone[column] != null && (o == null || o.equals(""))) {
        pretrazivanjeKolone[column].setOznaceniIzvornik(null);
      } else if (o instanceof ValueObject) {
        pretrazivanjeKolone[column].setOznaceniIzvornik(o);
      }
    }
  }
  /**
 * Ako objekt nije uspio biti pohranjen napraviti ce se povratak. 
 * 
 * @return true ako je uspio biti pohranjen objekt
 */
  private final boolean pohraniRedak() {
    // Status 'I' marks a VO that is already inserted. Every listener must return true from
    // pokusajInsertiranjaVo; the first false stops the attempt before dao.insert and leaves noviVo
    // pending. After dao.insert, success is judged only by the status having become 'I'. Only then
    // are noviVo and redakNovogVO cleared. The result is true when no new row is pending or it was
    // saved, and false when it is still pending.
    try {
      if (noviVo != null && (noviVo.getStatus() != 'I')) {
        pripremiVo(noviVo);
        //
        // ako je slusac/i pristali napravit insert...
        // rez mora biti negiran - ako je rez false onda listeneri nisu dopustili 
        // insertiranje, a ako je rez true onda je moguce pokusati napraviti insert - 
        // NIKAKO  NE MIJENJATI !!!!!!!!!!!!
        //
        if (slusaci != null) {
          for (int i = 0; i < slusaci.size(); i++){
            SlusacDAOObjectSortTableModela sl = slusaci.get(i);
            boolean rez = sl.pokusajInsertiranjaVo(noviVo);
            if (!rez) {
              return false;
            }
          }
        }
        //
        // napravi insert u vezi sa ovim objektom ako je potrebno
        //
        dao.insert(noviVo);
        //
        // obavijesti slusace o rezultatu insertiranja
        //
        if (slusaci != null) {
          for (int i = 0; i < slusaci.size(); i++){
            SlusacDAOObjectSortTableModela sl = slusaci.get(i);
            if (noviVo.getStatus() == 'I') {
              sl.voInserted(noviVo);
            } else {
              sl.pokusajInsertiranjaVoNeuspjesan(noviVo, null);
            }
          }
        }
        if (noviVo.getStatus() == 'I') {
          noviVo = null;
          redakNovogVO = -1;
          return true;
        } else {
          return false;
        } 
          
      } else if (noviVo != null && noviVo.getStatus() == 'I') {
        noviVo = null;
        redakNovogVO = -1;
        return true;
      } else if (noviVo != null) {
        return false;
      } else {
       return true;
      }
    } catch (SQLException sqle){
      Logger.fatal("SQL izn. kod pokusaja insertiranja novog VO-a u DAOObjectSortTableModel (374). DAO:" + (dao != null ? dao.getNaziv() : "?!?"), sqle, false);
      //
      // obavijesti slusace o neuspjelom insertiranju
      //
      if (slusaci != null) {
        for (int i = 0; i < slusaci.size(); i++){
          SlusacDAOObjectSortTableModela sl = slusaci.get(i);
          sl.pokusajInsertiranjaVoNeuspjesan(noviVo, sqle);
        }
      }
      JOptionPane.showMessageDialog(nosac, "Zapis koji pokusavate pohraniti NIJE ispravan!!!");
      return false;
    }
  }


  /**
 * Funkcija namjenjena nekim event handleingima...
   */
  public final boolean updateajRedak(ValueObject vo, int red) {
    int vs = dataVector != null ? dataVector.size() : 0;
    if (red >= 0 && red < vs) {
      boolean rez =  updateajRedak(vo);
      if (rez) {
        // A row update event is fired only when the update succeeded.
        fireTableRowsUpdated(red, red);
      }
      return rez;
    }
    return false;
  }


  /**
 * Namjenjena vanjskim funkcijama da updateaju zadnji promijenjeni red u tablici
   */
  public final boolean updateajPosljednjiEditiraniRedak() {
    int vs = dataVector != null ? dataVector.size() : 0;
    if (zadnjaIzmjenaRed >= 0 && zadnjaIzmjenaRed < vs) {
      ValueObject vo = (ValueObject) dataVector.get(zadnjaIzmjenaRed);
      return updateajRedak(vo);
    }
    return false;
  }


  /**
 * Vraca podatke tablice kao HTML tablicu.
   */
  public String toHtml() {
    String podaci = "<table class='stavke' align='center' width='100%'  cellspacing='0' cellpadding='1'>";
    if (dataVector != null && naziviKolona != null) {
      //
      // header
      //
      podaci += "<thead style='font-weight:bold;border-bottom:1px black solid;'><tr>";
      for (int i = 0; i < naziviKolona.length; i++) {
        if (getColumnName(i).equalsIgnoreCase("napomena")) {
          podaci += "<td width='300'>" + getColumnName(i) + "</td>";
        } else {
          podaci += "<td>" + getColumnName(i) + "</td>";
        }
      }
      podaci += "</thead>";
      //
      // tijelo
      //
      podaci += "<tr><td colspan='" + naziviKolona.length + "'>" + "<hr WIDTH='100%'>" + "</td></tr>";
      for (int i = 0; i < dataVector.size(); i++) {
        ValueObject vo = (ValueObject) dataVector.get(i);
        // Rows with status '\0' are left out of the HTML.
        if (vo.getStatus() == '\0') continue;
        podaci += "<tr>";
        for (int j = 0; j < naziviKolona.length; j++) {
          Object val = vo.getValue(naziviKolona[j]);
          String v = "";
          Object ob;
          if (val != null && val instanceof ValueObject) {
            ValueObject v2 = (ValueObject) val;
            ob = v2;
          } else {
            ob = (val != null ? val : "");
          }
          // Values are shown as hundredths, as in getValueAt, but VRIJEDNOST columns are not
          // scaled here.
          if (naziviKolona[j].toUpperCase().indexOf("CIJENA") != -1 || 
              naziviKolona[j].toUpperCase().indexOf("TROSAK") != -1 ||
              naziviKolona[j].toUpperCase().indexOf("IZNOS") != -1) {
            // An empty cell, or a value that is not a number, is shown empty.
            Number lval = null;
            if (ob instanceof Number) {
              lval = (Number) ob;
            } else if (ob instanceof String) {
              lval = ob.equals("") ? null : new Long((String) ob);
            } else {
              Logger.log("LVAL nepoznatog formata?" + ob);
              lval = null;
            }
            v = lval == null ? "" : Util.formatCurrency(new Double((double) lval.longValue() / 100));
          } else {
            if (ob != null && ob instanceof String) {
              v = ob.toString();
            } else if (ob != null && ob instanceof Date) {
              v = Util.convertDateToString((Date) ob);
            } else if (ob != null && ob instanceof Calendar) {
              v = Util.convertCalendarToString((Calendar) ob);
            } else if (ob != null) {
              v = ob.toString();
            }
          }
          podaci += "<td>" + v + "</td>";
        }
        podaci += "</tr>";
      }
      podaci += "<tr><td colspan='" + naziviKolona.length + "'>" + "<hr WIDTH='100%'>" + "</td></tr>";
    }
    podaci += "</table>";
    return podaci;
  }



  /**
 * Updateaj odredeni redak
 * @param redak ValueObject kojeg treba updateati
   */
  private final boolean updateajRedak(ValueObject redak) {
    try {
       pripremiVo(redak);
      //
      // obavijesti slusace o pokusaju updateanja
      //
      if (slusaci != null) {
        for (int i = 0; i < slusaci.size(); i++){
          SlusacDAOObjectSortTableModela sl = slusaci.get(i);
          // Unlike insertion, the result of pokusajUpdateanjaVo is ignored, so listeners cannot
          // stop an update.
          sl.pokusajUpdateanjaVo(redak);
        }
      }
      //
      // napravi update u vezi sa ovim objektom
      //
      boolean rez = false;
      if (dao != null){
       // The result is true whenever no SQLException is thrown. The result of updateOrInsertObject
       // decides only whether voUpdated is sent.
       rez =  dao.updateOrInsertObject(redak);
      } else {
        Logger.log("DAO je null kod poksaja updateanja retka?!?");
      }
      //
      // obavijesti slusace o uspjesnom updateu
      //
      if (rez && slusaci != null) {
        for (int i = 0; i < slusaci.size(); i++){
          SlusacDAOObjectSortTableModela sl = slusaci.get(i);
          sl.voUpdated(redak);
        }
      }
      // updateOrInsertObject may have inserted the pending new row, so it stops being pending.
      if (redak == noviVo) {
        noviVo = null;
        redakNovogVO = -1;
      }    
       return true;
    } catch (SQLException sqle) {
      Logger.fatal("SQL izn. kod pokusaja insertiranja novog VO-a u DAOObjectSortTableModel (508). DAO:" + (dao != null ? dao.getNaziv() : "?!?"), sqle, false);
      //
      // obavijesti slusace o neuspjelom updateu
      //
      if (slusaci != null) {
        for (int i = 0; i < slusaci.size(); i++){
          SlusacDAOObjectSortTableModela sl = slusaci.get(i);
          sl.pokusajUpdateanjaVoNeuspjesan(redak, sqle);
        }
      } else {
        return false;
      }
      return false;
    }
  }


  /**.
 * Setters, Getters, Removers
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public Object getValueAt(int row, int column) {
    try {
      ValueObject vo = null;
      int vs = dataVector != null ? dataVector.size() : -1;
      if (row >= vs) {
        // Reading the cell just past the last data row creates the new empty VO as a side effect.
        // kreirajNoviVo first tries to save any pending new row, appends the fresh VO to
        // dataVector and fires a row insert. If that save fails, the cell is shown empty and no
        // row is added. The redakNovogVO check stops repeated paints from creating a second VO for
        // the same row.
        if (insertiranje && row == vs && redakNovogVO != row){
          vo = kreirajNoviVo(row);
          if (vo == null) {
            return null;
          }
        } else {
          return null;
        }
      } else {
        vo = (ValueObject) (vs == -1 ? null : dataVector.get(row));
      }
      String colName = naziviKolona[column];
      if (pretrazivanjeKolone != null && pretrazivanjeKolone[column] != null ) {
        try {
          Object o = vo.getValue(colName);
          ValueObject vo2 = null;
          // An Integer code is resolved through the column's search window, and the found
          // ValueObject replaces the code in the row. Later reads then take the ValueObject branch
          // without another lookup. A numeric String is resolved as a code, and a non-numeric one
          // by ID, in the same way.
          if (o != null && o instanceof Integer) {
            vo2 = pretrazivanjeKolone[column].nadjiObjektPoSifri((Integer) o);
            pretrazivanjeKolone[column].setOznaceniIzvornik(vo2);
            vo.setValue(colName, vo2);
          } else if (o != null && o instanceof String) {
            Integer oint = null;
            try {
              oint = new Integer((String) o);
              vo2 = pretrazivanjeKolone[column].nadjiObjektPoSifri(oint);
              pretrazivanjeKolone[column].setOznaceniIzvornik(vo2);
              vo.setValue(colName, vo2);
            } catch (NumberFormatException nfe) {
              vo2 = pretrazivanjeKolone[column].nadjiObjektPoIDu(o);
              pretrazivanjeKolone[column].setOznaceniIzvornik(vo2);
              vo.setValue(colName, vo2);
            }
          } else {
            vo2 = (ValueObject) o;
          }
          return vo2 != null ? vo2.toString() : null;
        } catch (Exception e) {
          System.out.println("ops kod " + column + " Exc: " + e );
          e.printStackTrace();
        }
      }
      Object v2v = vo != null ? vo.getValue(colName) : null;
      if (v2v != null && v2v instanceof Calendar) {
        return Util.convertCalendarToString((Calendar)v2v);
      } else if (v2v != null && v2v instanceof java.util.Date) {
        return Util.convertDateToString((java.util.Date)v2v);
      } 
      // odmotaj ako je cijena...
      String cup = colName.toUpperCase();
      if (v2v != null && (cup.indexOf("CIJENA") != -1 ||
          cup.indexOf("TROSAK") != -1 ||
          cup.indexOf("VRIJEDNOST") != -1 ||
          cup.indexOf("IZNOS") != -1 )) {
        String str = null;
        double d = -1;
        if (v2v != null && v2v instanceof Long) {
          Long val = (Long) v2v;
          d = val.doubleValue();
        } else if (v2v != null && v2v instanceof Number) {
          Number n = (Number) v2v;
          d = n.doubleValue();
        } else {
          str = (String) v2v;
          try {
            d = Double.parseDouble(str);
          } catch (NumberFormatException nfe) {
            d = -1;  // nije formatirano numeric o.O
          }
        }
        // -1 marks a value that did not parse, so a stored value of exactly -1 is returned as it
        // is, without formatting.
        if (d != -1) {
          // Stored hundredths are shown as currency, so 12345 is displayed as 123.45. Here
          // VRIJEDNOST also counts as a money column, as in setValueAt and unlike in toHtml.
          d = d / 100;
          v2v = Util.formatCurrency(new Double(d));
        }
      } 
      return v2v;
    } catch (Error err) {
      System.err.print("Error: " + err);
      // Errors are printed and then rethrown unchanged. Exceptions are not caught here.
      throw err;
    }
  }
  

  public void setValueAt(Object novaVrijednost, int row, int column) {
    // ako je !editible onda ne prihvati baš prelako takvu inicijativu!
    if (!editable) {
      return;
    }
    Object ob = null;
    Object staraVrijednost = getValueAt(row, column);
    if ((novaVrijednost == null && staraVrijednost == null) || (novaVrijednost != null && novaVrijednost.equals(staraVrijednost))){
      return;
    }
    int vectorSize = dataVector != null ? dataVector.size() : -1;
    if (row >= vectorSize &&  dataVector == null || (insertiranje && row == vectorSize && redakNovogVO != row)){
        ValueObject vo = kreirajNoviVo(row);
        if (vo == null)  {
          return;
        }
    }
    ob =  dataVector != null && dataVector.size() > row ? dataVector.get(row) : null;

    ValueObject  vo = (ValueObject) ob;
    String colName = naziviKolona[column];
    if (vo == null){
    } else {
      try {
        // odmotaj ako je cijena...
        
        if ( novaVrijednost != null && (colName.toUpperCase().indexOf("CIJENA") != -1 || 
            colName.toUpperCase().indexOf("IZNOS") != -1 || 
            colName.toUpperCase().indexOf("VRIJEDNOST") != -1 || 
            colName.toUpperCase().indexOf("TROSAK") != -1) ) {
          String str = (String) novaVrijednost;
          str = str.replaceAll("\\,", "\\.");
          double d = -1;
          try {
             d = Double.parseDouble(str);
           } catch (NumberFormatException nfe) {
             d = -1;  // nije formatirano numeric o.O
           }
          if (d != -1) {
            // Money columns are stored in hundredths. Input "12,34" becomes 12.34, then "1234".
            // Rounding to the nearest whole covers binary rounding: "0,29" gives
            // 28.999999999999996, which rounds to 29 and not 28, and "-250,75" gives -25075.
            // Text that does not parse is stored unchanged.
            str = Math.round(d * 100) + "";
          }
          novaVrijednost = str;
        }
        int tpk = vo.getTipoviKolona() != null ? vo.getType(colName) : 0;
        if ( (novaVrijednost != null && novaVrijednost instanceof String && (tpk == Types.REAL || tpk == Types.FLOAT || tpk == Types.DOUBLE)) ) {
          String str = (String) novaVrijednost;
          novaVrijednost = str.replaceAll("\\,", "\\.");
        } else if (novaVrijednost != null && tpk == Types.DATE) {
          Object obj = tablica.getCellEditor().getTableCellEditorComponent(tablica, novaVrijednost, true, row, column);
          if (obj != null && obj instanceof JTextFieldDateEditor) {
            JTextFieldDateEditor ed = (JTextFieldDateEditor) obj;
            novaVrijednost = ed.getDate();
            vo.setValue(colName, novaVrijednost);
          }
        }
        Object oznaceni = (pretrazivanjeKolone[column] == null ? null : (pretrazivanjeKolone[column].getOznaceniIzvornik()));
        if (pretrazivanjeKolone[column] != null) {
          // The typed text is treated as a barcode when it differs from the item chosen in the
          // search window. The first match in katalog.barcode decides the article, and its unit of
          // measure is copied into the row's hidden _SIFRA_JEDINICA_MJERE and into the article VO.
          if (colName.equalsIgnoreCase("SIFRA_ARTIKL")) {
            String str = (String) novaVrijednost;
            if (oznaceni == null || !str.equals(oznaceni.toString())) {
              DAOObjekt barkodovi = DAOFactory.getDAOObjekt("katalog.barcode");
              SearchCriteriaObject so = SearchCriteriaObject.getInstance("barcode", str, Types.VARCHAR, 2);
              List<ValueObject> rez = barkodovi.findAll(so);
              ValueObject article = rez.size() > 0 ? rez.get(0) : null;
              if (article != null) {
                oznaceni = pretrazivanjeKolone[column].getDAO().read(article.getValue("SIFRA_ARTIKL"));
                vo.setValue("_SIFRA_JEDINICA_MJERE", article.getValue("SIFRA_JEDINICA_MJERE"));
                ValueObject oznVo = (ValueObject) oznaceni;
                oznVo.setValue("SIFRA_JEDINICA_MJERE", article.getValue("SIFRA_JEDINICA_MJERE"));
              }
            }
          }
          // For lookup columns, the row keeps the search window's selected source object, not the
          // typed text.
          vo.setValue(colName, oznaceni);
          if (slusaci != null) {
            for (int i = 0; i < slusaci.size(); i++){
              SlusacDAOObjectSortTableModela sl = slusaci.get(i);
             if (sl != null) sl.voPostavljen(row, column);
            }
          }
        } else {
          // In columns without a search window, an empty string is stored as null.
          if (novaVrijednost == null || novaVrijednost.equals("")) {
            vo.setValue(colName, null);
          } else {
            vo.setValue(colName, novaVrijednost);
          }
        }
        // Only rows already in the database (status 'I' or 'U') are written at once. A new row is
        // written later through pohraniRedak, when the cursor moves off it or the next new row is
        // created.
        if (vo.getStatus() == 'I') {
          updateajRedak(vo);
        } else if (vo.getStatus() == 'U'){
          updateajRedak(vo);
        }
        // postavi koordinate zadnje izmjene
        zadnjaIzmjenaRed = row;
        zadnjaIzmjenaKolona = column;
      } catch  (Exception e) {
        factory.log("Iznimka kod postavljanja vrijednosti u ValueObject: " + e, e);
      }
      if (slusaci != null) {
        for (int i = 0; i < slusaci.size(); i++){
          SlusacDAOObjectSortTableModela sl = slusaci.get(i);
          if (sl != null) sl.celijaIzmjenjena(staraVrijednost, novaVrijednost, row, column);
        }
      }
      
   }
  }
  int podesenRed = -1, podesenaKol = -1;
  public boolean isCellEditable(int row, int col) {
    // JTable calls this often, so the anchor of the search window is moved to the cell's editor
    // text field only when the row or column changes. podesenRed and podesenaKol remember the last
    // cell handled. With editable false, no cell can be edited and no anchor is set.
    if (editable && pretrazivanjeKolone != null && pretrazivanjeKolone[col] != null  &&
        (row != podesenRed || col != podesenaKol)) {
      podesiSidro(row, col);
      podesenRed = row;
      podesenaKol = col;
    }
    return editable;
  }


  /**
 * Postavlja nove podatke u model i ponistava novi VO.
   */
  public void setDataVector(Vector data) {
    // The old vector is cleared in place before it is replaced. Any list obtained earlier through
    // getData() is emptied, and passing in the vector already held leaves the model with no rows.
    // The pending new row is dropped without being saved.
    if (dataVector != null){
      dataVector.clear();
    }
    dataVector = data;
    noviVo = null;
    redakNovogVO = -1;
    fireTableDataChanged();
  }


  /**
 * Postavlja nove podatke i kolone u model i ponistava novi VO.
   */
  public void setDataVector(Vector data, Vector kolone) {
    if (dataVector != null){
      dataVector.clear();
    }
    dataVector = data;
    if (columnIdentifiers != null){
      columnIdentifiers.clear();
    }
    columnIdentifiers = kolone;
    if (columnIdentifiers != null){
      naziviKolona = new String[columnIdentifiers.size()];
      for (int i = 0; i < columnIdentifiers.size(); i++) {
        naziviKolona[i] = (String)columnIdentifiers.get(i);
      }
    }
    noviVo = null;
    redakNovogVO = -1;
    fireTableDataChanged();
    fireTableStructureChanged();
  }
  

  /** 
 * Konstruktor koji instancira tablicni model iz vec napunjenih vektora.
 * @param podaci vektor s podacima
 * @param kolone vektor sa nazivima kolona
   */
  public DAOObjectSortTableModel(Vector podaci, Vector kolone) {
   super(false);
   this.setDataVector(podaci, kolone);
  }
  
  
  /**
 * Za pokretanje query-a iz baze podataka
 * @param upit
 * @param factory
   */
  public DAOObjectSortTableModel(String upit, DAOFactory factory) {
    this(upit, factory, null);
    setEditable(false);
  }
  
  
  /**
 * Za pokretanje query-a iz baze podataka...
 * @param upit
 * @param factory
 * @param naziviKolona
   */
  public DAOObjectSortTableModel(String upit, DAOFactory factory, String [] naziviKolona) {
    super(false);
    this.naziviKolona = naziviKolona;
    this.factory = factory;
    this.upit = upit;
    setInsertiranje(false);
    // The query runs later on the event dispatch thread, after this constructor has returned. The
    // Thread is only a Runnable here and is never started.
    SwingUtilities.invokeLater(new Thread(){
      public void run(){
        try {
          Thread.sleep(12);
        } catch (Exception e){}
        updateModel();
      }
    });
  }
  

  /** 
 * Moze se postaviti upit u tablicni model
 * @param upit upit koji ce se izvrsiti
   */
  public void setUpit(String upit) {
    this.upit = upit;
    updateModel();
  }
  
  
  public void setInsertiranje(boolean insertiranje) {
    this.insertiranje = insertiranje;
  }
  
  public void setTablica(JTable jt) {
    tablica = jt;
    if (this.tablica != null) {
      tablica.addKeyListener(this);
    }
  }
  


  /**
 * Osvjezi iz baze podataka...
   */
  public void osvjeziPodatke () {
    SwingUtilities.invokeLater(() -> {
                try {
                  if (nosac != null) {
                    nosac.setCursor(curBusy);
                  }
                  // The criteria last given to osvjeziPodatke(kriterij) are reused, and null lists
                  // all rows.
                  findAll(kriterij);
                } finally {
                  if (nosac != null) {
                    nosac.setCursor(curDefault);
                  }
                }
              });
  }

  
  /**
 * Osvjezi iz baze podataka...
   */
  public void osvjeziPodatke (SearchCriteriaObject kriterij) {
    this.kriterij = kriterij;
    osvjeziPodatke();
  }

  /** 
 * Osvjezava model iz nekog eventa ili tako nekako 
   */
  public final void updateModel(){
    if (upit != null){
      Upit upitVo  = new Upit();
      upitVo.setUpit(upit);
      upitVo.setKolone(naziviKolona);
      try {
        if (nosac != null) {
          nosac.setCursor(curBusy);
        }
        Rezultat rez = DAOFactory.performQuery(upitVo);
        // Results are adapted once, only when the server has not already done it. The columns of
        // the result replace naziviKolona.
        rez = rez.isPodaciAdaptirani() ? rez : DAOFactory.adaptirajRezultate(rez);
        List<ValueObject> podaci = rez.getPodaci();
        String [] skolone =  rez.getKolone();
        Vector<String> temp = new Vector<String>(skolone == null ? 0 : skolone.length);
        for (String kol : skolone) {
          temp.add(kol);
        }
        setDataVector(new Vector(podaci), temp);
        fireTableDataChanged();
      } catch (Exception e) {
        Logger.log("Iznimka kod DAOObjectSortTableModel: "  + e, e);
      } finally {
        if (nosac != null) {
          nosac.setCursor(curDefault);
        }
      }
    } else {
      osvjeziPodatke();
    }
  }

  
  /** 
 * Updatea sve retke modela preko DAO-a.
   */
  public void updateRows(){
    if (dataVector != null){
      for (int i = 0; i < dataVector.size(); i++) {
        ValueObject vo = (ValueObject) dataVector.get(i);
        updateajRedak(vo);
      }
    }
  }
  
  
  public List<ValueObject> getData(){
    return getDataVector();
  }
  
  
  public DAO getDAO(){
    return dao;
  }
  
  
  /**
 * Implementing handlers. 
 */
  public void misKliknut(final MouseEvent me) {
    super.misKliknut(me);
  }
  
  
  
  public void tablicaIzmjenjena(TableModelEvent tableEvent) {
    super.tablicaIzmjenjena(tableEvent);
  }

  public boolean isInsertiranje() {
    return insertiranje;
  }

  public JTable getTablica() {
    return tablica;
  }

  public Window getNosac() {
    return nosac;
  }


  static Cursor curBusy = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  static Cursor curDefault = Cursor.getDefaultCursor();


  public String[] getNaziviKolona() {
    return naziviKolona;
  }

  /**
 * Povezano sa tablicom...
 */
  public void keyTyped(KeyEvent e) {
  }


  /**
 * Povezano sa tablicom... Omogucuje unos po redcima, slican Excelu
   */
  public void keyPressed(KeyEvent e) {
    int redak = 0;
    int trenutni = 0;
    if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        ValueObject vo = null;
        trenutni = tablica.getSelectedRow();
        // Down from the last row, or while no new row is pending (redakNovogVO is -1), saves the
        // pending row and opens a new empty one. Otherwise the current row is saved or updated in
        // place.
        if ((zadnjaIzmjenaRed + 1) >= redakNovogVO && pohraniRedak()) {
          redak = dataVector != null ? dataVector.size() : 0;
          vo = kreirajNoviVo(redak);
          if (vo == null) {
            return;
          }
          final int red = redak;
          // Scrolling and starting the edit are deferred until the table has handled the row
          // insert. The Thread is used only as a Runnable and is never started.
          SwingUtilities.invokeLater(new Thread() {
            public void run() {
              try {
                Thread.sleep(10);
              } catch (Exception e) {

              }
              Rectangle rect = tablica.getCellRect(red, 0, true);
              try {
                tablica.scrollRectToVisible(rect);
              } catch (Exception e) {
                // ako nije vidljiv ne poziva se metoda
              }
              if (!tablica.isEditing()) {
                tablica.editCellAt(red, 0);
              }
            }
          });
        } else {
          if (trenutni < 0 || trenutni >= dataVector.size()) {
            return;
          }
          ValueObject updVo = (ValueObject) dataVector.get(trenutni);
          if (updVo == null) {
            Logger.log("VO je null u retku: " + trenutni);
          }
          if (updVo != null && updVo.getStatus() == '\0' && updVo == noviVo) {
            pohraniRedak();
          } else if (updVo != null) {
            updateajRedak(updVo);
          }
        }
    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
          redak = tablica.getSelectedRow();
          if (redak < 0 || redak >= dataVector.size()) {
            return;
          }
          ValueObject updVo = (ValueObject) dataVector.get(redak);
          if (updVo == null) {
            Logger.log("vo je null u retku: " + redak);
            return;
          }
          if (updVo.getStatus() == '\0') {
            pohraniRedak();
          } else if (updVo != null) {
            updateajRedak(updVo);
          }
    }
  }


  /**
 * Priprema VO za pohranu: postavlja poreznu stopu artikla, defaultne vrijednosti
 * ne-nulabilnih kolona i podatke o kreiranju.
   */
  private void pripremiVo(ValueObject vo) {
    Set<Kolona> kolone =dao.getListaKolona();
    List<Kolona> arl = new ArrayList<Kolona>(kolone);
    //
    // postavi sifra_porezna_stopa ako ima...
    //
    Object oart = vo.getValue("SIFRA_ARTIKL");
    if (oart != null && oart instanceof ValueObject) {
      ValueObject artikl = (ValueObject) oart;
      try {
        // The article's tax rate is copied into the hidden _SIFRA_POREZNA_STOPA of the row.
        vo.setValue("_SIFRA_POREZNA_STOPA", artikl.getValue("SIFRA_POREZNA_STOPA"));
      } catch (Exception e) {
        Logger.log("Iznimka kod postavljanja porezne stope u vo: " + vo, e );
      }
    }
    for (int i = 0; i < arl.size(); i++) {
      Kolona k = arl.get(i);
      if (k == null) {
        Logger.log("Kolona je null?");
      }
      if (vo == null) {
        Logger.log("Vo je null?");
      }
      Object o = vo.getValue(k.getNaziv());
      // Null is filled only in non-nullable columns. A value registered with
      // addDefaultVrijednostZaSvakiVo wins over the column's own default. FK columns take only
      // registered values and are otherwise set to null. This runs whatever
      // postavljanjeDefaultnihVrijednostiUVO is set to.
      if (o == null && !k.isNulabilna()) {
        Object vr = defaultVrijednosti != null ? defaultVrijednosti.get(k.getNaziv()) : null;
        if (vr == null && k.getFkTablica() == null) {
          vr = k.getDefaultVrijednost();
        }
        try {
          vo.setValue(k.getNaziv(), vr);
        } catch (Exception e) {
          Logger.log("Exc. kod vo.setValue()", e);
        }
      }
    }
    // CREATED_BY and CREATED are set together and only once, when CREATED_BY is still null.
    // CREATED is in epoch milliseconds.
    if (vo.getValue("CREATED_BY") == null) {
      vo.setValue("CREATED_BY", new Integer(DAOFactory.getSifDjelatnika()));
      vo.setValue("CREATED", new Long(Calendar.getInstance().getTime().getTime()));
    }
  }


  public void keyReleased(KeyEvent e) {
  }

  private Hashtable<String, Object> defaultVrijednosti = new Hashtable<String, Object>(1);
  
  /**
 * Dodaje defaultnu vrijednost kolone koja se pri pohrani postavlja u VO
 * ako je vrijednost ne-nulabilne kolone null.
 */
  public void addDefaultVrijednostZaSvakiVo(String kolona, Object vrijednost) {
    // Keys are matched case-sensitively against Kolona.getNaziv(). A Hashtable rejects null, so
    // vrijednost must not be null.
    defaultVrijednosti.put(kolona, vrijednost);
  }


  public void setNosac(Window nosac) {
    this.nosac = nosac;
  }


  public void setPostavljanjeDefaultnihVrijednostiUVO(boolean postavljanjeDefaultnihVrijednostiUVO) {
    this.postavljanjeDefaultnihVrijednostiUVO = postavljanjeDefaultnihVrijednostiUVO;
  }

  /** 
 * Jednostavno dodavanje reda u tablicu.
 *
 *
   */
  public boolean dodajRedak(ValueObject redak) {
    int red = -1;
    try {
      // The database insert comes first, so on an SQLException the table is left unchanged. The
      // row is appended after any pending empty row.
      getDAO().insert(redak);
      red = getDataVector().size();
      getDataVector().add(redak);
      fireTableRowsInserted(red, red);
      return true;
    } catch (SQLException ex) {
      Logger.fatal("Izn. kod pokusaja insertiranja objekta " + (dao != null ? dao.getNaziv() : "?!?") + " u db; sifra: " + (redak != null && redak.getSifra() != null ? redak.getSifra() + "" : "?!?") + " rbr: " + red, ex);
      return false;
    }
  }


  /**
 * Pobrisi cijeli red.
   */
  public boolean pobrisiRedak(int red) {
    Vector v;
    ValueObject vo = getRowAt(red);
    if (vo != null) {
      try {
        // The row leaves the table only after the database delete succeeded.
        getDAO().delete(vo);
        v = getDataVector();
        if (v == null || v.size() <= red) {
          return false;
        }
        v.remove(red);
        fireTableRowsDeleted(red, red);
        return true;
      } catch (SQLException ex) {
        Logger.fatal("Izn. kod pokusaja brisanja objekta " + dao.getNaziv() + " iz db; sifra: " + (vo != null && vo.getSifra() != null ? vo.getSifra() + "" : "?!?"), ex);
        return false;
      }
    }
    return false;
  }
  
  SearchCriteriaObject kriterij = null;


  public boolean isPostavljanjeDefaultnihVrijednostiUVO() {
    return postavljanjeDefaultnihVrijednostiUVO;
  }
  
  
  boolean postavljanjeDefaultnihVrijednostiUVO = false;
  /**
 * Postavlja defaultne vrijednosti DAO-a u VO i oznacava ih u prozorima
 * za pretrazivanje.
   */
  private final void postaviDefValUVo(ValueObject vo) {
    dao.postaviDefaultneVrijednostiUVo(vo);
    for (int i = 0; i < pretrazivanjeKolone.length; i++) {
      if (pretrazivanjeKolone[i] == null ) continue;
      // Columns are read by position, so pretrazivanjeKolone must match the VO's column order.
      Object o = vo.getValue(i);
      if(o instanceof ValueObject) {
        pretrazivanjeKolone[i].oznaciElementPoSifri(((ValueObject) o).getSifra());
      } else {
       pretrazivanjeKolone[i].oznaciElementPoSifri(o);
      }
    }
  }
  
  
  /**
 * Napraviti i inicijalizirati novi VO za editiranje i insertiranje
   */
  private final ValueObject kreirajNoviVo(int row) {
    ValueObject vob = new ValueObject();
    if (dao != null && postavljanjeDefaultnihVrijednostiUVO) {
      postaviDefValUVo(vob);
    }
    // The pending row must be saved before a new one replaces it in noviVo. If saving fails, the
    // method returns null and no row is added. Defaults go into vob before this check, so a
    // rejected vob is simply dropped. The row index given should equal dataVector.size(), because
    // the VO is appended at the end and the insert event is fired for that index.
    if (!pohraniRedak()) {
      return null;
    }
    noviVo = vob;
    redakNovogVO = row;
    vob.setKolone(dao != null ? dao.getKolone() : naziviKolona);
    vob.setTipoviKolona(dao != null ? dao.getTipoviKolona() : null);
    if (dataVector == null) {
      dataVector = new Vector<ValueObject>(5,5);
    }
    dataVector.add(vob);
    fireTableRowsInserted(redakNovogVO, redakNovogVO);
    return vob;
  }

  public interface SlusacDAOObjectSortTableModela {
    public void voInserted(ValueObject vo);
    public boolean pokusajInsertiranjaVo(ValueObject vo);
    public void pokusajInsertiranjaVoNeuspjesan(ValueObject vo, SQLException sqle);
    public boolean pokusajUpdateanjaVo(ValueObject vo);
    public void pokusajUpdateanjaVoNeuspjesan(ValueObject vo, SQLException sqle);
    public void voUpdated(ValueObject vo);
    public void voPostavljen(int red, int kolona);
    /**
     * Javlja se nakon izmjene vrijednosti celije u setValueAt.
     * @param staraVrijednost
     * @param novaVrijednost
     * @param red
     * @param kolona
     */
    public void celijaIzmjenjena(Object staraVrijednost, Object novaVrijednost, int red, int kolona);
  }



}
