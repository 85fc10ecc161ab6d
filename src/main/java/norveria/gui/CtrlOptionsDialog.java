package norveria.gui;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import norveria.gui.view.PanelOptions;
import norveria.util.ParameterReader;

/**
 * Steuerungsklasse fuer die Optionen Dialog-Maske.<br>
 * The Main-Panel View (PanelOption Panel) und das Hauptobjekt <code>JDialog</code>
 * werden gesteuert ueber diese Klasse.
 */
public class CtrlOptionsDialog implements Runnable {

    /** Referenz auf das Hauptfenster der Anwendung. */
    private JFrame parent;
    /** Referenz auf den <code>JDialog</code>, der hier zur Anzeige gebracht wird. */
    private JDialog dialog;
    /** Referenz auf das Hauptpanel, das dargestellt wird. */
    private PanelOptions panelOptions;
    /** Der aktuelle Datenpfad, wie er zuletzt im Panel gewechselt wurde. */
    private String currDataPath = null;
    /** Der aktuelle Editor fuer Windows, Textformat; passt zu den Parameter-Angaben. */
    private String currWinEditorTxt = null;
    /** Der aktuelle Editor fuer Windows, XLS - Format; passt zu den Parameter-Angaben. */
    private String currWinEditorXls = null;
    /** Fuer alle anderen Betriebssysteme Befehl, um ein Code-EditFenster anzuzeigen,
     *  Textformat; passt zu den Parameter-Angaben.    */
    private String currEditorTxt = null;
    /** Fuer alle anderen Betriebssysteme Befehl, um ein Code-EditFenster anzuzeigen,
     *  Excel-Format. Passt zu den Parameter-Angaben. */
    private String currEditorXls = null;
    /** Aktuelle UCSC Session-ID. */
    private String currSessionId = null;
    /** Aktuelle BLAST Datenbank-Id */
    private String currBlastDbId = null;
    /** Aktuelle BLAST Wartezeit; kann der Benutzer hier anpassen. */
    private int currBlastDelay = 0;
    /** Aktuelle BLAT Wartezeit; kann der Benutzer hier anpassen. */
    private int currBlatDelay = 0;

    /**
     * Konstruktor zum Anzeigen des Output-Panel zum Auswaehlen der Optionen,
     * die das Programm verwendet.
     * @param parent
     */
    public CtrlOptionsDialog( JFrame parent) {
        // Only the panel is built here; the JDialog itself is created in run(), so closeDialog()
        // must not be called before run() has run once.
        this.parent = parent;
        panelOptions = new PanelOptions();
        // Fills the fields from ParameterReader and attaches every listener, once per instance;
        // calling it again would register each listener a second time.
        initPanelControls();
    }//Konst.

    /**
     * Run Method fuer den Thread.
     */
    public void run() {
        // Each run builds a fresh dialog around the same panelOptions; Swing removes a component
        // from its old parent when it is added to a new one.
        dialog = new JDialog( parent);
        dialog.setTitle( "Options");
        dialog.setSize( new Dimension( 560,396));
        dialog.setLocationRelativeTo( parent);
        // Modal, so setVisible(true) below blocks until the dialog is hidden, and run() returns
        // only then.
        dialog.setModal( true);

        // The panel has to be added before setVisible, because the modal call does not return
        // until the dialog closes.
        dialog.getContentPane().add( this.panelOptions);
        dialog.setVisible( true);
    }

    /**
     * Schliesst wieder den zugrunde liegenden Dialog.
     * Da mehrere Buttons auf dem Panel sind, welche dieses tun
     * sollen, gibt es hier eine Methode, die das koordiniert.
     */
    public void closeDialog() {
        // Disposes the dialog, which run() builds anew each time; the reference stays set. Shared
        // by the Cancel and OK handlers.
        dialog.dispose();
    }

    /**
     * Speichert die aktuellen Einstellungen im Panel jetzt in der
     * Properties-Klasse.
     */
    private void doSaveProperties() {
        // The data path is kept only in this controller; it is not written to ParameterReader
        // here.
        currDataPath = this.panelOptions.getJTextFieldDataPath().getText();
        currEditorTxt = this.panelOptions.getJTextFieldEditorTxt().getText();
        currWinEditorTxt = this.panelOptions.getJTextFieldWinEditorTxt().getText();
        currEditorXls = this.panelOptions.getJTextFieldEditorXls().getText();
        currWinEditorXls = this.panelOptions.getJTextFieldWinEditorXls().getText();
        currSessionId = this.panelOptions.getJTextFieldSessionId().getText();
        currBlastDbId = this.panelOptions.getJTextFieldBlastDbId().getText();

        // The delays go through the setters, so the stored values are always parsed and clamped,
        // never the raw field text.
        setCurrBlastDelay( this.panelOptions.getJTextFieldBlastDelay().getText());
        setCurrBlatDelay( this.panelOptions.getJTextFieldBlatDelay().getText());

        // Only the four editor commands are pushed here; session ID, BLAST DB ID and both delays
        // reach ParameterReader in setCurrTextField when their field loses focus.
        ParameterReader.getInst().setEditorTxt( currEditorTxt);
        ParameterReader.getInst().setEditorXls( currEditorXls);
        ParameterReader.getInst().setWinEditorTxt( currWinEditorTxt);
        ParameterReader.getInst().setWinEditorXls( currWinEditorXls);

        this.panelOptions.getJTextFieldSessionId().setText( currSessionId);
        this.panelOptions.getJTextFieldBlastDbId().setText( currBlastDbId);
        // Writes the clamped numbers back so the fields show the values actually in use, e.g.
        // "200" becomes "1000".
        this.panelOptions.getJTextFieldBlastDelay().setText( "" + currBlastDelay);
        this.panelOptions.getJTextFieldBlatDelay().setText( "" + currBlatDelay);
    }//doSaveProperties

    /**
     * Set methode fuer die aktuelle Blast Request Delay aus einem String.
     * @param strval Mindestens 1000; bei ungueltiger Eingabe wird 5000 gesetzt.
     */
    private void setCurrBlastDelay( String strval) {
        // Overwritten on every path; the effective rules are the fallback in the catch and the
        // lower bound below.
        int secs = 1000;
        try {
            secs = Integer.parseInt( strval);
        } catch( NumberFormatException exc) {
            // Text that is empty, non-numeric, padded with spaces or beyond int range falls back
            // to 5000, e.g. "abc" -> 5000.
            secs = 5000;
        }

        // Lower bound only, no upper bound: "200" or "-5" -> 1000, "4500" stays 4500.
        if( secs < 1000)
            secs = 1000;

        currBlastDelay = secs;
    }

    /**
     * Set methode fuer die aktuelle Blat Request Delay aus einem String.
     * @param strval Mindestens 3000; bei ungueltiger Eingabe wird 15000 gesetzt.
     */
    private void setCurrBlatDelay( String strval) {
        int secs = 15000;
        try {
            secs = Integer.parseInt( strval);
        } catch( NumberFormatException exc) {
            // Same fallback rule as for BLAST, but with 15000: "abc" -> 15000.
            secs = 15000;
        }

        // "2000" -> 3000; values of 3000 or more pass unchanged.
        if( secs < 3000)
            secs = 3000;

        currBlatDelay = secs;
    }

    /**
     * Uebernimmt den Wert eines Eingabefeldes, je nach Feld-Typ.
     *
     * @param type Typ-Kennung des Feldes, siehe Konstanten in TextFocusListenerOptions.
     * @param strval Der Wert als String, welche ins Feld geschrieben wird.
     */
    public void setCurrTextField( int type, String strval) {
        // Type codes come from TextFocusListenerOptions; an unknown code changes nothing.
        if( type == TextFocusListenerOptions.TYPE_WIN_EDITOR_TXT) {
            // Editor commands are only held here and reach ParameterReader when OK runs
            // doSaveProperties; Cancel drops them.
            currWinEditorTxt = strval;
            this.panelOptions.getJTextFieldWinEditorTxt().setText( currWinEditorTxt);
        }
        else if( type == TextFocusListenerOptions.TYPE_WIN_EDITOR_XLS) {
            currWinEditorXls = strval;
            this.panelOptions.getJTextFieldWinEditorXls().setText( currWinEditorXls);
        }
        else if( type == TextFocusListenerOptions.TYPE_EDITOR_TXT) {
            currEditorTxt = strval;
            this.panelOptions.getJTextFieldEditorTxt().setText( currEditorTxt);
        }
        else if( type == TextFocusListenerOptions.TYPE_EDITOR_XLS) {
            currEditorXls = strval;
            this.panelOptions.getJTextFieldEditorXls().setText( currEditorXls);
        }
        else if( type == TextFocusListenerOptions.TYPE_SESSION_ID) {
            // Unlike the editors, session ID and BLAST DB ID go to ParameterReader at once, so
            // Cancel does not undo them.
            this.currSessionId = strval;
            ParameterReader.getInst().setUcscSessionId( strval);
        }
        else if( type == TextFocusListenerOptions.TYPE_BLAST_DB_ID) {
            this.currBlastDbId = strval;
            ParameterReader.getInst().setBlastDbId( strval);
        }
        else if( type == TextFocusListenerOptions.TYPE_BLAST_DELAY) {
            // Parse and clamp first, then echo the normalized value to the field and to
            // ParameterReader so both show the same number.
            setCurrBlastDelay( strval);
            this.panelOptions.getJTextFieldBlastDelay().setText( "" + currBlastDelay);
            ParameterReader.getInst().setBlastDelays( "" + currBlastDelay);
        }
        else if( type == TextFocusListenerOptions.TYPE_BLAT_DELAY) {
            setCurrBlatDelay( strval);
            this.panelOptions.getJTextFieldBlatDelay().setText( "" + currBlatDelay);
            ParameterReader.getInst().setBlatDelays( "" + currBlatDelay);
        }
    }//setCurrTextField

    /**
     * Methode zum initialen Setzen aller Panel-Controls. Das setzt die
     * aktuellen Parameter noch einmal in die Panel-Controls.
     */
    private void initPanelControls() {
        // Starts from the values currently held by the ParameterReader singleton, so each new
        // controller shows the last accepted settings.
        this.currSessionId = ParameterReader.getInst().getUcscSessionId();
        this.currBlastDbId = ParameterReader.getInst().getBlastDbId();
        this.currBlastDelay = ParameterReader.getInst().getBlastDelays();
        this.currBlatDelay = ParameterReader.getInst().getBlatDelays();

        this.currEditorTxt = ParameterReader.getInst().getEditorTxt();
        this.currEditorXls = ParameterReader.getInst().getEditorXls();
        this.currWinEditorTxt = ParameterReader.getInst().getWinEditorTxt();
        this.currWinEditorXls = ParameterReader.getInst().getWinEditorXls();

        this.panelOptions.getJTextFieldSessionId().setText( currSessionId);
        this.panelOptions.getJTextFieldBlastDbId().setText( currBlastDbId);
        this.panelOptions.getJTextFieldBlastDelay().setText( "" + currBlastDelay);
        this.panelOptions.getJTextFieldBlatDelay().setText( "" + currBlatDelay);
        this.panelOptions.getJTextFieldEditorTxt().setText( currEditorTxt);
        this.panelOptions.getJTextFieldEditorXls().setText( currEditorXls);

        this.panelOptions.getJTextFieldWinEditorTxt().setText( currWinEditorTxt);
        this.panelOptions.getJTextFieldWinEditorXls().setText( currWinEditorXls);

        this.panelOptions.getJButtonAbbrechen().addActionListener( new RunActionListener(
                        new Runnable() {
                            public void run() {
                                closeDialog();
                            }
                        }));

        // Saving runs before closing; Cancel only closes, so editor and data path edits are kept
        // only through OK.
        this.panelOptions.getJButtonOk().addActionListener( new RunActionListener(
                        new Runnable() {
                            public void run() {
                                doSaveProperties();
                                closeDialog();
                            }
                        }));

        this.panelOptions.getJButtonGetDataPath().addActionListener( new RunActionListener(
                        new Runnable() {
                            public void run() {

                                // The chooser starts from the typed path, not from the last chosen
                                // one, so manual edits in the field are honoured.
                                currDataPath = panelOptions.getJTextFieldDataPath().getText();
                                String selDirectory = currDataPath;
                                if( currDataPath != null) {
                                    File dir = new File( currDataPath);
                                    // A path that is not an existing directory is replaced by an
                                    // empty start path before it reaches the chooser.
                                    if( !dir.isDirectory())
                                        selDirectory = "";
                                }
                                JFileChooser chooser = new JFileChooser( selDirectory);
                                chooser.setMultiSelectionEnabled( false);
                                chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
                                // Parented to the options dialog so the chooser opens in front of
                                // it.
                                int answer = chooser.showOpenDialog( dialog);

                                try {
                                    File selectedDir = chooser.getSelectedFile();
                                    // Only a non-null selection confirmed with Open replaces the
                                    // path and the field text; Cancel keeps both.
                                    if( answer == JFileChooser.APPROVE_OPTION && selectedDir != null) {
                                        currDataPath = selectedDir.getPath();
                                        panelOptions.getJTextFieldDataPath().setText( currDataPath);
                                    }
                                }
                                catch( Exception exc) {
                                    exc.printStackTrace();
                                }
                            }
                        }));

        // Each field gets its own listener carrying a type code; that code selects the branch in
        // setCurrTextField.
        this.panelOptions.getJTextFieldEditorTxt().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_EDITOR_TXT, this, null));
        this.panelOptions.getJTextFieldEditorXls().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_EDITOR_XLS, this, null));

        this.panelOptions.getJTextFieldWinEditorTxt().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_WIN_EDITOR_TXT, this, null));
        this.panelOptions.getJTextFieldWinEditorXls().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_WIN_EDITOR_XLS, this, null));

        this.panelOptions.getJTextFieldSessionId().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_SESSION_ID, this, null));
        this.panelOptions.getJTextFieldBlastDbId().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_BLAST_DB_ID, this, null));
        this.panelOptions.getJTextFieldBlastDelay().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_BLAST_DELAY, this, null));
        this.panelOptions.getJTextFieldBlatDelay().addFocusListener( new TextFocusListenerOptions( TextFocusListenerOptions.TYPE_BLAT_DELAY, this, null));
    }//initPanelControls
}//class CtrlOptionsDialog
