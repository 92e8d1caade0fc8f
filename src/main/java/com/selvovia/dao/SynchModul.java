package com.selvovia.dao;

import com.selvovia.dao.net.Tablica;

import java.util.Calendar;
import java.util.List;

/**
 * Sinkronizacija lokalne baze sa serverom.
 */
public interface SynchModul {

    /**
     * Dohvat novih podataka koji se nalaze u nekoj tablici.
     *
     * @param nazivTablice naziv tablice iz koje se dohvacaju podaci
     * @return lista novih podataka iz tablice.
     */
    public List collectNewData(String nazivTablice);

    /**
     * Upisuje datum najnovije provedene sinkronizacije.
     * @param datum zadnji datum uspjesne sinkronizacije
     * @return <code>true</code> ukoliko je datum sinkronizacije uspjesno upisan.
     */
    public boolean registerSuccesfulSynchronization(Calendar datum);

    /**
     * Nadogradjuje podatke sistemske tablice.
     * @param tablica tablica koju je potrebno nadograditi
     * @return <code>true</code> ukoliko je nadogradnja uspjesna.
     */
    public boolean updateSystemTable(Tablica tablica);

    /**
     * Logiranje operacije nad sustavom.
     *
     * @param upit zapis koji se logira
     */
    public void log(String upit);
}
