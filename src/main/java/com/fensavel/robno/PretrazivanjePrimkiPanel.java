/*
 * Search panel for primka rows that adds the created and updated time and user columns to the
 * model and refreshes the column layout once data arrive.
 */
package com.fensavel.robno;

public class PretrazivanjePrimkiPanel extends PretrazivanjePanel {


    private static final long serialVersionUID = -3121013511370648359L;

    private static final String nazivObjekta = "primka";

    public PretrazivanjePrimkiPanel() {
        super(nazivObjekta);
        daoModel.dodajKolonu("CREATED");
        daoModel.dodajKolonu("CREATED_BY");
        daoModel.dodajKolonu("UPDATED");
        daoModel.dodajKolonu("UPDATED_BY");
    }

    @Override
    public void podaciSpremni() {
        azurirajKolone();
    }


}
