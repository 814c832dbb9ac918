/*
 * Drives ErrorMessageBox through its Swing components: helpers walk the content tree to find
 * labels, buttons and the detail text area, and the toggle is pressed with doClick. The tests
 * cover the innermost-cause message, showing and hiding the stack trace, the minimum width, and
 * setContents with a given message.
 */
package com.valvoto.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

public class ErrorMessageBoxTest {

  //- The box's own texts
  private static ResourceBundle
    res = ResourceBundle.getBundle("com.valvoto.security.ErrorMessageBox");

  // The components of type p_type that p_c holds, at any depth, in layout order.
  static List all(Container p_c, Class p_type, List p_found) {
    Component[] comps = p_c.getComponents();
    for (int i = 0; i < comps.length; i++) {
      if (p_type.isInstance(comps[i])) {
        p_found.add(comps[i]);
      }
      // Every Swing component is a Container, so this walks the whole tree depth first, each
      // parent before its children.
      if (comps[i] instanceof Container) {
        all((Container) comps[i], p_type, p_found);
      }
    }
    return p_found;
  }

  // The short message: the second label, after the icon's.
  static String labelText(Container p_c) {
    // Throws IndexOutOfBoundsException when fewer than two labels exist.
    return ((JLabel) all(p_c, JLabel.class, new ArrayList()).get(1)).getText();
  }

  private static String trace(Throwable p_t) {
    StringWriter sw = new StringWriter();
    p_t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  private static JButton detailButton(ErrorMessageBox p_box) {
    // The first button found is taken as the details toggle.
    return (JButton) all(p_box.getContentPane(), JButton.class, new ArrayList()).get(0);
  }

  // The detail text while the detail pane is in the window, else null.
  private static String detailText(ErrorMessageBox p_box) {
    List areas = all(p_box.getContentPane(), JTextArea.class, new ArrayList());
    return areas.isEmpty() ? null : ((JTextArea) areas.get(0)).getText();
  }

  @Test
  public void showsInnermostCauseAndDetailsToggleTheStackTrace() {
    Exception t = new Exception("outer", new RuntimeException("middle",
        new IllegalStateException("innermost")));
    ErrorMessageBox box = new ErrorMessageBox(t);
    // With the chain outer, middle, innermost, only the last cause's message is shown.
    assertEquals("<html>" + res.getString("an-error-occured") + "<br>innermost", labelText(box));
    JButton details = detailButton(box);
    assertEquals(res.getString("detail-open"), details.getText());
    assertEquals(null, detailText(box));

    details.doClick();
    // The detail holds the full printed trace of the outer exception, with its Caused by sections,
    // not just the innermost cause.
    assertEquals(trace(t), detailText(box));
    assertEquals(res.getString("detail-close"), details.getText());

    // A second click removes the text area again, so the toggle is not one-way.
    details.doClick();
    assertEquals(null, detailText(box));
    assertEquals(res.getString("detail-open"), details.getText());
    box.dispose();
  }

  @Test
  public void windowIsNeverNarrowerThan500() {
    ErrorMessageBox box = new ErrorMessageBox(new Exception("x"));
    // A one-character message with empty detail still must not shrink the window below 500.
    box.setContents("x", "");
    assertTrue("width " + box.getWidth(), box.getWidth() >= 500);
    box.dispose();
  }

  @Test
  public void shortMessageWithThrowableKeepsTheMessage() {
    Exception t = new Exception("cause");
    ErrorMessageBox box = new ErrorMessageBox(new Exception("first"));
    box.setContents("Given message", t);
    detailButton(box).doClick();
    // The given text is shown as is, without the html prefix, and the details show t rather than
    // the exception the box was built with.
    assertEquals("Given message", labelText(box));
    assertEquals(trace(t), detailText(box));
    box.dispose();
  }

}
