/*
 * Handles an uvozna_primka header and its uvozna_primka_stavka rows, adding three jobs to
 * NosiviObjektPanel: turning the saved document into a primka, filling missing exchange rates when
 * a row is inserted, and printing. Each job first saves the header through updateirajNosiviObjekt,
 * then reads header values from nosiviVo or the GUI panel's value object, and reads rows from
 * daoModel's data vector. The transfer converts the foreign purchase price with the account rate
 * and folds the header costs into one zavisni_trosak figure. Printing fills an HTML template by
 * replacing comment markers and passes the text to HtmlPrintParser.
 */
package com.fensavel.robno;

import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.Logger;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.util.GUI;
import com.selvovia.util.HtmlPrintParser;
import com.selvovia.util.Util;

import java.awt.Cursor;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;

/**
 * Panel subclass that overrides the base panel's transfer, row-insert and print hooks; all shared
 * header and row state comes from the base class fields nosiviVo, nosiviObjektGuiPanel, daoModel
 * and daoNosivi.
 */
public class UvoznaPrimkaPanel extends NosiviObjektPanel {


  /**
   * Binds the panel to the header table, the row table and the sifra_primka column, and turns on
   * the transfer button with its label.
   */
  public UvoznaPrimkaPanel() {
    super("uvozna_primka", "uvozna_primka_stavka", "sifra_primka");

    jbPrebaci.setEnabled(true);
    jbPrebaci.setText("Prebaci u primku");
  }


  /**
   * Creates one primka with its rows from the current header and rows, then opens it in a new
   * PrimkaPanel. Each failure path alerts the user and returns before any later step runs.
   */
  @Override
  protected void prebaciDokument() {
    DAOObjekt primke=DAOFactory.getDAOObjekt("primka");
    DAOObjekt stavkePrimke=DAOFactory.getDAOObjekt("primka_stavka");

    // The header must be stored first, so that the values copied below match the database; if
    // saving fails nothing is created.
    boolean rez=updateirajNosiviObjekt();

    if (!rez) {
      alert("problem pri pohranjivanju uvozne primke!");
      return;
    }

    if (!imaLiBaremJednuStavku()) return;


    ValueObject uvoznaPrimka=nosiviObjektGuiPanel.getVoObjekt();

// dohvati primku vec stvorenu iz ove uvozne primke, ako postoji
    SearchCriteriaObject scr=SearchCriteriaObject.getInstance("_sifra_uvozna_primka",uvoznaPrimka.getSifra(),Types.INTEGER,2);

    List<ValueObject> arlRn=null;

    try {
      arlRn=primke.findAll(scr);
      if (arlRn != null && arlRn.size() > 0) {
        ValueObject vo=arlRn.get(0);
        int sfr=( vo!=null && vo.getSifra()!=null ?vo.getSifra().intValue() : -1);
        alert("Već postoji primka (br. "+sfr+") za dotičnu uvoznu primku!");
        return;
      }

    }
    catch (SQLException ex3) {
      Logger.log("SQL izn kod UvoznaPrimkaPanel trazenja postoji li primka za ovu uvoznu primku ",ex3);
      alert("greška kod traženja primke za dotičnu uvoznu primku!");
      return;
    }
    finally {
      // The found list is only needed for the existence check, so it is emptied and dropped on
      // every path, including the early returns.
      if (arlRn != null) arlRn.clear();
      arlRn=null;
    }

// ucitaj predlozak za primku
    ValueObject primka=new ValueObject(primke.getKolone(),primke.getTipoviKolona());

      // Header fields copied one to one by name into the new primka.
      String[] polja={"sifra_dobavljac","oznaka_dokumenta","sifra_skladiste","datum", "datum_otpremnice","_sifra_poslovnica","napomena","sifra_zaprimio"};

      Number trosakTransporta=dajBroj(nosiviVo.getValue("trosak_transporta"));
      Number trosakCarine=dajBroj(nosiviVo.getValue("trosak_carine"));
      Number trosakSpeditera=dajBroj(nosiviVo.getValue("trosak_speditera"));
      Number trosakVeterinara=dajBroj(nosiviVo.getValue("trosak_veterinara"));
      Number tecajTransporta=dajBroj(nosiviVo.getValue("tecaj_transport"));
      Number tecajRacuna=dajBroj(nosiviVo.getValue("tecaj_racun"));

// tecajevi zaokruzeni na 8 decimala
      long ttr=(long) (tecajTransporta.doubleValue()*1E08);
      long tr=(long) (tecajRacuna.doubleValue()*1E08);

      double tecTr=ttr/100000000.0;
      double tecRn=tr/100000000.0;

      // Customs, forwarding and veterinary costs are added as they stand, each null counting as 0;
      // only the transport cost is converted, below.
      float ukupniTrosak=
          (trosakCarine!=null ? trosakCarine.floatValue() : 0.0f)+
          (trosakSpeditera!=null ? trosakSpeditera.floatValue() : 0.0f)+
          (trosakVeterinara!=null ? trosakVeterinara.floatValue() : 0.0f);


    // Transport is the one cost multiplied by the transport rate. Example: customs 100 +
    // forwarding 50 + no veterinary = 150, plus transport 20 at rate 7.5 = 150, giving 300 in
    // zavisni_trosak.
    double trosakTransportaKn=trosakTransporta.doubleValue()*tecTr;
    ukupniTrosak+=trosakTransportaKn;

    try {
        primka.setValue("_sifra_uvozna_primka",uvoznaPrimka.getSifra());
        // zavisni_trosak is stored as a Float, so the double transport part loses precision here.
        primka.setValue("zavisni_trosak",new Float(ukupniTrosak));

        for (int i=0;i<polja.length;i++) {
          primka.setValue(polja[i],uvoznaPrimka.getValue(polja[i]));
        }
    }
    catch (Exception ex) {
      Logger.log("Izn kod prekopiravanja vrijednosti uv. primke u primku",ex);
      alert("Uv. primka se nije uspjela prebaciti u primku. Provjerite poruke sustava!");
      return ;
    }


// insertiraj primku
    try {
      // After insert the DAO is expected to set status 'I' on the object; any other status is
      // handled as a failed save even without an exception.
      primke.insert(primka);
      if (primka.getStatus() != 'I') {
        alert("Nova primka se nije uspjela pohraniti. Razlog nepoznat. Kontaktirajte administratora sustava");
        return;
      }
    }
    catch (SQLException ex1) {
      Logger.log("SQL izn. kod pokusaja pohranjivanja primke u bazu podataka",ex1);
      alert("Novi primka se nije uspjela pohraniti. Provjerite poruke sustava!");
      return;
    }


// sifra upravo stvorene primke
    final Integer sifraPrimke=primka.getSifra();

    // This is the table model's live row list, so the changes below alter the rows shown in this
    // panel as well.
    Vector stavke=daoModel.getDataVector();

    boolean stavkaUnesena=false;
// iteriraj kroz stavke i prebaci ih u stavke primke
    try {
      for (int i=0;i<stavke.size();i++) {
        ValueObject stavka=(ValueObject) stavke.get(i);

        // Rows with status '\0' or 'D' are not transferred and do not set stavkaUnesena.
        if (stavka.getStatus() == '\0' || stavka.getStatus() == 'D') continue;

        // The existing row object is pointed at primka_stavka's columns and types so the insert
        // targets that table; it keeps its values and gains the sifra_primka link.
        stavka.setKolone(stavkePrimke.getKolone());
        stavka.setTipoviKolona(stavkePrimke.getTipoviKolona());
        stavka.setValue("sifra_primka",sifraPrimke);

// nabavna cijena u kn
        Number nabCje=dajBroj(stavka.getValue("nabavna_cijena"));
        // Foreign purchase price turned into the primka price with the cut account rate: 12.5 at
        // 7.5 becomes 93.75, stored as a Float.
        nabCje=new Float(nabCje.floatValue()*tecRn);
        stavka.setValue("nabavna_cijena",nabCje);
        // The sale price of the primka row is taken from the row's cijena_u_kn value.
        stavka.setValue("cijena",stavka.getValue("cijena_u_kn"));

        stavkePrimke.insert(stavka);
        stavkaUnesena=true;
      }
    }
    catch (Exception e) {
      int isif=(uvoznaPrimka != null && uvoznaPrimka.getSifra()!= null? uvoznaPrimka.getSifra().intValue() : -1);
      int rsif=(sifraPrimke != null ? sifraPrimke.intValue() : -1);
      Logger.log("Izn. kod prebacivanja stavki uvozne primke "+
         "u stavke primke iz uv. primke br. "+isif+" u primku br. "+
         rsif,e);
      alert("Problem prilikom prebacivanja stavki iz uvozne primke br. "+isif+" u primku br. "+rsif+"!");


      // The new primka is deleted only when no row got in; if some rows were inserted before the
      // failure, the primka and those rows remain.
      if (!stavkaUnesena) {
// obrisi praznu primku
        primka.setStatus('X');
        try {
          primke.delete(primka);
        }
        catch (SQLException ex2) {
          Logger.log("Neuspješno fizičko brisanje primke br. "+rsif+" iz db.",ex2);
          alert("Za upravo stvorenu primku . br."+rsif+" nije uspio upis niti jedne stavke, \n"+
          "pokušaj brisanja te primke nije uspio! \n"+
          "Kontaktirajte administratora sustava!");
        }
      }
      return;

    }

    // The Thread object is only used as a Runnable: invokeLater calls its run on the Swing event
    // thread and no new thread is started.
    SwingUtilities.invokeLater(new Thread() {@Override public void run() {
      GlavniFrame gf=GlavniFrame.getInstance();
      try {
        gf.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        PrimkaPanel np=new PrimkaPanel();
        // The whole content pane is replaced, so this panel is dropped from the frame after a
        // successful transfer.
        gf.getContentPane().removeAll();
        gf.setContentPane(np);
        gf.validate();
        gf.pack();
        GUI.centrirajFrame(gf);
        // Loads the newly created primka into the new panel and then saves it through that panel's
        // own update logic.
        if (sifraPrimke != null) {
          np.ucitajNosiviObjekt(sifraPrimke);
        }
        np.updateirajNosiviObjekt();
      }
      finally {
        // Runs in finally so that an exception while building the new panel does not leave the
        // wait cursor on.
        gf.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }});

  }



  /**
   * Before the base insert, sets today's date on the header if none is set and fills tecaj_racun
   * and tecaj_transport from the rate table when either is empty. Returns false without inserting
   * when the row has no sifra_artikl.
   */
  @Override
  public boolean pokusajInsertiranjaVo(ValueObject vo) {

    Object sifra_art=(vo != null? vo.getValue("sifra_artikl") : null);
    if (sifra_art == null) return false;

    Integer sfa=dajSifru(sifra_art);
    // An unreadable article key is only logged; the method goes on and still calls the base
    // insert.
    if (sfa == null)
      Logger.fatal("UvPrPanel - Sifra artikla je null? sifra_ART:"+sifra_art,null);

// datum primke, ako nije postavljen uzima se danasnji
    Calendar datum=(Calendar) (nosiviVo != null ? nosiviVo.getValue("datum") : null);
    // A missing header date defaults to today, so the rate lookup below always has a date.
    if (datum == null) {
      datum=Calendar.getInstance();
      if (nosiviVo != null) {
        try {
          nosiviVo.setValue("datum",datum);
        }
        catch (Exception e) {
          Logger.log("Problem kod postavljanja datuma dat:"+datum,e);
        }
      }
    }


// ako su tecajevi za primku postavljeni u master-tablicu, idi dalje
    nosiviVo=nosiviObjektGuiPanel.getVoObjekt();
    Calendar datPrimke=(Calendar) nosiviVo.getValue("datum");

    Integer sfv=dajSifru(nosiviVo.getValue("sifra_valuta_racuna"));//SIFRA_VALUTA_RACUNA
    Integer sfvTr=dajSifru(nosiviVo.getValue("sifra_valuta_troska_transporta"));

    Object tecaj_racuna=nosiviVo.getValue("tecaj_racun");
    Object tecaj_transporta=nosiviVo.getValue("tecaj_transport");

    // Both rates are looked up when either one is missing, but only the missing one is written, so
    // a rate the user entered is kept.
    if (tecaj_racuna == null || tecaj_transporta == null) {
// pronadji tecajnicu
      SearchCriteriaObject scoRacun=SearchCriteriaObject.getInstance("sifra_valuta",sfv,Types.INTEGER,5);

      SearchCriteriaObject scoTransport=SearchCriteriaObject.getInstance("sifra_valuta",sfvTr,Types.INTEGER,5);

      SearchCriteriaObject scodat=SearchCriteriaObject.getInstance("datum",datPrimke,Types.DATE,10);
      scodat.setConnectCriteriaParent(SearchCriteriaObject.I);

      scoRacun.addAdditionalCriteria("datum",scodat);
      scoTransport.addAdditionalCriteria("datum",scodat);

      List<ValueObject> l=null;

    DAOFactory.getInstance();
    DAOObjekt tecajnica=DAOFactory.getDAOObjekt("katalog.tecaj");

      try {
        // Takes the first matching rate row. If none is found, tecaj is null, the read below
        // throws, the catch logs it and the rates stay unset; a failure here also skips the
        // transport lookup.
        l=tecajnica.findAll(scoRacun);
        ValueObject tecaj=(l != null && l.size() > 0 ? l.get(0) : null);

        Float srednji=(Float) tecaj.getValue("srednji");
        String sr=srednji.floatValue()+"";
        // The rate is stored as text of at most 10 characters: a float printed as "0.132712345" is
        // cut to "0.13271234".
        sr=(sr.length() > 10 ? sr.substring(0,10) : sr);

        if (tecaj_racuna == null) {
          nosiviVo.setValue("tecaj_racun",sr);
        }

        l=tecajnica.findAll(scoTransport);
        tecaj=(l != null && l.size() > 0 ? l.get(0) : null);

        srednji=(Float) tecaj.getValue("srednji");
        sr=srednji.floatValue()+"";
        sr=(sr.length() > 10 ? sr.substring(0,10) : sr);

        if (tecaj_transporta == null) {
          nosiviVo.setValue("tecaj_transport",sr);
        }

        // Refreshes the form so the filled rates appear on screen.
        nosiviObjektGuiPanel.napuniFormu();
      }
      catch (Exception e) {
        Logger.log("Iznimka kod postavljanja vrijednosti u artikl - pokusajInsertiranjaVo",e);
      }

    }//if (tecaj_racuna == null || tecaj_transporta == null)

    // The base insert runs whether or not the rate lookup succeeded.
    boolean rez=super.pokusajInsertiranjaVo(vo);

// javi ako postoji artikl a nema cijene!
    provjeriPostojiLiCijena(vo,true);

    return rez;
  }



  /**
   * Turns a key field into an Integer: a value object gives its sifra, an Integer is returned as
   * is, null gives null, and any other type is logged and gives null.
   */
  protected Integer dajSifru(Object obj) {
    if (obj == null) return null;

    if (obj instanceof ValueObject) {
      return ((ValueObject) obj).getSifra();
    }
    else if (obj instanceof Integer) {
      return (Integer) obj;
    }
    else {
      Logger.log("Nepoznata situacija za dajSifru: "+obj);
      return null;
    }
  }


  /**
   * Saves the header and last edited row, reloads the header from the database, fills the header
   * template and the row table, adds a footer with creator, printer and print time, and sends the
   * HTML to the printer. Any exception is logged and reported, and nothing is printed.
   */
  @Override
  public void ispisDokumenta() {


    try {

    // A failed save only alerts; printing still goes on with the data read back from the database.
    boolean rez=updateirajNosiviObjekt();
    if (!rez) {
      alert("Problem sa pohranjivanjem dokumenta!");
    }

// updataj zadnji editirani redak
    daoModel.updateajPosljednjiEditiraniRedak();
    if (!imaLiBaremJednuStavku()) return;

// ponovno ucitaj nosivi objekt iz baze
    int zadnja=nosiviVo.getSifra();
    nosiviObjektGuiPanel.setVoObjekt(daoNosivi.read(Integer.valueOf(zadnja)));
    nosiviVo=nosiviObjektGuiPanel.getVoObjekt();

    DAOFactory.getInstance();
    DAOObjekt valute=DAOFactory.getDAOObjekt("katalog.valuta");

    Number valTransp=dajBroj(nosiviVo.getValue("sifra_valuta_troska_transporta"));
    Number valRacun=dajBroj(nosiviVo.getValue("sifra_valuta_racuna"));

    Number tecajRacun=dajBroj(nosiviVo.getValue("tecaj_racun"));
    Number tecajTransport=dajBroj(nosiviVo.getValue("tecaj_transport"));
    Number trosakCarine=dajBroj(nosiviVo.getValue("trosak_carine"));
    Number trosakSpeditera=dajBroj(nosiviVo.getValue("trosak_speditera"));
    Number trosakVeterinara=dajBroj(nosiviVo.getValue("trosak_veterinara"));
    Number trosakTransporta=dajBroj(nosiviVo.getValue("trosak_transporta"));

    // Costs are kept in hundredths: a stored 12550 prints as 125.50.
    trosakCarine=new Float(trosakCarine.floatValue()/100);
    trosakSpeditera=new Float(trosakSpeditera.floatValue()/100);
    trosakVeterinara=new Float(trosakVeterinara.floatValue()/100);
    trosakTransporta=new Float(trosakTransporta.floatValue()/100);

    ValueObject valutaTransporta=null;
    ValueObject valutaRacuna=null;

    valutaTransporta=valute.read(valTransp);
    valutaRacuna=valute.read(valRacun);

    // The printed rate is cut to 10 characters, the same way as in the rate lookup.
    String sTecRn=tecajRacun.floatValue()+"";
    sTecRn=(sTecRn.length()>10 ? sTecRn.substring(0,10) : sTecRn);

// postavi zaglavlje
    String ispis=pripremiZaglavljeDokumentaHtml();
// postavi tecaj valute racuna
    ispis=ispis.replaceFirst("<!--valuta-->",Matcher.quoteReplacement("1 "+valutaRacuna.getValue("kratica")+"="+sTecRn+" HRK"));

// postavi iznos troska transporta
    ispis=ispis.replaceFirst("<!--transport-->",
    Matcher.quoteReplacement(Util.formatCurrency(trosakTransporta)+" "+valutaTransporta.getValue("kratica")));


// trosak carine
    ispis=ispis.replaceFirst("<!--carina-->",
    Util.formatCurrency(trosakCarine)+" HRK");

// trosak veterinara
    ispis=ispis.replaceFirst("<!--veterinar-->",
    Util.formatCurrency(trosakVeterinara)+" HRK");

// trosak speditera
    ispis=ispis.replaceFirst("<!--spedicija-->",
    Util.formatCurrency(trosakSpeditera)+" HRK");


    Vector stavke=daoModel.getDataVector();
// vidi da li roba i stavke - ispl greska ako nije ok
    if (stavke == null) {
      alert("Problem pri ispisu uvozne primke - ne postoje stavke?!?");
      return;
    }

    if (ispis == null) {
      alert("Prekida se ispis uslijed nedostatka predloška uvozne primke!");
      return;
    }


// 2. dio posla - prikaz stavki s unesenim porezima i izracunatim vrijednostima
    ispis=ispis.replaceFirst("<!--stavke-->",Matcher.quoteReplacement(stavkeUvoznePrimkeToHtml(stavke,valutaRacuna,valutaTransporta,tecajRacun,tecajTransport)));

// stavi fuse (popis ispisivaca)
    ValueObject nosiviObjekt=nosiviObjektGuiPanel.getVoObjekt();
    // created_by must be an Integer or null, otherwise the cast throws into the outer catch.
    Integer created_by=(Integer) nosiviObjekt.getValue("created_by");
    Object zapr=nosiviObjekt.getValue("sifra_zaprimio");
    ValueObject zaprimio=null;
    // sifra_zaprimio may hold a value object or an Integer key; the key case is read from the
    // employee table below.
    if (zapr instanceof ValueObject) zaprimio=(ValueObject) zapr;

    Object dat=nosiviObjekt.getValue("created");

    // The created value must be a Timestamp. Any other type throws, and the catch at the end logs
    // it, warns the user and prints nothing.
    Timestamp tst=(Timestamp) dat;
    Calendar c=Calendar.getInstance();
    c.setTimeInMillis(tst.getTime());

    String sDat=Util.convertCalendarToString(c,true);

    ValueObject djelatnik=null;
    ValueObject djelatnikIspisao=null;
    ValueObject djelatnikZaprimio=null;

    // Without a note the <!--napomena--> marker stays in the HTML as a comment and prints nothing.
    if (nosiviObjekt.getValue("napomena") != null) {
      ispis=ispis.replaceFirst("<!--napomena-->",Matcher.quoteReplacement("Napomena: <i>"+nosiviObjekt.getValue("napomena")+"</i>"));
    }


    String sustav="<p class='sustav' style='font-size:8pt;' align='left'>";
    String dokIspisan=Util.convertCalendarToString(Calendar.getInstance(),true);

// dohvati sif. djelatnika
    int sfd=DAOFactory.getSifDjelatnika();

// dohvati skladiste
    ValueObject skladiste=null;
    // The warehouse may already be a value object or only an Integer key read from the warehouse
    // table; any other type leaves it null and drops the warehouse line.
    Object sifSkladista=nosiviObjekt.getValue("sifra_skladiste");
    if (sifSkladista instanceof ValueObject) {
      skladiste=(ValueObject) sifSkladista;
    } else if (sifSkladista instanceof Integer) {
      skladiste=DAOFactory.getDAOObjekt("katalog.skladiste").read((Integer)sifSkladista);
    }


    // A lookup failure is only logged; the footer is then built without the names that could not
    // be read.
    try {
      djelatnik=DAOFactory.getDAOObjekt("katalog.djelatnik").read(created_by);
      djelatnikIspisao=DAOFactory.getDAOObjekt("katalog.djelatnik").read(new Integer(sfd));
      if (zapr != null && zapr instanceof Integer)
          zaprimio=DAOFactory.getDAOObjekt("katalog.djelatnik").read((Integer) zapr);

    }
    catch (SQLException ex) {
      Logger.log("SQL izn kod PrimkaPanel trazenje djelatnika pri ispisu dokumenta. cr_by:"+
        (created_by != null ? created_by.intValue() : -1),ex);
    }

    // The creator part appears only when the creator was found; the print time always appears.
    if (djelatnik != null)
      sustav+="Kreirao dokument: <i>"+djelatnik.toString()+"</i> "+sDat+" - ";
    sustav+=" dokument ispisan: "+dokIspisan;
    if (djelatnikIspisao != null) {
      sustav+=" - ispisao dokument: <i>"+djelatnikIspisao.toString()+"</i>";
    }
    sustav+="</p>";

    ispis=ispis.replaceFirst("<!--sustav-->",Matcher.quoteReplacement(sustav));

    djelatnikZaprimio=(zaprimio);

    if (djelatnikZaprimio != null) {
      ispis=ispis.replaceFirst("<!--zaprimio-->", Matcher.quoteReplacement("Received: "+djelatnikZaprimio.toString()));
    }
    if (skladiste != null) {
      ispis=ispis.replaceFirst("<!--skladiste-->",Matcher.quoteReplacement(" Warehouse "+skladiste.toString()));
    }

    // Replaces a second <!--sustav--> marker if the template has one; the first was used above, so
    // with a single marker the text stays unchanged.
    sustav+="</p>";
    ispis=ispis.replaceFirst("<!--sustav-->",Matcher.quoteReplacement(sustav));


// posalji ispis na stampac
    HtmlPrintParser.ispisHTMLDokumentaNaStampac(ispis);
// maknuti iz glavnog prozora

    GlavniFrame.getInstance().jmUvoznaPrimka_actionPerformed(null);

  }//try

  catch (Exception e) {
    Logger.log("Iznimka kod ispisa primke ",e);
    alert("Problem pri ispisu uvozne primke - provjerite poruke sustava!");
  }

  }


  /**
   * Daje stavke uvozne primke kao HTML tablicu s rekapitulacijom poreza i troskova.
   */
  private String stavkeUvoznePrimkeToHtml(final Vector dataVector, ValueObject valutaRacuna,
    ValueObject valutaTransporta,Number tecajRacun, Number tecajTransport) {

    // Builds the nine-column row table and the totals below it, all as one string. Returns null
    // after alerting when a row has no article.
    String podaci="<table class='stavke' align='center' width='100%' cellspacing='0' cellpadding='1'>";

    // A null list still gives a valid, empty table.
    if (dataVector==null) return podaci+"</table>";



    // Matches the nine header cells, so the separator rows span the full width.
    int brojKolona=9;

    podaci+="<thead style='font-weight:bold;border-bottom:1px black solid;'><tr>";
    podaci+="<td>ord.<td>ID<td width='45%'>article name <td>unit"+
      "<td align='right'>amount"+
      "<td align='right'>entry price netto "+valutaRacuna.getValue("KRATICA")+
      "<td align='right'>sale price netto"+
      "<td align='right'>sale price brutto"+
      "<td align='right'>sale amount brutto</td>";

    podaci+="</thead>";

    podaci+="<tr><td colspan='"+brojKolona+"'>"+
    "<hr WIDTH='100%'></td></tr>";


    List<ValueObject> arlStope=null;


    double totalBezPDVa=0.0;
    double totalRabat=0.0;

// hash sume po poreznim grupama [psifra,iznos]
    HashMap<Integer,Double> porezi=new HashMap<>();

    DAOObjekt pstope=DAOFactory.getDAOObjekt("katalog.porezna_stopa");
    DAOFactory.getDAOObjekt("katalog.jedinica_mjere");

    DAOObjekt artikliDao=DAOFactory.getDAOObjekt("katalog.artikl");

    HashMap<Integer,ValueObject> stope=new HashMap<>();

// ukpna vrijednost
    double bruttoProdVrijed=0.0;

    try {
      // Loads every tax rate once into a map by key; on an SQL failure the map stays empty and
      // every row is taxed at 0%.
      arlStope=pstope.findAll(null);
      for (int i=0;i<arlStope.size();i++) {
        ValueObject ps=arlStope.get(i);
        stope.put(ps.getSifra(),ps);
      }
    }catch (SQLException ex) {
      Logger.log("SQL izn. kod PrimkaPanel - trazenje poreznih stopa",ex);
    }
    finally {
      if (arlStope != null) arlStope.clear();
      arlStope=null;
    }

    for (int i=0;i<dataVector.size();i++) {
      ValueObject vo=(ValueObject) dataVector.get(i);

      // Rows without a key (not yet stored) or with status 0 are left out. The printed number is
      // i+1, so skipped rows leave gaps in the numbering.
      if (vo != null && (vo.getSifra()==null || vo.getStatus()==0))continue;

      podaci+="<tr><td>"+(i+1)+".";

// dohvati artikl za dotičnu stavku
      Object oartikl=vo.getValue("SIFRA_ARTIKL");
      ValueObject artikl=null;
      // The article may already be a value object or only a key read from the article table; a
      // failed read leaves it null.
      if (oartikl!=null && oartikl instanceof ValueObject) {
        artikl=(ValueObject) oartikl;
      } else if (oartikl!=null) {
        try {
          artikl=artikliDao.read(oartikl);
        }catch (SQLException ex2) {
          Logger.log("SQLEx kod PrimkaPanel artikliDao.read() za "+oartikl,ex2);
        }
      }

      // One row without an article ends the whole table: the user is alerted and null is returned.
      if (artikl==null) {
          int sifra=-1;
          try {
            sifra=nosiviObjektGuiPanel.getVoObjekt().getSifra();
          }
          catch (NullPointerException npe) {
              sifra=-1;
          }

          Logger.log("U stavki primke artikl ne postoji?!?"+sifra);
          alert("Artikl nije unešen u stavci!");
          return null;
      }

// sifra i naziv artikla
      Integer sifra=(artikl != null ? artikl.getSifra() : null);
      String nazivArtikla=(String) artikl.getValue("NAZIV");
// jedinica mjere artikla
      Object osifmj=artikl.getValue("SIFRA_JEDINICA_MJERE");
      Integer sifjmj=null;
      // The unit key may be stored as an Integer or as text; any other type is only logged and the
      // unit is looked up with null.
      if (osifmj != null && osifmj instanceof Integer) {
        sifjmj=(Integer) osifmj;
      } else if (osifmj!= null && osifmj instanceof String) {
        sifjmj=new Integer((String) osifmj);
      }
      else {
        Logger.log("Problem kod citanja jedinice mjere za artikl u PrimkaPanel.ispisDokumenta() objekt: "+osifmj+
          " sifart:"+(sifra != null ? sifra.intValue() : -1));
      }

      ValueObject jmj=vratiJedinicuMjere(sifjmj);
      String jedmje=(String) jmj.getValue("NAZIV");
// varijable
      Object skol=vo.getValue("KOLICINA");
      Object scje=vo.getValue("NABAVNA_CIJENA");
      Object sprodcje=vo.getValue("CIJENA");
      Object srabat=vo.getValue("RABAT");

// porezna stopa za artikl
      Object ostopa=artikl.getValue("SIFRA_POREZNA_STOPA");
      Integer pstopa=null;
      // A rate key that is neither Integer nor String stays null; HashMap allows a null key, so
      // such rows are pooled into one tax group printed without a name.
      if (ostopa instanceof Integer) pstopa=(Integer) ostopa;
      else if (ostopa instanceof String) pstopa=new Integer((String) ostopa);
      else {
        Logger.log("Primka - sifra porezne stope neispravna: "+ostopa);
      }

      Double porezGrupa=porezi.get(pstopa);
      if (porezGrupa == null) porezGrupa=new Double(0);
// vrati objekt porezne stope


      ValueObject stopaVo=stope.get(pstopa);
      float porezPostotak=0.0f;
      try {
        // A row whose rate is not in the map is taxed at 0%.
        if (stopaVo != null) porezPostotak=((Number) stopaVo.getValue("STOPA")).floatValue();
      }
      catch (NumberFormatException nfe) {
        Logger.log("NFE izn. kod ocitavanja stope poreza! stopa:"+(stopaVo != null ? stopaVo.getSifra().intValue() : -1),nfe);
      }


      double kol=-1;
      double cje=0.0;
      double prodcje=0;
      float rabat=0;
// varijance kolicine, cijene u kn i rabata
      if (skol != null) {
        try {
          if (skol instanceof String)
            kol=Double.parseDouble( (String) skol);
          else
            kol=((Float) skol).floatValue();
        }catch (Exception nfe) {
          kol=-1;
        }
      }

      if (scje != null) {
        try {
          // Purchase price is stored in hundredths and read as text or a Long. Only a
          // NumberFormatException gives -1; a value of another type throws a ClassCastException
          // out of this method.
          if (scje instanceof String)
            cje=Double.parseDouble( (String) scje)/100.0;
          else
            cje=((Long) scje).longValue()/100.0;
        }
        catch (NumberFormatException nfe) {
          cje=-1;
        }
      }

      // Sale price, also in hundredths, may be text or any Number.
      if (sprodcje != null) {
        try {
          if (sprodcje instanceof String)
            prodcje=Double.parseDouble( (String) sprodcje)/100.0;
          else
            prodcje=((Number) sprodcje).longValue()/100.0;
        }
        catch (NumberFormatException nfe) {
          prodcje=-1;
        }
      }

      // Discount is a percentage, read as text or a Float.
      if (srabat!= null) {
        try {
          if (srabat instanceof String)
            rabat=Float.parseFloat( (String) srabat);
          else
            rabat=((Float) srabat).floatValue();
        }catch (NumberFormatException nfe) {
          rabat=-1f;
        }
      }


// totali
      double iznos=kol*cje;
      double popust=iznos*(rabat/100.0);
      double total=iznos-popust;

      totalBezPDVa+=total;
      totalRabat+=popust;

      // Sale price with tax: 20.00 at 25% is 25.00, times quantity 3 gives 75.00 added to the
      // brutto sale value.
      double bruttoProdCj=prodcje*(1.0+porezPostotak/100.0);
      double totalPoProdCj=kol*bruttoProdCj;
      bruttoProdVrijed+=totalPoProdCj;


      // Tax is charged on the discounted net: 25% of 33.75 is 8.4375, added to that rate's running
      // sum.
      double porezStavka=(porezPostotak/100.0)*total;
      porezi.put(pstopa,new Double(porezGrupa.doubleValue()+porezStavka));

      String serBr=(String) vo.getValue("SERIJSKI_BROJ");
      // A non-blank serial number is shown in italics on a new line under the article name.
      if (serBr !=null && !serBr.trim().equals("")) serBr="<br><i>&nbsp;"+serBr+"</i>";
      else serBr="";


      // Nine cells per row, matching the header; quantity is formatted with two decimals and the
      // prices as currency.
      podaci+=
      "<td>"+sifra.intValue()+
      "<td>"+nazivArtikla+serBr+
      "<td>"+jedmje+
      "<td align='right'>"+Util.formatNumber(new Double(kol),"#0.00")+

// 6. nabavna cijena bez pdv
      "<td align='right'>"+Util.formatCurrency(new Double(cje))+

// 7. prodajna cijena

      "<td align='right'>"+Util.formatCurrency(new Double(prodcje))+
// 8. prodajna cijena pdv
      "<td align='right'>"+Util.formatCurrency(new Double(bruttoProdCj))+

      "<td align='right'>"+Util.formatCurrency(new Double(totalPoProdCj));

      podaci+="</tr>";

    }//for (int

// separator
    podaci+="<tr><td colspan='"+brojKolona+"'><hr WIDTH='100%'></td></tr>";


// slaganje poreza

    podaci+=
    "<tr><td colspan='5'><td colspan='2'>Osnovica"+
    "<td align='right' colspan='2'>"+Util.formatCurrency(new Double(totalBezPDVa))+" "+valutaRacuna.getValue("kratica");

    podaci+=
    "<tr><td colspan='5'><td colspan='2'>Rabat"+
    "<td align='right' colspan='2'>"+Util.formatCurrency(new Double(-totalRabat))+" "+valutaRacuna.getValue("kratica");

    // HashMap gives keys in no set order, so tax rows may appear in any order.
    Enumeration<Integer> por=Collections.enumeration(porezi.keySet());
    // Sum of all tax groups, used for the brutto purchase value.
    double zbrojPoreza=0.0;
    while (por.hasMoreElements()) {
// psifra je kljuc
      Integer sfp=por.nextElement();

      Double iznPoreza=porezi.get(sfp);
      ValueObject psvo=stope.get(sfp);

      zbrojPoreza+=iznPoreza.doubleValue();

      podaci+=
      "<tr><td colspan='5'><td colspan='2'>"+(psvo != null ? psvo.getValue("NAZIV") : "")+" "+
      "<td align='right' colspan='2'>"+Util.formatCurrency(iznPoreza)+" "+valutaRacuna.getValue("kratica");
    }

    // Costs are read again from the header; a missing value becomes 0, and text that is not a
    // number throws.
    Integer troCarine=izvadiBroj(nosiviVo.getValue("TROSAK_CARINE"));
    Integer troSpeditera=izvadiBroj(nosiviVo.getValue("TROSAK_SPEDITERA"));
    Integer troVeterinara=izvadiBroj(nosiviVo.getValue("TROSAK_VETERINARA"));
    // The brutto purchase value is printed twice, in the account currency and multiplied by
    // tecajRacun in HRK. Costs are in hundredths, and only transport is also multiplied by
    // tecajTransport: 20000 at 7.5 prints as 1500.00 HRK.
    Integer troTransporta=izvadiBroj(nosiviVo.getValue("TROSAK_TRANSPORTA"));

// brutto nab.vr.
    podaci+=
    "<tr><td colspan='5'><td colspan='2'>Brutto nabavna vr."+
    "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double(totalBezPDVa+zbrojPoreza))+" "+valutaRacuna.getValue("kratica")+"</b>";

// brutto nab.vr. HRK
    podaci+=
    "<tr><td colspan='5'><td colspan='2'>Brutto nabavna vr."+
    "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double((totalBezPDVa+zbrojPoreza)*tecajRacun.doubleValue()))+" HRK</b>";

// trošak carine
    podaci+=
    "<tr><td colspan='5'><td colspan='2'>trošak carine: "+
    "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double(troCarine.doubleValue()/100))+" HRK</b>";

// trošak speditera
    podaci+=
    "<tr><td colspan='5'><td colspan='2'>trošak špedicije: "+
    "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double(troSpeditera.doubleValue()/100))+" HRK</b>";

// trošak transporta
    podaci+=
    "<tr><td colspan='5'><td colspan='2'>trošak transporta: "+
    "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double((troTransporta.doubleValue()*tecajTransport.doubleValue())/100))+" HRK</b>";

// trošak veterinara
    if (troVeterinara.intValue() >0) {
      // The veterinary row is printed only for a positive cost; the other cost rows always appear,
      // even at zero.
      podaci+=
      "<tr><td colspan='5'><td colspan='2'>trošak veterinara: "+
      "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double(troVeterinara.doubleValue()/100))+" HRK</b>";
    }


// brutto prodajna vrijednost
    podaci+=
    "<tr><td colspan='5'><td colspan='2'>Brutto prod. vr."+
    "<td align='right' colspan='2'><b>"+Util.formatCurrency(new Double(bruttoProdVrijed))+" HRK</b>";

// crta
    podaci+=
    "<tr><td colspan='5'><td colspan='4'><hr width='100%'></tr>";

    // The table is closed after the last summary row, and the whole HTML goes back to
    // ispisDokumenta.
    podaci+="</table>";

    return podaci;
  }


  /**
   * Turns a cost value into an Integer, with null and unknown types giving 0.
   */
  private Integer izvadiBroj(Object ulaz) {
    Integer br=null;

    if (ulaz != null) {
      if (ulaz instanceof Integer) br=(Integer) ulaz;
      else if (ulaz instanceof Long) br=new Integer(((Long) ulaz).intValue());
      else if (ulaz instanceof String) br=new Integer((String) ulaz);
      else Logger.log("Problem kod izvadiBroj() objekt: "+ulaz);
    }
    // Null input, or an unknown type after logging, gives 0, so callers can always call
    // doubleValue.
    if (br==null) br=new Integer(0);

    return br;
  }


}//UvoznaPrimka
