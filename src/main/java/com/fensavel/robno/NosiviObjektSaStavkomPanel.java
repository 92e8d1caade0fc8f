/*
 * A Swing panel for editing one document header and its line items. It stacks a code field, a
 * header form (nosiviObjekt), an item form (stavka), a table of items backed by daoModel and a
 * footer with totals. Leaving the code field with a positive integer reads the header through
 * daoNosivi, loads the items whose link column holds that code, fills the table, clears the item
 * form and recomputes the totals. Clicking a table row copies it into the item form and remembers
 * its index in redakStavke. When the item form reports its data ready, that value decides between
 * appending a row and replacing one.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.DAOObjectSortTableModel;
import com.selvovia.util.DAOObjektGUIPanel;
import com.selvovia.util.GUI;
import com.selvovia.util.PretrazivanjeProzor;
import com.selvovia.util.Util;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own table-model listener, table mouse listener and item-form readiness
 * listener; podesiPanel registers it as all three.
 */
public class NosiviObjektSaStavkomPanel extends JPanel implements
        DAOObjectSortTableModel.SlusacDAOObjectSortTableModela, MouseListener,
        DAOObjektGUIPanel.SlusacSpremnostiPodataka {

    private static final long serialVersionUID = 4064342513696776766L;

    /**
     * Header record last taken from the header form. ucitajNosiviObjekt compares its code with the
     * typed one to skip reloading, and srediTotale uses it only in a log message.
     */
    ValueObject nosiviVo = null;
    /**
     * These defaults are overwritten by the constructor arguments.
     */
    String nazivObjekta = "racun";
    String stavkeObjekta = "racun_stavka";
    /**
     * Item column that holds the header's code. It is hidden from both the item form and the
     * table, filled in by pripremiPraznuStavku, and used as the search column when items are
     * loaded.
     */
    String fkKolonaPoveznica = "sifra_racun";
    /**
     * Table model over the item rows. srediTotale reads its data vector, and the add and replace
     * paths write to it.
     */
    DAOObjectSortTableModel daoModel = null;
    DAOObjekt daoNosivi = null;
    DAOObjekt daoStavke = null;

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();


    DAOObjektGUIPanel nosiviObjekt;
    DAOObjektGUIPanel stavka;

    Border border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
            Color.white, Color.white, new Color(115, 114, 105), new Color(165,
            163, 151));
    Border border2 = new TitledBorder(border1, "stavka");

    Border border3 = BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white, new Color(115, 114, 105), new Color(165,
            163, 151));
    Border border4 = new TitledBorder(border3, "stavka");
    JScrollPane jsp = new JScrollPane();
    JTable podaci = new JTable();
    JPanel jpPodnozje = new JPanel();
    JButton jbIspisi = new JButton();
    JLabel jlTotali = new JLabel();
    JLabel jlDokumentID = new JLabel();
    JPanel jpZaglavlje = new JPanel();
    JTextField jtSifra = new JTextField();

    /**
     * Konstruktor
     *
     * @param nazivObjekta   String
     * @param stavkeObjekta  String
     * @param poveznica      String
     */
    public NosiviObjektSaStavkomPanel(String nazivObjekta,
            String stavkeObjekta, String poveznica) {
        // The names must be stored before podesiPanel runs, because it looks up both DAO objects
        // and the hidden column by them.
        this.nazivObjekta = nazivObjekta;
        this.stavkeObjekta = stavkeObjekta;
        this.fkKolonaPoveznica = poveznica;
        try {
            // paneli nosiviObjekt i stavka moraju postojati prije slaganja sucelja
            podesiPanel();
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Privatna metoda za postavljanje ovog panela.
     */
    private void podesiPanel(){
        // Any failure in this block is logged through Logger.fatal and not rethrown, so the
        // constructor still returns normally.
        try {
            daoNosivi = DAOFactory.getDAOObjekt(nazivObjekta);
            daoStavke = DAOFactory.getDAOObjekt(stavkeObjekta);
            daoNosivi.addDescriptor("SIFRA");
            nosiviObjekt = new DAOObjektGUIPanel(null,
                    true, GlavniFrame.getInstance(), daoNosivi);
            stavka = new DAOObjektGUIPanel(null, // vo
                    true, // makni button
                    GlavniFrame.getInstance(), // roditelj
                    daoStavke // dao objekt
            );
            // The item form is bound to the item DAO. Its link column is hidden because
            // pripremiPraznuStavku fills it from the header's code.
            stavka.setDAOObjekt(daoStavke, true);
            stavka.skiniKolonu(this.fkKolonaPoveznica);
            // With this listener set, the item form calls podaciSpremni, which adds or replaces a
            // table row.
            stavka.dodajSlusacaSpremnosti(this);
            daoModel = new DAOObjectSortTableModel(daoStavke,
                    GlavniFrame.getDAOFactory(), true, GlavniFrame.getInstance(),
                    false);
            podaci.setModel(daoModel);
            // The model's callbacks to this panel have empty bodies, and the two attempt callbacks
            // answer false.
            daoModel.dodajSlusaca(this);
            podaci.setShowGrid(false);
            podaci.setShowHorizontalLines(true);
            podaci.setCellSelectionEnabled(false);
            podaci.setSurrendersFocusOnKeystroke(true);
            // Every mouse click on the table goes to mouseClicked, which loads the selected row
            // into the item form.
            podaci.addMouseListener(this);
            podaci.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            PretrazivanjeProzor pp = nosiviObjekt
                    .getPretrazivac("katalog.partner");
            if (pp != null) {
                pp.setAutomatskoInsertiranje(true);
            }
            // The table only displays items: editing and inserting are off, so items change only
            // through the item form and podaciSpremni.
            daoModel.skiniKolonu(this.fkKolonaPoveznica);
            daoModel.setTablica(this.podaci);
            daoModel.setInsertiranje(false);
            daoModel.setEditable(false);
            nosiviObjekt.postaviDefaultVoNaFormu(true);
            GUI.centrirajFrame(GlavniFrame.getInstance());
            // jbInit runs after this method and sets the label to an empty string, so ".." shows
            // again only once srediTotale finds no items.
            jlTotali.setText("..");
        } catch (Exception exception) {
            Logger.fatal("Izn. kod postavljanja nalog panela", exception, true);
            exception.printStackTrace();
        }
    }

    /**
     * These table-model callbacks do nothing here; the panel reacts only to clicks and to the item
     * form's readiness.
     */
    @Override
    public void voInserted(ValueObject vo) {
    }

    @Override
    public boolean pokusajInsertiranjaVo(ValueObject vo) {
        return false;
    }

    @Override
    public void pokusajInsertiranjaVoNeuspjesan(ValueObject vo, SQLException sqle) {
    }

    @Override
    public boolean pokusajUpdateanjaVo(ValueObject vo) {
        return false;
    }

    @Override
    public void pokusajUpdateanjaVoNeuspjesan(ValueObject vo, SQLException sqle) {
    }

    @Override
    public void voUpdated(ValueObject vo) {
    }

    @Override
    public void voPostavljen(int redak, int kolona) {
    }

    @Override
    public void celijaIzmjenjena(java.lang.Object staraVrijednost, java.lang.Object novaVrijednost, int redak, int kolona) {
    }

    /**
     * Inicijalizacijsko sucelje za sve komponente. Sucelje je ne-generalizirano
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // The vertical flow stacks components in the order they are added at the end: code bar,
        // header form, item form, table and footer.
        this.setLayout(verticalFlowLayout1);

        nosiviObjekt.setBorder(BorderFactory.createRaisedBevelBorder());
        nosiviObjekt.setPreferredSize(new Dimension(661, 140));
        stavka.setBorder(BorderFactory.createRaisedBevelBorder());
        stavka.setPreferredSize(new Dimension(661, 90));

        jsp.setPreferredSize(new Dimension(800, 400));
        jpPodnozje.setBorder(BorderFactory.createRaisedBevelBorder());
        jpPodnozje.setPreferredSize(new Dimension(800, 30));
        verticalFlowLayout1.setHgap(1);
        verticalFlowLayout1.setVgap(1);


        jbIspisi.setToolTipText("Ispiši dokument");
        jbIspisi.setHorizontalAlignment(SwingConstants.LEFT);
        jbIspisi.setText("Ispiši");
        jbIspisi.setVerticalAlignment(SwingConstants.TOP);
        jlTotali.setText("");

        jlDokumentID.setText("Dokument ID: ");
        jpZaglavlje.setMinimumSize(new Dimension(160, 25));
        jpZaglavlje.setPreferredSize(new Dimension(669, 25));
        jtSifra.setMinimumSize(new Dimension(50, 17));
        jtSifra.setPreferredSize(new Dimension(50, 17));
        jtSifra.setToolTipText("");
        jtSifra.setMargin(new Insets(0, 0, 0, 0));
        jtSifra.setText("");
        // Losing focus validates the code and loads the document; pressing Enter goes to
        // jtSifra_actionPerformed, whose body is empty.
        jtSifra
                .addFocusListener(new NosiviObjektSaStavkomPanel_jtSifra_focusAdapter(
                        this));
        jtSifra
                .addActionListener(new NosiviObjektSaStavkomPanel_jtSifra_actionAdapter(
                        this));

		this.add(jpZaglavlje);
		jpZaglavlje.add(jlDokumentID);
		jpZaglavlje.add(jtSifra);

		this.add(nosiviObjekt);
		this.add(stavka);
		this.add(jsp);
		// The table sits in the scroll pane's viewport, so long item lists scroll inside the
		// 800×400 area.
		jsp.getViewport().add(podaci);
		this.add(jpPodnozje);
		jpPodnozje.add(jbIspisi);
        jpPodnozje.add(jlTotali);
    }

    public void jtSifra_actionPerformed(ActionEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ucitajStavkuUPanel();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Metoda koja učitava nosivi objekt, te sve njegove stavke iz baze podataka.
     */
    protected void ucitajNosiviObjekt() {
        // Blank text returns without a message. Text that is not a number becomes -1, so "abc",
        // "0" and "-4" all get the same warning.
        int sifra = -1;
        String txt = this.jtSifra.getText().trim();
        if (txt.equals("")) {
            return; // obavjest?
        }
        try {
            sifra = Integer.parseInt(txt);
        } catch (NumberFormatException nfe) {
            sifra = -1;
        }
        if (sifra < 1) {
            alert("Kao šifru možete unijeti jedino cjelobrojni pozitivni broj!");
            return;
        }
        // If the header form already shows this code, nothing is reloaded. For example, the field
        // losing focus again with 15 after document 15 was loaded leaves the form and table
        // untouched.
        nosiviVo = nosiviObjekt.getVoObjekt();
        if (nosiviVo != null && nosiviVo.getSifra() != null && // novi vo
                nosiviVo.getSifra().intValue() == sifra) {
            return; // nije promjenjena sifra
        }

        // upisujemo u formu sve s novom šifrom
        try {
            // The header is read by the typed code and shown in the header form before the items
            // are searched.
            nosiviObjekt.setVoObjekt(daoNosivi.read(new Integer(sifra)));
            // ucitavamo stavke
            nosiviVo = nosiviObjekt.getVoObjekt();
            // The items are searched by the link column, with the code passed as an integer value.
            SearchCriteriaObject sco = SearchCriteriaObject.getInstance(
                    this.fkKolonaPoveznica,
                    new Integer(sifra), Types.INTEGER, 2);
            List<ValueObject> arl = this.daoStavke.findAll(sco);
            // moramo vektor za tjelo podataka
            Vector<ValueObject> temp = new Vector<ValueObject>(arl.size());
            // sve elemente iz liste ubacujemo u novi vektor
            for (ValueObject vo : arl) {
                temp.add(vo);
            }
            arl.clear();
            arl = null;
            // Replaces all table rows; the item form starts a new item of this document. The totals
            // are recomputed right after.
            this.daoModel.setDataVector(temp);
            pripremiPraznuStavku();
            srediTotale();
        } catch (SQLException ex) {
            Logger.log("NosiviObjektSaStavkomPanel SQL izn. kod izmjene šifre na formi "
                    + nazivObjekta, ex);
            alert("Nastao je problem pri učitavanju podataka za "
                    + this.nazivObjekta
                    + " - provjerite poruke sustava!");
        }

    }

    /**
     * Metoda koja vrši ukupna zbrajanja stavki i obračunavanja PDV-a
     */
    public void srediTotale() {
        // The method sums quantity, net amount and tax over the table rows and writes them to the
        // footer label. Rows are read from the model, not from the database.
        List<ValueObject> stavke = this.daoModel.getDataVector();
        // An empty or missing row list shows ".." and no totals.
        if (stavke == null || stavke.size() == 0) {
            jlTotali.setText("..");
        } else { // imamo stavki
            float totKolicina = 0;
            float totIznos = 0;
            float totPorez = 0;
            int brStavki = 0;
            int stavki = stavke.size();
            boolean racunanjePDVa = true;
            /*
             * temporarne varijable
             */
            DAOObjekt pstope = DAOFactory.getDAOObjekt("katalog.porezna_stopa");
            DAOObjekt artikli = DAOFactory.getDAOObjekt("katalog.artikl");
            for (int i = 0; i < stavki; i++) {
                ValueObject st = stavke.get(i);
                // Null rows and rows whose status is the zero character are not counted in any
                // total.
                if (st == null || st.getStatus() == '\0') {
                    continue; // preskoči stavku!
                }
                Long cje = null;
                Object ocje = st.getValue("CIJENA");
                Object okol = st.getValue("KOLICINA");
                Float kol = 0f;
                // Quantity may arrive as text or as a Float. No value counts as 0, and any other
                // type is logged and counts as 0.
                if (okol != null && okol instanceof String) {
                    kol = new Float((String) okol);
                } else if (okol != null && okol instanceof Float) {
                    kol = (Float) okol;
                } else if (okol != null) {
                    Logger
                            .log("NosiviObjektSaStavkoPanel Neispravan format za kolicina parametar!");
                }
                // The price is accepted as String, Long or Integer. Any other type is logged and
                // leaves the price null, so the row adds its quantity but no amount or tax.
                if (ocje != null && ocje instanceof String) {
                    cje = new Long((String) ocje);
                } else if (ocje != null && ocje instanceof Long) {
                    cje = (Long) ocje;
                } else if (ocje != null && ocje instanceof Integer) {
                    cje = new Long(((Integer) ocje).intValue());
                } else if (ocje != null) {
                    Logger.log("NosiviObjektSaStavkoPanel Neispravan format za cijena parametar!" + ocje.getClass() + ":" + ocje);
                }
                if (racunanjePDVa && cje != null) { //sada imamo cijenu, kolicinu i artikl, dakle sve

                    // The article key may be an Integer, a String holding a number, or a
                    // ValueObject whose code is read again from the article DAO.
                    Object oart = st.getValue("sifra_artikl");
                    ValueObject art = null;
                    if (oart != null && oart instanceof Integer) {
                        try {
                            art = artikli.read(oart);
                        } catch (SQLException ex) {
                            Logger.log(
                                    "SQLEx NosiviObjektSaStavkiPanel kod citanja artikla "
                                            + oart, ex);
                        }
                    } else if (oart != null && oart instanceof String) {
                        try {
                            art = artikli.read(new Integer((String) oart));
                        } catch (SQLException ex) {
                            Logger
                                    .log(
                                            "SQLEx kod citanja artikla (String) NosiviObjektSaStavkoPanel "
                                                    + oart, ex);
                        }
                    } else if (oart != null
                            && oart instanceof ValueObject) {
                        art = (ValueObject) oart;
                        try {
                            art = artikli.read(art.getSifra());
                        } catch (SQLException ex1) {
                            Logger
                                    .log(
                                            "SQLEX kod citanja artikla (ValueObject-NosiviObjektSaStavkoPanel)",
                                            ex1);
                        }
                    } else {
                        // Any other article value, including none, logs the problem and shows a
                        // dialog. It then skips the rest of the row, so its quantity and amount
                        // are not counted either, and each such row shows its own dialog.
                        Object n = nosiviVo != null ? nosiviVo.getSifra() : null;
                        Logger.log("Neispravan oblik za artikl: " + oart
                                + " nosivi:" + n);
                        alert("problem kod zbrajanja stavki! Ponovno učitajte dokument!");
                        continue; // nemogu a nebih dalje
                    }
                    ValueObject stopa = null;
                    try {
                        // The tax-rate code comes from the article's "sifra_porezna_stopa" column;
                        // an unexpected value is only logged here.
                        Object sfp = art != null ? art.getValue("sifra_porezna_stopa") : null;
                        if (sfp == null || !(sfp instanceof Integer)) {
                            Logger
                                    .log("SFP kod trazenja porezne stope nije ispravan. NosiviObjektSaStavkoPanel sfp:'"
                                            + sfp + "'");

                        }
                        stopa = pstope.read(sfp);
                    } catch (SQLException sqle) {
                        Logger.log("SQLEX kod trazenja porezne stope NosiviObjektSaStavkoPanel ", sqle);
                    }
                    // an article without a (readable) tax rate adds no tax
                    Float iznPdv = stopa != null ? ((Number) stopa.getValue("STOPA")).floatValue() : 0f;
                    if (cje != null) {
                        // The whole rate is used, so a rate of 5.5 counts as 5.5.
                        totPorez += iznPdv.floatValue()
                                * ((kol * cje.longValue()) / 100f) / (100);
                    }
                }
                totKolicina += kol;
                if (cje != null) {
                    // The price is divided by 100. Quantity 2 at price 1250 adds 25.00 net; with a
                    // rate of 25, the tax branch above adds 25 × (2 × 1250 / 100) / 100 = 6.25.
                    totIznos += (kol * cje.longValue()) / 100f;
                }
                // Every row that reaches this point is counted, including rows without a price.
                brStavki++;
            } // end of for (int i...
            // The label shows the item count, the quantity with two decimals, the net total, and
            // the gross total (net plus tax).
            jlTotali.setText("st:" + brStavki + " kol:"
                    + Util.formatNumber(new Double(totKolicina), "#0.00")
                    + " netto:" + Util.formatCurrency(new Double(totIznos))
                    + " brutto:"
                    + Util.formatCurrency(new Double(totIznos + totPorez)));
        }
    }

    /**
     * Alert poruka pozivatelju
     * @param poruka    String
     */
    public void alert(String poruka) {
        // The warning dialog is modal, so the calling handler waits until it is closed.
        JOptionPane.showMessageDialog(this, poruka, "Upozorenje!",
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Poziva se kada su podaci stavke spremni - dodaje novu ili zamjenjuje odabranu stavku.
     * @param posiljatelj	DAOObjektGUIPanel
     */
    @Override
    public void podaciSpremni(DAOObjektGUIPanel posiljatelj) {
        // -1 means the item form holds a new item. Any other value is the table row last clicked,
        // which is replaced.
        if (redakStavke == -1) {
            dodajStavku();
        } else {
            zamjeniStavku();
        }
    }

    /**
     * Atribut koji definira trenutni redak (=stavku)
     */
    int redakStavke = -1;

    /**
     * Metoda koja dodaje stavku u tablicu.
     */
    private void dodajStavku() {
        // If the model rejects the row, the form is not cleared, so the user can try again with
        // the same data.
        ValueObject stavkaVo = this.stavka.getVoObjekt();
        boolean rez = this.daoModel.dodajRedak(stavkaVo);
        if (!rez) {
            alert("Problem pri dodavanju stavke! Kontaktirajte administratora sustava!");
            return;
        }
        pripremiPraznuStavku();
        srediTotale();
    }

    /**
     * Metoda koja zamjenjuje stavku u tablici.
     */
    private void zamjeniStavku() {
        ValueObject stavkaVo = this.stavka.getVoObjekt();
        // The row at the index remembered from the last table click is overwritten with the form's
        // record.
        this.daoModel.updateajRedak(stavkaVo, redakStavke);
        pripremiPraznuStavku();
        srediTotale();
    }

    /**
     * Metoda koja na formu (u panel stavka) ucitava trenutno selektirani redak
     * iz tablice.
     */
    private void ucitajStavkuUPanel() {
        // JTable returns -1 when no row is selected, and podaciSpremni then treats the form's
        // record as a new item.
        redakStavke = podaci.getSelectedRow();
        this.stavka.setVoObjekt(this.daoModel.getRowAt(redakStavke));
    }

    /**
     * Metoda koja priprema praznu stavku nakon ubacivanja inserta ili uništavanja odabira stavki u tablici.
     */
    private void pripremiPraznuStavku() {
        // Resetting the index first makes the next podaciSpremni add a row rather than overwrite
        // the last one clicked.
        redakStavke = -1;
        ValueObject st = this.daoStavke.createEmptyVo(true);
        try {
            // The link column gets the header's code, so a new item belongs to the loaded
            // document. Any exception is logged, and the form still receives the empty record.
            st.setValue(this.fkKolonaPoveznica, this.nosiviObjekt
                    .getVoObjekt().getSifra());
        } catch (Exception ex) {
            Logger
                    .log(
                            "Izn. kod postavljanja vrijednosti u novi vo (NosiviObjektSaStavkomPanel)",
                            ex);
        }
        stavka.setVoObjekt(st);
    }

    /**
     * The text is checked here before ucitajNosiviObjekt parses it again. "abc" or blank text
     * gives both warnings, "0" gives only the second, and "7" loads document 7.
     */
    public void jtSifra_focusLost(FocusEvent e) {
        int sif = -1;
        String ssif = jtSifra.getText().trim();
        try {
            sif = Integer.parseInt(ssif);
        } catch (NumberFormatException nfe) {
            alert("Tekst '" + ssif + "' nije ispravan cijeli broj!");
        }
        if (sif > 0) {
            ucitajNosiviObjekt();
        } else {
            alert("Morate odabrati pozitivan cijeli broj!");
        }
    }

} // end of class NosiviObjektSaStavkomPanel
