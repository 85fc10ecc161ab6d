package norveria.gui.menuctrl;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import norveria.gui.RunActionListener;

/** holds all functionality to control a list of buttons */
public class ButtonCommand
{
    /** the object for mapping button action with runnable execution */
    private ActionListener listener_;
    /** the list of buttons connected to the command (invoked by this ButtonCommand) */
    private ArrayList buttonList_;
    /** condition to switch on/off all buttons of the list at once */
    private boolean isEnabled_ = true;

    
    /**
     * ctor. invents a listener
     * that shows a "not yet implemented" message
     * as default action behavior
     */
    public ButtonCommand()
    {
	// setHandler and getHandler cast listener_ to RunActionListener, so they work only while
	// listener_ is one; after setActionListener with another type they throw ClassCastException.
	listener_ = new RunActionListener
	    ( new Runnable() {
		    public void run()
		    {
			JOptionPane.showMessageDialog
			    ( null, "Derzeit noch nicht Implementiert" );
		    }
		});
	buttonList_ = new ArrayList();
    }

    //---------------------------------------------------------
    public void setActionListener( ActionListener listener )
    { listener_ = listener; }

    //---------------------------------------------------------
    /** add button to list of buttons and add the listener to it
     * @param button the button to be added to the list of buttons
     */
    public void registerButton( AbstractButton button )
    {
	// A button keeps the listener that is current when it is registered, and a later
	// setActionListener does not reach it. Registering one button twice attaches the listener
	// twice, so each click runs it twice.
	button.addActionListener( listener_ );
	buttonList_.add( button );
	// A button registered late takes the group's current state, so it matches the buttons
	// registered earlier.
	button.setEnabled( isEnabled_ );
    }
    
    //---------------------------------------------------------
    /** remove button from list of buttons and remove 
     * the listener from that button
     * @param button the button to be removed from the list of buttons
     */
    public void unregisterButton( AbstractButton button )
    {
	// Removes only the current listener_; one call undoes one registration.
	button.removeActionListener( listener_ );
	buttonList_.remove( button );
    }
    
    //---------------------------------------------------------
    /** set action handler of the underlying action listener
     * @param handler action handler for button click actions
     * @see norveria.gui.RunActionListener
     */
    public void setHandler( Runnable handler )
    {
	((RunActionListener)listener_).setHandler( handler );
    }
    
    //---------------------------------------------------------
    /** get the registered handler
     * @return action handler for button click actions
     */
    public Runnable getHandler() 
    {
	return ((RunActionListener)listener_).getHandler(); 
    }
    
    //---------------------------------------------------------
    /** set whether all registered buttons are in enabled state
     * @param isEnabled condition whether all buttons are enabled
     */
    public void setEnabled( boolean isEnabled )
    {
	Iterator it = null;
	// Nothing happens when the state is unchanged, so repeating the current state does not bring
	// back a button that was switched directly.
	if( isEnabled_ != isEnabled )
	{
	    isEnabled_ = isEnabled;
	    if( buttonList_.size() > 0 )	{
		it = buttonList_.iterator();
		while( it.hasNext() )
		    ((AbstractButton)(it.next())).setEnabled( isEnabled );
	    }
	}
    }
    
    //---------------------------------------------------------
    /** set a new label on all registered buttons
     * @param newLabel the new label for the buttons
     */
    public void setLabel( String newLabel )
    {
	// The label is not stored; buttons registered afterwards keep their own text.
	Iterator it = null;
	if( buttonList_.size() > 0 )
	{
	    it = buttonList_.iterator();
	    while( it.hasNext() )
		((AbstractButton)(it.next())).setText( newLabel );
	}
    }
    
}
