/*
 * A Swing window for editing general program settings: the company fields held in a
 * PostavkeBeanOpce instance, a tip racuna chosen through a PretrazivanjeProzor lookup, the DB/REST
 * server address, a REST mode flag and a document-grouping flag. The grouping flag, tip racuna and
 * server address go through PostavkeBeanOpce's static calls. The constructor builds the form
 * through lazy getters, then napuniPodatke fills it and creates the bean that spremiPodatke later
 * writes back, so saving relies on loading having run first. Spremi saves and closes, and Odustani
 * closes without writing anything. The lookups are attached only when GlavniFrame's DAO factory
 * reports alive.
 */
package com.fensavel.robno;

import com.selvovia.dao.Logger;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.GUI;
import com.selvovia.util.PretrazivanjeProzor;
import com.selvovia.util.beans.PostavkeBeanOpce;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Every component except the grouping checkbox is built by a null-checked getter, so repeated
 * getter calls return the same instance; getJContentPane calls each of them once.
 */
public class PostavkeFrame extends JFrame {

	private static final long serialVersionUID = 772356738489172207L;
	/**
	 * Built by getJContentPane; initialize later adds the grouping checkbox to it directly.
	 */
	private javax.swing.JPanel jContentPane = null;

	private javax.swing.JLabel jLabel = null;

	private javax.swing.JTextField jtNazivTvtrke = null;

	private javax.swing.JLabel jLabel1 = null;

	private javax.swing.JTextField jtAdresa = null;

	private javax.swing.JLabel jLabel2 = null;

	private javax.swing.JTextField jtMjesto = null;

	private javax.swing.JLabel jLabel3 = null;

	private javax.swing.JTextField jtTelefon = null;

	private javax.swing.JLabel jLabel4 = null;

	private javax.swing.JTextField jtFax = null;

	private javax.swing.JLabel jLabel5 = null;

	private javax.swing.JTextField jtMaticniBroj = null;

	private javax.swing.JLabel jLabel6 = null;

	private javax.swing.JTextField jtBrojRacuna = null;

	private javax.swing.JLabel jLabel7 = null;

	private javax.swing.JTextField jtBanka = null;
	
    private JLabel jlDbServer = null;
    /**
     * Its initial text is the default address, which napuniPodatke overwrites with the stored one.
     */
    private JTextField jtDbServer = null;
	
	
	/**
	 * Null until napuniPodatke runs; spremiPodatke writes the form back into this same instance
	 * before calling saveData.
	 */
	private PostavkeBeanOpce postavke = null;

	private javax.swing.JPanel doljnjiPanel = null;

	private javax.swing.JButton jbSpremi = null;

	private javax.swing.JButton jbOdustani = null;
 
	private javax.swing.JLabel jLabel8 = null;

	private javax.swing.JTextField jtEmail = null;

	private javax.swing.JButton jbHzzo = null;

	private javax.swing.JLabel jLabel9 = null;

	private javax.swing.JTextField jtTipRacuna = null;
	
	
	/**
	 * This is the default constructor
	 */
	public PostavkeFrame() {
		super("Postavke");
		// initialize must run before napuniPodatke, because napuniPodatke dereferences the text
		// fields, the checkboxes and the tip racuna lookup that are created here.
		initialize();
		napuniPodatke();
		// jbHzzo exists only after getDoljnjiPanel ran inside initialize; it stays in the panel
		// but is hidden, so only Spremi and Odustani show.
		jbHzzo.setVisible(false);
	}

	public void centriraj() {
		// Lets callers centre the frame again through GUI.centrirajFrame; initialize already does
		// this once.
		GUI.centrirajFrame(this);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The frame gets this fixed size through setSize; the content pane's preferred size is not
		// used for it here.
		this.setSize(575, 501);
		this.setContentPane(getJContentPane());
		this.setTitle("Postavke");
		GUI.centrirajFrame(this);
		// jcGrupiranjePriPrenosuDokumenata is created by its field initializer, which runs before
		// the constructor body, so it is non-null here even though it is declared far below.
		jcGrupiranjePriPrenosuDokumenata.setToolTipText("grupiranje istih artikala pri prijenosu iz jednog dokumenta u drugi,"
				+ " npr. nalog u izdatnicu");
		jcGrupiranjePriPrenosuDokumenata.setText("Grupiranje pri prijenosu dokumenata");
		// Placed in row 11, column 0, next to the REST-mode checkbox in column 1; the button panel
		// occupies row 12.
		jContentPane.add(jcGrupiranjePriPrenosuDokumenata, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		
	}

	/**
	 * Loads stored settings into the form. Each call replaces postavke with a fresh bean, so
	 * calling it again discards bean changes that were not saved and reloads everything.
	 */
	public void napuniPodatke() {
		postavke = new PostavkeBeanOpce();
		jtNazivTvtrke.setText(postavke.getTvrtkaNaziv());
		jtAdresa.setText(postavke.getTvrtkaAdresa());		
		jtBanka.setText(postavke.getTvrtkaBanka());
		jtBrojRacuna.setText(postavke.getTvrtkaRacun());
		jtFax.setText(postavke.getTvrtkaFax());
		jtMaticniBroj.setText(postavke.getTvrtkaMB());
		jtMjesto.setText(postavke.getMjestoRada());
		jtTelefon.setText(postavke.getTvrtkaTelefon());
		jtEmail.setText(postavke.getTvrtkaEmail());
		// new Boolean(String) yields true only for "true" in any letter case; a missing setting
		// falls back to "false", and other text such as "yes" also reads as unselected.
		// spremiPodatke always writes exactly "true" or "false".
		Boolean grupiranje = new Boolean(PostavkeBeanOpce.getPostavkaDb("grupiranje_pri_prijenosu_dokumenta", "false"));
		jcGrupiranjePriPrenosuDokumenata.setSelected(grupiranje);
		getChckbxRestMode().setSelected(postavke.isRestMode());
		ValueObject tipRacuna = null;
		// The return value is ignored; the call only ensures tipoviRn and pretTipoviRn were set
		// up, which getJContentPane has already done, so after initialize it changes nothing.
		getjtTipRacuna();
	    String trid = PostavkeBeanOpce.getTipRacuna();
	    // A null or blank stored id, or no lookup (factory not alive), leaves the field empty.
	    if(tipoviRn!=null && trid!=null && !trid.trim().equals("")) try {
	    	 // new Integer parses plain decimal text only: "12" reads record 12, while " 12" with
	    	 // spaces or "12a" throws NumberFormatException, which is logged and leaves the field
	    	 // empty.
	    	 tipRacuna = tipoviRn.read(new Integer(trid));
	    }catch(NumberFormatException ex) {
	    	Logger.log("NFE kod PostavkeFrame citanja tipa racuna",ex);
	    }catch(SQLException ex) {
	    	Logger.log("SQLE kod PostavkeFrame citanja tipa racuna",ex);
	    }	 	
	    // tipRacuna can be non-null only after a read through tipoviRn, and getjtTipRacuna sets
	    // tipoviRn and pretTipoviRn together, so pretTipoviRn is non-null inside this block.
	    if(tipRacuna!=null) {
	    	// The selection in the lookup matters, not just the text: spremiPodatke takes the
	    	// saved id from pretTipoviRn's selected record.
	    	pretTipoviRn.setOznaceniIzvornik(tipRacuna); 
			jtTipRacuna.setText(tipRacuna.toString());
	    }
		getJtDbServer().setText(PostavkeBeanOpce.getPostavka(GlavniFrame.DB_SERVER_POSTAVKA,"127.0.0.1",true));
		
	}

	/**
	 * Copies the form into postavke and persists it with saveData, then writes the other settings
	 * through the static setters. Text goes to the bean exactly as typed; only the server address
	 * is trimmed.
	 */
	public void spremiPodatke() {
		postavke.setMjestoRada(jtMjesto.getText());
		postavke.setTvrtkaAdresa(jtAdresa.getText());
		postavke.setTvrtkaBanka(jtBanka.getText());
		postavke.setTvrtkaEmail(jtEmail.getText());
		postavke.setTvrtkaFax(jtFax.getText());
		postavke.setTvrtkaMB(jtMaticniBroj.getText());
		postavke.setTvrtkaNaziv(jtNazivTvtrke.getText());
		postavke.setTvrtkaRacun(jtBrojRacuna.getText());
		postavke.setTvrtkaTelefon(jtTelefon.getText());
		postavke.setRestMode(getChckbxRestMode().isSelected());
		postavke.saveData();
		// Only a record picked in the lookup counts; text typed into jtTipRacuna without choosing
		// from the list is not saved. With no lookup or no selection, "0" is stored.
		ValueObject trn = (ValueObject) (pretTipoviRn!=null ? pretTipoviRn.getOznaceniIzvornik() : null);
		// For example, a selected record whose getSifra() is 7 is stored as "7", which
		// napuniPodatke parses back with new Integer.
		PostavkeBeanOpce.setTipRacuna((trn!=null ? ""+trn.getSifra().intValue() : "0"));
		PostavkeBeanOpce.setPostavka(GlavniFrame.DB_SERVER_POSTAVKA,getJtDbServer().getText().trim(),true);
	    // Stored as the exact strings "true" or "false", which the new Boolean parse in
	    // napuniPodatke reads back.
	    String gr = (jcGrupiranjePriPrenosuDokumenata.isSelected() ? "true" : "false");
	    PostavkeBeanOpce.setPostavkaDb("grupiranje_pri_prijenosu_dokumenta",gr);
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJContentPane() {
		// Builds a two-column GridBagLayout form once: labels in column 0 anchored EAST with a 5px
		// right gap, inputs in column 1, and a 5px bottom gap on most rows. Constraint numbers do
		// not follow row order; the rows run jtNazivTvtrke 0, jtAdresa 1, jtMjesto 2, jtTelefon 3,
		// jtFax 4, jtEmail 5, jtMaticniBroj 6, jtBrojRacuna 7, jtTipRacuna 8, jtBanka 9,
		// jtDbServer 10, checkboxes 11, buttons 12.
		if (jContentPane == null) {
			jContentPane = new javax.swing.JPanel();
			GridBagConstraints consGridBagConstraints2 = new GridBagConstraints();
			consGridBagConstraints2.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints1 = new GridBagConstraints();
			consGridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 5);		
			GridBagConstraints consGridBagConstraints3 = new GridBagConstraints();
			consGridBagConstraints3.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints4 = new GridBagConstraints();
			consGridBagConstraints4.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints5 = new GridBagConstraints();
			consGridBagConstraints5.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints7 = new GridBagConstraints();
			consGridBagConstraints7.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints8 = new GridBagConstraints();
			consGridBagConstraints8.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints9 = new GridBagConstraints();
			consGridBagConstraints9.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints10 = new GridBagConstraints();
			consGridBagConstraints10.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints11 = new GridBagConstraints();
			consGridBagConstraints11.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints12 = new GridBagConstraints();
			consGridBagConstraints12.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints6 = new GridBagConstraints();
			consGridBagConstraints6.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints13 = new GridBagConstraints();
			consGridBagConstraints13.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints15 = new GridBagConstraints();
			consGridBagConstraints15.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints16 = new GridBagConstraints();
			consGridBagConstraints16.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints17 = new GridBagConstraints();
			consGridBagConstraints17.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints19 = new GridBagConstraints();
			consGridBagConstraints19.gridheight = GridBagConstraints.REMAINDER;
			GridBagConstraints consGridBagConstraints21 = new GridBagConstraints();
			consGridBagConstraints21.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints22 = new GridBagConstraints();
			consGridBagConstraints22.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints consGridBagConstraints14 = new GridBagConstraints();
			consGridBagConstraints14.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints consGridBagConstraints31 = new GridBagConstraints();
			consGridBagConstraints31.insets = new java.awt.Insets(0, 0, 5, 0);
			GridBagConstraints gbJlDbServer = new GridBagConstraints();
			gbJlDbServer.insets = new java.awt.Insets(0, 0, 5, 5);
			GridBagConstraints gbJtDbServer = new GridBagConstraints();
			gbJtDbServer.insets = new java.awt.Insets(0, 0, 5, 0);
			// Setting weightx on this label gives column 0 a nonzero horizontal weight, so when
			// the frame is wider than the form, column 0 also takes part of the extra width
			// instead of column 1 alone.
			gbJlDbServer.fill = GridBagConstraints.NONE;
			gbJlDbServer.weightx = 1.0D;
			gbJlDbServer.gridy = 10;
			gbJlDbServer.gridx = 0;
			gbJlDbServer.anchor = GridBagConstraints.EAST;
			gbJtDbServer.fill = GridBagConstraints.BOTH;
			gbJtDbServer.weightx = 1.0D;
			gbJtDbServer.gridy = 10;
			gbJtDbServer.gridx = 1;
			gbJtDbServer.anchor = GridBagConstraints.WEST;
			// Fill NONE keeps the tip racuna field at its preferred 121x25, anchored WEST, instead
			// of stretching across column 1 like the other inputs.
			consGridBagConstraints31.fill = GridBagConstraints.NONE;
			consGridBagConstraints31.weightx = 1.0D;
			consGridBagConstraints31.gridy = 8;
			consGridBagConstraints31.gridx = 1;
			consGridBagConstraints31.anchor = GridBagConstraints.WEST;
			consGridBagConstraints14.gridy = 8;
			consGridBagConstraints14.gridx = 0;
			consGridBagConstraints14.anchor = GridBagConstraints.EAST;
			consGridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints22.weightx = 1.0D;
			consGridBagConstraints22.gridy = 5;
			consGridBagConstraints22.gridx = 1;
			consGridBagConstraints21.gridy = 5;
			consGridBagConstraints21.gridx = 0;
			consGridBagConstraints21.anchor = GridBagConstraints.EAST;
			// The button panel carries the only vertical weight, so all extra height goes to row
			// 12 and the input rows keep their natural heights.
			consGridBagConstraints19.fill = GridBagConstraints.BOTH;
			consGridBagConstraints19.weighty = 1.0D;
			consGridBagConstraints19.weightx = 1.0D;
			consGridBagConstraints19.gridy = 12;
			consGridBagConstraints19.gridx = 0;
			consGridBagConstraints19.gridwidth=2;
			consGridBagConstraints16.gridy = 9;
			consGridBagConstraints16.gridx = 0;
			consGridBagConstraints16.anchor = GridBagConstraints.EAST;
			consGridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints17.weightx = 1.0D;
			consGridBagConstraints17.gridy = 9;
			consGridBagConstraints17.gridx = 1;
			consGridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints15.weightx = 1.0D;
			consGridBagConstraints15.gridy = 7;
			consGridBagConstraints15.gridx = 1;
			consGridBagConstraints13.gridy = 7;
			consGridBagConstraints13.gridx = 0;
			consGridBagConstraints13.anchor = GridBagConstraints.EAST;
			consGridBagConstraints11.gridy = 6;
			consGridBagConstraints11.gridx = 0;
			consGridBagConstraints11.anchor = GridBagConstraints.EAST;
			consGridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints12.weightx = 1.0D;
			consGridBagConstraints12.gridy = 6;
			consGridBagConstraints12.gridx = 1;
			consGridBagConstraints9.gridy = 4;
			consGridBagConstraints9.gridx = 0;
			consGridBagConstraints9.anchor = GridBagConstraints.EAST;
			consGridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints10.weightx = 1.0D;
			consGridBagConstraints10.gridy = 4;
			consGridBagConstraints10.gridx = 1;
			consGridBagConstraints7.gridy = 3;
			consGridBagConstraints7.gridx = 0;
			consGridBagConstraints7.anchor = GridBagConstraints.EAST;
			consGridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints8.weightx = 1.0D;
			consGridBagConstraints8.gridy = 3;
			consGridBagConstraints8.gridx = 1;
			consGridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints6.weightx = 1.0D;
			consGridBagConstraints6.gridy = 2;
			consGridBagConstraints6.gridx = 1;
			consGridBagConstraints5.gridy = 2;
			consGridBagConstraints5.gridx = 0;
			consGridBagConstraints5.anchor = GridBagConstraints.EAST;
			consGridBagConstraints3.gridy = 1;
			consGridBagConstraints3.gridx = 0;
			consGridBagConstraints3.anchor = GridBagConstraints.EAST;
			consGridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints4.weightx = 1.0D;
			consGridBagConstraints4.gridy = 1;
			consGridBagConstraints4.gridx = 1;
			consGridBagConstraints1.gridy = 0;
			consGridBagConstraints1.gridx = 0;
			consGridBagConstraints1.anchor = GridBagConstraints.EAST;
			consGridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			consGridBagConstraints2.weightx = 1.0D;
			consGridBagConstraints2.gridy = 0;
			consGridBagConstraints2.gridx = 1;
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Minimum column widths: column 0 is sized by its widest component, and column 1 is at
			// least 202px wide.
			gbl_jContentPane.columnWidths = new int[] {0, 202};
			jContentPane.setLayout(gbl_jContentPane);		
			jContentPane.add(getJLabel(), consGridBagConstraints1);
			jContentPane.add(getJtNazivTvtrke(), consGridBagConstraints2);
			jContentPane.add(getJLabel1(), consGridBagConstraints3);
			jContentPane.add(getJtAdresa(), consGridBagConstraints4);
			jContentPane.add(getJLabel2(), consGridBagConstraints5);
			jContentPane.add(getJtMjesto(), consGridBagConstraints6);
			jContentPane.add(getJLabel3(), consGridBagConstraints7);
			jContentPane.add(getJtTelefon(), consGridBagConstraints8);
			jContentPane.add(getJLabel4(), consGridBagConstraints9);
			jContentPane.add(getJtFax(), consGridBagConstraints10);
			jContentPane.add(getJLabel5(), consGridBagConstraints11);
			jContentPane.add(getJtMaticniBroj(), consGridBagConstraints12);
			jContentPane.add(getJLabel6(), consGridBagConstraints13);
			jContentPane.add(getJtBrojRacuna(), consGridBagConstraints15);
			jContentPane.add(getJLabel7(), consGridBagConstraints16);
			jContentPane.add(getJtBanka(), consGridBagConstraints17);
			// Default constraints: no insets and no fill, so the checkbox sits centred in its cell
			// in column 1 of row 11.
			GridBagConstraints gbc_chckbxRestMode = new GridBagConstraints();
			gbc_chckbxRestMode.gridx = 1;
			gbc_chckbxRestMode.gridy = 11;
			jContentPane.add(getChckbxRestMode(), gbc_chckbxRestMode);
			jContentPane.add(getDoljnjiPanel(), consGridBagConstraints19);
			jContentPane.add(getJLabel8(), consGridBagConstraints21);
			jContentPane.add(getJtEmail(), consGridBagConstraints22);
			jContentPane.add(getJLabel9(), consGridBagConstraints14);
			jContentPane.add(getjtTipRacuna(), consGridBagConstraints31);
			jContentPane.add(getJlDbServer(), gbJlDbServer);
			jContentPane.add(getJtDbServer(), gbJtDbServer);
			jContentPane.setToolTipText("Naziv Vaše tvrtke, adresa, ostali podaci ");
			// Because initialize sizes the frame with setSize, this preferred size only matters if
			// the frame is ever packed.
			jContentPane.setPreferredSize(new Dimension(400, 400));
		}
		return jContentPane;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new javax.swing.JLabel();
			jLabel.setText("Naziv tvrtke: ");
		}
		return jLabel;
	}

	/**
	 * This method initializes jtNazivTvtrke
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtNazivTvtrke() {
		if (jtNazivTvtrke == null) {
			jtNazivTvtrke = new javax.swing.JTextField();
			// The 20px preferred height sets row 0's height; with HORIZONTAL fill the width still
			// stretches to the column.
			jtNazivTvtrke.setPreferredSize(new Dimension(120, 20));
		}
		return jtNazivTvtrke;
	}

	/**
	 * This method initializes jLabel1
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new javax.swing.JLabel();
			jLabel1.setText("Adresa: ");
		}
		return jLabel1;
	}

	/**
	 * This method initializes jtAdresa
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtAdresa() {
		if (jtAdresa == null) {
			jtAdresa = new javax.swing.JTextField();
		}
		return jtAdresa;
	}

	/**
	 * This method initializes jLabel2
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel2() {
		if (jLabel2 == null) {
			jLabel2 = new javax.swing.JLabel();
			jLabel2.setText("Mjesto: ");
		}
		return jLabel2;
	}

	/**
	 * This method initializes jtMjesto
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtMjesto() {
		// Attaches a PretrazivanjeProzor lookup over the DAO object named katalog.mjesto when the
		// DAO factory is alive; otherwise jtMjesto stays a plain text field.
		if (jtMjesto == null) {
			jtMjesto = new javax.swing.JTextField();
			com.selvovia.dao.DAOObjekt daoMjesta = null;
			
			com.selvovia.util.PretrazivanjeProzor pp = null;
			boolean dao = GlavniFrame.getDAOFactory(false).isAlive();
			if (dao) {
				try {
					daoMjesta = GlavniFrame.getDAOFactory(false)
							.getDAOObjekt("katalog.mjesto");
					// The lookup is kept only in the local pp, so nothing in this class reads its
					// selection; spremiPodatke saves whatever text jtMjesto holds.
					pp = new com.selvovia.util.PretrazivanjeProzor(this, daoMjesta,
							10, 10, 150, 100, jtMjesto);
				} catch (Exception e) {
					daoMjesta = null;
					pp = null;
				}
			}
		}
		return jtMjesto;
	}

	/**
	 * This method initializes jLabel3
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel3() {
		if (jLabel3 == null) {
			jLabel3 = new javax.swing.JLabel();
			jLabel3.setText("telefon: ");
		}
		return jLabel3;
	}

	/**
	 * This method initializes jtTelefon
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtTelefon() {
		if (jtTelefon == null) {
			jtTelefon = new javax.swing.JTextField();
		}
		return jtTelefon;
	}

	/**
	 * This method initializes jLabel4
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel4() {
		if (jLabel4 == null) {
			jLabel4 = new javax.swing.JLabel();
			jLabel4.setText("Fax: ");
		}
		return jLabel4;
	}

	/**
	 * This method initializes jtFax
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtFax() {
		if (jtFax == null) {
			jtFax = new javax.swing.JTextField();
		}
		return jtFax;
	}

	/**
	 * This method initializes jLabel5
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel5() {
		if (jLabel5 == null) {
			jLabel5 = new javax.swing.JLabel();
			jLabel5.setText("Matični broj: ");
		}
		return jLabel5;
	}

	/**
	 * This method initializes jtMaticniBroj
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtMaticniBroj() {
		if (jtMaticniBroj == null) {
			jtMaticniBroj = new javax.swing.JTextField();
		}
		return jtMaticniBroj;
	}

	/**
	 * This method initializes jLabel6
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel6() {
		if (jLabel6 == null) {
			jLabel6 = new javax.swing.JLabel();
			jLabel6.setText("Broj računa: ");
		}
		return jLabel6;
	}

	/**
	 * This method initializes jtBrojRacuna
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtBrojRacuna() {
		if (jtBrojRacuna == null) {
			jtBrojRacuna = new javax.swing.JTextField();
		}
		return jtBrojRacuna;
	}

	/**
	 * This method initializes jLabel7
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel7() {
		if (jLabel7 == null) {
			jLabel7 = new javax.swing.JLabel();
			jLabel7.setText("Banka: ");
		}
		return jLabel7;
	}

	/**
	 * This method initializes jtBanka
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtBanka() {
		if (jtBanka == null) {
			jtBanka = new javax.swing.JTextField();
		}
		return jtBanka;
	}

	/**
	 * This method initializes doljnjiPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getDoljnjiPanel() {
		// Buttons are added in the order Hzzo, Spremi, Odustani under a right-aligned FlowLayout;
		// with Hzzo hidden, Spremi and Odustani sit at the right edge.
		if (doljnjiPanel == null) {
			doljnjiPanel = new javax.swing.JPanel();
			FlowLayout layFlowLayout20 = new FlowLayout();
			layFlowLayout20.setAlignment(FlowLayout.RIGHT);
			doljnjiPanel.setLayout(layFlowLayout20);			
			doljnjiPanel.add(getJbHzzo(), null);
			doljnjiPanel.add(getJbSpremi(), null);
			doljnjiPanel.add(getJbOdustani(), null);
		}
		return doljnjiPanel;
	}

	/**
	 * This method initializes jbSpremi
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJbSpremi() {
		if (jbSpremi == null) {
			jbSpremi = new javax.swing.JButton();
			jbSpremi.setText("Spremi");
			jbSpremi.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
			jbSpremi.setMnemonic(java.awt.event.KeyEvent.VK_S);
			jbSpremi.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Saving runs before dispose; if spremiPodatke throws, dispose is skipped and
					// the window stays open with its edits.
					spremiPodatke();
					PostavkeFrame.this.dispose();
				}
			});
		}
		return jbSpremi;
	}

	/**
	 * This method initializes jbOdustani
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJbOdustani() {
		if (jbOdustani == null) {
			jbOdustani = new javax.swing.JButton();
			jbOdustani.setText("Odustani");
			jbOdustani
					.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
			jbOdustani.setMnemonic(java.awt.event.KeyEvent.VK_O);
			jbOdustani.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Closes without touching postavke or any stored setting, so the form's edits
					// are dropped.
					PostavkeFrame.this.dispose();
				}
			});
		}
		return jbOdustani;
	}

	/**
	 * This method initializes jLabel8
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel8() {
		if (jLabel8 == null) {
			jLabel8 = new javax.swing.JLabel();
			jLabel8.setText("Email: ");
		}
		return jLabel8;
	}

	/**
	 * This method initializes jtEmail
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJtEmail() {
		if (jtEmail == null) {
			jtEmail = new javax.swing.JTextField();
		}
		return jtEmail;
	}

	/**
	 * This method initializes jbHzzo
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJbHzzo() {
		if (jbHzzo == null) {
			jbHzzo = new javax.swing.JButton();
			// Built and placed in doljnjiPanel like the other buttons, but the constructor hides
			// it right after initialize.
			jbHzzo.setText("Hzzo");
			jbHzzo.setToolTipText("Hzzo postavke");
			jbHzzo.setMnemonic(java.awt.event.KeyEvent.VK_H);
			jbHzzo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {


				}
			});
		}
		return jbHzzo;
	}

	/**
	 * This method initializes jLabel9
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel9() {
		if (jLabel9 == null) {
			jLabel9 = new javax.swing.JLabel();
			jLabel9.setText("Tip računa:");
		}
		return jLabel9;
	}
	
	private JLabel getJlDbServer() {
		if (jlDbServer== null) {
			jlDbServer = new JLabel();
			jlDbServer.setText("DB/REST server:");
			jlDbServer.setToolTipText("Adresa gdje se nalazi database server");			
		}
		return jlDbServer;
      }
	
	/**
	 * The 190px minimum width keeps the server field usable when the layout has less room than
	 * preferred.
	 */
	private JTextField getJtDbServer(){
	  if (jtDbServer == null) {
		jtDbServer = new JTextField();
		jtDbServer.setText("127.0.0.1");
		jtDbServer.setToolTipText("Adresa gdje se nalazi database server");
		jtDbServer.setMinimumSize(new Dimension(190, 20));		
	  }
	  return jtDbServer;
	}

	/**
	 * Lookup bound to jtTipRacuna; null when the DAO factory was not alive. spremiPodatke reads
	 * the chosen record from it and napuniPodatke preselects the stored one.
	 */
	PretrazivanjeProzor pretTipoviRn = null;
	/**
	 * DAO object for katalog.tip_racuna, used by pretTipoviRn and by napuniPodatke to read the
	 * stored record by id; null without a live factory.
	 */
	com.selvovia.dao.DAOObjekt tipoviRn = null;
	/**
	 * Unlike the lazily built components, this checkbox is created at field initialization;
	 * initialize sets its text and tooltip and places it.
	 */
	javax.swing.JCheckBox jcGrupiranjePriPrenosuDokumenata = new JCheckBox(); 
	/**
	 * This method initializes jtTipRacuna
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getjtTipRacuna() {
		// Unlike getJtMjesto, nothing is caught here: an exception from getDAOObjekt or the
		// PretrazivanjeProzor constructor leaves the getter and, through getJContentPane, the
		// frame's constructor.
		if (jtTipRacuna == null) {
			jtTipRacuna = new javax.swing.JTextField();	
			jtTipRacuna.setPreferredSize(new Dimension(121, 25));
			jtTipRacuna.setMinimumSize(new Dimension(120, 20));
			boolean dao = GlavniFrame.getDAOFactory(false).isAlive();
			if (dao) {
				 // Both fields are assigned in this block and nowhere else in this class, so after
				 // a successful call either both are set or, with no live factory, both stay null.
				 tipoviRn = GlavniFrame.getDAOFactory(false)
							.getDAOObjekt("katalog.tip_racuna");
				  pretTipoviRn = new com.selvovia.util.PretrazivanjeProzor(this, tipoviRn,
						10, 10, 120, 100, jtTipRacuna);
			}
		}
		return jtTipRacuna;
	}
	/**
	 * Built lazily; napuniPodatke and spremiPodatke always go through getChckbxRestMode rather
	 * than reading this field directly.
	 */
	private JCheckBox chckbxRestMode;
	private JCheckBox getChckbxRestMode() {
		if (chckbxRestMode == null) {
			chckbxRestMode = new JCheckBox();
			chckbxRestMode.setToolTipText("ako je sistem u REST modu, spajanje na bazu ide preko REST servera, ne direktno");
			chckbxRestMode.setText("Rest Mode");
			// Starts unselected; napuniPodatke sets it from the settings.
			chckbxRestMode.setSelected(false);
		}
		return chckbxRestMode;
	}
}
