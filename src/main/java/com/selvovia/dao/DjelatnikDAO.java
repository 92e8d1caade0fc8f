package com.selvovia.dao;

/**
 * DAO za djelatnike.
 */
public interface DjelatnikDAO extends JakiDAO {
}
