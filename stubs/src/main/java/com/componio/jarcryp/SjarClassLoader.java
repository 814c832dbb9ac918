/*
 * Stand-in for the secure-jar class loader, which no package registry serves. It only lets the
 * launcher run: it decrypts nothing and knows nothing of licences, and it loads every class from
 * the class path by delegating to the loader that loaded it.
 */
package com.componio.jarcryp;

public class SjarClassLoader extends ClassLoader {

  //- The one instance handed out by getInstance
  private static SjarClassLoader instance = null;

  private SjarClassLoader(ClassLoader p_parent) {
    super(p_parent);
  }

  public static synchronized SjarClassLoader getInstance() {
    if (instance==null) {
      instance = new SjarClassLoader(SjarClassLoader.class.getClassLoader());
    }
    return instance;
  }

}
