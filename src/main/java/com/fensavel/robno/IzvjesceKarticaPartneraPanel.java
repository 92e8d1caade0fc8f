package com.fensavel.robno;

/**
 * Financijsko stanje partnera: po kupcu racuni (netto iz stavki, brutto iz _BRUTTO_IZNOS),
 * placeno na racunima (_PLACEN_IZNOS), uplate iz sustav.uplata, dug i dospjeli dug.
 * Iznosi su u stotinkama; nazivi kolona s "iznos" model prikazuje kao novac.
 */
public class IzvjesceKarticaPartneraPanel extends IzvjescePanel {

	private static final long serialVersionUID = 1L;

	static final String UPIT = "select k.sifra, k.naziv as partner, count(r.sifra) as 'broj racuna', "
			+ "sum(ifnull((select sum(rs.kolicina*rs.cijena - rs._popust_iznos) from racun_stavka rs "
			+ "where rs.sifra_racun=r.sifra and rs.indVal!='D'),0)) as 'netto iznos', "
			+ "sum(ifnull(r._brutto_iznos,0)) as 'brutto iznos', "
			+ "sum(r._placen_iznos) as 'placeni iznos', "
			+ "sum(ifnull(r._brutto_iznos,0) - r._placen_iznos) as 'dug iznos', "
			+ "sum(if(r.datum_valute < curdate(), ifnull(r._brutto_iznos,0) - r._placen_iznos, 0)) as 'dospjeli dug iznos', "
			+ "(select ifnull(sum(u.iznos),0) from sustav.uplata u where u.sifra_partner=k.sifra and u.indVal!='D') as 'uplate iznos', "
			+ "(select max(u.datum) from sustav.uplata u where u.sifra_partner=k.sifra and u.indVal!='D') as 'zadnja uplata' "
			+ "from racun r, katalog.partner k where r.sifra_kupac=k.sifra and r.indVal!='D' "
			+ "group by k.sifra, k.naziv order by k.naziv";

	public IzvjesceKarticaPartneraPanel() {
		super(UPIT);
	}
}
