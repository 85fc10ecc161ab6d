package norveria.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * Textlistener, der Laenge und erlaubte Zeichen einer Eingabe begrenzt.
 */
public class TextInputListener implements KeyListener {

  /**
   * Maximale Laenge des Textes im Eingabefeld.
   */
  private int maxLength;

  /**
   *  Bei null sind alle Zeichen erlaubt; andernfalls werden alle
   *  Zeichen ausgefiltert, welche nicht enthalten sind.
   */
  private String validChars = null;

  /** Keine Aktion. */
  public void keyPressed( KeyEvent e) {
  } //keyPressed

  /** Keine Aktion. */
  public void keyReleased( KeyEvent e) {
  } //keyReleased

  /** Prueft Laenge und erlaubte Zeichen; unzulaessige Eingaben werden verworfen. */
  public void keyTyped( KeyEvent e) {
    final JTextField textControl = (JTextField) e.getSource();

    // The length check comes first: once the text holds maxLength characters every typed key is
    // consumed, even one listed in validChars. With maxLength 0 nothing can be typed.
    if ( textControl.getText().length() >= maxLength)
      e.consume();
    else if ( validChars != null) {
      final char key = e.getKeyChar();

      final int len = this.validChars.length();
      boolean valid = false;

      // Backspace and Enter pass even when validChars does not list them.
      if ( (key == KeyEvent.VK_BACK_SPACE) || (key == KeyEvent.VK_ENTER)) {}
      else {
        for ( int i = 0; i < len; i++) {
          // Exact, case-sensitive match: with validChars "ACGT" a typed 'a' is dropped.
          if ( key == validChars.toCharArray() [i]) {
            valid = true;
            break;
          }
        }

        if ( !valid)
          e.consume();
      }
    }
  } //keyTyped

  /**
   * Konstruktor nur mit Laengenbegrenzung.
   *
   * @param maxLength Maximale Anzahl Zeichen
   */
  public TextInputListener( int maxLength) {
    // validChars stays null here, so only the length limit applies.
    this.maxLength = maxLength;
  } //Konst.

  /**
   * Konstruktor mit Laengenbegrenzung und erlaubten Zeichen.
   *
   * @param maxLength Maximale Anzahl Zeichen
   * @param checkBytes Erlaubte Zeichen als Java String
   */
  public TextInputListener( int maxLength, String checkBytes) {
    this.maxLength = maxLength;
    this.validChars = checkBytes;
  } //Konst.
}
