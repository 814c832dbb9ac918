/*
 * Tests the launcher both ways: with no argument in a child JVM, and in this JVM with a runnable,
 * an unknown and a main-less class. Each failure in this JVM is read back from the error box on
 * screen.
 */
package com.valvoto.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import org.junit.Test;

public class AppLoaderTest {

  //- Set when Target's main runs
  static boolean targetRan = false;

  public static class Target {
    public static void main(String[] p_args) {
      // Never reset, so the false check holds only if nothing in this JVM ran Target earlier;
      // SecureRun throws the licence error before it reaches invoke.
      targetRan = true;
    }
  }

  /**
   * Reads the short message of the error box that is on screen and disposes of the box.
   */
  private static String shownMessage() {
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      // A disposed box is no longer visible, so a second call cannot return the same message
      // again.
      if ((frames[i] instanceof ErrorMessageBox) && frames[i].isVisible()) {
        String text = ErrorMessageBoxTest.labelText(frames[i]);
        frames[i].dispose();
        return text;
      }
    }
    // Null when no box is visible, so the assertions then fail with null as the actual value.
    return null;
  }

  @Test
  public void noArgumentPrintsUsageAndExitsWithOne() throws Exception {
    // A separate JVM with the same java and class path, so the exit status can be checked without
    // ending the test run; only the first stderr line is read.
    Process proc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), AppLoader.class.getName()).start();
    String line = new BufferedReader(new InputStreamReader(proc.getErrorStream())).readLine();
    assertEquals(1, proc.waitFor());
    assertEquals("AppLoader: Usage: java com.valvoto.security.AppLoader <MainClass> [params]*", line);
  }

  @Test
  public void existingMainClassEndsInExpiredLicence() throws Exception {
    AppLoader.main(new String[] {Target.class.getName(), "one", "two"});
    assertEquals("Sorry, your evaluation license for this software has expired.", shownMessage());
    assertFalse(targetRan);
  }

  @Test
  public void unknownClassOrMissingMainShowsItsOwnError() throws Exception {
    String first = ResourceBundle.getBundle("com.valvoto.security.ErrorMessageBox")
      .getString("an-error-occured");
    AppLoader.main(new String[] {"com.valvoto.security.NoSuchClass"});
    assertEquals("<html>" + first + "<br>com.valvoto.security.NoSuchClass", shownMessage());

    // A class without main(String[]) fails on that before the licence is checked.
    AppLoader.main(new String[] {AppLoaderTest.class.getName()});
    String text = shownMessage();
    // Only a prefix is compared, because the NoSuchMethodException text goes on with the parameter
    // list after the opening bracket.
    assertTrue(text, text.startsWith("<html>" + first + "<br>" + AppLoaderTest.class.getName() + ".main("));
  }

}
