package norveria.gui;

import javax.swing.JComponent;

/**
 * Auflistung von Daten zu einem Eingabe-Feld, welches spaeter ebenfalls
 * ein Daten-Callback braucht.
 */
public class TextFieldInfo {

    /** Komponente, als Referenz. */
    private JComponent comp;
    /** Innere Type-Id des Elements. */
    private int type;
    /** String Key des Elements. */
    private String key;
    /** Referenz auf ein Objekt, welches den Wert des Datenfelds
     * lesen und speichern kann. */
    public RefHandlerSize refHandlerSize = null;

    /**
     * Standard Konstruktor fuer ein Objekt, welches hier Daten haelt,
     * um wiederum Daten fuer ein Callback zu haben.
     *
     * @param comp Referenz auf das Control
     * @param type  Typ-Kennung des Elements
     * @param key Schluessel des zugehoerigen Elements
     * @param refHandlerSize Referenz auf einen Handler, der in der Lage ist,
     *              Objektdaten zu setzen bzw. auszulesen.
     */
    public TextFieldInfo( JComponent comp, int type, String key, RefHandlerSize refHandlerSize) {
        // Only references are stored; refHandlerSize may be null, so callers check
        // getRefHandlerSize() before use.
        this.comp = comp;
        this.type = type;
        this.key = key;
        this.refHandlerSize = refHandlerSize;
    }//Konst.

    /**
     * Liefert die Referenz auf den Handler.
     *
     * @return RefHandlerSize
     */
    public RefHandlerSize getRefHandlerSize() {
        return refHandlerSize;
    }

    /**
     * Setzt die Referenz auf den Handler, welcher fuer die Einzel-Instanz relevant ist.
     *
     * @param refHandlerSize Referenz auf einen Handler, um Objekt-bezogenen Datenfluss
     *             zu ermoeglichen.
     */
    public void setRefHandlerSize( RefHandlerSize refHandlerSize) {
        // refHandlerSize is also a public field and can change without this setter; read it
        // through the getter each time it is needed instead of keeping a copy.
        this.refHandlerSize = refHandlerSize;
    }

    /**
     * Gibt die interne Komponenten-Referenz wieder.
     * @return Komponenten-Referenz
     */
    public JComponent getComp() {
        return comp;
    }

    /**
     *  Gibt den Schluessel wieder.
     *
     * @return Schluessel, Identifier.
     */
    public String getKey() {
        return key;
    }

    /**
     * Getter fuer Type-Attribut.
     *
     * @return Typ-Kennung des Elements.
     */
    public int getType() {
        return type;
    }//getType
}//class TextFieldInfo
