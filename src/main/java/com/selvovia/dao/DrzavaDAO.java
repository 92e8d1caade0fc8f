package com.selvovia.dao;

/**
 * DAO za drzave.
 */
public interface DrzavaDAO extends DAO {
}
