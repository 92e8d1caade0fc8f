/*
 * Writes log messages at four severity levels to standard output and as a row in the system_log
 * table. Every public entry point passes through the overloads to the four-argument log. That
 * method prints a console line and, if asked, the throwable's stack. It then builds an insert with
 * the level, the message, the exception text, a flattened stack trace and the employee id from
 * DAOFactory, and runs it through DAOFactory.performUpdate. The result is true only when the
 * update reports exactly one row.
 */
package com.selvovia.dao;

import com.selvovia.dao.net.Upit;

/**
 * Ispisuje poruku na standardni izlaz i upisuje je u tablicu system_log.
 */
public class Logger {
    /**
     * Indexed by the level constants below, so RAZINE[WARNING] gives the warning label; index 0
     * matches no constant.
     */
    public static final String[] RAZINE = {"", "informacija",
							"upozorenje",
							"nadzor sustava",
							"kriti\ufffdno"};
    public static final int DEFAULT_LOG_LEVEL = 1;
    
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int DEBUG = 3;
    public static final int FATAL = 4;

    public static boolean log(String org) {
        return log(org, null);
    }

    public static boolean debug(String org) {
        return debug(org, null);
    }

    public static final boolean log(String org, Throwable e) {
        return log(org, e, Logger.INFO);
    }

    public static final boolean warn(String org, Throwable e) {
        return log(org, e, Logger.WARNING);
    }

    public static boolean debug(String org, Throwable e) {
        return log(org, e, Logger.DEBUG);
    }

    public static boolean fatal(String org, Throwable e) {
        return fatal(org, e, true);
    }

    public static final boolean fatal(String org, Throwable e, boolean printStack) {
        return log(org, e, Logger.FATAL, printStack);
    }

    public static final boolean log(String org, Throwable e, int level) {
        return log(org, e, level, true);
    }

    /**
     * Any exception while building or running the insert is caught and printed, and the method
     * then returns false, so a logging failure does not reach the caller.
     */
    public static final boolean log(String org, Throwable e, int level, boolean printStack) {
        if(e != null && printStack) {
            e.printStackTrace();
        }
        Upit upitVo = new Upit();
        System.out.println("LOG: " + (org != null ? org : "-") + ":" + (e != null ? e.toString() : ""));
        try {
            String stack = "";
            if(e != null) {
                StackTraceElement[] ste = e.getStackTrace();
                if(ste != null && ste.length > 0) {
                    for (int i = 0; i < ste.length; i++) {
                        // Each frame becomes "File:line | ", so two frames yield "A.java:10 |
                        // B.java:20 | ".
                        stack += ste[i].getFileName() + ":" + ste[i].getLineNumber() + " | ";
                    }
                }
            }
            // An empty trace is stored as SQL null rather than an empty string.
            if(stack.equals("")) stack = null;

            String upit = "insert into system_log(tip,opis,iznimka,stack_trace,created,created_by,indVal) values " +
                    "('" + level + "'," +
                    (org != null ? "'" + zaUpit(org) + "'" : "null") + "," +
                    (e != null ? "'" + zaUpit(e.toString()) + "'" : "null") + "," +
                    (stack != null ? "'" + zaUpit(stack) + "'" : "null") + "," +
                    "now()," +
                    DAOFactory.getSifDjelatnika() + "," +
                    "'U')";
            upitVo.setUpit(upit);
            return DAOFactory.performUpdate(upitVo, false) == 1;
        } catch (Exception e1) {
            System.out.println("Opca iznimka kod Logger.log()" + e1);
        } finally {
            upitVo = null;
        }

        return false;
    }

    /**
     * Turns backslashes into slashes and single quotes into double quotes so the text fits inside
     * the single-quoted literals of the insert; it's C:\x becomes it"s C:/x.
     */
    private static String zaUpit(String tekst) {
        return tekst.replace("\\", "/").replace("'", "\"");
    }
}
