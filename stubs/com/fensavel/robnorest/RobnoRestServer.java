/*
 * STAND-IN: zamjena za REST server "robno-rest", koji nije dio ovog koda i ne moze se nabaviti.
 * Odgovara na pozive koje program salje u REST modu (ansa_rest_mode=true, ansa_db_server=http://host:port),
 * a posao radi programov vlastiti DAOFactory/DAOObjekt u JDBC modu nad MariaDB-om:
 *   POST /robno-rest/v1/daoFactory/performQuery   (Upit -> Rezultat)
 *   POST /robno-rest/v1/daoFactory/performUpdate  (Upit -> broj redaka)
 *   GET  /robno-rest/v1/daoFactory/?name=tablica  (je li tablica prazna -> true/false)
 *   GET  /robno-rest/v1/daoObjekt/metaData?naziv=..            (DAOObjekt.Opis)
 *   POST /robno-rest/v1/daoObjekt/{read|findAll|insert|update|delete|updateOrInsertObject}?naziv=..&djelatnik=..
 *        (tijelo: ValueObject s KLJUC / SearchCriteriaObject / ValueObject -> DAOObjekt.Odgovor)
 *   POST /robno-rest/v1/mail/sendInvoice?id=..          (EmailDTO -> poruka i privitak u outbox, racun oznacen
 *        kao poslan: _email_racuna_poslan = 'D'; odgovor true)
 *   POST /robno-rest/v1/mail/sendInvoiceExcelRRP?id=..  (sirovi bajtovi -> .xlsx u outbox, odgovor true)
 * Mail se ne salje: poruke idu u mapu outbox (sistemska postavka robno.outbox, default ./outbox).
 * Pokretanje: java ... com.fensavel.robnorest.RobnoRestServer [port, default 8088]; baza: -Drobno.db=host (default 127.0.0.1).
 */
package com.fensavel.robnorest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.fensavel.robno.Konstante;
import com.selvovia.dao.DAOFactory;
import com.selvovia.dao.DAOObjekt;
import com.selvovia.dao.SearchCriteriaObject;
import com.selvovia.dao.ValueObject;
import com.selvovia.dao.net.EmailDTO;
import com.selvovia.dao.net.RestInterface;
import com.selvovia.dao.net.Upit;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RobnoRestServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		pokreni(port, new File(System.getProperty("robno.outbox", "outbox")));
		System.out.println("robno-rest stand-in slusa na http://127.0.0.1:" + port);
	}

	/** Spaja DAOFactory na bazu (ako vec nije) i pokrece server na 127.0.0.1:port. */
	public static HttpServer pokreni(int port, File outbox) throws IOException {
		if (!DAOFactory.isAlive()) {
			String log = System.getProperty("user.home") + File.separator + ".fensavel" + File.separator + "robno_rest_db.log";
			DAOFactory.getInstance().connectToDB("com.mysql.cj.jdbc.Driver", "jdbc:mysql://",
					System.getProperty("robno.db", "127.0.0.1"), Konstante.BAZA_PODATAKA + Konstante.BAZA_DEF_ENCODING,
					Konstante.BAZA_USERNAME, Konstante.BAZA_PASSWORD, Konstante.MIN_DB_VEZA_POOL,
					Konstante.MAX_DB_VEZA_POOL, log, 1.0);
		}
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/robno-rest/v1/", h -> obradi(h, outbox));
		s.start();
		return s;
	}

	private static void obradi(HttpExchange h, File outbox) throws IOException {
		int kod = 200;
		Object odgovor;
		try {
			String[] put = h.getRequestURI().getPath().split("/");
			String grupa = put.length > 3 ? put[3] : "";
			String op = put.length > 4 ? put[4] : "";
			Map<String, String> par = parametri(h.getRequestURI().getRawQuery());
			byte[] tijelo = h.getRequestBody().readAllBytes();
			switch (grupa) {
			case "daoFactory":
				odgovor = daoFactory(op, par, tijelo);
				break;
			case "daoObjekt":
				odgovor = daoObjekt(op, par, tijelo);
				break;
			case "mail":
				odgovor = mail(op, par, tijelo, outbox);
				break;
			default:
				throw new IllegalArgumentException("Nepoznat poziv " + h.getRequestURI());
			}
		} catch (Exception e) {
			e.printStackTrace();
			kod = 500;
			odgovor = String.valueOf(e);
		}
		byte[] b = kod == 200 ? RestInterface.MAPPER.writeValueAsBytes(odgovor) : odgovor.toString().getBytes(StandardCharsets.UTF_8);
		h.getResponseHeaders().set("Content-Type", kod == 200 ? "application/json" : "text/plain; charset=UTF-8");
		h.sendResponseHeaders(kod, b.length);
		try (OutputStream os = h.getResponseBody()) {
			os.write(b);
		}
	}

	private static Map<String, String> parametri(String upit) {
		Map<String, String> m = new HashMap<>();
		if (upit != null)
			for (String p : upit.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	private static Object daoFactory(String op, Map<String, String> par, byte[] tijelo) throws Exception {
		switch (op) {
		case "performQuery":
			return DAOFactory.performQuery(RestInterface.MAPPER.readValue(tijelo, Upit.class));
		case "performUpdate":
			return DAOFactory.performUpdate(RestInterface.MAPPER.readValue(tijelo, Upit.class));
		case "":
			return DAOFactory.isTableEmpty(par.get("name"));
		default:
			throw new IllegalArgumentException("Nepoznat daoFactory poziv " + op);
		}
	}

	private static Object daoObjekt(String op, Map<String, String> par, byte[] tijelo) throws Exception {
		DAOObjekt dao = DAOFactory.getDAOObjekt(par.get("naziv"));
		if (dao == null)
			throw new IllegalArgumentException("Nema tablice " + par.get("naziv"));
		if (par.get("djelatnik") != null)
			DAOFactory.setSifDjelatnika(Integer.parseInt(par.get("djelatnik")));
		if (op.equals("metaData"))
			return dao.getOpis();
		DAOObjekt.Odgovor o = new DAOObjekt.Odgovor();
		if (op.equals("findAll")) {
			o.lista = dao.findAll(RestInterface.MAPPER.readValue(tijelo, SearchCriteriaObject.class));
			return o;
		}
		ValueObject vo = RestInterface.MAPPER.readValue(tijelo, ValueObject.class);
		switch (op) {
		case "read":
			o.vo = dao.read(vo.getValue("KLJUC"));
			return o;
		case "insert":
			o.rezultat = dao.insert(vo);
			break;
		case "update":
			o.rezultat = dao.update(vo);
			break;
		case "delete":
			o.rezultat = dao.delete(vo);
			break;
		case "updateOrInsertObject":
			o.rezultat = dao.updateOrInsertObject(vo);
			break;
		default:
			throw new IllegalArgumentException("Nepoznat daoObjekt poziv " + op);
		}
		o.vo = vo;
		return o;
	}

	private static Object mail(String op, Map<String, String> par, byte[] tijelo, File outbox) throws Exception {
		outbox.mkdirs();
		String ime = "racun-" + par.get("id") + "-" + System.currentTimeMillis();
		switch (op) {
		case "sendInvoice":
			EmailDTO e = RestInterface.MAPPER.readValue(tijelo, EmailDTO.class);
			ValueObject m = e.getMeta() != null ? e.getMeta() : new ValueObject();
			String poruka = "To: " + Objects.toString(m.getValue("to"), "") + "\nBcc: " + Objects.toString(m.getValue("bcc"), "")
					+ "\nSubject: " + Objects.toString(m.getValue("subject"), "") + "\nAttachment: "
					+ (e.getAttachment() != null ? ime + ".pdf" : "-") + "\n\n" + Objects.toString(m.getValue("message"), "") + "\n";
			Files.write(new File(outbox, ime + ".txt").toPath(), poruka.getBytes(StandardCharsets.UTF_8));
			if (e.getAttachment() != null) {
				Files.write(new File(outbox, ime + ".pdf").toPath(), e.getAttachment());
				DAOObjekt racuni = DAOFactory.getDAOObjekt("racun");
				ValueObject racun = racuni.read(Integer.valueOf(par.get("id")));
				racun.setValue("_email_racuna_poslan", "D");
				racuni.update(racun);
			}
			return Boolean.TRUE;
		case "sendInvoiceExcelRRP":
			Files.write(new File(outbox, ime + ".xlsx").toPath(), tijelo);
			return Boolean.TRUE;
		default:
			throw new IllegalArgumentException("Nepoznat mail poziv " + op);
		}
	}
}
