/*
 * A borderless window that shows a DAOObjektGUIPanel for editing one ValueObject, with OK and
 * Cancel buttons below it. The constructor builds the panel and layout, setDAO binds the DAO and
 * registers this window as the panel's readiness listener, and setVoObjekt loads the object. OK,
 * the Enter key or the panel's readiness callback saves through pohraniVO, while Cancel skips
 * saving. Either way the window hides, wakes threads waiting on itself or its owner frame, tells
 * the registered listeners, and disposes. setDAO must run before OK, because pohraniVO reads dao.
 */
package com.selvovia.util;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

public class DAOObjektGUIEditor extends JWindow implements DAOObjektGUIPanel.SlusacSpremnostiPodataka {

	/**
	 * Callbacks fired in registration order when the editor closes, with the value object last
	 * given to setVoObjekt.
	 */
	public interface SlusacDAOObjektGUIEditora {
		public void voPohranjen(ValueObject vo);
		public void odustano(ValueObject vo);
	}

	/**
	 * Moves focus to the first focusable field. windowOpened defers this through invokeLater with
	 * a 70 ms pause, and if the sleep is interrupted the focus move is skipped.
	 */
	private class SlusacWindowa extends  java.awt.event.WindowAdapter {
		public void windowActivated(WindowEvent we) {
			windowAktiviran();
		}
		public void windowOpened(WindowEvent e) {
			SwingUtilities.invokeLater(
			()->{
					try {
						Thread.sleep(70);	
					} catch (Exception ex) {
						return;
					}
					windowAktiviran();
				});
		}
	}
	
	private static final long serialVersionUID = -3933768000373241257L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jlNazivObjekta = new JLabel();
	DAOObjektGUIPanel panel = null;
	JButton jbOK = new JButton();
	JButton jbOdustani = new JButton();

	DAOObjekt dao = null;
	ValueObject vo = null;

	/**
	 * The owner frame, also used as a monitor: closing calls notify on it so that a thread waiting
	 * on the frame wakes.
	 */
	JFrame nosac = null;

	String nazivObjekta = null;
	boolean pohranjeno = false;
	boolean odustano = false;

	/**
	 * Created on the first dodajSlusaca call; stays null until then.
	 */
	Vector<SlusacDAOObjektGUIEditora> slusaci = null;
	DAOFactory daoFactory = null;

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		panel.setBackground(bg);
		jbOK.setBackground(bg);
		jbOdustani.setBackground(bg);
		repaint(10);
	}
	public void toFront() {
		super.toFront();
	}


	/**
	 * Every call adds an entry, so a listener registered twice is notified twice.
	 */
	public void dodajSlusaca(SlusacDAOObjektGUIEditora slusac) {
		if (slusaci==null) slusaci=new Vector<SlusacDAOObjektGUIEditora>();
		slusaci.add(slusac);
	}


	/** Postavlja DAO objekt sa kojim ovaj GUI element radi
	 */
	public void setDAO(DAOObjekt dao) {
		// Underscores in the DAO name become spaces for the label, e.g. "katalog.adresa_partnera"
		// shows as "katalog.adresa partnera"; a null DAO gives an empty label.
		this.dao = dao;
		panel.setDAOObjekt(dao);
		panel.dodajSlusacaSpremnosti(this);
		String naziv = (dao!=null?dao.getNaziv():"");
		naziv = naziv.replaceAll("_", " "); 
		setNazivObjekta(naziv);
	}

	public DAOFactory getDaoFactory() {
		return daoFactory;
	}
	
	
	/**
	 * For a vertical panel the maximum height is capped at 40 px per field plus 35, e.g. 3 fields
	 * give 155, and the current width is kept.
	 */
	public void setVoObjekt(ValueObject objekt) {
		this.vo = objekt;
		int komada = panel.getBrojElemenata();
		if (!panel.isHorizontala()) {
			int visina = ( komada * 40) + 35; 
			Rectangle r = getBounds();
			setMaximumSize(new Dimension(r.width, visina));
		}
		repaint();
		panel.setVoObjekt(vo);
	}

	/**
	 * Prefers the panel's copy, which holds the user's edits; falls back to the stored field only
	 * without a panel.
	 */
	public ValueObject getVoObjekt() {
		if (panel!=null) {
			return panel.getVoObjekt();
		}
		return vo;
	} 
	
	
	/** CUSTOM KOD **/
	
	private void windowAktiviran() {
		// A null field array gives -1, so the loop does not run.
		JComponent [] elementi = panel.getFieldovi();
		int komada = elementi!=null?elementi.length:-1;
		for (int i=0;i<komada;i++) {
			if (elementi[i]!=null && elementi[i].isFocusable()) {
				elementi[i].requestFocusInWindow();
				break;
			}
		}
	}
	
	/** CUSTOM KOD END **/

	public DAOObjektGUIEditor(JFrame nosac,DAOFactory daoFactory) {
		// Any exception while building is logged and swallowed, so the window may exist only
		// partly set up. Green is applied to the root pane, content pane, panel and both buttons.
		super(nosac);
		this.nosac = nosac;
		JFrame nos = nosac;
		
		this.daoFactory = daoFactory;
		addWindowListener(new SlusacWindowa());
		java.awt.Color pozadina = Color.green;
		try {
			toFront();
			requestFocus(true);
			panel = new DAOObjektGUIPanel(this);
			jbInit();
			panel.requestFocus(true);
			setLocationRelativeTo(nos);
			getRootPane().setBackground(pozadina);
			getContentPane().setBackground(pozadina);
			panel.setBackground(pozadina);
			SoftBevelBorder sbb = new SoftBevelBorder(SoftBevelBorder.RAISED);
			getRootPane().setBorder(sbb);
			jbOK.setBackground(pozadina);
			jbOdustani.setBackground(pozadina);
		} catch (Exception exception) {
			Logger.log("Iznimka kod kreiranja DAOObjektGUIEditora",exception);
		}
	}

	/**
	 * Grid layout: the label is in row 0, the panel in row 1 across two columns, and OK and Cancel
	 * in row 2, columns 0 and 1. Making OK the default button lets Enter trigger it.
	 */
	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		jlNazivObjekta.setText("DAO Objekt");

		panel.setMinimumSize(new Dimension(200, 100));
		panel.setToolTipText("dok utipkavate, mozete sa CTRL+S spremiti podatke");
		jbOK.setToolTipText("Potvrda unosa");
		jbOK.setMnemonic('O');
		jbOK.setText("OK");
		jbOdustani.setToolTipText("odustajanje od izmjene podataka");
		jbOdustani.setMnemonic('C');
		jbOdustani.setText("Cancel");

		getContentPane().add(jlNazivObjekta, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(panel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(jbOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(jbOdustani, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		jbOK.addActionListener(new DAOObjektGUIEditor_jbOK_actionAdapter(this));
		jbOdustani.addActionListener(new DAOObjektGUIEditor_jbOdustani_actionAdapter(this));
		jbOK.addKeyListener(new DAOObjektGUIEditor_jbOK_keyAdapter(this));
		getRootPane().setDefaultButton(jbOK);
	}

	/**
	 * Closes without saving. The odustano flag is set before the listeners run, so they can read
	 * isOdustano.
	 */
	public void jbOdustani_actionPerformed(ActionEvent e) {
		setVisible(false);
		synchronized (this) { 
			notify();
		}
		if (nosac!=null) synchronized (nosac) {
			nosac.notify();
		}
		odustano = true;
		if (slusaci!=null) {
			for (int i=0;i<slusaci.size();i++) {
				SlusacDAOObjektGUIEditora sl=slusaci.get(i);
				sl.odustano(vo);
			}
			vo=null;
		}
		dispose();
	}
	
	/**
	 * Drops references to the DAO and the value object when the window is garbage-collected.
	 */
	public void finalize() {
		dao=null;
		vo=null;
	}
	
	/**
	 * Reads the edited object from the panel and saves it. It either returns true or rethrows the
	 * SQLException after logging it, and a null object is simply not saved.
	 */
	public boolean pohraniVO() throws SQLException {
		ValueObject vo = null;
		if (panel!=null) {
			vo = panel.getVoObjekt();
		}
		// Partner addresses take the panel's object via getVoObjekt(true). A blank name is built
		// from ULICA1 and SIFRA_MJESTO, e.g. "Ilica 10" and 10000 give "Ilica 10 10000"; a null
		// street gives " 10000".
		if (dao.getNaziv().equalsIgnoreCase("katalog.adresa_partnera")) {
			if (panel!=null) {
				vo = panel.getVoObjekt(true);
			}	
			// stvaranje naziva za novu adresu partnera
			String naziv = vo.getNaziv();
			if (naziv==null || naziv.trim().equals("")) {
				Object mjesto = vo.getValue("SIFRA_MJESTO");
				String noviNaziv = java.util.Objects.toString(vo.getValue("ULICA1"), "")+" "+((mjesto==null)?"":mjesto.toString());
				vo.setNaziv(noviNaziv);
			}
		}
		if (vo!=null) {
			try {
				if (vo.getSifra()==null) {
					/*
					 * proba da li objekt već postoji u bazi i 
					 * ako postoji preuzme ga (sifru)
					 */
					SearchCriteriaObject sco = SearchCriteriaObject.getInstance("NAZIV",vo.getValue("NAZIV"),java.sql.Types.VARCHAR,2);
					List<ValueObject>res = dao.findAll(sco);
					if (res.size()>0) {
						ValueObject rvo = res.get(0);
						vo.setSifra(rvo.getSifra());
					}
				}
				dao.updateOrInsertObject(vo);
			} catch (SQLException sqle) {
				Logger.log("SQL iznimka kod pokusaja pohranjivanja objekta u db. DAO: "+
					((dao!=null)?dao.getNaziv():"?!?"), sqle);
				throw sqle;
			}
		}
		return true;		
	}
	/**
	 * Listeners receive the field set by setVoObjekt, not the local object that pohraniVO saved.
	 * On an SQLException a warning is shown and the window stays open for correction.
	 */
	public void jbOK_actionPerformed(ActionEvent e) {
		try {
			if (!pohraniVO()) {
				return;
			}
			setVisible(false);
			pohranjeno=true;
			synchronized (this) {
				notify();
			}
			if (nosac!=null) synchronized (nosac) {
				nosac.notify();
			}
			if (slusaci!=null) {
				for (int i=0;i<slusaci.size();i++) {
					SlusacDAOObjektGUIEditora sl=slusaci.get(i);
					sl.voPohranjen(vo);
				}
			}
			vo=null;
			dispose();
		} catch (SQLException sqle) {
			JOptionPane.showMessageDialog(nosac, "Podaci se nisu mogli pohraniti. Ne\ufffdto nedostaje", "Upozorenje",JOptionPane.WARNING_MESSAGE);
		}
	}

	public JFrame getNosac() {
		return nosac;
	}
	public String getNazivObjekta() {
		return nazivObjekta;
	}

	public boolean isPohranjeno() {
		return pohranjeno;
	}


	public boolean isOdustano() {
		return odustano;
	}


	public void setNazivObjekta(String nazivObjekta) {
		this.nazivObjekta = nazivObjekta;
		jlNazivObjekta.setText((nazivObjekta!=null)?nazivObjekta:"");
	}


	/**
	 * The new owner is also handed to the panel.
	 */
	public void setNosac(JFrame nosac) {
		this.nosac = nosac;
		panel.setFrame(this.nosac);
	}
	
	/**
	 * The panel signals that its data is ready (its tooltip mentions CTRL+S); this takes the same
	 * path as pressing OK, with no event.
	 */
	@Override
	public void podaciSpremni(DAOObjektGUIPanel posiljatelj) {
		jbOK_actionPerformed(null);
	}
}
