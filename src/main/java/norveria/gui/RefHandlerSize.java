package norveria.gui;

/**
 * Interface fuer ein allgemeines Get/Set einer Groessenangabe.
 */
public interface RefHandlerSize  {

    /**
     * Gibt den aktuellen Wert zum uebergebenen Objekt wieder.
     *
     * @param infoData Container Objekt mit den zugehoerigen Daten.
     * @return Number
     */
    public Number getNumber( Object infoData);

    /**
     * Setzt den uebergebenen Wert zum uebergebenen Objekt.
     * Es handelt sich um einen Callback.
     *
     * @param infoData Container Objekt mit den zugehoerigen Daten.
     * @param newValue Neuer Wert.
     */
    public void setNumber( Object infoData, Number newValue);
}//Interface RefHandlerSize
