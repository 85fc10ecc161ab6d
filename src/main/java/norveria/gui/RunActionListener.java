package norveria.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Generische Action, welche ein Runnable zum Ausfuehren haelt.
 * Dadurch ist ein allgemeiner Button leichter verwendbar.
 */
public class RunActionListener extends AbstractAction {

    /** Runnable Handler, welches ausgefuehrt wird, wenn der Button betaetigt wurde	*/
    private Runnable  handler_;

    /**
     * Standard <code>RunActionListener</code> Konstruktor.
     *
     * @param handler Handler, welches dann spaeter ausgefuehrt wird.
     */
    public RunActionListener( Runnable handler) {
        // A null handler is accepted here, but actionPerformed then throws; a handler has to be
        // set before the action can fire.
        handler_ = handler;
    }//Konst.

    /**
     * Fuehrt den Handler aus.
     *
     * @param evt Ereignis, ohne Belang.
     */
    public void actionPerformed( ActionEvent evt) {
        // Runs synchronously on the thread that delivers the event, for Swing buttons the event
        // dispatch thread, so long work here blocks the GUI.
        handler_.run();
    }//actionPerformed

    /**
     * Setzt den aktuellen Handler.
     *
     * @param handler Neuer Handler.
     */
    public void setHandler( Runnable handler) {
        // Replaces the handler for all later events.
        handler_ = handler;
    }

    /**
     * Liefert den aktuellen Handler.
     *
     * @return Getter fuer den derzeit gehaltenen Handler
     */
    public Runnable getHandler() {
        return handler_;
    }
}//class RunActionListener
