package com.fensavel.robno;

/**
 * Dokument ponuda: zaglavlje u tablici ponuda, stavke u ponuda_stavka, povezane kolonom SIFRA_PONUDA.
 */
public class PonudaPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public PonudaPanel() {
		super("ponuda", "ponuda_stavka", "SIFRA_PONUDA");
	}
}
