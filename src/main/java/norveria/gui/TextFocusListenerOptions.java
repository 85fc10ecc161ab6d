package norveria.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Focus-Listener fuer das Options-Panel. Dieser hier schiebt den
 * Wert zurueck in den uebergeordneten Controller.
 */
final class TextFocusListenerOptions implements FocusListener {

    /** Interne Typen-Kennung. */
    private int type;
    /** Main Panel, hier nicht weiter verwendet. */
    private JPanel mainPanel = null;
    /** Controller, an welchen der Wert weitergegeben wird. */
    private CtrlOptionsDialog ctrlView = null;
    /** Konstante fuer Windows Editor zum Textformat. */
    public static final int TYPE_WIN_EDITOR_TXT = 2;
    /** Konstante fuer Windows Editor zum Excel-Format. */
    public static final int TYPE_WIN_EDITOR_XLS = 3;
    /** Konstante fuer Editor zum Textformat. */
    public static final int TYPE_EDITOR_TXT = 4;
    /** Konstante fuer Editor zum Excel-Format. */
    public static final int TYPE_EDITOR_XLS = 5;
    /** Konstante fuer UCSC Session Id.  */
    public static final int TYPE_SESSION_ID = 6;
    /** Konstante fuer BLAST Datenbank Id. */
    public static final int TYPE_BLAST_DB_ID = 7;
    /** Konstante fuer BLAST Request delays. */
    public static final int TYPE_BLAST_DELAY = 8;
    /** Konstante fuer BLAT Request delays. */
    public static final int TYPE_BLAT_DELAY = 9;

    /**
     * Kurzer Konstruktor, der dann beim uebergeordneten Dialog-Handler sich selber bedient.
     *
     * @param typeElement Code, unter welchem spaeter das Feld zum Saven sich dann wieder finden laesst.
     * @param ctrlView Referenz des Controllers, an welchen der Wert weitergegeben wird.
     * @param mainPanel Zugehoeriges Panel. Hier gar nicht verwendet.
     */
    public TextFocusListenerOptions( int typeElement, CtrlOptionsDialog ctrlView, JPanel mainPanel) {
        // ctrlView has to be non-null; focusLost calls it without a check.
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
     * und gibt den Wert direkt an den Controller zurueck.
     *
     * @param e Das Fokus-Ereignis.
     */
    public void focusLost( FocusEvent e) {
        // The source must be a JTextField, otherwise the cast throws ClassCastException.
        final JComponent comp = (JComponent) e.getSource();
        final String value = ((JTextField) comp).getText();
        
        // Logged for every field before any dispatch.
        System.out.println( "focusLost: " + value);

        // The eight codes 2 to 9 are each forwarded unchanged; any other code is dropped here, and
        // setCurrTextField ignores unknown codes as well. A new field type needs a constant, a
        // branch here and a branch in setCurrTextField.
        if( type == TYPE_WIN_EDITOR_TXT)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_WIN_EDITOR_XLS)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_EDITOR_TXT)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_EDITOR_XLS)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_SESSION_ID)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_BLAST_DB_ID)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_BLAST_DELAY)
        	ctrlView.setCurrTextField( this.type, value);
        else if( type == TYPE_BLAT_DELAY)
        	ctrlView.setCurrTextField( this.type, value);
    }//focuslost
}//class TextFocusListenerOptions
