package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjectSortTableModel;
import com.selvovia.util.DAOObjektGUIEditor;
import com.selvovia.util.DAOObjektGUIPanel;
import com.selvovia.util.GUI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

/**
 * Opća forma koja implementira sljedeće:
 * 1. search kriteriji - zaglavlje 
 * 2. za sve kolone se stvara sort and filter model za potrebe lokalne filtracije 
 * 3. omogućen rad s opcijama koje nudi search popup menu - nisu popunjene metode koje se pozivaju u callback opcijama popup menija
 */
public class SamostalniObjektPanel extends JPanel
implements DAOObjektGUIEditor.SlusacDAOObjektGUIEditora, DAOObjektGUIPanel.SlusacDAOObjektGUIPanela{
  private static final long serialVersionUID = 2999310997942680956L;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  DAOObjektGUIPanel zaglavlje = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  JXTable podaci=new JXTable();
  String nazivObjekta=null;
  
  ValueObject oznaceni=null;
  ValueObject filter=null;
  
  DAOObjectSortTableModel daoModel=null;
  DAOObjekt dao=null;
  JLabel jLabel1 = new JLabel();
  //prikazivanje popup menija s potencijalnim opcijama
  JPopupMenu popup=new JPopupMenu("opcije");
  JMenuItem jmBrisi=new JMenuItem("Delete");
  JMenuItem jmUredi=new JMenuItem("Edit");
  
  JMenuItem jmDodaj=new JMenuItem("Add new");
  final static Cursor zauzet= Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  final static  Cursor obicni=Cursor.getDefaultCursor();
  
  protected void busy(){
	  this.setCursor(zauzet);
	  GlavniFrame.getInstance().setCursor(zauzet);
  }
  
  /**
   * Undoes busy(). It resets the cursor to the default even if another busy() call is still
   * running, because the calls are not counted.
   */
  protected void idle(){
	  this.setCursor(obicni);
	  GlavniFrame.getInstance().setCursor(obicni);
  }
  
	
	/**
	 * Dodaje korisničku opciju u popup meni.
	 * @param opcija
	 */
	public void dodajPopupOpciju(String opcija) {
		JMenuItem popupMenuItem=new JMenuItem(opcija);
		popupMenuItem.addActionListener(al);
		popup.add(popupMenuItem);
	}

	
	ActionListener al=new ActionListener(){
    public void actionPerformed(ActionEvent ev){
     popupOdabran(ev);
    }
  };
  
  JButton jbNovi = new JButton();
  
  //cache radnika koji su za sada u ekrani
  private transient static  Map<Integer,ValueObject> djelatniciCache=new HashMap<Integer,ValueObject>();;
  private class SlusacMisa extends MouseAdapter{
	@Override
	public void mouseClicked(MouseEvent e) {
		// Right click selects the row under the pointer before showing the popup, so the popup
		// actions work on that row.
		if (e.getButton()==MouseEvent.BUTTON3){
			int y=e.getY();
			// The int division runs first and Math.round gets a whole number. With y=47 and row
			// height 16 this gives 47/16 = 2, the third row. It assumes all rows have the same
			// height.
			int row=Math.round(y/podaci.getRowHeight());
			// A click below the last row, or before the model exists, shows no popup.
			if (daoModel!=null && row>=0 && row<daoModel.getRowCount()){
	    		  podaci.setRowSelectionInterval(row, row);
	            popup.show(
	                podaci,
	                e.getX(),
	                e.getY());
	    	  }
		} else if (e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1){
			urediVo();
		}
	}
	  
  }

private void popupOdabran(ActionEvent ev) {
	// Commands are compared with the menu labels ignoring case. Anything else counts as a custom
	// option.
	if (ev.getActionCommand().equalsIgnoreCase("Delete")){
        //briši odabrani podatak...
        pobrisiVo();
     } else if (ev.getActionCommand().equalsIgnoreCase("Edit")){
        //editiraj odabrani podatak...
        urediVo();
     } else if (ev.getActionCommand().equalsIgnoreCase("Add new")){
        //dodaj novi podatak...
        dodajVo();
     } else {
      //nesto drugo - korisnička opcija
	  int red=podaci.getSelectedRow();
      opcijaOdabrana(ev.getActionCommand(), red);
    }
	
}


//ova metoda se poziva iz popupa ako je odabrana custom opcija.
public void opcijaOdabrana(String opcija, int redak) {
	System.out.println("Opcija odabrana: "+opcija+" nad retkom: "+redak);
}

public void alert(String poruka){
	JOptionPane.showMessageDialog(this, poruka, "Warning!", JOptionPane.WARNING_MESSAGE);
}

public void info(String poruka){
	info(poruka,null);
}

/**
 * The dialog from createDialog is modal, so setVisible blocks until it closes. A null timeout, or
 * one of 0 or less, leaves it open until the user closes it.
 */
public void info(String poruka,final Integer timeout){
	JOptionPane pane = new JOptionPane(poruka,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION);
	final JDialog dialog = pane.createDialog(this, "Info");
	if (timeout!=null && timeout>0){
		// A Swing timer disposes the dialog after timeout milliseconds, so the event thread keeps
		// running while the modal dialog shows.
		javax.swing.Timer zatvaranje = new javax.swing.Timer(timeout, e -> dialog.dispose());
		zatvaranje.setRepeats(false);
		zatvaranje.start();
	}
	dialog.setVisible(true);
	// Runs after the modal dialog closes, whether the user or the timeout closed it.
	dialog.dispose();
}



  private void pobrisiVo() {
	try{
		busy();
		// -1 when nothing is selected. It goes to pobrisiRedak unchanged and any failure is shown
		// through the false result.
		int red=podaci.getSelectedRow();
		boolean rez=daoModel.pobrisiRedak(red);
		if (!rez){
			alert("Podatak se nije uspio pobrisati. Provjerite poruke sustava!");
		}
	} finally {
		idle();
	}
	
}

protected void urediVo() {
	// Inside the anonymous Thread, this means the Thread. The panel is captured here so it can be
	// registered as the editor's listener.
	SamostalniObjektPanel ja=this;
	// The Thread is never started. invokeLater only calls its run method on the event thread.
	SwingUtilities.invokeLater(new Thread(){
		public void run(){
			DAOObjektGUIEditor ed=daoModel.getGUIEditor(false,GlavniFrame.getInstance());
			int red=podaci.getSelectedRow();
			if (red<0){
				alert("Prvo lijevim klikom miša označite željeni redak!");
				return;
			}
			//dohvaćanje voa iz modela
			ValueObject vo=daoModel.getRowAt(red);
			if (vo==null){
				alert("Nije moguće urediti željeni podatak!");
				return;
			}		
			ed.setNosac(GlavniFrame.getInstance());
			ed.setLocation(zaglavlje.getLocationOnScreen());
			ed.setVoObjekt(vo);
			ed.setVisible(true);
			ed.pack();
			ed.dodajSlusaca(ja);
			//kratki sleep da se editor stigne prikazati.
			try {Thread.sleep(12);} catch (Exception e) {}
			//ovo dolje je da primora refresh i nastimavanje kursora.
			podaci.transferFocus();
			ed.requestFocus();
			ed.toFront();
		}

	}
	);
}

protected void dodajVo() {
	DAOObjektGUIEditor ed=daoModel.getGUIEditor(false,GlavniFrame.getInstance());
	ed.setNosac(GlavniFrame.getInstance());
	ed.setLocation(zaglavlje.getLocationOnScreen());
	ValueObject vo=dao.createEmptyVo(true);
	ed.setVoObjekt(vo);
	ed.setVisible(true);
	ed.dodajSlusaca(this);
	GUI.centrirajFrame(ed);
	ed.requestFocus();
	ed.toFront();
	
}

/**
 * nazivObjekta is the name DAOFactory uses to find the DAO. Errors are only logged, so the panel
 * may be left half built.
 */
public SamostalniObjektPanel(String nazivObjekta){
	 try  {
		 busy();
		 this.nazivObjekta=nazivObjekta;
		 //vo s početnim kriterijima pretrage, ovdje nije zadan
		 ValueObject vo=null;
		 
		 zaglavlje = new DAOObjektGUIPanel(null,true);
		 dao=DAOFactory.getDAOObjekt(this.nazivObjekta);
		 zaglavlje.setFrame(GlavniFrame.getInstance());
		 zaglavlje.setDAOObjekt(dao);
		 
		 // Queued, so the empty criteria VO is set after construction finishes.
		 SwingUtilities.invokeLater(()->{
			 zaglavlje.setVoObjekt(vo!=null ? vo :dao.createEmptyVo(false), false);
		 });
		 zaglavlje.doLayout();
		 zaglavlje.revalidate();
		 zaglavlje.repaint();
		 //kreiranje daomodela
		 daoModel=new DAOObjectSortTableModel(dao,GlavniFrame.getDAOFactory(),false, GlavniFrame.getInstance(), true);
		 podaci.setModel(daoModel);
		 daoModel.setEditable(false);
		 daoModel.setTablica(podaci);
		 // jbInit needs zaglavlje, which must already be created above.
		 jbInit();
		 //podešavanja table rešetke
		 podaci.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
		 podaci.setColumnControlVisible(true);
		 podaci.setHorizontalScrollEnabled(true);
		 
		 //popup menu:
		 jmBrisi.addActionListener(al);
		 popup.add(jmBrisi);
		 jmUredi.addActionListener(al);
		 popup.add(jmUredi);
		 jmDodaj.addActionListener(al);
		 popup.add(jmDodaj);
		 podaci.addMouseListener(new SlusacMisa());
		 
		 //dodavanje sluchaca u formu za search kriterije kako bi sama napravila search kad dobije vo.
		 zaglavlje.dodajSlusaca(this);
		 
		 //usput šminkanje zaglavlja
	  	 zaglavlje.setToolTipText("Kriteriji za pretraživanja");
	  	 zaglavlje.setPrikazivanjeUpozorenja(false);
		 //pozivanje ažuriranja podataka prema zadanim kriterijima
		 SwingUtilities.invokeLater(()->{
			 // the load runs on the event thread, which gets its own priority back afterwards
			 int prioritet = Thread.currentThread().getPriority();
			 try {
				 busy();
				 Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				 try {Thread.sleep(2);} catch (Exception e) {}

					daoModel.findAll(vo!=null ? kreirajSearchObject(vo) : null);
					int count=25;
					// Waits at most 25 times 5 ms, about 125 ms, for the table to become valid
					// before packAll sizes the columns.
					while (!podaci.isValid() && count-->0){
						try {
						repaint();
					  Thread.sleep(5);
					  } catch (Exception e) {}
					}
					//auto formatiranje ukupne širine kolona.
					podaci.packAll();
					
					// Hook called after loading and column packing. Subclasses override it.
					podaciSpremni();
			 } finally {
				 Thread.currentThread().setPriority(prioritet);
				 idle();
			 }
		 }
		);
   }
   catch(Exception e) {
	 Logger.log("Izn. kod SamostalniObjektPanel konstruktor",e);
   } finally{
		 // Runs before the queued load, so the cursor is reset here and set again there.
		 idle();
   }
}

/**
 * Called after the first load and, through invokeLater, after each criteria change.
 */
protected void podaciSpremni(){
	
}

private void jbInit() throws Exception {
	
    this.setLayout(gridBagLayout1);
    zaglavlje.setBorder(BorderFactory.createRaisedBevelBorder());
    zaglavlje.setMinimumSize(new Dimension(800, 100));
    zaglavlje.setPreferredSize(new Dimension(1024, 215));
    zaglavlje.setToolTipText("forma za sužavanje kriterija pretraživanja");
    zaglavlje.setMaximumSize(new Dimension(1024, 500));
    jScrollPane1.setMinimumSize(new Dimension(800, 400));
    jScrollPane1.setPreferredSize(new Dimension(1024, 400));
    podaci.setToolTipText("search results");
    podaci.setShowVerticalLines(false);
    jLabel1.setText("Search:");
    jbNovi.setText("New");
    jbNovi.addActionListener(new SamostalniObjektPanel_jbNovi_actionAdapter(this));
    jScrollPane1.getViewport().add(podaci);
    //prvo se dodaju prozori sa search kriterijima i rezultatima, i onda natpis i gumb
    this.add(zaglavlje,  new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jScrollPane1,    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel1,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jbNovi,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

public void voPohranjen(ValueObject vo) {
	//ažuriranje podataka u tablici nakon pohrane
	daoModel.osvjeziPodatke();
}
public void odustano(ValueObject vo) {
	
}

/**
 * Each change to a header attribute reloads the table with criteria built from the whole header
 * VO.
 */
public void izmjenjenAtributValueObjekta(ValueObject vo, String atribut) {
	//osvježavanje liste
	daoModel.osvjeziPodatke(kreirajSearchObject(vo));
	
	SwingUtilities.invokeLater(()->podaciSpremni());
	
}

/**
 * Preko ValueObjekta vraća SearchCriteriaObject-a
 * @param vo
 * @return
 */
private SearchCriteriaObject kreirajSearchObject(ValueObject vo) {
	String[] kolone=vo.getKolone();
	int tipovi[]=vo.getTipoviKolona();
	SearchCriteriaObject sco=null;
	for (int i=0; i<kolone.length; i++){
		String kol=kolone[i];
		//samo obiČna polja bez specijalnih podataka.
		if (kol.startsWith("_") || kol.equalsIgnoreCase("CREATED_BY") || kol.equalsIgnoreCase("INDVAL") || kol.equalsIgnoreCase("DATUM")) continue;
		int tip=tipovi[i];
		Object val=vo.getValue(kol);
		//uzimam id iz vo data baze ako je to taj tip vo
		if (val!=null && val instanceof ValueObject) val=((ValueObject)val).getSifra();
		if (val==null) continue;
		// Strings use mode 1 and Numbers use mode 2. Values of other types add no criterion.
		if (val instanceof String){
			if (sco==null){
				sco=SearchCriteriaObject.getInstance(kol, val, tip, 1);
			} else {
				SearchCriteriaObject sco2=SearchCriteriaObject.getInstance(kol, val, tip, 1);
				sco.addAdditionalCriteria(kol, sco2);
			}
		} else if (val instanceof Number){
			if (sco==null){
				sco=SearchCriteriaObject.getInstance(kol, val, tip, 2);
			} else {
				SearchCriteriaObject sco2=SearchCriteriaObject.getInstance(kol, val, tip, 2);
				sco.addAdditionalCriteria(kol, sco2);
			}
		}
	}
	return sco;
}

public void fokusIzgubljen(String artibut) {
	
}

DAOObjekt djelatnikDao=DAOFactory.getDAOObjekt("katalog.djelatnik");

/**
 * CREATED_BY is always replaced by the employee VO, which may be null. UPDATED_BY is only set when
 * getLastUpdatedBy is not null.
 */
protected void azurirajKolone(){
	//dohvaćanje djelatnika gde treba.
	List<ValueObject> zapisi=daoModel.getData();
	//za svaki zapis dohvati djelatnika koji ga je napravio i zadnji ažurirao.
	for (ValueObject zapis:zapisi){
		Integer crBy=zapis.getCreatedBy();
		Integer upBy= zapis.getLastUpdatedBy();
		ValueObject djelatnik=getDjelatnik(crBy);
		zapis.setValue("CREATED_BY", djelatnik);
		if (upBy!=null){
			djelatnik=getDjelatnik(upBy);
			zapis.setValue("UPDATED_BY", djelatnik);
		}
	}
}

/**
 * Vraća djelatnika pojedinog usera. Prvo iz cachea. 
 */
private  ValueObject getDjelatnik(Integer sifDjelatnika){
	if (djelatniciCache.containsKey(sifDjelatnika))
		return djelatniciCache.get(sifDjelatnika);
	ValueObject djelatnik=null;
	try {
		// A null result is cached as well. After an SQLException nothing is cached, so the next
		// call tries the read again.
		djelatnik=djelatnikDao.read(sifDjelatnika);
	}catch (SQLException e){
		Logger.log(new StringBuilder("Problem getting employee data ").append(sifDjelatnika).toString(),e);
		return null;
	}
	djelatniciCache.put(sifDjelatnika, djelatnik);
	return djelatnik;
}

public void jbNovi_actionPerformed(ActionEvent e) {
	dodajVo();
}
}
