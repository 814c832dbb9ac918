package com.valvoto.security;

import java.lang.reflect.Method;

/**
 * Runs the main method of a named class once the evaluation licence has been checked. AppLoader
 * loads this class through the SjarClassLoader, so the named class resolves in that loader.
 */
public class SecureRun {

  //- End of the evaluation period: 2026-08-01 00:00 UTC, in milliseconds since the epoch
  private static final long EVALUATION_END = 1785542400000L;

  public static void run(String p_className, String[] p_args) throws Exception {
    Class mainClass = Class.forName(p_className);
    Method mainMeth = mainClass.getMethod("main", new Class[] {String[].class});
    // Checked only after the lookups, so an unknown class or a missing main still reports its own
    // error once the period has ended.
    if (System.currentTimeMillis() > EVALUATION_END) {
      throw new LicenseExpiredException();
    }
    mainMeth.invoke(null, new Object[] {p_args});
  }

}
