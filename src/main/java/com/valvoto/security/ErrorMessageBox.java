/*
 * Shows a throwable in a frame with an icon, a short HTML message and a scrollable stack-trace
 * area that the detail button adds to or removes from the window. The constructor builds the
 * widgets first and then fills them, because each setContents overload only stores the two strings
 * and relies on updateContents to push them into the existing label and text area and repack.
 * Captions come from a resource bundle, with the key itself as fallback. Pressing close or closing
 * the window ends the JVM with status 1.
 */
package com.valvoto.security;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class ErrorMessageBox extends JFrame implements ActionListener {

  /**
   * shortMessage feeds the label and longMessage the detail area; updateContents is their only
   * reader.
   */
  private String
    shortMessage = null,
    longMessage = null;
  private JLabel
    shortLabel = null;
  private JButton
    detailButton = null,
    closeButton = null;
  private JTextArea
    detailArea = null;
  private JScrollPane
    detailPane = null;
  /**
   * True while detailPane sits in the content pane; actionPerformed flips it on every detail
   * click.
   */
  private boolean
    detailOpen = false;
  private static final Font MONOSPACED_FONT = new Font("Monospaced", Font.PLAIN, 12);
  //- The resource bundle for localisation purposes
  private static ResourceBundle
   res = PropertyResourceBundle.getBundle("com.valvoto.security.ErrorMessageBox");


  /**
   * constructUI must run first, since updateContents dereferences shortLabel and detailArea.
   */
  public ErrorMessageBox(Throwable p_t) {
    super("Error");
    constructUI();
    setContents(p_t);
  }

  public void setContents(String p_shortMessage, String p_longMessage) {
    shortMessage = p_shortMessage;
    longMessage = p_longMessage;
    updateContents();
  }

  /**
   * Keeps the caller's short text but uses the full printed stack trace of p_tw as the detail.
   */
  public void setContents(String p_shortMessage, Throwable p_tw) {
    StringWriter sw = new StringWriter();
    p_tw.printStackTrace(new PrintWriter(sw));
    shortMessage = p_shortMessage;
    longMessage = sw.toString();
    updateContents();
  }

  public void setContents(Throwable p_tw) {
    StringWriter sw = new StringWriter();
    p_tw.printStackTrace(new PrintWriter(sw));

    // The html prefix makes JLabel honour the br, putting the generic message above the innermost
    // cause's text.
    StringBuffer short_msg = new StringBuffer();
    short_msg.append("<html>");
    short_msg.append(getResourceString(res, "an-error-occured"));
    short_msg.append("<br>");
    short_msg.append(getCauseLocalizedMessage(p_tw));

    shortMessage = short_msg.toString();
    longMessage = sw.toString();
    updateContents();
  }

  /**
   * Follows getCause to the end of the chain, so an InvocationTargetException wrapping an
   * IOException yields the IOException's message.
   */
  private String getCauseLocalizedMessage(Throwable p_tw) {
    Throwable tw = p_tw;
    while (tw.getCause()!=null) {
      tw = tw.getCause();
    }
    // When the innermost throwable carries no message, its class name is shown instead.
    return tw.getLocalizedMessage()!=null ? tw.getLocalizedMessage() : tw.getClass().getName();
  }

  private void updateContents() {
    shortLabel.setText(shortMessage);
    detailArea.setText(longMessage);
    pack();
  }

  /**
   * Packs the window, keeping it at least 500 pixels wide.
   */
  public void pack() {
    super.pack();
    if (getWidth()<500) {
      setSize(500, getHeight());
      doLayout();
    }
  }

  private void constructUI() {
    JPanel pane = new JPanel(new BorderLayout(0,0));
    JPanel topPane = new JPanel(new BorderLayout(5, 10));

    JPanel imgPane = new JPanel();
    imgPane.add(new JLabel(getResourceImageIcon("images/errorstop.gif")));
    topPane.add(imgPane, BorderLayout.WEST);

    JPanel labPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    labPane.setBorder(BorderFactory.createEtchedBorder());
    labPane.add(shortLabel = new JLabel(getResourceString(res, "no-error")));
    topPane.add(labPane, BorderLayout.CENTER);

    pane.add(topPane, BorderLayout.CENTER);

    JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    btnPane.add(detailButton = new JButton(getResourceString(res, "detail-open")));
    btnPane.add(closeButton = new JButton(getResourceString(res, "close")));
    detailButton.addActionListener(this);
    closeButton.addActionListener(this);
    pane.add(btnPane, BorderLayout.SOUTH);

    // Only the header goes in NORTH; CENTER stays free for detailPane, which then takes the
    // remaining height.
    getContentPane().add(pane, BorderLayout.NORTH);

    // Created here but not added; actionPerformed attaches detailPane on demand.
    detailArea = new JTextArea(10, 80);
    detailArea.setFont(MONOSPACED_FONT);
    detailArea.setEditable(false);
    detailArea.setBackground(Color.lightGray);
    detailPane = new JScrollPane(detailArea);

    detailButton.setDefaultCapable(false);
    closeButton.setDefaultCapable(true);
    // Enter triggers close rather than the detail toggle.
    getRootPane().setDefaultButton(closeButton);

    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    pack();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource()==closeButton) {
      setVisible(false);
      System.exit(1);
    }
    if (e.getSource()==detailButton) {
      if (!detailOpen) {
        getContentPane().add(detailPane, BorderLayout.CENTER);
        detailButton.setText(getResourceString(res, "detail-close"));
      } else {
        getContentPane().remove(detailPane);
        detailButton.setText(getResourceString(res, "detail-open"));
      }
      detailOpen = !detailOpen;
      // Repacks so the frame grows or shrinks around the added or removed trace area, still at
      // least 500 pixels wide.
      pack();
    }
  }

  /**
   * Any lookup failure, a missing key included, is logged to stderr and the key is returned, so
   * the UI shows e.g. detail-open instead of failing.
   */
  private static String getResourceString(ResourceBundle resourceBundle, String key) {
    try {
      return resourceBundle.getString(key);
    } catch (Exception e) {
      System.err.println("Could not find property for \"" + key + "\"");
      return key;
    }
  }
  private static ImageIcon getResourceImageIcon(String p_resname) {
    try (InputStream in = ErrorMessageBox.class.getClassLoader().getResourceAsStream(p_resname)) {
      // available() only sizes the initial buffer; the loop reads in 4096-byte chunks until read
      // returns -1.
      ByteArrayOutputStream bos = new ByteArrayOutputStream(in.available());
      byte[] buf = new byte[4096];
      int nt = 0;
      while( (nt=in.read(buf)) != -1 ) {
        bos.write(buf, 0, nt);
      }
      bos.close();
      return new ImageIcon(bos.toByteArray());
    } catch (IOException ioex) {
      // A read failure yields a null icon for the label.
      return null;
    }
  }
}
