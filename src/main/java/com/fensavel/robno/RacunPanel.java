/*
 * Provides the invoice editing screen: an invoice header form with a table of line items, saving,
 * document numbering, printing and turning an invoice into a packing slip. Edits in the items
 * table pass through celijaIzmjenjena and the insert and update hooks, which normalise quantities
 * and prices and save the header before a row is linked to it. Saving the header goes through
 * updateirajNosiviObjekt, which checks the invoice type against the VAT setting and then gives the
 * invoice its per-year number through dodijeliId2. Printing saves first, then
 * izracunajTotaleRacuna computes the totals and per-row display values, and stavkeRacunaToHtml and
 * generirajDokumentHtml fill them into an HTML template. The VAT flag and the allowed invoice type
 * are static and are loaded once by ucitajPDVPostavku, which must run before any save.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.Rezultat;
import com.selvovia.dao.net.Upit;
import com.selvovia.util.GUI;
import com.selvovia.util.HtmlPrintParser;
import com.selvovia.util.PostavkeBean;
import com.selvovia.util.Util;
import com.selvovia.util.beans.PostavkeBeanOpce;
import com.fensavel.robno.dto.RacunVoStats;

import java.awt.EventQueue;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;

/**
 * Works on header table "racun" and item table "racun_stavka", linked by SIFRA_RACUN. The two
 * static VAT fields are shared by every instance and by the static printing methods.
 */
public class RacunPanel extends NosiviObjektPanel {

	/**
	 * Divisor that turns a percentage into a fraction, so a 25 percent rate becomes 0.25.
	 */
	private static final double STO = 100d;

	private static final long serialVersionUID = -5405155570430104137L;

        /**
         * Null until ucitajPDVPostavku runs; after that, true when the "tipRacuna" setting is
         * anything other than "0". updateirajNosiviObjekt unboxes it, so it has to be loaded
         * first.
         */
        private static Boolean uPDVsustavu = null;
        /**
         * The raw "tipRacuna" setting; in the VAT system it is the only positive invoice type that
         * updateirajNosiviObjekt accepts.
         */
        private static String TIP_RACUNA = null;

	/**
	 * Builds an empty form and then loads invoice sifra into it; with null the form stays as a new
	 * invoice.
	 */
	public RacunPanel(Integer sifra) {
            this();

            if (sifra != null)
                    ucitajNosiviObjekt(sifra);
	}

	/**
	 * Sets the defaults for a new invoice: the invoice type comes from the "ZADNJI_TIP_RACUNA"
	 * database setting, falling back to the general invoice type setting and then to "0". busy and
	 * idle bracket the set-up so the wait state is cleared even if a step throws.
	 */
	public RacunPanel() {
            super("racun", "racun_stavka", "SIFRA_RACUN");

            try {
                busy();

                cjenik = DAOFactory.getDAOObjekt("katalog.cjenik");

                jbPrebaci.setEnabled(false);
                PostavkeBeanOpce postavke = new PostavkeBeanOpce();
                String defTipRn = PostavkeBeanOpce.getTipRacuna();
                if (defTipRn == null || defTipRn.trim().equals(""))
                    defTipRn = "0";

                // zadnjiTipRn has to be a whole number, because Integer.valueOf parses it on the
                // next line.
                String zadnjiTipRn = PostavkeBeanOpce.getPostavkaDb("ZADNJI_TIP_RACUNA", defTipRn);
                Integer trn = Integer.valueOf(zadnjiTipRn);

                // Loads the static VAT flag here so that updateirajNosiviObjekt can unbox it on
                // the first save.
                ucitajPDVPostavku();

            // Queued on the event thread, so it runs after the constructor has returned and after
            // idle has already been called. trn and postavke are captured from the constructor;
            // the header fields are written to the form VO and then shown with napuniFormu.
            SwingUtilities.invokeLater(() -> {
                daoModel.podesiAutomatskoInsertiranjePretrazivacProzora("SIFRA_ARTIKL", false);
                ValueObject rn = nosiviObjektGuiPanel.getVoObjekt();
                try {
                    rn.setValue("SIFRA_TIP_RACUNA", trn);
                    rn.setValue("DATUM", Calendar.getInstance());
                    // CREATED holds epoch milliseconds as a Long, while DATUM holds a Calendar;
                    // vratiTimestamp reads CREATED back when the document is printed.
                    rn.setValue("CREATED", Long.valueOf(Calendar.getInstance().getTime().getTime()));
                    rn.setValue("CREATED_BY", Integer.valueOf(DAOFactory.getSifDjelatnika()));
                    // "D" or "N" comes from the general settings bean; generirajDokumentHtml later
                    // compares this header value with "D".
                    rn.setValue("_RACUN_IZDATNICA", (postavke.isRacunIzdatnica() ? "D" : "N"));
                } catch (Exception e) {
                    Logger.log("Ex. kod setiranja podataka u novom racunu na formi", e);
                }

                nosiviObjektGuiPanel.napuniFormu();

                handler.setKolonaZaNoviRed(3);
            });

            // This runs before the queued lambda, so the transfer button is already enabled and
            // labelled while the form defaults are still pending.
            jbPrebaci.setEnabled(true);
            jbPrebaci.setText("Prebaci u Packing Slip");

        } finally {
            idle();
        }
    }

    /**
     * Only drops the price-list DAO reference; it does not call super.finalize.
     */
    @Override
    public void finalize() {
        cjenik = null;
    }

    /**
     * Once the invoice has a number in _ID2, its type can no longer be changed. The number was
     * drawn from the sequence for that year, type and branch in dodijeliId2.
     */
    @Override
    protected void izmjenaSifreNosivogObjekta() {
        super.izmjenaSifreNosivogObjekta();
        ValueObject vo = nosiviObjektGuiPanel.getVoObjekt();
        Object id2 = vo.getValue("_ID2");
        if (id2 != null)
            nosiviObjektGuiPanel.onemoguciKolonu("SIFRA_TIP_RACUNA");
    }

    /**
     * Called when a lookup has placed a VO into a table cell. Only an article pick does anything
     * more: it moves the focus to column 2 of the same row. An empty cell value ends the method
     * early.
     */
    @Override
    public void voPostavljen(int redak, int kolona) {
        ValueObject red = daoModel.getRowAt(redak);
        String nazivKolone = daoModel.getNaziviKolona()[kolona];
        ValueObject vo = (ValueObject) red.getValue(nazivKolone);

        if (vo == null)
                return;

        if (nazivKolone.equals("SIFRA_ARTIKL")) {
                // The selection change is queued on the event thread so that it happens after the
                // current cell edit has finished.
                SwingUtilities.invokeLater(() -> {
                    try {
                        // A 5 ms pause on the event thread before the selection moves; an
                        // interrupt is ignored and the selection still moves.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }

                    podaci.changeSelection(redak, 2, false, false);
                });
        }
    }

    /**
     * Prepares a new item row before the superclass inserts it. Rows without an article, or with a
     * price still held as non-integer text, are refused with false. The row gets the average
     * purchase price at the invoice date, the issue-note flag and the article's tax rate.
     */
    @Override
    public boolean pokusajInsertiranjaVo(ValueObject vo) {
        try {
            busy();

            Object sifra_art = vo != null ? vo.getValue("SIFRA_ARTIKL") : null;
            if (sifra_art == null)
                return false;

            // vratiSifru takes an id either from a plain value or from a VO. The tax rate can only
            // be read when the cell holds the whole article VO; if it holds a bare id,
            // _SIFRA_POREZNA_STOPA stays null.
            Integer sfa = vratiSifru(sifra_art);
            Integer sif_por_stope = null;
            if (sifra_art instanceof ValueObject) {
                Object por_st = ((ValueObject)sifra_art).getValue("SIFRA_POREZNA_STOPA");
                sif_por_stope = vratiSifru(por_st);
            }

            if (sfa == null) return false;
            // A price that celijaIzmjenjena reported as "Neispravan iznos!" keeps the row back
            // until it is corrected.
            Object cijena = vo.getValue("CIJENA");
            // The pattern takes an optional sign followed by digits only: "150" and "-3" pass,
            // while "12.5" and "abc" make the method return false.
            if (cijena instanceof String && !((String) cijena).matches("[+-]?\\d+")) return false;

            // Only the exact setting value "1" marks the row as an issue-note row; null or any
            // other value gives "N".
            String racIz = GlavniFrame.getPostavke().getValueDb("racunIzdatnica");
            boolean racunIzdatnica = racIz != null && racIz.equals("1");

            // The header date fixes the date of the average purchase price. When the header has
            // none, the current time is used and written back into the header, so header and row
            // share the same date.
            Calendar datum = vratiDatumIzObjekta(nosiviVo != null ? nosiviVo.getValue("DATUM") : null);

            if (datum == null) {
                    datum = java.util.Calendar.getInstance();
                    if (nosiviVo != null) {

                            try {
                                    nosiviVo.setValue("DATUM", datum);
                            } catch (Exception e) {

                                    Logger.log("Problem kod postavljanja datuma dat:"
                                                    +datum, e);
                            }
                    }
            }

            try {
                    // If any of these three setValue calls throws, the insert is abandoned and the
                    // row is not passed to the superclass.
                    vo.setValue("_prosnc", nadjiProsjecnuNabavnuCijenuZaArtikl(sfa, datum));
                    vo.setValue("_RACUN_IZDATNICA", (racunIzdatnica ? "D" : "N"));
                    vo.setValue("_SIFRA_POREZNA_STOPA", sif_por_stope);
            } catch (Exception e) {

                    Logger.log("Iznimka kod postavljanja vrijednosti u artikl - pokusajInsertiranjaVo",
                                    e);
                    return false;
            }

            // The price check runs after the insert, whatever the insert returned, and its result
            // does not change rez.
            boolean rez = super.pokusajInsertiranjaVo(vo);

            provjeriPostojiLiCijena(vo);

            return rez;
        } finally {
            idle();

        }
    }

    /**
     * Before an existing row is updated, the header is saved through updateirajNosiviObjekt and
     * the row's foreign key column is pointed at the header VO. The result is false when the row
     * has no article, when there is no header or when the link cannot be set. Otherwise it is the
     * result of the header save, even though the row itself is not written here.
     */
    @Override
    public boolean pokusajUpdateanjaVo(ValueObject vo) {
            Object sifra_art = vo != null ? vo.getValue("SIFRA_ARTIKL")  : null;
            if (sifra_art == null) return false;

            boolean rez = updateirajNosiviObjekt();
            if (nosiviVo != null) {
                    Integer sfn = nosiviVo.getSifra();
                    try {
                            // The whole header VO, not just its id, is placed in the foreign key
                            // column, so the row refers to the same object as the form.
                            vo.setValue(fkKolonaPoveznica, nosiviVo);

                    } catch (Exception ex) {

                            Logger.log("Izn. kod postavljanja vrijednosti u Vo ID: "+sfn
                                            +" u NosiviObjektPanelu. Rez updateanja: "+rez,
                                            ex);
                            return false;
                    }
            } else {
                    return false;
            }
            provjeriPostojiLiCijena(vo);
            return rez;
    }

    /**
     * postavljamo cijene u vo koji predstavlja stavku i u vo koji predstavlja
     * cijenu i to po potrebi
     */
    @Override
    public void celijaIzmjenjena(Object staraVrijednost,
            Object novaVrijednost, int redak, int kolona) {
        // Runs after each cell edit. First the row's CIJENA is normalised, whichever column was
        // edited, and then one branch runs for the edited column: quantity, any other price
        // column, unit of measure or article.
        ValueObject red = daoModel.getRowAt(redak);
        String nazivKolone = daoModel.getNaziviKolona()[kolona];

        if (nazivKolone == null) {
            System.out.println("Naziv kolone null?!? red: " + red + " kol: " + kolona);
            return;
        }

        Object cijenaArtikla = red.getValue("CIJENA");
        Long cje = null;
        // CIJENA may arrive as a Long or as typed text. Text such as "150" becomes 150L, while
        // "12.5" or "abc" fails Long parsing, shows "Neispravan iznos!" and leaves cje null.
        if (cijenaArtikla != null && cijenaArtikla instanceof Long) {
            cje = (Long) cijenaArtikla;

        } else if (cijenaArtikla != null && cijenaArtikla instanceof String) {
            try {
                cje = Long.valueOf((String) cijenaArtikla);
            } catch (NumberFormatException nfe) {
                alert("Neispravan iznos!");
            }
        }
        // Only a positive price is written back as a Long and repainted. "0" or "-5" typed as text
        // stays a String in the row.
        if (cje != null && cje > 0) {
            red.setValue("CIJENA", cje);
            int kol = daoModel.getColumnOrdinal("CIJENA");
            daoModel.fireTableCellUpdated(redak, kol);
        }
        // When the quantity changes and the row has no usable price, postaviCijenu looks one up
        // first. Quantity text is then stored as a Double, for example "2.5" becomes 2.5.
        if (nazivKolone.equalsIgnoreCase("KOLICINA")
                && (cje == null || cje.longValue() == 0)) {
            postaviCijenu(redak);
            Object kolicina = red.getValue("KOLICINA");
            if (kolicina instanceof String) {
                red.setValue("KOLICINA", Double.valueOf((String) kolicina));
            }
        } else if (nazivKolone.equalsIgnoreCase("KOLICINA")) {
            // With a price already present, the quantity is only converted from text to a Double.
            Object kolicina = red.getValue("KOLICINA");
            if (kolicina instanceof String) {
                red.setValue("KOLICINA", Double.valueOf((String) kolicina));
            }
        } else if (nazivKolone.toUpperCase().indexOf("CIJENA") != -1
                && red.getValue(nazivKolone) instanceof String ) {
            // Text in a price column is parsed as a float and truncated, so "12.9" becomes 12. Text
            // that is not a number is left as it is.
            try {
                Float f = Float.valueOf((String) red.getValue(nazivKolone));
                Long l = (long) f.floatValue();
                red.setValue(nazivKolone, l);
                int kol = daoModel.getColumnOrdinal(nazivKolone);
                daoModel.fireTableCellUpdated(redak, kol);
            } catch (Exception e) {
                Logger.log("Izn kod postavljanja long vrijed. cijene (RacunPanel)", e);

            }
        } else if (nazivKolone.equalsIgnoreCase("SIFRA_JEDINICA_MJERE")) {
            // A new unit of measure can change the price, so the price lookup is queued and runs
            // after this edit handling returns.
            EventQueue.invokeLater(() -> {
                postaviCijenu(redak);
            });
        } else if (nazivKolone.equalsIgnoreCase("SIFRA_ARTIKL")) {
            // A newly chosen article fills in its own default unit only when the row has none yet,
            // and then the price is looked up for that unit. A unit the user already chose is
            // kept.
            Object staraJmj = red.getValue("SIFRA_JEDINICA_MJERE");
            ValueObject artiklVo = (ValueObject) red.getValue("SIFRA_ARTIKL");
            if (artiklVo != null && staraJmj == null) {
                red.setValue("SIFRA_JEDINICA_MJERE",
                        artiklVo.getValue("SIFRA_JEDINICA_MJERE"));
                EventQueue.invokeLater(() -> {
                    postaviCijenu(redak);
                });
            }
        }
    }

    /**
     * Gives the invoice the next number in its sequence, which is counted per year of DATUM, per
     * invoice type and per current branch. It reads the highest existing _id2 with ifnull so an
     * empty sequence gives 0, adds 1, and marks the VO with status 'U' so the caller's next save
     * writes it. For example, a highest value of 41 gives 42 and no rows gives 1. Failures are
     * only logged and _ID2 stays null.
     */
    private final void dodijeliId2(ValueObject rvo) {
        String upit = null;
        Object odat = rvo != null ? rvo.getValue("DATUM") : null;
        if (rvo == null) return;
        Calendar dat = java.util.Calendar.getInstance();
        Object otipRacuna = rvo.getValue("SIFRA_TIP_RACUNA");
        Integer tipRn = null;
        int novaSifra = 1;

        try {
            // A DATUM that is neither a Calendar nor a java.sql.Date leaves dat at the current
            // time, so the current year picks the sequence.
            if (odat instanceof Calendar)
                dat = (Calendar) odat;
            else if (odat instanceof java.sql.Date) {
                java.sql.Date d = (java.sql.Date) odat;
                dat = java.util.Calendar.getInstance();
                dat.setTimeInMillis(d.getTime());
            }

            // The type may be stored as a bare Integer or as a type VO, and both are reduced to
            // the id.
            if (otipRacuna instanceof Integer) {
                tipRn = (Integer) otipRacuna;
            } else if (otipRacuna instanceof ValueObject) {
                tipRn = ((ValueObject) otipRacuna).getSifra();
            }

            upit = "select ifnull(max(_id2),0) from racun "
                    + "where year(datum)=" + dat.get(Calendar.YEAR)
                    + " and sifra_tip_racuna=" + tipRn + " and _sifra_poslovnica="
                    + DAOFactory.getSifPoslovnice();
            Upit upitVo = new Upit();
            // The query carries a lock statement for the racun table, which the query layer is
            // given together with the select.
            upitVo.setLockUpit("lock tables racun write");
            upitVo.setUpit(upit);

            Rezultat rez = DAOFactory.performQuery(upitVo);
            // Exactly one result row is expected; any other count is logged and no number is
            // assigned.
            if (rez.getVelicina() == 1) {
                ValueObject _id2vo = rez.getPodaci().get(0);

                // The max value is read as an Integer, so the driver's result for this column has
                // to map to Integer for the cast to hold.
                novaSifra = ((Integer) _id2vo.getValue(0)).intValue() + 1;

                try {
                    rvo.setValue("_ID2", Integer.valueOf(novaSifra));
                    rvo.setStatus('U');
                } catch (Exception ex) {
                    Logger.log("Izn kod postavljanja vrij. u rvo (RacunPanel:305)", ex);
                }

            } else {
                Logger.log("ne mozemo dobiti novi ID za VO, rez vratio podataka: "
                        + rez.getVelicina());
            }

        } catch (Exception e) {
            Logger.log("Ex kod RacunPanel.nadjiId2()", e);
        }
    }

    /**
     * Saves the invoice header after two type checks, shown as alerts with false returned. A
     * positive type needs the company to be in the VAT system, and in the VAT system a positive
     * type must equal the configured TIP_RACUNA. Type 0 passes both checks. For example, with
     * TIP_RACUNA "2", type 1 is refused while types 0 and 2 are accepted.
     */
    @Override
    protected final boolean updateirajNosiviObjekt() {
        ValueObject nosiviObjekt = nosiviObjektGuiPanel.getVoObjekt();
        Object otrn = nosiviObjekt.getValue("SIFRA_TIP_RACUNA");
        Integer trn = null;
        if (otrn instanceof Integer)
            trn = (Integer) otrn;
        else if (otrn instanceof ValueObject)
            trn = ((ValueObject) otrn).getSifra();

        // The unboxing of uPDVsustavu here relies on ucitajPDVPostavku having run already, which
        // the constructor and generirajDokumentHtml do.
        if (trn != null && trn > 0 && !uPDVsustavu) {
            alert("S obzirom da niste u sustavu PDV-a, ne možete izdavati R-* račune!");
            return false;
        }

        if (uPDVsustavu && trn != null && trn > 0 && trn.toString().equals(TIP_RACUNA)==false) {
            alert("Tip računa ne odgovara tipu računa koje može izdavati Vaša tvrtka!");
            return false;
        }

        // The header is saved first, and then it is numbered and saved a second time if it still
        // has no _ID2. When the second save runs, rez is its result and the first result is
        // dropped.
        boolean rez = super.updateirajNosiviObjekt();
        if (nosiviObjekt != null && nosiviObjekt.getValue("_ID2") == null) {
            dodijeliId2(nosiviObjekt);
            rez = super.updateirajNosiviObjekt();
        }
        return rez;
    }

    /**
     * Same document code with the dash before the sequence number.
     */
    protected static String vratiSifruDokumenta(ValueObject nosiviObjekt) {
        return vratiSifruDokumenta(nosiviObjekt, true);
    }

    /**
     * Sifra poslovnice se uzima iz RACUN objekta.
     * @param 	nosiviObjekt
     * @param razdvajati	- da li razdvajati sifru
     * @return oznaka dokumenta
     */
    protected static String vratiSifruDokumenta(ValueObject nosiviObjekt, boolean razdvajati) {
        Integer sf = null;
        Object otrn = nosiviObjekt.getValue("SIFRA_TIP_RACUNA");
                String defTipRn = null;

        String prviDioIspis = null;

        // The "predznak_dokumenata" setting chooses which prefix parts appear, as names joined
        // with dashes. When it is not set, all three parts are used.
        prviDioIspis = PostavkeBeanOpce.getPostavkaDb(
                "predznak_dokumenata"
                , "godina-poslovnica-tip");

                boolean igod = false;
                boolean ipos = false;
                boolean itip = false;

                // The loop only switches parts on. The output order is always year, branch, then
                // type, whatever order the setting lists them in, and unknown names are ignored.
                String[] dj = prviDioIspis.split("\\-");
                for (int i=0;i<dj.length;i++) {
                    if (dj[i].equalsIgnoreCase("godina"))
                        igod = true;
                    else if (dj[i].equalsIgnoreCase("poslovnica"))
                        ipos = true;
                    else if (dj[i].equalsIgnoreCase("tip"))
                        itip = true;
                }

                // The type id becomes its decimal text, whether it is stored as an Integer or as a
                // type VO.
                if (otrn instanceof Integer)
                        defTipRn = new StringBuilder().append((Integer) otrn).toString();
                else if (otrn instanceof ValueObject)
                        defTipRn = new StringBuilder().append(((ValueObject) otrn)
                                        .getSifra()
                                        .intValue()).toString();
                Object odat = nosiviObjekt.getValue("DATUM");

                Calendar dat = vratiDatumIzObjekta(odat);

                // _SIFRA_POSLOVNICA and _ID2 are cast straight to Integer and unboxed, so the
                // header must already be saved and numbered before this is called.
                Integer sfp = (Integer) nosiviObjekt.getValue("_SIFRA_POSLOVNICA");
                int sifPos = sfp.intValue();
                sf = (Integer) nosiviObjekt.getValue("_ID2");

                // Years above 2000 drop the 2000, and one-digit values of year and branch are
                // padded, so 7 becomes 07 and branch 3 becomes 03.
                int god = dat.get(Calendar.YEAR);
                if (god > 2000)
                        god -= 2000;

                String sgod;
                if (god < 10)
                        sgod = new StringBuilder().append("0").append(god).toString();
                else
                        sgod = new StringBuilder().append(god).toString();

                String ssfp;
                if (sifPos < 10)
                        ssfp = new StringBuilder().append("0").append(sifPos).toString();
                else
                        ssfp = new StringBuilder().append(sifPos).toString();

                // With all parts on, year 24, branch 3, type 1 and number 42 give "24031-42", or
                // "2403142" when razdvajati is false. Only the sequence number is set apart by the
                // dash.
                return new StringBuilder().append(igod ? sgod : "")
                                .append(ipos ? ssfp : "")
                                .append(itip ? defTipRn : "")
                                .append(razdvajati ? "-" : "")
                                .append(sf.intValue())
                                .toString();
    }

    boolean maloprodajniRacun = false;

    @Override
    public void ispisDokumenta() {

        // The header and the last edited row are saved before printing, so the printout matches
        // the database. Nothing prints when the header is not saved, or without a line item.
        if (!updateirajNosiviObjekt())
            return;
        // prvo se spasi dokument a zatim se pokrece ispis - ovako ce se
        // osigurati da se podaci spase u DB

        daoModel.updateajPosljednjiEditiraniRedak();

        if (!imaLiBaremJednuStavku()) {
            return;
        }

        ValueObject nosiviObjekt = nosiviObjektGuiPanel.getVoObjekt();

        // The print job title is "Invoice", the document code and the customer when kupac is set.
        String dokument = new StringBuilder("Invoice ").append(vratiSifruDokumenta(nosiviObjekt, true))
                            .append(" ")
                            .append(kupac != null ? " - "+ kupac : "")
                            .toString();

        try {

            // Re-encoding through ISO-8859-1 turns characters that this charset cannot hold into
            // "?", so the title only contains Latin-1 characters.
            dokument = new String(dokument.getBytes("iso-8859-1"), "iso-8859-1");
        } catch (Exception e) {

        }

        String ispis = generirajDokumentHtml();

        // After printing, the form is cleared and the main frame's invoices action is run again,
        // which leaves the user on a fresh invoice screen.
        HtmlPrintParser.ispisHTMLDokumentaNaStampac(ispis, dokument);

        // super za nosivi objekt:
        super.isprazniFormu();

        GlavniFrame.getInstance().jmRacuni_actionPerformed(null);
    }

    /**
     * Prints what is in the table now, including rows that are not yet saved. The static overload
     * leaves out rows without an id and rows with status 'D'.
     */
    public String generirajDokumentHtml() {
        Vector<ValueObject> stavke = daoModel.getDataVector();
        List<ValueObject> stavkeList = new ArrayList<ValueObject>(stavke);
        ValueObject racunVo = nosiviObjektGuiPanel.getVoObjekt();
        return generirajDokumentHtml(racunVo, stavkeList);
    }

    /**
     * Loads the setting only on the first call. Later changes to "tipRacuna" are not seen until
     * the class is loaded again. "0" means no VAT system; any other value is both the VAT flag and
     * the only allowed positive type.
     */
    private static void ucitajPDVPostavku() {
        if (uPDVsustavu == null) {
            String tpRn = PostavkeBeanOpce.getPostavkaDb("tipRacuna", "0");
            uPDVsustavu = !tpRn.equals("0");
            TIP_RACUNA = tpRn;
        }
    }

    /**
     * Builds the printable invoice from the template returned for "racun". Each HTML comment
     * placeholder is replaced in turn: header details, the items table, statements, the document
     * title, the payment note, the signatures and the system line. The totals are computed before
     * anything is replaced, because stavkeRacunaToHtml reads the per-row values that
     * izracunajTotaleRacuna writes into the rows.
     */
    public static String generirajDokumentHtml(ValueObject racunVo, List<ValueObject> stavkeList) {
        ucitajPDVPostavku();
        ValueObject drzava = null;
        ValueObject mjesto = null;
        ValueObject kupac = null;
        ValueObject valutaKupca = null;
        String ispis = pripremiZaglavljeDokumentaHtml("racun", racunVo);

        // This call also writes display fields such as _netto and _brutto into each row of
        // stavkeList and can replace article ids in rows with article VOs.
        RacunVoStats stats = izracunajTotaleRacuna(racunVo, stavkeList);
        kupac = stats.getKlijent();
        mjesto = stats.getMjesto();
        drzava = stats.getDrzava();
        valutaKupca = stats.getValutaKlijenta();
        int sfd = DAOFactory.getSifDjelatnika();
        Integer created_by = vratiSifru(racunVo.getValue("CREATED_BY"));

        boolean izvozniRacun = stats.isIzvozni();

        Integer fakturirao = vratiSifru(racunVo.getValue("SIFRA_FAKTURIRAO"));

        Object dat = racunVo.getValue("CREATED");
        Timestamp tst = null;
        tst = vratiTimestamp(dat);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tst.getTime());
        String sDat = Util.convertCalendarToString(c, true);

        ValueObject djelatnik = null;
        ValueObject djelatnikIspisao = null;
        ValueObject djelatnikFakturirao = null;

        Object datRac = racunVo.getValue("DATUM");
        Object datValute = racunVo.getValue("DATUM_VALUTE");
        stats.isMaloprodajni();
        String sdatRac = null;
        String sDatVal = null;
        String racunIzdatnicaStr = (String) racunVo.getValue("_RACUN_IZDATNICA");
        boolean racunIzdatnica = racunIzdatnicaStr != null && racunIzdatnicaStr.equals("D");

        if (datRac != null && datRac instanceof Date) {
            sdatRac = Util.convertDateToStringIrish((Date) datRac);
        } else if (datRac != null && datRac instanceof Calendar) {
            sdatRac = Util.convertCalendarToStringIrish((Calendar) datRac);
        }

        if (datValute != null && datValute instanceof Date) {
            sDatVal = Util.convertDateToStringIrish((Date) datValute);
        } else if (datValute != null && datValute instanceof Calendar) {
            sDatVal = Util.convertCalendarToStringIrish((Calendar) datValute);
        }

        // A failed employee lookup is only logged. Each employee that stays null just leaves out
        // its line on the printout.
        try {
            DAOObjekt djelatnikDAO = DAOFactory.getDAOObjekt("katalog.djelatnik");

            if (created_by != null && created_by > 0)
                djelatnik = djelatnikDAO.read(created_by);

            djelatnikIspisao = djelatnikDAO.read(sfd);

            djelatnikFakturirao = djelatnikDAO.read(fakturirao);

        } catch (SQLException ex) {
            Logger.log("SQL izn kod RacunPanel trazenje djelatnika pri ispisu dokumenta.(rn) cr_by:"
                            + (created_by != null ? created_by.intValue() : -1), ex);
        }
        // This check comes after the totals have already been computed. An empty list shows an
        // alert and returns an empty document instead of a template.
        if (stavkeList == null || stavkeList.size() == 0) {
            alert("Problem pri ispisu dokumenta - ne postoje stavke (rn)?!?");

            return "";
        }

        PostavkeBean p = GlavniFrame.getPostavke();

        Object ostrn = racunVo.getValue("SIFRA_TIP_RACUNA");
        Integer trn = vratiSifru(ostrn);
        Integer sif_skl = vratiSifru(racunVo.getValue("SIFRA_SKLADISTE"));

        ValueObject skladiste = null;

        DAOObjekt tipRn = DAOFactory.getDAOObjekt("katalog.tip_racuna");
        DAOObjekt sklad = DAOFactory.getDAOObjekt("katalog.skladiste");
        ValueObject trnVo = null;
        try {
            trnVo = tipRn.read(trn);
            skladiste = sklad.read(sif_skl);
        } catch (SQLException sqle) {
            Logger.log("SQLE kod trazenja tipa racuna ili skladista (RacunPanel)", sqle);
        }

        // "?!?" is printed as the type name when the type record could not be read.
        String tipRacuna = trnVo != null ? (String) trnVo.getValue("NAZIV") : "?!?";

        // The header box shows the invoice type only in the VAT system. The due date row is added
        // only when DATUM_VALUTE is set.
        String gd = "<table width='250'>";
        if (uPDVsustavu) {
            gd += "<tr><td align='right'>Inv. type: </td><td><b>" + tipRacuna + "</b></td></tr>";
        }
        gd += "<tr><td align='right'>Date of invoice: </td><td><b>" + sdatRac + "</b></td></tr>";

        if (sDatVal != null)
            gd += "<tr><td align='right'>Payment due: </td><td>" + sDatVal + "</td></tr>";

        gd += "<tr><td align='right'>Location:</td><td><b>"+p.getValueDb("tvrtkaMjestoRada")+"</b></td></tr>";
        gd += "<tr><td align='right'>Invoiced by:</td><td><b>"+(djelatnikFakturirao != null ? djelatnikFakturirao.toString() : "")+"</b></td></tr>";
        gd += "<tr><td align='right'>Warehouse:</td><td><b>"+(skladiste != null ? skladiste.toString() : "")+"</b></td></tr>";

        gd += "</table>";

        // replaceFirst treats the replacement as a pattern, so inserted text is quoted: "$" and "\"
        // in it print as they are.
        ispis = ispis.replaceFirst("<!--zaglavlje-podaci-->", Matcher.quoteReplacement(gd));

        String racun = racunIzdatnica ? "Invoice" : "Invoice";

        // napuni stavke
        ispis = ispis.replaceFirst("<!--stavke-->", Matcher.quoteReplacement(stavkeRacunaToHtml(racunVo, stats)));

        // napuni izjavu
        Object osifIzjave = racunVo.getValue("SIFRA_IZJAVA");
        Integer sifIzjave = vratiSifru(osifIzjave);
        // Article statements are numbered by row, and the invoice's own statement follows them in
        // italics.
        String izjava = napraviIzjavuIzStavkiRacuna(stavkeList, sifIzjave);
        ispis = ispis.replaceFirst("<!--izjava-->", Matcher.quoteReplacement(izjava));

        String izjavaTecaj = "";

        // napuni tecaj ako je izvozni racun
        Calendar cdat = null;
        // For an export invoice the net amount is also shown in the customer's currency. For
        // example, a net amount of 750.00 at a rate of 7.5 prints 100.00 in that currency.
        if (izvozniRacun && valutaKupca != null) {

            if (datRac instanceof Calendar)
                cdat = (Calendar) datRac;
            else if (datRac instanceof java.sql.Date) {
                cdat = Calendar.getInstance();
                cdat.setTimeInMillis(((java.sql.Date) datRac).getTime());
            } else {
                Logger.log("Nepoznat tip datuma za izracun tecaja: " + datRac);
            }

            Float tecaj = vratiTecaj(valutaKupca.getSifra(), cdat);

            double iznosUValuti = stats.getNettoIznos()
                    / tecaj.floatValue();

            String val = (String) valutaKupca.getValue("kratica");
            izjavaTecaj = "<p>1 " + val + " = "
                    + tecaj.floatValue() + " HRK. Protuvrijednost računa: "
                    + Util.formatCurrency(new Double(iznosUValuti)) + " " + val + "<br/></p>";
        }

        // A negative net total means a credit invoice, and the title becomes "Invoice-approval".
        boolean odobrenje = stats.getNettoIznos()
                < 0.0;

        if (odobrenje) {
            racun = "Invoice-approval";
        }
        ispis = ispis.replaceFirst("<!--racunIzdatnica-->", racun);

        // The payment reference is the code without the dash plus the check digit from
        // izracunajFINAKontrolniBroj, so "2403142" gets one computed suffix.
        String brDok = vratiSifruDokumenta(racunVo, false);
        brDok += izracunajFINAKontrolniBroj(brDok);

        String pozBr = izjavaTecaj
                + "<table><tr><td>On payment please state remittance info: </td><td> <b><i>" + brDok
                + "</i></b></td></tr></table>";

        ispis = ispis.replaceFirst("<!--napomena-->", Matcher.quoteReplacement(pozBr));

        // The small system line records who created the document and when, when it was printed and
        // who printed it, with the invoice id.
        String sustav = "<p class='sustav' style='font-size:8pt;' align='left'>";
        String dokIspisan = Util.convertCalendarToString(Calendar.getInstance(), true);

        if (djelatnikFakturirao != null) {
            ispis = ispis.replaceFirst("<!--fakturirao-->", Matcher.quoteReplacement(djelatnikFakturirao.toString()));
        }

        String direktor = GlavniFrame.getPostavke().getValueDb("DIREKTOR");
        if (direktor != null && !direktor.trim().equals("")) {
            String dir = "<i>" + direktor + "</i>";
            ispis = ispis.replaceFirst("<!--direktor-->", Matcher.quoteReplacement(dir));
        }

        if (djelatnik != null) {
            sustav += "Document created by: <i>" + djelatnik.toString() + "</i> " + sDat + " - ";
        }

        sustav += " document printed: " + dokIspisan;

        if (djelatnikIspisao != null) {
            sustav += " - printed by: <i>"
                    + djelatnikIspisao.toString()
                    + "</i> id:"
                    + racunVo.getSifra().intValue();
        }

        sustav += "";

        // The system line is the last placeholder that is filled.
        ispis = ispis.replaceFirst("<!--sustav-->", Matcher.quoteReplacement(sustav));
        // This runs last, so every value inserted above is escaped as well; an & that already
        // starts an entity, such as &nbsp;, is kept.
        ispis = ispis.replaceAll("&(?![a-zA-Z]+;|#[0-9]+;)", "&amp;"); // ispravi greske u HTML formatu sa znacima & odnosno izmijeni ih u HTML naredbu
        return ispis;
    }

    /**
     * Builds an HTML list of the statements that the items' articles point to. Each statement
     * appears once, followed by the numbers of the rows that use it. When rows 1 and 3 share a
     * statement, its entry reads "1.,3.* text". Keys come from a HashMap, so the order of
     * statements is not tied to row order.
     */
    private static String napraviIzjavuIzStavkiRacuna(List<ValueObject> stavke, Integer izjavaRacun) {
        String izjava = "<ul>";

        Object sifraArtikla = null;
        DAOObjekt artikli = DAOFactory.getDAOObjekt("katalog.artikl");
        DAOObjekt izjave = DAOFactory.getDAOObjekt("katalog.izjava");
        HashMap<Integer, ValueObject> listaIzjava = new HashMap<Integer, ValueObject>(1);
        HashMap<Integer, String> listaIzjavaZapisi = new HashMap<Integer, String>(1);
        try {
            // Row numbers come from the list index i, counting every entry in stavke.
            for (int i = 0; i < stavke.size(); i++) {
                ValueObject vo = stavke.get(i);
                sifraArtikla = vo != null ? vo.getValue("SIFRA_ARTIKL") : null;
                Integer sfiz = null;

                if (sifraArtikla != null) {
                    // An article VO is read again by its id and reduced to the id, and then the
                    // Integer branch reads the article a second time to get SIFRA_IZJAVA.
                    if (sifraArtikla instanceof ValueObject == true) {
                        ValueObject tmp = artikli.read(((ValueObject) sifraArtikla).getSifra());
                        sifraArtikla = tmp.getSifra();
                    }

                    if (sifraArtikla instanceof Integer == true) {
                        Integer sfa = (Integer) sifraArtikla;

                        ValueObject art = artikli.read(sfa);
                        Object osifiz = art.getValue("SIFRA_IZJAVA");
                        sfiz = vratiSifru(osifiz);
                    }
                    if (sfiz != null) {
                        ValueObject izjavaVo = izjave.read(sfiz);

                        listaIzjava.put(izjavaVo.getSifra(), izjavaVo);

                        // The row number list for a statement grows with a comma before each
                        // number after the first.
                        String zapis = listaIzjavaZapisi.get(izjavaVo.getSifra());
                        if (zapis == null) {
                            zapis = "";
                        } else {
                            zapis += ",";
                        }
                        zapis += (i + 1) + ".";
                        listaIzjavaZapisi.put(izjavaVo.getSifra(), zapis);
                    }

                }
            }// for - skuplja se popis izjava artikala

            // ispisi izjave artikala s rednim brojevima stavki...
            Object[] k = listaIzjava.keySet().toArray();
            for (int i = 0; i < k.length; i++) {
                ValueObject izjavaVo = listaIzjava.get(k[i]);
                String zapis = listaIzjavaZapisi.get(izjavaVo.getSifra());
                izjava += "<li>" + zapis + "* " + izjavaVo.getValue("izjava") + "</li>";
            }

            // ... i glavna izjava na kraju
            if (izjavaRacun != null) {
                // The invoice-wide statement, when one is set, always comes after the article
                // statements.
                ValueObject izjavaVo = izjave.read(izjavaRacun);
                izjava += "<li><i>" + izjavaVo.getValue("izjava") + "</i></li>";
            }

            izjava += "</ul>";

            // clean up
            listaIzjava.clear();
            listaIzjava = null;
            listaIzjavaZapisi.clear();
            listaIzjavaZapisi = null;
            return izjava;
        } catch (Exception e) {
            Logger.log("Iznimka kod kreiranja popisa izjava!", e);
        }

        // Reached only after an exception. It returns whatever was built so far, without the
        // closing "</ul>".
        return izjava;
    }

    /**
     * Copies the saved invoice into a new packing slip and opens it. The header must save and have
     * at least one row, and an invoice that already has a packing slip is refused. The slip header
     * copies customer, note and document code; then each saved row is moved into the slip's row
     * table, and the main frame switches to the packing slip panel.
     */
    @Override
    protected void prebaciDokument() {
        DAOObjekt packingSlip = DAOFactory.getDAOObjekt("packing_slip");
        DAOObjekt stavkePackingSlipa = DAOFactory.getDAOObjekt("packing_slip_stavka");

        boolean rez = updateirajNosiviObjekt();

        if (!rez)
            return;

        if (!imaLiBaremJednuStavku())
            return;

        ValueObject racun = nosiviObjektGuiPanel.getVoObjekt();

        // Looks up packing slips whose SIFRA_RACUN equals this invoice's id; any match stops the
        // transfer and shows the first slip's id.
        SearchCriteriaObject scr = SearchCriteriaObject.getInstance("SIFRA_RACUN",
                        racun.getSifra(), Types.INTEGER, 2);

        List<ValueObject> arlRn = null;

        try {
            // test, da li postoji pack_slip koji poziva ova sifra...
            arlRn = packingSlip.findAll(scr);
            if (arlRn != null && arlRn.size() > 0) {
                ValueObject vo = arlRn.get(0);
                int sfr = vo != null && vo.getSifra() != null ? vo.getSifra().intValue() : -1;
                alert("Već postoji packing slip (br. " + sfr + ") za dotični racun!");
                return;
            }// if
        } catch (SQLException ex3) {
            Logger.log( "SQL izn kod RacunPanel trazenja postoji li pack slip za ovaj racun", ex3);
            alert("greška kod traženja pack slipa za dotični racun");
            return;
        } finally {
            if (arlRn != null)
                arlRn.clear();

            arlRn = null;
        }
        // sada stvaranje novog pack slipa
        //
        ValueObject packSlipVo = new ValueObject(packingSlip.getKolone(),
                packingSlip.getTipoviKolona());
        // These fields are copied from the invoice under the same column names. OZNAKA_DOKUMENTA
        // is set just above from the document code and is overwritten here by the invoice's own
        // value.
        String[] polja = new String[]{
                "SIFRA_KUPAC", "OZNAKA_DOKUMENTA"
        };

        try {
            packSlipVo.setValue("SIFRA_RACUN", racun.getSifra());
            packSlipVo.setValue("DATUM", Calendar.getInstance());
            packSlipVo.setValue("NAPOMENA", racun.getValue("NAPOMENA"));
            packSlipVo.setValue("_SIFRA_POSLOVNICA", Integer.valueOf(PostavkeBeanOpce.getSifPoslovnice()));
            packSlipVo.setValue("OZNAKA_DOKUMENTA", vratiSifruDokumenta(racun));
            packSlipVo.setValue("CREATED_BY", Integer.valueOf(DAOFactory.getSifDjelatnika()));
            packSlipVo.setValue("CREATED", Calendar.getInstance());

            for (int i = 0; i < polja.length; i++) {
                packSlipVo.setValue(polja[i], racun.getValue(polja[i]));
            }
        } catch (Exception ex) {
            Logger.log( "Izn kod prekopiravanja vrijednosti racuna u pack slip", ex);
            alert("Racun se nije uspjio prebaciti u pack slip. Provjerite poruke sustava!");
            return;
        }
        try {
            packingSlip.insert(packSlipVo);
            // After insert the VO is expected to carry status 'I'. Any other status counts as a
            // failed insert and stops the transfer.
            if (packSlipVo.getStatus() != 'I') {
                alert("Novi pack slip se nije uspio pohraniti. Razlog nepoznat. Kontaktirajte administratora sustava");
                return;
            }
        } catch (SQLException ex1) {
            Logger.log( "SQL izn. kod pokusaja pohranjivanja pack slipa u bazu podataka", ex1);
            alert("Novi pack slip se nije uspio pohraniti. Provjerite poruke sustava!");
            return;
        }

        Integer sifraPackSlipa = packSlipVo.getSifra();

        Vector<ValueObject> stavke = daoModel.getDataVector();

        boolean stavkaUnesena = false;
        try {
            for (int i = 0; i < stavke.size(); i++) {
                ValueObject stavka = stavke.get(i);

                // Rows with status 0 and rows marked 'D' are not carried over.
                if (stavka.getStatus() == 0 || stavka.getStatus() == 'D') continue;

                // The table's own row objects are changed in place: the id is cleared and the
                // columns are switched to the packing slip row schema, so after this loop they no
                // longer match the invoice table.
                stavka.setSifra(null);
                stavka.setKolone(stavkePackingSlipa.getKolone());
                stavka.setTipoviKolona(stavkePackingSlipa.getTipoviKolona());
                stavka.setValue("SIFRA_PACKING_SLIP", sifraPackSlipa);
                stavkePackingSlipa.insert(stavka);
                stavkaUnesena = true;
            }
        } catch (Exception e) {
            int isif = (racun != null) && (racun.getSifra() != null) ? racun.getSifra().intValue() : -1;
            int rsif = sifraPackSlipa != null ? sifraPackSlipa.intValue() : -1;

            Logger.log("Izn. kod prebacivanja stavki racuna u stavke pack slipa iz racuna br. "
                    + isif + " u pack slip br. " + rsif, e);
            alert("Problem prilikom prebacivanja stavki iz racuna br. " + isif + " u pack slip br. "
                    + rsif + "!");

            // The new slip header is deleted only if no row reached the database. If some rows
            // were inserted before the failure, the slip and those rows stay.
            if (!stavkaUnesena) {
                packSlipVo.setStatus('X');
                try {
                    packingSlip.delete(packSlipVo);
                } catch (SQLException ex2) {
                    Logger.log("Neuspješno fizičko brisanje računa br. " + rsif + " iz db.",
                            ex2);
                    alert("Za upravo stvoreni rn. br." + rsif
                            + " nije uspio upis niti jedne stavke, \n"
                            + "pokušaj brisanja tog računa nije uspio! \n"
                            + "Kontaktirajte administratora sustava!");
                }
            }
            return;
        }

        // The Thread object serves only as a Runnable; invokeLater runs its run method on the
        // event thread and never starts it as a thread.
        SwingUtilities.invokeLater(new Thread() {
            @Override
            public void run() {
                GlavniFrame gf = GlavniFrame.getInstance();
                try {
                    busy();

                    // The whole content pane is replaced with a new packing slip panel, which then
                    // loads the slip that was just created.
                    PackingSlipPanel np = new PackingSlipPanel();
                    gf.getContentPane().removeAll();
                    gf.setContentPane(np);
                    gf.validate();
                    gf.pack();
                    GUI.centrirajFrame(gf);
                    if (sifraPackSlipa != null)
                        np.ucitajNosiviObjekt(sifraPackSlipa);

                } finally {
                    idle();
                }
            }
        });
    }
                        
    /**
     * Article DAO shared by the static printing code and created the first time stavkeRacunaToHtml
     * runs.
     */
    static DAOObjekt artikli = null;

    /**
     * Renders the items table from the values izracunajTotaleRacuna stored in each row and in
     * stats. Rows without an id, and rows marked 'D', are skipped. Summary rows for discounts and
     * nets are left as placeholders and filled once the table is closed. As a side effect it
     * stores the gross total back into the invoice record through updateBruttoIznos.
     */
    private static String stavkeRacunaToHtml(ValueObject racun, RacunVoStats stats) {
        StringBuilder podaci;

        podaci = new StringBuilder("<table class='stavke' align='center' width='100%' cellspacing='0' cellpadding='1'>");

        double popustStavke = stats.getPopustStavke();
        double popustRacun = stats.getPopustRacun();
        List<ValueObject> stavke = stats.getStavke();
        boolean izvozniRacun = stats.isIzvozni();
        boolean maloprodajniRacun = stats.isMaloprodajni();

        // When stats has no rows, an empty table is returned and nothing is written to the
        // database.
        if (stavke == null)
            return podaci.toString() + "</table>";

        int brojKolona = 9;
        String netto = maloprodajniRacun ? "" : "netto";
        // The currency label is "HRK" for export invoices and "EUR" otherwise.
        String valutaRacuna = izvozniRacun ? "HRK" : "EUR";

        podaci.append("<thead style='font-weight:bold;border-bottom:1px black solid;'><tr>");

        podaci.append("<td>nr.</td>"
                                + "<td>code</td>" + "<td width='45%'>article/service name</td>" + "<td>unit</td>"
                                + "<td align='right'>amount</td>" + "<td align='right'>price " + netto + "</td>"
                                                + "<td align='right'>% discount</td>" + "<td align='right'>netto " + valutaRacuna + "</td>"
                                                        + "<td align='right'>brutto " + valutaRacuna + "</td>"
        + "");

        podaci.append("</tr></thead>");

        podaci.append("<tr><td colspan='" + brojKolona + "'><hr WIDTH='100%'/></td></tr>");

        ValueObject artikl = null;
        if (artikli == null) {
            artikli = DAOFactory.getDAOObjekt("katalog.artikl");
        }
        Map<Integer, ValueObject> stope = vratiPorezneStope();

        Object rabatRacun = racun.getValue("RABAT");
        Float rbtRn = vratiFloat(rabatRacun);
        int i = 0;
        for (ValueObject vo : stavke) {
            // The print number i counts only the rows that are printed, so skipped rows leave no
            // gaps.
            if (vo != null && (vo.getSifra() == null || vo.getStatus() == 'D')) {
                continue;
            }

            podaci.append("<tr><td>" + (i + 1) + ".</td>");

            artikl = (ValueObject) vo.getValue("SIFRA_ARTIKL");
            Integer sifra = artikl.getSifra();

            String nazivArtikla = (String) artikl.getValue("NAZIV");

            String serBr = (String) vo.getValue("SERIJSKI_BROJ");
            if (serBr != null && !serBr.trim().equals(""))
                serBr = "<br/><i>&nbsp;" + serBr + "</i>";
            else
                serBr = "";

            // These casts expect the types that izracunajTotaleRacuna wrote: Strings for unit,
            // quantity and price, a Float discount and Double amounts.
            String jedmje = (String) vo.getValue("_jedmje");
            String kolStr = (String) vo.getValue("_kol");
            String cjeStr = (String) vo.getValue("_strCje");
            Float rabat = (Float) vo.getValue("_rabat");
            Double stavkaNetto = (Double) vo.getValue("_netto");
            Double stavkaBrutto = (Double) vo.getValue("_brutto");

            podaci.append("<td>" + sifra.intValue() + "</td>" + "<td>" + nazivArtikla + serBr + "</td>"
                            + "<td>" + jedmje + "</td>" + "<td align='right'>" + kolStr
                            + "</td>" + "<td align='right'>"
                            + cjeStr
                            + "</td>" + "<td align='right'>"
                            + rabat + "%" + "</td>" + "<td align='right'>"
                            + Util.formatCurrency(stavkaNetto)
                            + "</td>" + "<td align='right'>" + Util.formatCurrency(stavkaBrutto)
                            + "</td></tr>");

            i++;
        }

        podaci.append("<tr><td colspan='" + brojKolona + "'><hr WIDTH='100%'/></td></tr>");

        boolean odobrenje = stats.getNettoIznos()
                < 0.0;

        // mjesta za retke s popustima i osnovicom, popunjavaju se nakon zatvaranja tablice
        podaci.append("<!--mjestoRabat"
                + "--><!--mjestoOsnovicaZaPDV-->"
                + "<!--popustRacun-->"
                + "<!--racunNetto-->");

        // Holds one summed tax amount per tax rate id, with null as the key for articles that have
        // no rate.
        Map<Integer, Double> porezi = stats.getPorezi();
        Set<Integer> por = porezi.keySet();
        double zbrojPoreza = 0;
        // Summary labels start after six empty columns; six plus a two-column label plus one
        // amount cell makes up the nine columns.
        int r = brojKolona - 3;

        // ispisi poreze grupirano po poreznim stopama
        if (!izvozniRacun) {
            for (Integer sfp : por) {
                Double iznPoreza = porezi.get(sfp);
                ValueObject psvo = stope.get(sfp);

                // Each group is rounded to cents before it is added, so 12.345 becomes 12.35. The
                // per-rate lines are printed only in the VAT system, but zbrojPoreza is still
                // summed outside it.
                double fs = (int) (iznPoreza * 100 + 0.5);
                zbrojPoreza += fs / 100;

                if (uPDVsustavu) {
                    podaci.append(new StringBuilder("<tr width='100%'><td colspan='")
                            .append(r).append("'></td>")
                            .append("<td colspan='2'>").append(psvo != null ? psvo.getValue("NAZIV") : "")
                            .append("</td>")
                            .append("<td align='right'>").append(Util.formatCurrency(iznPoreza)).append("</td></tr>")
                            );
                }
            }
        }

        Double nettoRn = stats.getNettoIznos();

        Double bruttoIznos = stats.getBruttoIznos();

        podaci.append("<tr><td colspan='" + r + "'></td><td colspan='2'><b>Total</b></td><td align='right'><b>"
                + Util.formatCurrency(bruttoIznos) + "</b>" + ""
                + "</td></tr>");

        podaci.append("<tr><td colspan='" + r + "'></td><td colspan='4'>"
                + "<hr width='100%'/></td></tr>");

        podaci.append("</table>");

        // update brutto iznos
        updateBruttoIznos(racun, bruttoIznos);

        // A placeholder that is not replaced stays in the output as an HTML comment and prints
        // nothing.
        String podaciStr = podaci.toString();

        // Net total of all rows after item discounts. Outside the VAT system the summed taxes are
        // added to it, since no separate tax lines are shown there.
        podaciStr = podaciStr.replaceFirst("<!--mjestoOsnovicaZaPDV-->",
                (new StringBuilder("<tr><td colspan='")
                        .append(r)
                        .append("'></td><td colspan='2'>")
                        .append("Invoice Net Total")
                        .append("</td><td align='right'>")
                        .append(Util.formatCurrency(new Double(stats.getNettoBezPopusta().doubleValue()
                                        + (uPDVsustavu ? 0 : zbrojPoreza))))
                        .append("</td>")
                        .append("</tr>")
                ).toString()
        );

        // The items discount row is shown only when some row had a discount, with the amount
        // printed as negative.
        if (popustStavke > 0) {
            podaciStr = podaciStr.replaceFirst("<!--mjestoRabat-->",
                    "<tr><td colspan='" + r + "'></td>"
                    + "<td colspan='2'>Items Discount</td><td align='right'>"
                    + Util.formatCurrency(new Double(-popustStavke))
                    + "</td></tr>");
        }
        // The invoice discount and the net after it appear together, and only when the invoice
        // discount rate is above zero.
        if (rbtRn > 0) {
            podaciStr = podaciStr.replaceFirst("<!--popustRacun-->",
                    "<tr><td colspan='" + r
                    + "'></td><td colspan='2'>Invoice Discount "
                    + rbtRn + "%</td><td align='right'><b>"
                    + Util.formatCurrency(new Double(-popustRacun))
                    + "</b>"
                    + "</td></tr>"
            );

            podaciStr = podaciStr.replaceFirst("<!--racunNetto-->",
                    "<tr><td colspan='" + r
                    + "'></td><td colspan='2'>Invoice Net</td><td align='right'>"
                    + Util.formatCurrency(new Double(nettoRn.doubleValue() + (uPDVsustavu ? 0 : zbrojPoreza)))
                    + "</td></tr>"
            );
        }
        return podaciStr;
    }

    /**
     * Stores the gross total in cents on the invoice record. The value is rounded half up, so
     * 123.456 becomes 12346. Printing therefore writes to the database; an SQL failure is logged
     * without the exception.
     */
    private static void updateBruttoIznos(ValueObject racun, Double bruttoIznos) {
        Integer btoInt = (int)(bruttoIznos * 100  + 0.5);

        racun.setValue("_BRUTTO_IZNOS", btoInt);

        try {
                DAOFactory.getDAOObjekt("racun").update(racun);
            } catch (SQLException e) {
            Logger.log("Problem pri azuriranju racuna sa brutto iznosom:"+racun.getSifra());
        }
    }

    /**
     * Computes every amount for an invoice and also writes the per-row display fields into the
     * given rows. Rows without an id and rows marked 'D' are skipped. Each step is rounded to
     * cents: line amount, item discount, row net, invoice discount share and tax. Invoice net is
     * the sum of row nets minus the sum of invoice discount shares; gross adds the rounded tax
     * groups unless the invoice is for export.
     */
    public static RacunVoStats izracunajTotaleRacuna(ValueObject racun, List<ValueObject> stavke) {
        double totalBezPDVa = 0;

        double popustStavke = 0, popustRacun = 0;

        DAOObjekt artikli = DAOFactory.getDAOObjekt("katalog.artikl");

        // an article without a tax rate forms its own (null) group
        HashMap<Integer, Double> porezi = new HashMap<Integer, Double>();
        Map<Integer, ValueObject> stope = vratiPorezneStope();

        Object rabatRacun = racun.getValue("RABAT");
        Float rbtRn = vratiFloat(rabatRacun);

        ValueObject drzava = null;
        RacunVoStats stats = new RacunVoStats();
        // RABAT on the header is the invoice-wide discount percentage, and each row's share of it
        // is taken from that row's net.
        stats.setRabatRacunPostotak(rbtRn);

        // Looks up customer, place, country and the country's currency. An SQL failure is logged
        // as fatal and leaves these null, which also makes the invoice count as domestic.
        try {
            Object sfk = racun.getValue("SIFRA_KUPAC");
            Integer isfk = vratiSifru(sfk);

            ValueObject kupac = DAOFactory.getDAOObjekt("katalog.partner").read(isfk);

            ValueObject mjesto = kupac.getValue("SIFRA_MJESTO") == null ? null
                    : DAOFactory.getDAOObjekt("katalog.mjesto").read(kupac.getValue("SIFRA_MJESTO"));

            drzava = mjesto != null
                    ? DAOFactory.getDAOObjekt("katalog.drzava").read(mjesto.getValue("SIFRA_DRZAVA"))
                    : null;

            Object sfv = drzava != null ? drzava.getValue("SIFRA_VALUTA") : null;
            ValueObject valutaKupca = sfv != null
                    ? DAOFactory.getDAOObjekt("katalog.valuta").read(sfv) : null;

            stats.setKlijent(kupac);
            stats.setMjesto(mjesto);
            stats.setDrzava(drzava);
            stats.setValutaKlijenta(valutaKupca);
        } catch (SQLException ex) {
            Logger.fatal("SQLEx kod traženja mjesta/drzave partnera za racun:"
                            + (racun != null ? racun.getSifra() + "" : "Null!"), ex);
        }

        // An invoice counts as export only when the customer's country is known and differs from
        // the company's country. An unknown customer country means domestic; a known customer
        // country with no company country means export.
        ValueObject mjestoRada = vratiMjestoRada();
        Integer drzavaRada = (Integer) (mjestoRada == null ? null
                : mjestoRada.getValue("SIFRA_DRZAVA"));

        // izvozni racun: drzava kupca razlikuje se od drzave mjesta rada,
        // PDV se tada ne dodaje na brutto
        boolean izvozniRacun = (drzava != null
                && !drzava.getSifra().equals(drzavaRada));
        stats.setIzvozni(izvozniRacun);

        Object otrn = racun.getValue("SIFRA_TIP_RACUNA");
        Integer defTipRn = vratiInteger(otrn);
        // Type 0 marks a retail invoice, whose prices are formatted with "#0.00" instead of the
        // currency format.
        stats.setMaloprodajni(defTipRn.equals(0));

        double kol = 0.d, cje = 0.0d;
        int i = 0;
        for (ValueObject stavka : stavke) {
            if (stavka != null && (stavka.getSifra() == null || stavka.getStatus() == 'D')) {
                continue;
            }

            Object oartikl = stavka.getValue("SIFRA_ARTIKL");
            Integer sfart = vratiSifru(oartikl);
            ValueObject artikl = null;

            if (oartikl instanceof ValueObject) {
                artikl = (ValueObject) oartikl;
            }

            // When the row holds only an article id, the article is read and put back into the row
            // as a VO, which stavkeRacunaToHtml then casts.
            if (artikl == null) {
                try {
                    artikl = artikli.read(sfart);
                    stavka.setValue("SIFRA_ARTIKL", artikl);
                } catch (SQLException ex2) {
                    Logger.log("SQLEX kod citanja art (RacunPanel)", ex2);
                }
            }

            Integer sifra = artikl != null ? artikl.getSifra() : null;

            String nazivArtikla = (String) artikl.getValue("NAZIV");

            Object osifjmj = stavka.getValue("SIFRA_JEDINICA_MJERE");
            Integer sifjmj = vratiSifru(osifjmj);
            if (sifjmj == null) {
                Logger.log("Sifra jedinice mjere dosla neispravna: "+osifjmj);
            }
            // The unit is looked up by the id from the row; an unusable id is only logged before
            // the lookup.
            ValueObject jmj = vratiJedinicuMjere(sifjmj);

            String jedmje = (String) jmj.getValue("NAZIV");

            Object skol = stavka.getValue("KOLICINA");
            Object scje = stavka.getValue("CIJENA");
            Object srabat = stavka.getValue("RABAT");
            Object ostopa = artikl.getValue("SIFRA_POREZNA_STOPA");

            Integer pstopa = vratiSifru(ostopa);
            Double porezGrupa = porezi.get(pstopa);

            if (porezGrupa == null) {
                porezGrupa = 0.0;
            }
            ValueObject stopaVo = stope.get(pstopa);

            // STOPA is read as a Double percentage. A missing rate record leaves the tax at 0
            // percent.
            double porezPostotak = 0.0;
            try {
                if (stopaVo != null)
                    porezPostotak = ((Double) stopaVo.getValue("STOPA")).doubleValue();
            } catch (NumberFormatException nfe) {
                Logger.log("NFE izn. kod ocitavanja stope poreza! (rn) stopa:"
                        + (stopaVo != null ? stopaVo.getSifra().intValue() : -1), nfe);
            }

            kol = -1d;
            cje = 0.0;
            float rabat = 0f;
            kol = vratiDouble(skol);
            cje = vratiCijenu(scje);
            if (srabat != null) {
                rabat = vratiFloat(srabat);
            }
            // Worked example: quantity 3 at price 10.00 gives 30.00. A 10 percent row discount
            // takes 3.00, leaving a row net of 27.00, and a 5 percent invoice discount takes a
            // 1.35 share. At 25 percent tax, the tax counted for the invoice is 0.25 times 25.65,
            // which is 6.41, while the row's gross uses 0.25 times 27.00, giving 33.75.
            double iznos = kol * cje;

            iznos = (int) (iznos * 100 + 0.5); // zaokruzivanje na dvije decimale
            iznos /= 100;

            // The row discount is taken from the rounded line amount, and the invoice discount
            // share is taken from what remains after it.
            double popustSt = iznos * (rabat / STO);
            popustSt = (int) (popustSt * 100 + 0.5);
            popustSt /= 100;

            double popustRn = (iznos - popustSt) * (rbtRn / STO);
            popustRn = (int) (popustRn * 100 + 0.5);
            popustRn /= 100;

            double stavkaNetto = iznos - popustSt;
            stavkaNetto = (int) (stavkaNetto * 100 + 0.5);
            stavkaNetto /= 100;

            totalBezPDVa += stavkaNetto;
            popustRacun += popustRn;
            popustStavke += popustSt;

            double brPop = popustSt * (porezPostotak / STO);
            brPop = (int) (brPop * 100 + 0.5);
            brPop /= 100;

            // porez za zbroj poreza racuna racuna se na netto stavke umanjen za popust racuna
            double porezStavka = (porezPostotak / STO)
                    * (stavkaNetto - popustRn);
            porezStavka = (int) (porezStavka * 100 + 0.5);
            porezStavka /= 100;

            // porez za brutto stavke racuna se na netto stavke bez popusta racuna
            double porezStavkaBto = (porezPostotak / STO) * stavkaNetto;
            porezStavkaBto = (int) (porezStavkaBto * 100 + 0.5); // na dva dec. chop
            porezStavkaBto /= 100;

            // Each tax group adds up the taxes computed after the invoice discount, so the group
            // totals match the discounted invoice net.
            porezi.put(pstopa, new Double(porezGrupa + porezStavka));

            String strCje = !stats.isMaloprodajni() ? Util.formatCurrency(Double.valueOf(cje))
                    : Util.formatNumber(Double.valueOf(cje), "#0.00");

            // The row gross leaves out the invoice discount and adds no tax on export invoices.
            double stavkaBrutto = stavkaNetto + (izvozniRacun ? 0 : porezStavkaBto);

            // These underscore fields are only for printing and carry the formatted or computed
            // values that stavkeRacunaToHtml reads back.
            stavka.setValue("_jedmje", jedmje);
            stavka.setValue("_kol", Util.formatNumber(Double.valueOf(kol), "#0.00"));
            stavka.setValue("_strCje", strCje);
            stavka.setValue("_rabat", new Float(rabat));
            stavka.setValue("_netto", new Double(stavkaNetto));
            stavka.setValue("_brutto", new Double(stavkaBrutto));

            i++;
        }// for stavaka

        stats.setStavke(stavke);

        Enumeration<Integer> por = Collections.enumeration(porezi.keySet());
        Integer sfp;
        double zbrojPoreza = 0;
        // Tax groups are summed only for domestic invoices; for export invoices the tax total
        // stays 0 while the per-rate map is still kept.
        if (!izvozniRacun)
            while (por.hasMoreElements()) {
                sfp = por.nextElement();
                Double iznPoreza = porezi.get(sfp);

                // zaokruzi na dvije decimale
                double fs = (int) (iznPoreza.doubleValue() * 100 + 0.5);
                zbrojPoreza += fs / 100;

            } // while

        stats.setPorezi(porezi);
        // Invoice net is the sum of row nets less all invoice discount shares, rounded once more.
        // In the example above it is 27.00 minus 1.35, which is 25.65.
        Double nettoRn = totalBezPDVa - popustRacun;
        nettoRn = (double) (int) (nettoRn * 100 + 0.5);
        nettoRn /= 100;

        // Gross is the net plus the rounded taxes: 25.65 plus 6.41 gives 32.06 in the example, or
        // just the net on an export invoice.
        Double bruttoIznos = nettoRn
                + (izvozniRacun ? 0 : zbrojPoreza);

        // NettoBezPopusta is the row-net sum before invoice discount; stavkeRacunaToHtml prints it
        // as "Invoice Net Total".
        stats.setNettoBezPopusta(totalBezPDVa);
        stats.setNettoIznos(nettoRn);
        stats.setPopustRacun(popustRacun);
        stats.setPopustStavke(popustStavke);
        stats.setIznosPoreza(zbrojPoreza);
        stats.setBruttoIznos(bruttoIznos);

        return stats;
    }

}
