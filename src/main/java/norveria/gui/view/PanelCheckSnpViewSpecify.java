package norveria.gui.view;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel with one row per validation: a label, a check box and, for position and BLAT align, a
 * "Show result" button. Every component is placed by absolute coordinates.
 */
public class PanelCheckSnpViewSpecify extends PanelViewBase {


	//input controls
	public JTextField jTextFieldFilePath = null;
	public JTextField jTextFieldFileName = null;
	public JCheckBox jCheckBoxBlatAlign = null;
	public JCheckBox jCheckBoxPos = null;
	public JCheckBox jCheckBoxHWE = null;
	private JButton jButtonLoad = null;
	private JButton jButtonSave = null;
	private JButton jButtonExit = null;
	private JButton jButtonShowRes1 = null;
	private JButton jButtonShowRes2 = null;
	private JButton jButtonShowRes3 = null;
	private JButton jButtonHelp = null;


	private JPanel panelInputFile = null;
	private JPanel panelSpecify = new JPanel();
	private JPanel panelOutput = new JPanel();

	/**
	 * This is the default constructor
	 */
	public PanelCheckSnpViewSpecify() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {

		{
			// With no layout manager a child shows only if its size and location are set, which
			// every builder below does.
			setLayout(null);

			setBorder(BorderFactory.createTitledBorder("specify validations"));
			// Rows sit 24 px apart (y 22, 46, 70); each result button sits one pixel lower than
			// its row.
			add(createJLabel( "check position", new Point(X_POS1, 22), new Dimension(110, 20)), null);
			add( getJCheckBoxPos( new Point(X_POS2, 22) ), null);
			add( getJButtonShowRes1(new Point(X_POS4, 23) ), null);

			add( createJLabel( "check BLAT align", new Point( X_POS1, 46), new Dimension(110,20)), null);
			add( getJCheckBoxBlatAlign( new Point(X_POS2, 46) ), null);
			add( getJButtonShowRes2(new Point(X_POS4, 47) ), null);

			// This row has no result button; the third one is never added by initialize.
			add( createJLabel( "check HWE/hapmap", new Point(X_POS1, 70), new Dimension(110,20)), null);
			add( getJCheckBoxHWE( new Point(X_POS2, 70) ), null);
		}
	}

	/**
	 * This method initializes jButtonExit
	 *
	 * @param point
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonExit( Point point) {
		// Built once; the point is used only on the first call and ignored on later calls.
		if (jButtonExit == null)
		{
			jButtonExit = new JButton();
			jButtonExit.setText("Exit");
			jButtonExit.setSize(new Dimension(100, 20));
			jButtonExit.setLocation(point);
		}
		// Null until this builder has run; getJButtonExit returns the same field, so it is null
		// before then too.
		return jButtonExit;
	}

	/**
	 * This method returns the exit button
	 *
	 * @return JButton
	 */
	public JButton getJButtonExit()
	{ return jButtonExit; }

	/**
	 * This method initializes jButtonShowRes1
	 *
	 * @param point
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonShowRes1( Point point) {
		// Called from initialize, so getJButtonShowRes1() is non-null once the constructor
		// returns.
		if (jButtonShowRes1 == null)
		{
			jButtonShowRes1 = new JButton();
			jButtonShowRes1.setText("Show result");
			jButtonShowRes1.setSize(new Dimension(100, 20));
			jButtonShowRes1.setLocation(point);
		}
		return jButtonShowRes1;
	}

	/**
	 * This method returns the first show result button
	 *
	 * @return JButton
	 */
	public JButton getJButtonShowRes1()
	{ return jButtonShowRes1; }

	/**
	 * This method initializes jButtonShowRes2
	 *
	 * @param point
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonShowRes2( Point point) {
		// Also called from initialize, so getJButtonShowRes2() is non-null after construction.
		if (jButtonShowRes2 == null)
		{
			jButtonShowRes2 = new JButton();
			jButtonShowRes2.setText("Show result");
			jButtonShowRes2.setSize(new Dimension(100, 20));
			jButtonShowRes2.setLocation(point);
		}
		return jButtonShowRes2;
	}

	/**
	 * This method returns the second show result button
	 *
	 * @return JButton
	 */
	public JButton getJButtonShowRes2()
	{ return jButtonShowRes2; }

	/**
	 * This method initializes jButtonShowRes3
	 *
	 * @param point
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonShowRes3( Point point) {
		// Not called by initialize, so getJButtonShowRes3() returns null until this has run once.
		if (jButtonShowRes3 == null)
		{
			jButtonShowRes3 = new JButton();
			jButtonShowRes3.setText("Show result");
			jButtonShowRes3.setSize(new Dimension(100, 20));
			jButtonShowRes3.setLocation(point);
		}
		return jButtonShowRes3;
	}

	/**
	 * This method returns the third show result button
	 *
	 * @return JButton
	 */
	public JButton getJButtonShowRes3()
	{ return jButtonShowRes3; }


	private JButton getJButtonHelp( Point point) {
		// Not called by initialize either; getJButtonHelp() stays null until this runs. It is 60
		// px wide, narrower than the others.
		if (jButtonHelp == null)
		{
			jButtonHelp = new JButton();
			jButtonHelp.setText("Help");
			jButtonHelp.setSize(new Dimension(60,20));
			jButtonHelp.setLocation(point);
		}
		return jButtonHelp;
	}

	/**
	 * This method returns the help button
	 *
	 * @return JButton
	 */
	public JButton getJButtonHelp()
	{ return jButtonHelp; }

	/**
	 * This method initializes jTextFieldFilePath
	 *
	 * @param point
	 *
	 * @return javax.swing.JTextField
	 */
	public JTextField getJTextFieldFilePath( Point point) {

		// Built by the three-argument base helper: 200 by 20 px, read-only.
		if (jTextFieldFilePath == null)
		{
			boolean editable = false;
			jTextFieldFilePath = createJTextField( point, 20, editable);
		}
		return jTextFieldFilePath;

	}

	/**
	 * This method initializes jTextFieldFileName
	 *
	 * @param point
	 *
	 * @return javax.swing.JTextField
	 */
	public JTextField getJTextFieldFileName( Point point) {

		if (jTextFieldFileName == null)
		{
			boolean editable = false;
			jTextFieldFileName = createJTextField( point, 20, editable);
		}
		return jTextFieldFileName;
	}

	/**
	 * This method initializes jCheckBoxPos
	 *
	 * @param point
	 *
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxPos( Point point)
	{
		// Check boxes are 20 by 20 px with no text; the label to their left names them.
		if (jCheckBoxPos == null)
		{
			jCheckBoxPos = new JCheckBox();
			jCheckBoxPos.setSize( new Dimension(20,20) );
			jCheckBoxPos.setLocation( point );
		}
		return jCheckBoxPos;
	}

	/**
	 * This method returns the position check box
	 *
	 * @return JCheckBox
	 */
	public JCheckBox getJCheckBoxPos()
	{ return jCheckBoxPos; }

	/**
	 * This method initializes jCheckBoxBlatAlign
	 *
	 * @param point
	 *
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxBlatAlign( Point point)
	{
		if (jCheckBoxBlatAlign == null)
		{
			jCheckBoxBlatAlign = new JCheckBox();
			jCheckBoxBlatAlign.setSize( new Dimension(20,20) );
			jCheckBoxBlatAlign.setLocation( point );
		}
		return jCheckBoxBlatAlign;
	}

	/**
	 * This method returns the BLAT align check box
	 *
	 * @return JCheckBox
	 */
	public JCheckBox getJCheckBoxBlatAlign()
	{ return jCheckBoxBlatAlign; }

	/**
	 * This method initializes jCheckBoxHWE
	 *
	 * @param point
	 *
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxHWE( Point point)
	{
		if (jCheckBoxHWE == null)
		{
			jCheckBoxHWE = new JCheckBox();
			jCheckBoxHWE.setSize( new Dimension(20,20) );
			jCheckBoxHWE.setLocation( point );
		}
		return jCheckBoxHWE;
	}

	/**
	 * This method returns the HWE check box
	 *
	 * @return JCheckBox
	 */
	public JCheckBox getJCheckBoxHWE()
	{ return jCheckBoxHWE; }

}
