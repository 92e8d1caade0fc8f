package com.fensavel.robno;

/**
 * Dokument packing_slip: zaglavlje u tablici packing_slip, stavke u packing_slip_stavka, povezane kolonom SIFRA_PACKING_SLIP.
 */
public class PackingSlipPanel extends NosiviObjektPanel {
	private static final long serialVersionUID = 1L;

	public PackingSlipPanel() {
		super("packing_slip", "packing_slip_stavka", "SIFRA_PACKING_SLIP");
	}
}
