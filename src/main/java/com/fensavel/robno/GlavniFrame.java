/*
 * Builds the module's main window. Most menu items replace the frame's content pane with a
 * document, catalogue, search or report panel, then pack and center the frame. The static
 * getDAOFactory creates one shared DAOFactory on first use and connects it to MySQL unless REST
 * mode is set. It also shows a login dialog when the caller asks for a logged-in employee and none
 * is known yet. The constructor stores the static instanca that getInstance and many handlers use
 * as owner and centering target, then defers a login-free factory setup to the event thread. Two
 * handlers do more than swap panels: one builds a POS stock report from two queries per product,
 * the other downloads the day's exchange-rate file and stores one rate row per currency.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.GUI;
import com.selvovia.util.PostavkeBean;
import com.selvovia.util.Util;
import com.selvovia.util.beans.PostavkeBeanOpce;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Glavni prozor modula robno. Čuva referencu na gl.panel pomoću koje postavlja 
 * novi panel na 'contentPane'.
 */
public class GlavniFrame extends JFrame
{
  private static final long serialVersionUID = 7335447440632287815L;
  /**
   * Set once in jbInit to the frame's first content pane, which holds the toolbar and status bar.
   * Handlers later install other panels as the content pane, but this field keeps pointing at the
   * first one.
   */
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar GlavniMenu = new JMenuBar();
  JMenu jmDatoteka = new JMenu();
  JMenuItem jmIzlaz = new JMenuItem();
  JMenu jmPomoc = new JMenu();
  JMenuItem jmOProgramu = new JMenuItem();
  JToolBar jToolBar = new JToolBar();
  JButton jbOtvori = new JButton();
  JButton jbZatvori = new JButton();
  JButton jbPomoc = new JButton();
  /**
   * jbInit uses image1 as the open button's icon. The deferred constructor task later reassigns
   * the field to the logo, but the button keeps the icon object it was given earlier.
   */
  ImageIcon image1 = new ImageIcon(GlavniFrame.class.getResource("openFile.png"));
  ImageIcon image2 = new ImageIcon(GlavniFrame.class.getResource("closeFile.png"));
  ImageIcon image3 = new ImageIcon(GlavniFrame.class.getResource("help.png"));
  JLabel statusBar = new JLabel();
  JMenu jmDokumenti = new JMenu();
  JMenuItem jmNalozi = new JMenuItem();
  /**
   * Factory klasa čiji objekti vraćaju podatke za svaki objekt iz baze podataka.
   */
  static DAOFactory factory = null;
  /**
   * Assigned in the constructor, so getInstance returns null until a frame has been built, and the
   * last frame built afterwards.
   */
  static GlavniFrame instanca = null;
  static PostavkeBean postavke = null; 
  /**
   * Shared cursors that busy and idle switch between; each only changes how the pointer looks and
   * blocks no input.
   */
  static Cursor curBusy = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  static Cursor curDefault = Cursor.getDefaultCursor();
  public static String DB_SERVER_POSTAVKA = "ansa_db_server";
  /**
   * Callers pair this with idle, usually inside try/finally so that an exception while building a
   * panel does not leave the wait cursor on.
   */
  protected void busy() 
  {
    setCursor(curBusy);
  }
  protected void idle() 
  {
    setCursor(curDefault);
  }  
  private static javax.swing.ImageIcon icon = null;
  
  /**
   * Loads the icon lazily on the first call and reuses it afterwards. If the resource is missing,
   * the field stays null and the load is tried again on the next call.
   */
  public static final javax.swing.ImageIcon getImageIcon() 
  {
	    if (icon == null)
	      icon = loadIcon("adriatic.png");
	    return icon;
  }

  /**
   * The path is resolved relative to this class's package. A missing resource gives null instead
   * of an icon built from a null URL.
   */
  private static javax.swing.ImageIcon loadIcon(String strPath) 
  {
      
      java.net.URL imgURL = GlavniFrame.class.getResource(strPath);
      
      if (imgURL != null) 
      {
          return new ImageIcon(imgURL);
      } else 
      {
          return null;
      }
  }  
  
  /**
   * Šifra djelatnika koji je radi sa programom.
   */
  int sifDjelatnika = -1; 
  
  /**
   * Used by handlers and dialogs that need the frame without holding a reference to it, for
   * example as the owner of the password dialog and the login frame.
   */
  public static GlavniFrame getInstance()
  {
    return instanca;
  }
  /**
   * Returns the instance field, which this class never changes from its initial -1. The employee
   * code used for logins and stored rates comes from DAOFactory.getSifDjelatnika instead.
   */
  public int getSifDjelatnika() 
  {
    return sifDjelatnika;
  }
  JMenuItem jmPostavke = new JMenuItem();
  JMenuItem jmNormativi = new JMenuItem();
  JMenuItem jmPrimke = new JMenuItem();
  JMenuItem jmIzdatnice = new JMenuItem();
  JMenuItem jmInventura = new JMenuItem("Inventure");
  JMenuItem jmRacuni = new JMenuItem();
  JMenuItem jmPonude = new JMenuItem();
  JMenu jmKatalog = new JMenu();
  JMenuItem jmPartneri = new JMenuItem();
  JMenuItem jmDjelatnici = new JMenuItem();
  JMenuItem jmArtikli = new JMenuItem();
  JMenuItem jmGrupeProizvoda = new JMenuItem();
  JMenuItem jmKlaseProizvoda = new JMenuItem();
  JMenuItem jmJediniceMjere = new JMenuItem();
  JMenuItem jmPorezneStope = new JMenuItem();
  JMenuItem jmPoslovnice = new JMenuItem();
  JMenuItem jmSkladista = new JMenuItem();
  JMenuItem jmProizvodaci = new JMenuItem();
  JMenuItem jmCjenik = new JMenuItem();
  JMenu jMenuPretrazivanje = new JMenu();
  JMenuItem jmpNalozi = new JMenuItem();
  JMenuItem jmpNormativi = new JMenuItem();
  JMenuItem jmpPrimke = new JMenuItem();
  JMenuItem jmpIzdatnice = new JMenuItem();
  JMenuItem jmpRacuni = new JMenuItem();
  JMenuItem jmpPonude = new JMenuItem();
  JMenuItem jmpIzvodi = new JMenuItem();
  JMenu jmIzvjesca = new JMenu();
  JMenuItem jmStanjeSkladista = new JMenuItem();
  JMenuItem jmZapisnikOPromjeniCijena = new JMenuItem();
  JMenuItem jmPromet = new JMenuItem();
  JMenuItem jmSpecifikacijePrijevoza = new JMenuItem();
  JMenuItem jmSpecifikacijaPrimki = new JMenuItem("Specifikacija primki");
  JMenuItem jmSpecifikacijaRacuna = new JMenuItem("Specifikacija računa");
  JMenuItem jmSpecifikacijaUlaza = new JMenuItem("Specifikacija ulaza");
  JMenuItem jmSpecifikacijaIzlaza = new JMenuItem("Specifikacija izlaza");
  JMenuItem jmKarticePartnera = new JMenuItem("Financijsko stanje partnera");
  JMenuItem jmDrzave = new JMenuItem("Države");
  JMenuItem jmTecaj = new JMenuItem("Učitaj tečaj");
  JMenuItem jmUvoznaPrimka = new JMenuItem("Uvozna primka");
  JMenuItem jmIzvod = new JMenuItem("Izvod");
  JMenuItem jmBanke = new JMenuItem("Banke");
  JMenuItem jmZiroRacuni = new JMenuItem("Žiro računi");
  
  /**
   * Konstruktor.
   */
  public GlavniFrame()
  {
	  // Any exception from building the UI is printed rather than thrown, so a frame is still
	  // returned even if jbInit fails partway.
	  try 
	  {
		busy();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jbInit();
		statusBar.setText("Fensavel*Robno");
		// Set after jbInit on purpose. Listeners created there read instanca or getInstance only
		// when they fire, by which time the assignment has happened.
		instanca = this;
		// The Thread object only serves as a Runnable. invokeLater runs its run method on the
		// event dispatch thread and no new thread is started, so the short sleep and the database
		// connection hold up the UI while they run.
		SwingUtilities.invokeLater(new Thread()
		{
			public void run()
			{
				try
				{
					GlavniFrame.this.busy();
					try
					{
						// A brief pause on the event thread before connecting; an interruption is
						// ignored.
						Thread.sleep(25);
					} catch (InterruptedException ie)
					{
					}
					// Passes false so no login dialog opens at startup; it only creates and
					// connects the shared factory before the first menu action needs it.
					GlavniFrame.getDAOFactory(false);
					// Replaces the image1 field with the logo and uses it as the window icon. A
					// missing logo resource makes the ImageIcon constructor throw, which the catch
					// below prints.
					image1 = new ImageIcon(GlavniFrame.class.getResource("logo.jpg"));
					setIconImage(image1.getImage());
				} catch (Exception e)
				{
					System.out.println("Exception in main: "+e);
				}finally
				{
					// Clears the wait cursor that this task set at its start, even when the
					// factory setup throws.
					GlavniFrame.this.idle();
				}
			}
		});
	  }catch(Exception e) 
	  {
		  e.printStackTrace();
	  }finally
	  {
		  // Runs right after the deferred task is queued and before it executes, so the task sets
		  // and clears the wait cursor by itself.
		  idle();
	  }
  }
  
  JMenuItem jmPosStanjeSkladista = new JMenuItem("POS stanje skladišta");
  /**
   * Builds the POS stock report in memory rather than from one SQL string. One query returns a row
   * per POS product linked to a catalogue article, and for each row a second query breaks its
   * sales down by day to value them at purchase price.
   */
  private void jmPosStanjeSkladista_actionPerformed(ActionEvent ae)  
  {
	  // Columns come back in the order id, article code, name, received quantity, units sold, net
	  // sales and average gross price rounded to one decimal. Each ifnull turns a product with no
	  // matching rows into 0 instead of NULL.
	  String upit = "select p.id,a.sifra, p.name," +
	  		"ifnull((select sum(ps.kolicina) from primka_stavka ps,primka p,katalog.artikl a where p.sifra=ps.sifra_primka and p.indVal!='D' and ps.indVal!='D' and p.datum<=now() " +
	  		"and ps.sifra_artikl=a.sifra and a.pos_artikl=p.id )" +
	  		",0 ) " +
	  		"as ulaz, ifnull((SELECT sum(tl.units) from pos.TICKETLINES tl,pos.RECEIPTS rp where tl.product=p.id and tl.TICKET=rp.id and rp.datenew<=now()) " +
	  		",0) as izlaz, " +	  		
	  		"ifnull( (SELECT round(avg(tl.price*(1+tx.rate)),1)*sum(tl.units)/(1+avg(tx.rate)) from pos.TICKETLINES tl,pos.RECEIPTS rp, pos.TAXES tx where tl.product=p.id and tl.taxid=tx.id and tl.TICKET=rp.id and rp.datenew<=now()) " +
	  		",0) as prodano_netto, " +
	  		"ifnull((SELECT round(avg(tl.price*(1+tx.rate)),1) from pos.TICKETLINES tl,pos.RECEIPTS rp, pos.TAXES tx where tl.product=p.id and tl.taxid=tx.id and tl.TICKET=rp.id and rp.datenew<=now()) " +
	  		",0) as cijena " +
	  		"from pos.PRODUCTS p, katalog.artikl a where a.pos_artikl=p.id group by p.id, a.sifra";
	  ResultSet rs = null;
	  rs = com.selvovia.dao.DAOFactory.performQuery(upit);
	  float ulaz = 0F;
	  float izlaz = 0F;
	  float prodano_netto = 0F;
	  float bto_cijena = 0f;
	  // Only the starting capacity and growth step of the vector; the report holds as many rows as
	  // the query returns.
	  Vector<ValueObject> podaci = new Vector<>(486,4);
	  
	  // kolone and tipoviKolona are parallel arrays, and the setValue indexes 0 to 6 below follow
	  // the same order. Adding a column means changing all three together.
	  String [] kolone = {"artikl","ulaz","izlaz","nab.vr.","netto prodaja","brutto prodaja","stanje"} ;
	  // tipovi stupaca: prvi tekstualni, ostali decimalni
	  int tipoviKolona[] = {Types.VARCHAR,Types.FLOAT,Types.FLOAT,Types.FLOAT,Types.FLOAT,Types.FLOAT,Types.FLOAT};
	  ResultSet rs2 = null;
	  try {
		while(rs.next()) {
			  // Reads columns by position: 1, 3, 4, 5, 6 and 7. Column 2, the article code, is
			  // only used for grouping in SQL, so reordering the select list changes what lands in
			  // each field.
			  String id = rs.getString(1);
			  String name = rs.getString(3);
			  ulaz = rs.getFloat(4);
			  izlaz = rs.getFloat(5);
			  prodano_netto = rs.getFloat(6);
			  bto_cijena = rs.getFloat(7);
			  ValueObject vo = new ValueObject(kolone,tipoviKolona);
			  // Groups the product's sales by calendar day so that each day's quantity can be
			  // priced with the purchase price that applied on that day.
			  String prodaja = "select sum(tl.units) as prodano, date(rp.datenew) as datum from pos.TICKETLINES tl,pos.RECEIPTS rp where rp.id=tl.ticket and rp.datenew<=now() and tl.product='"+id+"' group by date(rp.datenew) order by rp.datenew";
			  rs2 = DAOFactory.performQuery(prodaja);
			  float nabvr = 0F;
			  Calendar c = Calendar.getInstance();
			  // Each day adds quantity times price divided by 100. For example, 3 units on a day
			  // whose average purchase price comes back as 1250 add 3 * 1250 / 100 = 37.5 to
			  // nabvr.
			  while(rs2.next()) {
				  float prodano = rs2.getFloat(1);
				  Date dat = rs2.getDate(2);
				  // The one Calendar is reused for every day, moved to that day's date before the
				  // price lookup.
				  c.setTimeInMillis(dat.getTime());
				  Integer cijena = NosiviObjektPanel.nadjiProsjecnuNabavnuCijenuZaPOSArtikl(id, c);
				  nabvr += prodano * cijena.floatValue()/100;
			  }
			  // Freed as soon as its loop ends and then set to null, so the finally block only
			  // meets a second result set that an exception left open.
			  DAOFactory.freeResultSet(rs2);
			  rs2=null;
			  try {
				  // Rounds to two decimals by scaling, adding 0.5 and truncating. For example,
				  // 12.346 becomes 1234.6, then 1235.1, then 1235, then 12.35.
				  nabvr *= 100;
				  nabvr += 0.5f;
				  nabvr = (int)nabvr;
				  nabvr /= 100;
				  vo.setValue(0, name);
				  vo.setValue(1, new Float(ulaz));
				  vo.setValue(2, new Float(izlaz));
				  vo.setValue(3, new Float(nabvr));
				  vo.setValue(4, new Float(prodano_netto));
				  // Gross sales are units sold times the average gross price. For example, 4 units
				  // at 2.5 give 10.0.
				  vo.setValue(5, new Float(izlaz * bto_cijena));
				  // The stock column is received minus sold, so a product sold more than received
				  // shows a negative balance.
				  vo.setValue(6, new Float(ulaz - izlaz));
			  }catch(Exception e) {
				  e.printStackTrace();
			  }
			  // The row is added even when a setValue call threw, so a report row can have unset
			  // columns.
			  podaci.add(vo);
		  }
	  } catch (SQLException e) {
		  // On an SQL error the products collected so far are still displayed, because the panel
		  // is built after this block.
		  Logger.log("SQL izn kod jmPosStanjeSkladista", e);
	  } finally {
		  DAOFactory.freeResultSet(rs2);
		  DAOFactory.freeResultSet(rs);
	  }
	  
	  // IzvjescePanel takes the column names as a Vector, so the array is copied into one in the
	  // same order.
	  Vector<String> kol = new Vector<>(kolone.length);
	  for ( int i = 0; i < kolone.length; i++ ) kol.add( kolone[i] );
	  
	  IzvjescePanel ip = new IzvjescePanel(podaci,kol);
	  
	  // Clears the current content pane and installs the report. The pack and center calls that
	  // follow size the frame to the new panel, a pattern repeated by most handlers below.
	  getContentPane().removeAll();
	  setContentPane(ip);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
  }
  
  JMenuItem jmPosStanjeKuhinje = new JMenuItem("POS stanje kuhinje");
  private void jmPosStanjeKuhinje_actionPerformed(ActionEvent ae)  
  {
	  
  }
  
  //component initialization
  private void jbInit() throws Exception  
  {
    // Casting is needed because getContentPane is declared to return Container; the frame's
    // default content pane is a JPanel.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(600, 400));
    this.setTitle("Fensavel*Robno");
    statusBar.setText(" ");
    jmDatoteka.setMnemonic('T');
    jmDatoteka.setText("Datoteka");
    jmIzlaz.setMnemonic('I');
    jmIzlaz.setText("Izlaz");
    // The GlavniFrame_*_ActionAdapter classes receive this frame. Judging by the matching method
    // names here, they forward to the *_actionPerformed methods below, so renaming one of those
    // methods affects its adapter.
    jmIzlaz.addActionListener(new GlavniFrame_jMenuFileExit_ActionAdapter(this));
    jmPomoc.setMnemonic('P');
    jmPomoc.setText("Pomoć");
    jmOProgramu.setMnemonic('O');
    jmOProgramu.setText("O Programu..");
    jmOProgramu.addActionListener(new GlavniFrame_jMenuHelpAbout_ActionAdapter(this));
    jmDokumenti.setMnemonic('O');
    jmDokumenti.setText("Dokumenti");
    jmNalozi.setMnemonic('N');
    jmNalozi.setText("Nalozi");
    jmNalozi.addActionListener(new GlavniFrame_jmNalozi_actionAdapter(this));
    jmPostavke.setMnemonic('P');
    jmPostavke.setText("Postavke");
    jmPostavke.addActionListener(new GlavniFrame_jmPostavke_actionAdapter(this));
    jmNormativi.setMnemonic('O');
    jmNormativi.setText("Normativi");
    jmNormativi.addActionListener(new GlavniFrame_jmNormativi_actionAdapter(this));
    jmPrimke.setMnemonic('P');
    jmPrimke.setText("Primke");
    jmPrimke.addActionListener(new GlavniFrame_jmPrimke_actionAdapter(this));
    jmIzdatnice.setMnemonic('I');
    jmIzdatnice.setText("Izdatnice");
    jmIzdatnice.addActionListener(new GlavniFrame_jmIzdatnice_actionAdapter(this));
    jmRacuni.setMnemonic('R');
    jmRacuni.setText("Računi");
    jmRacuni.addActionListener(new GlavniFrame_jmRacuni_actionAdapter(this));
    jmPonude.setMnemonic('N');
    jmPonude.setText("Ponude");
    jmPonude.addActionListener(new GlavniFrame_jmPonude_actionAdapter(this));
    jmKatalog.setMnemonic('K');
    jmKatalog.setText("Katalog");
    jmPartneri.setMnemonic('P');
    jmPartneri.setText("Partneri");
    jmPartneri.addActionListener(new GlavniFrame_jmPartneri_actionAdapter(this));
    jmDjelatnici.setMnemonic('D');
    jmDjelatnici.setText("Djelatnici");
    jmDjelatnici.addActionListener(new GlavniFrame_jmDjelatnici_actionAdapter(this));
    jmArtikli.setMnemonic('A');
    jmArtikli.setText("Artikli");
    jmArtikli.addActionListener(new GlavniFrame_jmArtikli_actionAdapter(this));
    jmGrupeProizvoda.setMnemonic('G');
    jmGrupeProizvoda.setText("Grupe proizvoda");
    jmGrupeProizvoda.addActionListener(new GlavniFrame_jmGrupeProizvoda_actionAdapter(this));
    jmKlaseProizvoda.setMnemonic('K');
    jmKlaseProizvoda.setText("Klase proizvoda");
    jmKlaseProizvoda.addActionListener(new GlavniFrame_jmKlaseProizvoda_actionAdapter(this));
    jmJediniceMjere.setMnemonic('J');
    jmJediniceMjere.setText("Jedinice mjere");
    jmJediniceMjere.addActionListener(new GlavniFrame_jmJediniceMjere_actionAdapter(this));
    jmPorezneStope.setMnemonic('O');
    jmPorezneStope.setText("Porezne stope");
    jmPorezneStope.addActionListener(new GlavniFrame_jmPorezneStope_actionAdapter(this));
    jmPoslovnice.setMnemonic('L');
    jmPoslovnice.setText("Poslovnice");
    jmPoslovnice.addActionListener(new GlavniFrame_jmPoslovnice_actionAdapter(this));
    jmSkladista.setMnemonic('S');
    jmSkladista.setText("Skladišta");
    jmSkladista.addActionListener(new GlavniFrame_jmSkladista_actionAdapter(this));
    jmProizvodaci.setMnemonic('R');
    jmProizvodaci.setText("Proizvođači");
    jmProizvodaci.addActionListener(new GlavniFrame_jmProizvodaci_actionAdapter(this));
    // These listener classes receive this frame and call the report methods whose comments name
    // them, such as specifikacijaUlazaRobe and karticePartnera.
    jmSpecifikacijaPrimki.addActionListener(new SpecifikacijaPrimkiActListener(this));
    jmSpecifikacijaRacuna.addActionListener(new SpecifikacijaRacunaActListener(this));
    jmSpecifikacijaUlaza.addActionListener(new SpecifikacijaUlazaActListener(this));
    jmSpecifikacijaIzlaza.addActionListener(new SpecifikacijaIzlazaActListener(this));
    jmKarticePartnera.addActionListener(new KarticePartneraActListener(this));    
    jmCjenik.setMnemonic('C');
    jmCjenik.setText("Cjenik");
    jmCjenik.addActionListener(new GlavniFrame_jmCjenik_actionAdapter(this));
    jMenuPretrazivanje.setMnemonic('P');
    jMenuPretrazivanje.setText("Pretraživanje");
    jmpNalozi.setText("Nalozi");
    jmpNalozi.addActionListener(new GlavniFrame_jmpNalozi_actionAdapter(this));
    jmpNormativi.setText("Normativi");
    jmpNormativi.addActionListener(new GlavniFrame_jmpNormativi_actionAdapter(this));
    jmpPrimke.setText("Primke");
    jmpPrimke.addActionListener(new GlavniFrame_jmpPrimke_actionAdapter(this));
    jmpIzdatnice.setText("Izdatnice");
    jmpIzdatnice.addActionListener(new GlavniFrame_jmpIzdatnice_actionAdapter(this));
    jmpRacuni.setText("Računi");
    jmpRacuni.addActionListener(new GlavniFrame_jmpRacuni_actionAdapter(this));
    jmpPonude.setText("Ponude");
    jmpPonude.addActionListener(new GlavniFrame_jmpPonude_actionAdapter(this));
    jmpIzvodi.setText("Izvodi");
    jmpIzvodi.addActionListener(new GlavniFrame_jmpIzvodi_actionAdapter(this));
    jmIzvjesca.setMnemonic('I');
    jmIzvjesca.setText("Izvješća");
    jmStanjeSkladista.setMnemonic('S');
    jmStanjeSkladista.setText("Stanje skladišta");
    jmStanjeSkladista.addActionListener(new GlavniFrame_jmStanjeSkladista_actionAdapter(this));
    jmZapisnikOPromjeniCijena.setMnemonic('Z');
    jmZapisnikOPromjeniCijena.setText("Zapisnik o promjeni cijena");
    jmPromet.setMnemonic('P');
    jmPromet.setText("Promet");
    jToolBar.setToolTipText("brzi linkovi");
    jmMaloprodajniRacuni.setMnemonic('M');
    jmMaloprodajniRacuni.setText("Maloprodajni računi");
    jmMaloprodajniRacuni.addActionListener(new GlavniFrame_jmMaloprodajniRacuni_actionAdapter(this));
    jmAdministracija.setMnemonic('A');
    jmAdministracija.setText("Administracija");
    jmDodijeljeneUloge.setMnemonic('D');
    jmDodijeljeneUloge.setText("Dodijeljene uloge");
    jmDodijeljeneUloge.addActionListener(new GlavniFrame_jMenuItem1_actionAdapter(this));
    // The order of these add calls sets the left-to-right order of the menu bar: Datoteka,
    // Dokumenti, Katalog, Pretraživanje, Izvješća, then Administracija and Pomoć, which are added
    // further down.
    GlavniMenu.add(jmDatoteka);
    GlavniMenu.add(jmDokumenti);
    GlavniMenu.add(jmKatalog);
    GlavniMenu.add(jMenuPretrazivanje);
    GlavniMenu.add(jmIzvjesca);
    // The separator is added before any item, so it appears at the top of the Datoteka menu.
    jmDatoteka.addSeparator();
    jmDatoteka.add(jmPostavke);
    
    // Opens a modal dialog owned by instanca, which is already set by the time a user can click
    // the item.
    jmIzmjenaLozinke.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		IzmjenaLozinkeDialog izm = new IzmjenaLozinkeDialog(instanca,"Izmjena Lozinke",true);
    		izm.setSize(370,250);
    		izm.setVisible(true);
    	}
    });
    jmIzmjenaLozinke.setText("Izmjena lozinke");
    jmIzmjenaLozinke.setMnemonic('P');
    jmDatoteka.add(jmIzmjenaLozinke);
    jmDatoteka.add(jmIzlaz);
    GlavniMenu.add(jmAdministracija);

    GlavniMenu.add(jmPomoc);
    jmPomoc.add(jmOProgramu);
    // The menu bar is installed on the frame, not on the content pane, so it stays visible when
    // handlers replace the content pane.
    this.setJMenuBar(GlavniMenu);
    jbOtvori.setIcon(image1);
    jbOtvori.setToolTipText("Open File");
    jbZatvori.setIcon(image2);
    jbZatvori.setToolTipText("Zatvori datoteku");
    jbPomoc.setIcon(image3);
    jbPomoc.setToolTipText("Pomoć");
    jToolBar.add(jbOtvori);
    jToolBar.add(jbZatvori);
    jToolBar.add(jbPomoc);
    // The toolbar and status bar belong to the first content pane. Once a handler installs a
    // panel, they are no longer shown.
    contentPane.add(jToolBar, BorderLayout.NORTH);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    jmDokumenti.add(jmNalozi);
    jmDokumenti.add(jmNormativi);
    jmDokumenti.add(jmPrimke);
    jmDokumenti.add(jmIzdatnice);
    jmDokumenti.add(jmRacuni);
    
    // Same swap pattern as postaviPanel, inlined, with the wait cursor cleared in finally.
    mntmPackingSlips.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		try {
    			busy();
    			PackingSlipPanel np = new PackingSlipPanel();
    			getContentPane().removeAll();
    			setContentPane(np);
    			validate();
    			pack();
    			GUI.centrirajFrame(getInstance());
    		} finally {
    			idle();
    		}
    	}
    });
    mntmPackingSlips.setText("Packing slips");
    mntmPackingSlips.setMnemonic('S');
    jmDokumenti.add(mntmPackingSlips);
    jmDokumenti.add(jmPonude);
    jmDokumenti.add(jmInventura);
    jmDokumenti.add(jmMaloprodajniRacuni);
    jmDokumenti.add(jmUvoznaPrimka);
    jmDokumenti.add(jmIzvod);
    // These anonymous listeners only forward to the matching handler methods below, keeping the
    // work in named methods.
    jmDrzave.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmDrzave_actionPerformed(ae); }
	});
    jmBanke.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmBanke_actionPerformed(ae); }
	});
    jmZiroRacuni.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmZiroRacuni_actionPerformed(ae); }
	});   
    jmPosStanjeSkladista.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmPosStanjeSkladista_actionPerformed(ae); }
	});   
    jmPosStanjeKuhinje.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmPosStanjeKuhinje_actionPerformed(ae); }
	});   
    
    jmTecaj.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmTecaj_actionPerformed(ae); }
	});
    jmUvoznaPrimka.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmUvoznaPrimka_actionPerformed(ae); }
	});
    jmIzvod.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmIzvod_actionPerformed(ae); }
	});
     jmInventura.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) { jmInventura_actionPerformed(ae); }
	});
    jmSpecifikacijePrijevoza.setMnemonic('S');
    jmSpecifikacijePrijevoza.setText("Specifikacije prijevoza");
    jmSpecifikacijePrijevoza.addActionListener(new GlavniFrame_jmSpecifikacijePrijevoza_actionAdapter(this));
     jmDokumenti.add(jmSpecifikacijePrijevoza);
    jmKatalog.add(jmPartneri);
    jmKatalog.add(jmDjelatnici);
    jmKatalog.add(jmArtikli);
    
    jmBarcodeovi.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		try {
    			busy();
    			// A generic table panel whose content is picked by the table name it receives, the
    			// same way as the other catalogue items.
    			SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.barcode");
    			getContentPane().removeAll();
    			setContentPane(np);
    			validate();
    			pack();
    			GUI.centrirajFrame(getInstance());
    		} finally {
    			idle();
    		}
    	}
    });
    jmBarcodeovi.setText("Barcodes");
    jmBarcodeovi.setMnemonic('B');
    jmKatalog.add(jmBarcodeovi);
    
    jmKatalog.add(jmGrupeProizvoda);
    jmKatalog.add(jmKlaseProizvoda);
    jmKatalog.add(jmJediniceMjere);
    jmKatalog.add(jmPorezneStope);
    jmKatalog.add(jmPoslovnice);
    jmKatalog.add(jmSkladista);
    jmKatalog.add(jmProizvodaci);
    jmKatalog.add(jmCjenik);
    jmKatalog.add(jmDrzave);
    jmKatalog.add(jmBanke);
    jmKatalog.add(jmZiroRacuni);
    jMenuPretrazivanje.add(jmpNalozi);
    jMenuPretrazivanje.add(jmpNormativi);
    jMenuPretrazivanje.add(jmpPrimke);
    jMenuPretrazivanje.add(jmpIzdatnice);
    jMenuPretrazivanje.add(jmpRacuni);
    jMenuPretrazivanje.add(jmpPonude);
    jMenuPretrazivanje.add(jmpIzvodi);
    
    mntmPackSlips.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		busy();
    		// Declared as SamostalniObjektPanel but built as a PretrazivanjePanel, so search
    		// panels pass through the same swap code as table panels.
    		SamostalniObjektPanel np = new PretrazivanjePanel("packing_slip");
    		getContentPane().removeAll();
    		setContentPane(np);
    		validate();
    		pack();
    		GUI.centrirajFrame(getInstance());
    		idle();
    	}
    });
    mntmPackSlips.setText("Pack Slips");
    jMenuPretrazivanje.add(mntmPackSlips);
    
    jmIzvjesca.add(jmStanjeSkladista);
    jmIzvjesca.add(jmZapisnikOPromjeniCijena);
    jmIzvjesca.add(jmPromet);
    jmIzvjesca.add(jmSpecifikacijaPrimki);
    jmIzvjesca.add(jmSpecifikacijaRacuna);
    jmIzvjesca.add(jmSpecifikacijaUlaza);
    jmIzvjesca.add(jmSpecifikacijaIzlaza);
    jmIzvjesca.add(jmKarticePartnera);
    
    // Creates a nested POS submenu under the reports menu holding the two POS items.
    JMenu posMenu = new JMenu("POS");
    jmIzvjesca.add(posMenu);
    posMenu.add(jmPosStanjeSkladista);
    posMenu.add(jmPosStanjeKuhinje);
    
    jmAdministracija.add(jmDodijeljeneUloge);
    jmAdministracija.add(jmTecaj);
  }
  
  /**
   * Swap-and-center routine for SamostalniObjektPanel subtypes, with the wait cursor cleared in
   * finally. The JPanel overload further down does the same without changing the cursor.
   */
  void postaviPanel(SamostalniObjektPanel panel)  
  {
      try
      {
	      busy();
		  getContentPane().removeAll();
		  setContentPane(panel);  
		  validate();
		  pack();
		  GUI.centrirajFrame(getInstance());
      }finally
      {
    	  idle();
      }
  }
  
  /**
   * Each of these three handlers opens the generic table panel for one catalogue table, differing
   * only in the table name.
   */
  void jmDrzave_actionPerformed(ActionEvent ae)  
  {
	  try {
		  busy();
		  SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.drzava");
		  getContentPane().removeAll();
		  setContentPane(np);  
		  validate();
		  pack();
		  GUI.centrirajFrame(getInstance());
	  } finally {
		  idle();
	  }
  }
  
  void jmBanke_actionPerformed(ActionEvent ae)  
  {
	  try {
		  busy();
		  SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.banka");
		  getContentPane().removeAll();
		  setContentPane(np);  
		  validate();
		  pack();
		  GUI.centrirajFrame(getInstance());
	  } finally {
		  idle();
	  }
  }
  
  void jmZiroRacuni_actionPerformed(ActionEvent ae)  
  {
	  try {
		  busy();
		  SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.ziro_racun");
		  getContentPane().removeAll();
		  setContentPane(np);  
		  validate();
		  pack();
		  GUI.centrirajFrame(getInstance());
	  } finally {
		  idle();
	  }
  }
  
  void jmUvoznaPrimka_actionPerformed(ActionEvent ae)  
  {
	  // Java picks which postaviPanel overload to call at compile time, from the static type of
	  // the panel passed in.
	  UvoznaPrimkaPanel upp = new UvoznaPrimkaPanel();	  
      postaviPanel(upp);
  }
  
  void jmIzvod_actionPerformed(ActionEvent ae)  
  {
	  IzvodPanel ip = new IzvodPanel();
	  postaviPanel(ip);
  }
  
  void jmInventura_actionPerformed(ActionEvent ae)  
  {
	  InventurniPanel invp = new InventurniPanel();
	  postaviPanel(invp);
  }  

  /**
   * Ova metoda služi da se učita tečaj Hrvatske narodne banke za današnji datum.
   * Čita file s adrese http://www.hnb.hr/tecajn/ koji je imenovan u sljedećoj
   * strukturi: trenutni dan_u_mjesecu + trenutni mjesec + posljednje_dvije_znamenke_godine .dat
   * Npr. 17. ožujka 2008. je file 'f170308.dat'
   */
  void jmTecaj_actionPerformed(ActionEvent ae)  
  {
	  // Builds the rate file name from today's date. Day, month and two-digit year are each padded
	  // to two characters, so day 5 becomes 05.
	  Calendar c = Calendar.getInstance();
	  int dan = c.get(Calendar.DAY_OF_MONTH);
	  int mj = c.get(Calendar.MONTH)+1;
	  // Gives the last two digits of the year, which can be used as such for years from 2000 to
	  // 2099.
	  int god = c.get(Calendar.YEAR)-2000;
	  String sd = dan < 10 ? "0"+dan:""+dan;
	  String sm = mj < 10 ? "0"+mj:""+mj;
	  String sg = god < 10 ? "0"+god:""+god;
	  String hnb = "http://www.hnb.hr/tecajn/";
	  String dat = "f"+sd+sm+sg+".dat";
	  URL url = null;
	  BufferedReader r = null;
	  try {
		busy();
		url = new URL(hnb+dat);
		r = new BufferedReader(new InputStreamReader(url.openStream()));
		// The first line is a header. The characters at index 11 to 18 are read as day, month and
		// four-digit year, the date the rates apply to.
		String line = r.readLine();
		String datumPrimjene = line.substring(11, 19);
		int d=0,m=0,g=0;
		d = Integer.parseInt(datumPrimjene.substring(0,2));
		m = Integer.parseInt(datumPrimjene.substring(2,4));
		g = Integer.parseInt(datumPrimjene.substring(4,8));
		// Only day, month and year are overwritten, so datPrimjene keeps the current time of day.
		Calendar ct = Calendar.getInstance();
		ct.set(Calendar.DAY_OF_MONTH, d);
		ct.set(Calendar.MONTH, m-1);
		ct.set(Calendar.YEAR, g);
		Date datPrimjene = new Date(ct.getTimeInMillis());
		DAOObjekt valute = DAOFactory.getDAOObjekt("katalog.valuta");
		DAOObjekt tecajevi = DAOFactory.getDAOObjekt("katalog.tecaj");
		// Collects the codes of currencies that could not be looked up or stored, separated by
		// spaces, for the final message.
		String nepohranjeni = "";
		// Each remaining line holds one currency: a combined code-and-unit field followed by
		// buying, middle and selling rates.
		while((line=r.readLine()) != null) 
		{       
			// Collapses runs of exactly seven spaces into one, so that split on a single space
			// yields the four fields at indexes 0 to 3.
			line = line.replaceAll("       ", " ");
			String red[] = line.split(" ");
	  		String sifraValutaJedinica = red[0];
	  		// The first three characters are the currency code used for the lookup, and characters
	  		// 6 to 8 are the number of units the rates are quoted for.
	  		String sifra = sifraValutaJedinica.substring(0, 3);
	  		String jedinica = sifraValutaJedinica.substring(6, 9);
	    	String kupovni = red[1];
	    	String srednji = red[2];
	    	String prodajni = red[3];
	    	ValueObject vo = new ValueObject();
	    	// Looks up the currency row whose oznaka_valute matches the three-character code from
	    	// the file.
	    	SearchCriteriaObject sco = SearchCriteriaObject.getInstance("oznaka_valute", sifra, Types.SMALLINT, 2);
	    	List<ValueObject> l = null;
	    	try 
	    	{
				l = valute.findAll(sco);
			} catch (SQLException e) 
			{
				Logger.log("Iznimka kod trazanja valute", e);
				nepohranjeni += " " + sifra;
				// A failed lookup records the code and skips to the next line without storing
				// anything.
				continue;
			}
	    	// Takes the first matching currency row; its sifra becomes the foreign key of the
	    	// stored rate.
	    	ValueObject valutaVo = l.get(0);
	    	Float jedinicaFloat = new Float(jedinica);
	    	// The file uses a decimal comma, which Float parsing does not accept, so the first
	    	// comma becomes a dot.
	    	kupovni = kupovni.replaceFirst(",", ".");
	    	srednji = srednji.replaceFirst(",", ".");
	    	prodajni = prodajni.replaceFirst(",", ".");
	    	// Rates are stored per single unit. For example, a middle rate of "7,5" quoted for
	    	// unit "100" becomes 7.5 / 100 = 0.075.
	    	Float kupovniFloat = new Float(new Float(kupovni).floatValue()/jedinicaFloat.floatValue());
	    	Float srednjiFloat = new Float(new Float(srednji).floatValue()/jedinicaFloat.floatValue());
	    	Float prodajniFloat = new Float(new Float(prodajni).floatValue()/jedinicaFloat.floatValue());
	    	// A row that fails to store is logged and named in the closing message, and the loop
	    	// continues with the next currency.
	    	try {
	    		vo.setValue("datum", datPrimjene);
	    		vo.setValue("sifra_valuta", valutaVo.getSifra());
	    		vo.setValue("kupovni", kupovniFloat);
	    		vo.setValue("srednji", srednjiFloat);
	    		vo.setValue("prodajni", prodajniFloat);
	    		// Records the employee known to DAOFactory as the creator of each rate row.
	    		vo.setCreatedBy(new Integer(DAOFactory.getSifDjelatnika()));
	    		tecajevi.updateOrInsertObject(vo);
	    	}catch(Exception e) 
	    	{
	    		Logger.log("Iznimka kod pohrane tecaja valute " + sifra, e);
	    		nepohranjeni += " " + sifra;
	    	}
		}    
		// Reports the applied date and, only if some currency was skipped, lists the codes
		// collected in nepohranjeni.
		JOptionPane.showMessageDialog(this, "Uspješno učitan tečaj za datum:"+Util.convertDateToString(datPrimjene)
				+ (nepohranjeni.isEmpty() ? "" : "\nNije pohranjen tečaj valuta:" + nepohranjeni));
	} 
	  catch (MalformedURLException e) 
	  {
		// A malformed address is only logged; no message is shown to the user.
		Logger.log("Neispravan link na hnb tečaj: "+hnb+dat, e);
	  }
	  catch (IOException e) {
		Logger.log("IO izn kod čitanja hnb tečaja: "+hnb+dat, e);
		// The most common IOException here is a missing file for today, hence this wording. Any
		// read error gives the same message.
		JOptionPane.showMessageDialog(getInstance(), "Izgleda da nema tečaja za današnji datum.");
	  }finally
	  {
	 	idle();
	 	// Closes the reader on every path, including after an exception, once it has been opened.
	 	if (r != null) try { r.close(); } catch (IOException e) {}
	  }
  }

  //File | Exit action performed
  void jMenuFileExit_actionPerformed(ActionEvent actionEvent)  
  {
    // Releases the factory's resources only if getDAOFactory ever created it, then ends the JVM.
    // Closing the window uses EXIT_ON_CLOSE and does not go through this method.
    if(factory!=null) factory.destroy();
    System.exit(0);
  }
  //Help | About action performed
  void jMenuHelpAbout_actionPerformed(ActionEvent actionEvent)  
  {
    GlavniFrame_AboutBox dlg = new GlavniFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // Centers the dialog over the frame. For example, a 600-pixel frame at x=100 with a 200-pixel
    // dialog gives x = (600 - 200) / 2 + 100 = 300.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.pack();
    dlg.setVisible(true);
  }
  
	/**
	 * Opens the order document panel. Unlike most handlers, it does not change the cursor.
	 */
	public void jmNalozi_actionPerformed(ActionEvent e)  {
    NosiviObjektPanel np = new NalogPanel();
    getContentPane().removeAll();
    setContentPane(np);  
    validate();
		pack();
		GUI.centrirajFrame(getInstance());
  }

  /**
   * Metoda koja vraća referencu na objekt koji u memoriji čuva postavke.
   */
  public static PostavkeBean getPostavke()  {
    // Created on the first call and returned unchanged afterwards, so all callers share one
    // settings object.
    if(postavke==null) postavke = new PostavkeBean();
    return postavke;
  }
  
  /**
   * Vraća factory ali uz zahtjev da se mora obaviti i logiranje djelatnika.
   * @return DAOFactory
   */
  public static DAOFactory getDAOFactory()
  {
	  // The usual entry point; it may open the login dialog before returning.
	  return getDAOFactory(true);
  }
  
  /**
   * Vraća instancu DAOFactory objekta.
   */
  public static DAOFactory getDAOFactory(boolean logirajDjelatnika)
  {
	    // After the first call, the same factory is returned. A login is requested only when the
	    // caller asks for it and DAOFactory still has no employee code of -1 replaced.
	    if(factory!=null)
	    {
	    	if(logirajDjelatnika && DAOFactory.getSifDjelatnika()==-1) {
	    		// LogiranjeFrame is created as modal, so setVisible blocks until the login window
	    		// closes, and the settings below are read only after the login.
	    		LogiranjeFrame lf = new LogiranjeFrame(getInstance(),"Spajanje na sustav",true);
				lf.setVisible(true);

				PostavkeBeanOpce post = new PostavkeBeanOpce();
				// After a login, the branch code and REST endpoint are set again from fresh
				// settings. Here the endpoint is set to null when REST mode is off.
				DAOFactory.setSifPoslovnice(PostavkeBeanOpce.getSifPoslovnice());

				String restServiceRoot = post.isRestMode() ? post.getDbServer() : null;
				DAOFactory.setRestEndpoint(restServiceRoot);
	    	}
			
	        return factory;
	    }
	    
	    // First call only: creates the shared factory, which every later call returns.
	    factory = DAOFactory.getInstance();
	    // Za REST mod postavi endpoint osnovne DAO metode
		PostavkeBeanOpce post = new PostavkeBeanOpce();
		String restServiceRoot = post.isRestMode() ? post.getDbServer() : null;
	    // On this first path the endpoint is only set in REST mode, unlike the login path above,
	    // which also sets null.
	    if(restServiceRoot!=null)
	    	DAOFactory.setRestEndpoint(restServiceRoot);
	    
	    String sep = System.getProperty("file.separator");
	    int sifPoslovnice = -1;
	    try
	    {
	    	// If the first read throws a RuntimeException, it is tried once more; an exception
	    	// from the second call reaches the caller.
	    	sifPoslovnice = PostavkeBeanOpce.getSifPoslovnice();
	    }
	    catch(RuntimeException rte)
	    {
	    	sifPoslovnice = PostavkeBeanOpce.getSifPoslovnice();
	    }
	    DAOFactory.setSifPoslovnice(sifPoslovnice);
	    
	    // With no server configured, the connection falls back to the local host address.
	    String server = post.getDbServer();
	    if(server==null)
	    {
	    	server = "127.0.0.1";
	    }
	    
	    
	    // In REST mode no JDBC connection is made; data access goes through the endpoint set
	    // above.
	    if(!post.isRestMode())
	    {
	    	System.out.println("(Robno) Spajanje na bazu: " + server);
	    	
		    // The pool sizes, schema name and log file come from Konstante and the user's
		    // configuration directory.
		    factory.connectToDB("com.mysql.cj.jdbc.Driver", "jdbc:mysql://", server, 
		            Konstante.BAZA_PODATAKA+Konstante.BAZA_DEF_ENCODING, 
		            Konstante.BAZA_USERNAME, Konstante.BAZA_PASSWORD, 
		            Konstante.MIN_DB_VEZA_POOL, Konstante.MAX_DB_VEZA_POOL, 
		            vratiKonfiguracijskiDirektorijKorisnika()+sep+Konstante.DB_LOG_FILE, 
		            1.0);
	    }
	    
	    // Runs after the connection exists, so the login dialog can check credentials against the
	    // database.
	    if(logirajDjelatnika && DAOFactory.getSifDjelatnika()==-1) {
    		LogiranjeFrame lf = new LogiranjeFrame(getInstance(),"Spajanje na sustav",true);
			lf.setVisible(true);
    	}
	    return factory;
  }
  
  /**
   * For example, a home of /home/user gives /home/user/.fensavel. The database log file is placed
   * there.
   */
  public static final String vratiKonfiguracijskiDirektorijKorisnika()  {
		// Only builds the path; nothing here creates the directory.
		String uHome = System.getProperty("user.home");
		String sep = System.getProperty("file.separator");
		return uHome+sep+".fensavel";
  }
  
	/**
	 * Settings open in a separate frame centered on the screen, leaving the current content pane
	 * in place.
	 */
	public void jmPostavke_actionPerformed(ActionEvent e)  {
    PostavkeFrame pf  = new PostavkeFrame();
    GUI.centrirajFrame(pf);
    pf.setVisible(true);
  }

	public void jmNormativi_actionPerformed(ActionEvent e)  {
  	NosiviObjektPanel np = new NosiviObjektPanel("katalog.normativ","katalog.normativ_stavka","SIFRA_NORMATIV");    
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
  }
  
  /**
   * Public entry point for other classes to show an existing receipt by its code, using the same
   * swap pattern as the menu handlers.
   */
  public void ucitajPrimku(Integer sifra)  {
    NosiviObjektPanel np = new PrimkaPanel(sifra);
    getContentPane().removeAll();
    setContentPane(np);  
    validate();
    pack();
    GUI.centrirajFrame(this);
  }
  
	public void jmPrimke_actionPerformed(ActionEvent e)  {
    NosiviObjektPanel np = new PrimkaPanel();
    getContentPane().removeAll();
    setContentPane(np);  
    validate();
    pack();
    GUI.centrirajFrame(this);
  }

	public void jmIzdatnice_actionPerformed(ActionEvent e)  {
    IzdatnicaPanel ip = new IzdatnicaPanel();
    getContentPane().removeAll();
    setContentPane(ip);
    validate();
    pack();
    GUI.centrirajFrame(this);
  }

  /**
   * Counterpart of ucitajPrimku for invoices, with the wait cursor cleared in finally.
   */
  public void ucitajRacun(Integer sifra)  {
    try
    {
    	busy();
	    NosiviObjektPanel np = new RacunPanel(sifra);
	    getContentPane().removeAll();
	    setContentPane(np);
	    validate();
	    pack();
	    GUI.centrirajFrame(this);
    }finally
    {
    	idle();
    }
  }
  
	public void jmRacuni_actionPerformed(ActionEvent e)  {
	  try
	  {
	    busy();
		  RacunPanel np = new RacunPanel();
	    getContentPane().removeAll();
		  setContentPane(np);  
	    validate();
		  pack();
	    GUI.centrirajFrame(this);
	  }finally
	  {
		  idle();
	  }
  }
  
	public void jmPonude_actionPerformed(ActionEvent e)  {
	  PonudaPanel pp = new PonudaPanel();
	  getContentPane().removeAll();
	  setContentPane(pp);  
	  validate();
	  pack();
	  GUI.centrirajFrame(getInstance());
	}	
	
	public void jmCjenik_actionPerformed(ActionEvent e)  {
	  // Panel creation is deferred to a later event-queue turn. Inside the lambda, this is the
	  // frame, so busy, idle and centering act on it.
	  SwingUtilities.invokeLater(()->{
		  try
		  {
			  busy();
			  PretrazivanjeCijenaPanel np = new PretrazivanjeCijenaPanel();
			  getContentPane().removeAll();
			  setContentPane(np);  
			  validate();
			  pack();
			  GUI.centrirajFrame(this);
		  }finally
		  {
			  idle();
		  }
	  });


	}
	
	public void jmPartneri_actionPerformed(ActionEvent e)  {
	  try
	  {
	    busy();
	    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.partner");
	    getContentPane().removeAll();
	    setContentPane(np);
	    validate();
	    pack();
	    GUI.centrirajFrame(getInstance());
    }finally
    {
    	idle();
    }
  }

	public void jmDjelatnici_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.djelatnik");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
  }

	public void jmArtikli_actionPerformed(ActionEvent e)  {
    try
    {
      busy();
	    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.artikl");
	    getContentPane().removeAll();
	    setContentPane(np);
	    validate();
	    pack();
	    GUI.centrirajFrame(getInstance());
    }finally
    {
      idle();
    }
  }

	public void jmGrupeProizvoda_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.grupa_proizvoda");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
  }

	public void jmKlaseProizvoda_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.klasa_proizvoda");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
  }

	public void jmJediniceMjere_actionPerformed(ActionEvent e)  {
    try
    {
    busy();
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.jedinica_mjere");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
    }finally
    {
    	idle();
    }
  }

	public void jmPorezneStope_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.porezna_stopa");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
  }

	public void jmPoslovnice_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.poslovnica");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
  }

	public void jmSkladista_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.skladiste");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(getInstance());
  }

	public void jmProizvodaci_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new SamostalniObjektPanel("katalog.proizvodjac");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(this);
  }

	public void jmpNalozi_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new PretrazivanjePanel("nalog");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(this);
  }

	public void jmpNormativi_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new PretrazivanjePanel("katalog.normativ");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(this);
  }

	public void jmpPrimke_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new PretrazivanjePrimkiPanel();
    postaviNoviPanel(np);
  }

  /**
   * Same as postaviPanel, but centers on this frame instead of getInstance.
   */
  private void postaviNoviPanel(SamostalniObjektPanel np)
  {
    try
    {
      busy();
      getContentPane().removeAll();
      setContentPane(np);  
      validate();
      pack();
      GUI.centrirajFrame(this);
    }finally
    {
       idle();
    }
  }

	public void jmpIzdatnice_actionPerformed(ActionEvent e)  {
    postaviNoviPanel(new PretrazivanjePanel("izdatnica"));
  }

	public void jmpRacuni_actionPerformed(ActionEvent e)  {
	  postaviNoviPanel(new PretrazivanjeRacunaPanel());
  }

	public void jmpPonude_actionPerformed(ActionEvent e)  {
    postaviNoviPanel(new PretrazivanjePanel("ponuda"));
  }

	public void jmpIzvodi_actionPerformed(ActionEvent e)  {
    SamostalniObjektPanel np = new PretrazivanjePanel("sustav.izvod");
    getContentPane().removeAll();
    setContentPane(np);
    validate();
    pack();
    GUI.centrirajFrame(this);
  }
  
  /**
   * Caches the transport-specification permission for the frame's lifetime after the first click,
   * so a changed database setting is seen only by a new frame.
   */
  Boolean imaPravoNaSpecifikacijuPrijevoza = null;
	public void jmSpecifikacijePrijevoza_actionPerformed(ActionEvent e)  {
      busy();
      try
      {
	      if(imaPravoNaSpecifikacijuPrijevoza == null)
	      {
	    	  // Makes sure the factory exists without asking for a login before the database
	    	  // setting is read.
	    	  getDAOFactory(false);
	    	  // Only the value D grants access; a missing setting defaults to N.
	    	  imaPravoNaSpecifikacijuPrijevoza = PostavkeBeanOpce.getPostavkaDb("specifikacija_prijevoza", "N").equals("D")?true:false;
	      }
	      if(!imaPravoNaSpecifikacijuPrijevoza)
	      {
	        // Without permission the click does nothing visible; the finally block still clears
	        // the wait cursor.
	        return;
	      }
	      SpecifikacijaPrijevozaPanel sp = new SpecifikacijaPrijevozaPanel();
	      getContentPane().removeAll();
	      setContentPane(sp);
	      validate();
	      pack();
	      GUI.centrirajFrame(this);
      }finally
      {
    	  idle();
      }
  }
  
  /**
   * Prikazuje izvještaj za ulaz robe po svim stavkama primki.
   * Veznik na klasu SpecifikacijaUlazaActListener.
   */
  public void specifikacijaUlazaRobe()  {
	  busy();
	  // Lists one row per receipt item, excluding receipts and items marked D. The amount is
	  // truncated, not rounded: 3 units at 1.239 give 3.717, shown as 3.71.
	  String upit = "select p.sifra,p.datum,p.oznaka_dokumenta,d.naziv as dobavljac, skl.naziv as skladiste, a.naziv, jm.naziv as 'jmj', " +
			  "ps.kolicina,truncate((ps.kolicina*ps.nabavna_cijena)/1.0,2) as iznos " +
			  "from primka p, katalog.partner d, katalog.djelatnik dj, katalog.skladiste skl,primka_stavka ps," +
					" katalog.artikl a, katalog.jedinica_mjere jm " +
			  "where p.sifra_dobavljac=d.sifra and p.sifra_zaprimio=dj.sifra and p.sifra_skladiste=skl.sifra " +
				"and jm.sifra = ps.sifra_jedinica_mjere and ps.sifra_primka=p.sifra and p.indVal!='D' and ps.indVal!='D' " +
					"and a.sifra=ps.sifra_artikl order by p.datum, ps.created";
	  IzvjescePanel ip = new IzvjescePanel(upit);
	  getContentPane().removeAll();
	  setContentPane(ip);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
	  idle();
  }
  
  /**
   * Prikazuje izvještaj za izlaz robe po svim stavkama računa.
   * Veznik na klasu SpecifikacijaIzlazaActListener.
   */
  public void specifikacijaIzlazaRobe()  {
	  busy();
	  // One row per invoice item, excluding rows marked D. Cost is _prosnc times quantity, and the
	  // amount is quantity times price minus the discount amount, both truncated to two decimals.
	  String upit = "select r.sifra,r.datum,d.naziv as kupac, dj.naziv as djelatnik, skl.naziv as skladiste, a.naziv as artikl, jm.naziv as 'jmj', " +
	  		"truncate(_prosnc*kolicina,2) as trosak, rs.kolicina as kolicina, truncate((rs.kolicina*rs.cijena - rs._popust_iznos),2) as iznos " +
	  		"from racun r, katalog.partner d, katalog.djelatnik dj, katalog.skladiste skl,racun_stavka rs,katalog.artikl a, katalog.jedinica_mjere jm " +
	  		"where r.sifra_kupac=d.sifra and r.sifra_fakturirao=dj.sifra and r.sifra_skladiste=skl.sifra " +
	  		"and rs.sifra_jedinica_mjere = jm.sifra and rs.sifra_racun=r.sifra and a.sifra=rs.sifra_artikl and r.indVal!='D' and rs.indVal!='D' order by r.datum";
	  IzvjescePanel ip = new IzvjescePanel(upit);
	  getContentPane().removeAll();
	  setContentPane(ip);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
	  idle();
  }

  /**
   * Financijsko stanje partnera.
   * Veznik na klasu KarticePartneraActListener.
   */
  public void karticePartnera()
  {
	  IzvjesceKarticaPartneraPanel ip = new IzvjesceKarticaPartneraPanel();
	  getContentPane().removeAll();
	  setContentPane(ip);
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
  }
  
  /**
   * Veznik na klasu SpecifikacijaPrimkiActListener.
   */
  public void specifikacijaPrimki()
  {
	  // Groups items by receipt, so each row shows a receipt's truncated item total next to its
	  // zavisni_trosak value.
	  String upit = "select p.sifra,p.datum,p.napomena,p.oznaka_dokumenta,d.naziv as dobavljac, dj.naziv as djelatnik, skl.naziv as skladiste, " +
	  		"zavisni_trosak as trosak," +
	  		"truncate(sum(ps.kolicina*ps.nabavna_cijena)/1.0,2) as iznos from primka p, katalog.partner d, katalog.djelatnik dj, katalog.skladiste skl,primka_stavka ps " +
	  		"where p.sifra_dobavljac=d.sifra and p.sifra_zaprimio=dj.sifra and p.sifra_skladiste=skl.sifra " +
	  		"and ps.sifra_primka=p.sifra and p.indVal!='D' and ps.indVal!='D' group by p.sifra order by p.datum";
	  busy();
	  IzvjescePanel ip = new IzvjescePanel(upit);
	  getContentPane().removeAll();
	  setContentPane(ip);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
	  idle();
  }
  
  /**
   * Veznik na klasu SpecifikacijaRacunaActListener.
   */
  public void specifikacijaRacuna()
  {
	  busy();
	  // Groups items by invoice, giving one row per invoice with the truncated sum of net item
	  // amounts and of item costs.
	  String upit = "select r.sifra,r.datum,k.naziv as kupac, dj.naziv as djelatnik, skl.naziv as skladiste,"+
	  		"truncate(sum(rs.kolicina*rs.cijena - rs._popust_iznos),2) as iznos ,truncate(sum(rs.kolicina*rs._prosnc),2) as trosak "+
	  		"from racun r, katalog.partner k, katalog.djelatnik dj, katalog.skladiste skl,racun_stavka rs "+
	  		"where r.sifra_kupac=k.sifra and r.sifra_fakturirao=dj.sifra and r.sifra_skladiste=skl.sifra "+
	  		"and rs.sifra_racun=r.sifra and r.indVal!='D' and rs.indVal!='D' group by r.sifra order by r.datum";
	  IzvjescePanel ip = new IzvjescePanel(upit);
	  getContentPane().removeAll();
	  setContentPane(ip);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
	  idle();
  }
  
  public void jmStanjeSkladista_actionPerformed(ActionEvent e)  {
	  busy();
	  // One row per article and unit of measure, for articles with roba set to D that appear in at
	  // least one receipt item and the price list. Quantities and values ignore rows marked D, and
	  // ifnull turns missing sums into 0.
	  String upit = "select distinct art.naziv as 'naziv artikla',jm.naziv as 'jmj.',avg(c.cijena) as 'prosj. prod. cijena',\r\n" + 
		  		"    \t ifnull((select sum(p.kolicina) from poslovnica.primka_stavka p where p.sifra_artikl=a.sifra_artikl and p.sifra_jedinica_mjere = a.sifra_jedinica_mjere and p.indVal!='D'),0) as ulaz,\r\n" + 
		  		"    \t ifnull((select sum(i.kolicina) from poslovnica.izdatnica_stavka i where i.sifra_artikl=a.sifra_artikl and i.sifra_jedinica_mjere = a.sifra_jedinica_mjere and i.indVal!='D'),0) as 'izlaz skladista',\r\n" + 
		  		"    \t ifnull((select sum(r.kolicina) from poslovnica.racun_stavka r where r.sifra_artikl=a.sifra_artikl and r.sifra_jedinica_mjere = a.sifra_jedinica_mjere and r.indVal!='D' ),0) as 'izlaz racuni',\r\n" + 
		  		"    \t ifnull((select sum(r.kolicina * r.cijena - r._popust_iznos) from poslovnica.racun_stavka r where r.sifra_artikl=a.sifra_artikl and r.sifra_jedinica_mjere = a.sifra_jedinica_mjere and r.indVal!='D' ),0) as 'vrijednost prodaje',\r\n" + 
		  		"    \t ifnull((select sum(p.kolicina*p.nabavna_cijena) from poslovnica.primka_stavka p where p.sifra_artikl=a.sifra_artikl and p.sifra_jedinica_mjere = a.sifra_jedinica_mjere and p.indVal!='D'),0) as 'nabavna vrijednost'\r\n" + 
		  		"    \t from poslovnica.primka_stavka a, katalog.artikl art, katalog.cjenik c,katalog.jedinica_mjere jm\r\n" +  
		  		"    \t where c.sifra_artikl=a.sifra_artikl and a.sifra_artikl = art.sifra and jm.sifra=a.sifra_jedinica_mjere and art.roba='D'\r\n" +
		  		"    \t group by a.sifra_artikl, a.sifra_jedinica_mjere, art.naziv, jm.naziv\r\n" + 
		  		"    \t order by art.naziv";

	  IzvjescePanel ip = new IzvjescePanel(upit);
	  getContentPane().removeAll();
	  setContentPane(ip);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
	  idle();
  }
  
  /**
   * Field initializers run in textual order before the constructor body, so this item and the ones
   * declared at the end of the class already exist when jbInit configures them.
   */
  JMenuItem jmMaloprodajniRacuni = new JMenuItem();
  public void jmMaloprodajniRacuni_actionPerformed(ActionEvent e)  {
	  RacunPanel op = new RacunPanel();
      postaviPanel(op);
  }
  
  /**
   * Overload for plain JPanel content. Unlike the SamostalniObjektPanel version, it leaves the
   * cursor unchanged.
   */
  private void postaviPanel(JPanel panel) {
	  getContentPane().removeAll();
	  setContentPane(panel);  
	  validate();
	  pack();
	  GUI.centrirajFrame(this);
  }
  
  JMenu jmAdministracija = new JMenu();
  JMenuItem jmDodijeljeneUloge = new JMenuItem();
  public void jmDodijeljeneUloge_actionPerformed(ActionEvent e) {
 	  
  }
  
  /**
   * Declared last but initialized before the constructor runs jbInit, which attaches their
   * listeners and adds them to menus.
   */
  private final JMenuItem jmBarcodeovi = new JMenuItem();
  private final JMenuItem jmIzmjenaLozinke = new JMenuItem();
  private final JMenuItem mntmPackingSlips = new JMenuItem();
  private final JMenuItem mntmPackSlips = new JMenuItem();
}
