/*
 * Launches the class named by the first argument: it loads SecureRun through the SjarClassLoader
 * instance and reflectively calls its static run method with that class name and the remaining
 * arguments. Any failure is shown in a centred ErrorMessageBox, with a fixed expiry text when the
 * cause is a LicenseExpiredException.
 */
package com.valvoto.security;

import com.componio.jarcryp.SjarClassLoader;

import java.awt.Dimension;
import java.lang.reflect.Method;

public class AppLoader {

  public static void main(String[] p_args) throws Exception {
    try {
      if (p_args.length < 1) {
        System.err.println("AppLoader: Usage: java com.valvoto.security.AppLoader <MainClass> [params]*");
        System.exit(1);
      }
      SjarClassLoader cl = SjarClassLoader.getInstance();
      String[] params = new String[p_args.length - 1];
      // Drops the class name, so arguments Main a b pass {a, b} as params.
      System.arraycopy(p_args, 1, params, 0, p_args.length - 1);
      Class runClass = cl.loadClass("com.valvoto.security.SecureRun");
      Method runMeth = runClass.getMethod(
               "run", new Class[] {String.class, p_args.getClass()} );
      runMeth.invoke(null, new Object[] {p_args[0], params});
    } catch (Throwable tw) {
      ErrorMessageBox eb = new ErrorMessageBox(tw);
      // Method.invoke wraps exceptions thrown inside run in an InvocationTargetException, so the
      // cause is inspected rather than tw itself.
      if ((tw.getCause()!=null) && (tw.getCause() instanceof LicenseExpiredException)) {
        // Expired license has occured - more verbose explanation
        eb.setContents("Sorry, your evaluation license for this software has expired.", "");
      }
      Dimension dim = eb.getToolkit().getScreenSize();
      Dimension boxSize = eb.getSize();
      eb.setLocation((dim.width - boxSize.width) / 2, (dim.height - boxSize.height) / 2);
      eb.setVisible(true);
    }
  }

}
