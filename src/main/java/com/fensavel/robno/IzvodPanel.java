package com.fensavel.robno;

/**
 * Dokument sustav.izvod: zaglavlje u tablici sustav.izvod, stavke u sustav.izvod_stavka, povezane kolonom SIFRA_IZVOD.
 */
public class IzvodPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public IzvodPanel() {
		super("sustav.izvod", "sustav.izvod_stavka", "SIFRA_IZVOD");
	}
}
