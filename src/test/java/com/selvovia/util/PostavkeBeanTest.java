package com.selvovia.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fensavel.robno.Okolina;

/**
 * Postavka spremljena u bazu (prvi put i ponovno) cita se natrag novim PostavkeBeanom, bez cachea.
 */
class PostavkeBeanTest {

	@Test
	void postavkaSeSpremaICitaIzBaze() throws Exception {
		Okolina.glavniFrame();
		String kljuc = "test_postavka_" + System.nanoTime();
		assertTrue(new PostavkeBean().setValueDb(kljuc, "prva"));
		assertTrue(new PostavkeBean().setValueDb(kljuc, "druga"));
		assertEquals("druga", new PostavkeBean().getValueDb(kljuc));
	}
}
