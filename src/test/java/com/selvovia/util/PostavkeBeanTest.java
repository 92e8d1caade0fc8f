package com.selvovia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.fensavel.robno.Okolina;
import com.selvovia.dao.DAOFactory;

/**
 * Postavka spremljena u bazu cita se natrag novim PostavkeBeanom (bez cachea); vrijednost se ne
 * upisuje u created, ni kad izgleda kao datum.
 */
class PostavkeBeanTest {

	@Test
	void postavkaSeSpremaICitaIzBaze() throws Exception {
		Okolina.glavniFrame();
		String kljuc = "test_postavka_" + System.nanoTime();
		String vrijednost = "2001-02-03 04:05:06";
		assertTrue(new PostavkeBean().setValueDb(kljuc, "prva"));
		assertTrue(new PostavkeBean().setValueDb(kljuc, vrijednost));
		assertEquals(vrijednost, new PostavkeBean().getValueDb(kljuc));
		Object created = DAOFactory.getDAOObjekt("postavke").read(kljuc).getValue("CREATED");
		assertNotEquals(Timestamp.valueOf(vrijednost), created);
	}
}
