package norveria.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Focus-Listener, der sich bei Fokusverlust den Text zieht und
 * an den View weitergibt.
 */
final class TextFocusListener implements FocusListener {

    /** Interne Typen-Kennung. */
    private int type;
    /** Main Panel, hier nicht weiter verwendet. */
    private JPanel mainPanel = null;
    /** Panel View, an welchen der Wert weitergegeben wird. */
    private ICheckSnpView ctrlView = null;
    /** Typ-Kennung fuer das Sequenz-Ident Textfeld. */
    public static final int TYPE_SEQIDENT_TXT = 2;

    /**
     * Kurzer Konstruktor, welcher ctrlView braucht, um die Verarbeitung
     * dort zu halten (und nicht hier zersplittert zu haben).
     *
     * @param typeElement Code, welcher spaeter das Feld zum Abspeichern findet.
     * @param ctrlView Referenz der View, an welche der Wert weitergegeben wird.
     * @param mainPanel Zugehoeriges Panel.
     */
    public TextFocusListener( int typeElement, ICheckSnpView ctrlView, JPanel mainPanel) {
        type = typeElement;
        this.mainPanel = mainPanel;
        this.ctrlView = ctrlView;
    }//TextFocusListener

    /**
     * Keine Aktion.
     *
     * @param e Ereignis
     */
    public void focusGained( FocusEvent e) {
    }//focusGained

    /**
     * Erfasst den Text der Komponente, welche den Fokus verloren hat,
     * und gibt den Wert an den View weiter.
     *
     * @param e Das Fokus-Ereignis.
     */
    public void focusLost( FocusEvent e) {
        // The cast requires the listener to sit on a JTextField; any other source throws
        // ClassCastException.
        final JComponent comp = (JComponent) e.getSource();
        final String value = ((JTextField) comp).getText();
        
        // Every focus loss is printed to standard output, whether or not the value is forwarded.
        System.out.println( "focusLost: " + value);
        
        // Only TYPE_SEQIDENT_TXT (2) is forwarded; any other type code is read and dropped.
        // TextFocusListenerOptions also uses 2, but its listeners feed a different controller.
        if( type == TYPE_SEQIDENT_TXT) 
        	ctrlView.setCurrTextField( this.type, value);
    }//focuslost
}//class TextFocusListener
