package norveria.gui;

import java.awt.Component;

import norveria.gui.view.PanelCheckSnpViewButtons;
import norveria.gui.view.PanelCheckSnpViewInput;

/**
 * Interface fuer die wichtigsten Methoden, welche bei der
 * Ausfuehrung per Worker-Submit vom View gerufen werden. Damit
 * das Binding sauber wird, die jeweiligen Methoden fuer Worker
 * vom View in einem Interface erfasst.
 */
public interface ICheckSnpView {

    /**
     * Traegt den uebergebenen String an die richtige Stelle
     * im Controller.
     *
     * @param type Typ-Kennung des Feldes.
     * @param strval Eine uebergebener Text, der als Wert gesetzt werden soll.
     */
    void setCurrTextField( int type, String strval);

    /**
     * Liefert die JPanel mit den Steuerelementen fuer
     * NorveRia Benutzereingaben.
     *
     * @return Eine Instanz vom Input Panel, so wie es derzeit ist im Einsatz.
     */
    PanelCheckSnpViewInput getInputPanel();

    /**
     * Liefert die JPanel mit den Buttons und Loggingfenster.
     *
     * @return  PanelCheckSnpViewButtons
     */
    PanelCheckSnpViewButtons getButtonsPanel();

    /** Dialog fuer Eingabe von Variant-Positionen per Hand.*/
    void commandInput();

    /** Dialog, um sich ein Beispiel anzusehen.*/
    void commandExample();

    /**
     *  Startet die eigentliche Arbeit in einem Worker Thread.
     *
     *  @param compStart Die Komponente, von der aus die Berechnung
     *             gestartet wird.
     * */
    void commandStartWorker(Component compStart);

    /**
     * Startet die Arbeit gem. ParameterReader Daten.
     *
     * @param mainPanel Komponente, von der aus die Arbeit gestartet wird.
     */
    void commandStart(Component mainPanel);

    /** Dialog fuer ein Speichern der Ausgabedaten / Ergebnisse. */
    void commandSave();

    /** Ausdruck der Output Area. */
    void commandPrint();

    /** Hilfe. */
    void commandHelp();

    /** Optionen. */
    void commandOptions();

    /** Version. */
    void commandVersion();

    /**
     * Methode, um eine Nachricht im GUI / Statuszeile ausgeben zu lassen.
     *
     * @param msg Nachricht, irgend etwas.
     */
    void setStatusMsg( String msg);

    /**
     * Methode, um eine Meldung in die Output Area ausgeben zu lassen.
     *
     * @param msg Die Meldung, welche ausgegeben werden soll.
     */
    void reportOutputMsg( String msg);
}//Interface ICheckSnpView
