/*
 * Shared base for view panels that place components by absolute position: it holds pixel widths
 * and x columns that subclasses use to line up rows, and small factories that return labels, text
 * fields and buttons with size and location already set. The factories do not add the component;
 * the caller does. The static hideButton makes an existing button visually blank.
 */
package norveria.gui.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelViewBase extends JPanel {

	/**
	 * Pixel widths; NAME_LEN is also the width of every field made by the three-argument
	 * createJTextField.
	 */
	protected static final int ID_LEN = 75;
	protected static final int NAME_LEN = 200;
	protected static final int FILEPATH_LEN = 315;
	protected static final int BUTTON_LEN = 80;

	/**
	 * X columns for subclass layouts; the names are not in value order, and X_POS3C and X_POS4 are
	 * both 350.
	 */
	protected static final int X_POS1 = 13;
	protected static final int X_POS2 = 130;
	protected static final int X_POS2B = 140;
	protected static final int X_POS3A = 215;
	protected static final int X_POS3B = 280;
	protected static final int X_POS3C = 350;
	protected static final int X_POS3 = 270;
	protected static final int X_POS4 = 350;
	protected static final int X_POS6 = 470;

	protected JLabel createJLabel( String labelText, Point point, Dimension dim)
	{
		JLabel jLabel = new JLabel();
		jLabel.setSize( dim );
		jLabel.setLocation( point );
		jLabel.setText( labelText );
		return jLabel;
	}

	// fixed width; the field is always read-only
	protected JTextField createJTextField( Point point, int size, boolean editable)
	{
		JTextField jTextFieldFileName = new JTextField();
		jTextFieldFileName.setSize(new Dimension(NAME_LEN, size));
		jTextFieldFileName.setLocation (point);
		jTextFieldFileName.setEditable (false);
		return jTextFieldFileName;
	}

	/**
	 * This overload takes the width from len and passes editable through to the field.
	 */
	protected JTextField createJTextField( Point point, int len, int size, boolean editable)
	{
		JTextField jTextFieldFileName = new JTextField();
		jTextFieldFileName.setSize(new Dimension(len, size));
		jTextFieldFileName.setLocation (point);
		jTextFieldFileName.setEditable (editable);
		return jTextFieldFileName;
	}

	protected JButton createJButton( String label, int len, Point point)
	{
		JButton jButton = new JButton();
		jButton.setText( label );
		// Button height is fixed at 20 pixels in both overloads.
		jButton.setSize( new Dimension( len, 20 ));
		jButton.setLocation( point );
		return jButton;
	}

	protected JButton createJButton( String label, Point point)
	{
		JButton jButton = new JButton();
		jButton.setText( label );
		jButton.setSize( new Dimension( BUTTON_LEN, 20 ));
		jButton.setLocation( point );
		return jButton;
	}
	
	/**
	 * The button stays enabled and keeps its listeners; only its look and focus change, so it
	 * still reacts to a click at its position.
	 */
	public static void hideButton( JButton button )
	{
		button.setFocusable(false);
		button.setText( "            " );
		button.setContentAreaFilled(false);       //don't show content area
		button.setBackground(Color.white );  //background white
		button.setForeground( Color.white );  //foreground white
		button.setOpaque( false );
	}
	
}
