/*
 * Lays out the input screen as four titled groups stacked vertically in a panel with no layout
 * manager, so every component is given an explicit size and location. The groups hold, in order:
 * the read-only file, build and dbid fields with the Select... and Example buttons; four
 * validation check boxes; the output format boxes and the cut-off field; and two status labels.
 * Lazy getters build each control once, apply the Point only at that time, and cache it in a
 * field.
 */
package norveria.gui.view;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * JPanel holding the input, validation and parameter controls
 */
public class PanelCheckSnpViewInput extends PanelViewBase
{
    
    /**
     * These controls are public so other classes can read and set their values directly. Each
     * stays null until initialize creates it, and the text fields have no no-argument getter
     * besides the field.
     */
    public JTextField jTextFieldFilePath = null;
    public JTextField jTextFieldFileName = null;
    public JTextField jTextFieldNcbiBuild = null;
    public JTextField jTextFieldUcscDbid = null;
    public JTextField jTextFieldSeqIdent = null;
    public JLabel jLabelStatus = null;
    public JLabel jLabelReportOutput = null;
    public JCheckBox jCheckBoxBlatAlign = null;
    public JCheckBox jCheckBoxBlastAlign = null;

    public JCheckBox jCheckBoxPos = null;
    public JCheckBox jCheckBoxHWE = null;
    public JCheckBox jCheckBoxFormatTxt = null;
    public JCheckBox jCheckBoxFormatXls = null;

    /**
     * Exit, Help and the four Show result buttons are not created by initialize, so their
     * no-argument getters return null until the matching private getter runs.
     */
    private JButton jButtonExit = null;
    private JButton jButtonInput = null;
    private JButton jButtonExample = null;
    private JButton jButtonHelp = null;
    private JButton jButtonShowRes1 = null;
    private JButton jButtonShowRes2 = null;
    private JButton jButtonShowRes3 = null;
    private JButton jButtonShowRes4 = null;


    public PanelCheckSnpViewInput()
    {
        super();
        initialize();
        // validate is called only after initialize has added every child, so the component tree is
        // validated with its final contents.
        validate();
    }

    //------------------------------------------------------------------
    private void initialize()
    {
        // p is bound to a fresh Point for each control, so no two components share one Point
        // object.
        Point p;

        // With a null layout nothing is sized or placed automatically. A child left without
        // setSize and setLocation has zero size and does not appear.
        this.setLayout( null );

        JPanel controls1 = new JPanel();
        controls1.setLayout( null );
        // The four groups stack at y = 8, 135, 270 and 350 with heights 120, 125, 75 and 52, so
        // each ends before the next begins: 8 + 120 = 128 < 135, 135 + 125 = 260 < 270, and 270 +
        // 75 = 345 < 350. Change a height and the later locations with it.
        controls1.setSize( 485, 120 );
        controls1.setBorder( BorderFactory.createTitledBorder
            ( "specify input" ) );
        controls1.setLocation( new Point( 4, 8 ) );
        {
            // line 1
            controls1.add( createJLabel( "data path", new Point( X_POS1, 22 ),
                            new Dimension( 100, 15 ) ), null );
            // Each text field is placed one pixel above its label (21 against 22, 45 against 46,
            // 71 against 72). Keep these pairs in step when moving a row.
            p = new Point( X_POS2, 21 );
            controls1.add( getJTextFieldFilePath( p ), null );

            // line 2
            controls1.add( createJLabel( "input file", new Point( X_POS1, 46 ),
                            new Dimension( 100, 20 ) ), null );
            p = new Point( X_POS2, 45 );
            controls1.add( getJTextFieldFileName( p ), null );

            // Select... and Example share column X_POS4 one row apart, at y 46 and 70, at the
            // right of the file name row and the UCSC dbid row.
            p = new Point( X_POS4, 46 );
            controls1.add( getJButtonInput( p ), null );

            // line 3
            controls1.add( createJLabel( "NCBI build", new Point( X_POS1, 72 ),
                            new Dimension( 100, 15 ) ), null );
            p = new Point( X_POS2, 71 );
            controls1.add( getJTextFieldNcbiBuild( p ), null );

            // The UCSC label and field use columns X_POS3A and X_POS3B so they can share row three
            // with the NCBI build field. These column constants, like X_POS1, X_POS2 and X_POS4,
            // are inherited, not declared in this class.
            controls1.add( createJLabel( "UCSC dbid", new Point( X_POS3A, 72 ),
                            new Dimension( 100, 15 ) ), null );
            p = new Point( X_POS3B, 71 );
            controls1.add( getJTextFieldUcscDbid( p ), null );

            p = new Point( X_POS4, 70 );
            controls1.add( getJButtonExample( p ), null );
        }

        add( controls1 );

        JPanel controls2 = new JPanel();
        controls2.setLayout( null );
        controls2.setSize( 485, 125 );
        controls2.setBorder( BorderFactory.createTitledBorder
            ( "specify validations" ) );
        controls2.setLocation( new Point( 4, 135 ) );
        {
            // line 1
            controls2.add( createJLabel( "check position", new Point( X_POS1, 22 ),
                            new Dimension( 130, 20 ) ), null );
            // The check boxes sit in column X_POS2, the same column as the text fields above, at
            // the y of their labels. Each row is 24 pixels below the last: 22, 46, 70, 94.
            controls2.add( getJCheckBoxPos( new Point( X_POS2, 22 ) ), null );

            // line 2
            controls2.add( createJLabel( "check BLAT align", new Point( X_POS1, 46 ),
                            new Dimension( 130, 20 ) ), null );
            controls2.add( getJCheckBoxBlatAlign( new Point( X_POS2, 46 ) ), null );

            // line 3
            controls2.add( createJLabel( "check BLAST align", new Point( X_POS1, 70 ),
                            new Dimension( 130, 20 ) ), null );
            controls2.add( getJCheckBoxBlastAlign( new Point( X_POS2, 70 ) ), null );

            // line 4
            controls2.add( createJLabel( "check HWE/hapmap", new Point( X_POS1, 94 ),
                            new Dimension( 130, 20 ) ), null );
            controls2.add( getJCheckBoxHWE( new Point( X_POS2, 94 ) ), null );

        }

        add( controls2 );


        // This group is only 75 high because it holds two rows. The cut-off field shares row one
        // with the .txt check box.
        JPanel controls3 = new JPanel();
        controls3.setLayout( null );
        controls3.setSize( 485, 75 );
        controls3.setBorder( BorderFactory.createTitledBorder
            ( "specify parameters" ) );
        controls3.setLocation( new Point( 4, 270 ) );
        {
            // line 1
            controls3.add( createJLabel( "output as .txt", new Point( X_POS1, 22 ),
                            new Dimension( 130, 20 ) ), null );
            controls3.add( getJCheckBoxFormatTxt( new Point( X_POS2, 22 ) ), null );

            controls3.add( createJLabel( "%-SeqIdent cutOff", new Point( X_POS3A, 22 ),
                            new Dimension( 130, 20 ) ), null );
            // The cut-off field is placed at X_POS4, after its label at X_POS3A, and is the only
            // editable text field on the panel.
            controls3.add( getJTextFieldSeqIdent( new Point( X_POS4, 22 ) ), null );

            // line 2
            controls3.add( createJLabel( "output as .xls", new Point( X_POS1, 46 ),
                            new Dimension( 130, 20 ) ), null );
            controls3.add( getJCheckBoxFormatXls( new Point( X_POS2, 46 ) ), null );
        }

        add( controls3 );
        
        JPanel controls4 = new JPanel();
        // At 483 wide this group is two pixels narrower than the 485 of the three groups above.
        controls4.setSize( 483, 52 );
        controls4.setBorder( BorderFactory.createTitledBorder( "" ) );
        controls4.setLocation( new Point( 4, 350 ) );
        controls4.setLayout( null );
        {
            // line 1
            jLabelReportOutput = createJLabel( "", new Point( X_POS1, 5 ), new Dimension( 400, 20 )  );
            jLabelStatus = createJLabel( ""				, new Point( X_POS1, 25 ), new Dimension( 400, 20 )  );
            controls4.add( jLabelStatus, null );
            controls4.add( jLabelReportOutput, null);
        }
        
        add( controls4 );
    }


    //------------------------------------------------------------------------
    private JButton getJButtonExit( Point p )
    {
        if (jButtonExit == null)
        {
            jButtonExit = new JButton();
            jButtonExit.setText( "Exit" );
            jButtonExit.setSize( new Dimension( 100, 20 ) );
            jButtonExit.setLocation( p );
        }
        return jButtonExit;
    }

    /**
     * Returns null until getJButtonExit(Point) has run, since only that method assigns the field.
     */
    public JButton getJButtonExit()
    {
        return jButtonExit;
    }

    //------------------------------------------------------------------------
    private JButton getJButtonInput( Point p )
    {
        // The Point is applied only when the button is first created. A later call with another
        // Point returns the existing button at its first location.
        if (jButtonInput == null)
        {
            jButtonInput = new JButton();
            jButtonInput.setText( "Select..." );
            jButtonInput.setSize( new Dimension( 95, 20 ) );
            jButtonInput.setLocation( p );
        }
        return jButtonInput;
    }

    public JButton getJButtonInput()
    {
        return jButtonInput;
    }

    //------------------------------------------------------------------------
    private JButton getJButtonExample( Point p )
    {
        // This button is 95 by 20, like Select..., so the two stacked buttons line up in the
        // X_POS4 column.
        if (jButtonExample == null)
        {
            jButtonExample = new JButton();
            jButtonExample.setText( "Example" );
            jButtonExample.setSize( new Dimension( 95, 20 ) );
            jButtonExample.setLocation( p );
        }
        return jButtonExample;
    }

    public JButton getJButtonExample()
    {
        return jButtonExample;
    }


    //------------------------------------------------------------------------
    private JButton getJButtonHelp( Point p )
    {
        if (jButtonHelp == null)
        {
            jButtonHelp = new JButton();
            jButtonHelp.setText( "Help" );
            jButtonHelp.setSize( new Dimension( 60, 20 ) );
            jButtonHelp.setLocation( p );
        }
        return jButtonHelp;
    }

    public JButton getJButtonHelp()
    {
        return jButtonHelp;
    }


    //------------------------------------------------------------------------
    private JButton getJButtonShowRes1( Point p )
    {
        // All four Show result buttons carry the same label, so they can be told apart only by
        // which getter returned them.
        if (jButtonShowRes1 == null)
        {
            jButtonShowRes1 = new JButton();
            jButtonShowRes1.setText( "Show result" );
            jButtonShowRes1.setSize( new Dimension( 90, 20 ) );
            jButtonShowRes1.setLocation( p );
        }
        return jButtonShowRes1;
    }

    public JButton getJButtonShowRes1()
    {
        return jButtonShowRes1;
    }


    //------------------------------------------------------------------------
    private JButton getJButtonShowRes2( Point p )
    {
        if (jButtonShowRes2 == null)
        {
            jButtonShowRes2 = new JButton();
            jButtonShowRes2.setText( "Show result" );
            jButtonShowRes2.setSize( new Dimension( 90, 20 ) );
            jButtonShowRes2.setLocation( p );
        }
        return jButtonShowRes2;
    }

    public JButton getJButtonShowRes2()
    {
        return jButtonShowRes2;
    }


    //------------------------------------------------------------------------
    private JButton getJButtonShowRes3( Point p )
    {
        if (jButtonShowRes3 == null)
        {
            jButtonShowRes3 = new JButton();
            jButtonShowRes3.setText( "Show result" );
            jButtonShowRes3.setSize( new Dimension( 90, 20 ) );
            jButtonShowRes3.setLocation( p );
        }
        return jButtonShowRes3;
    }

    public JButton getJButtonShowRes3()
    {
        return jButtonShowRes3;
    }


    //------------------------------------------------------------------------
    private JButton getJButtonShowRes4( Point p )
    {
        if (jButtonShowRes4 == null)
        {
            jButtonShowRes4 = new JButton();
            jButtonShowRes4.setText( "Show result" );
            // This button is 100 wide, unlike the first three Show result buttons, which are 90
            // wide.
            jButtonShowRes4.setSize( new Dimension( 100, 20 ) );
            jButtonShowRes4.setLocation( p );
        }
        return jButtonShowRes4;
    }

    public JButton getJButtonShowRes4()
    {
        return jButtonShowRes4;
    }


    //------------------------------------------------------------------------
    public JTextField getJTextFieldFilePath( Point pos )
    {
        if (jTextFieldFilePath == null)
        {
            // This field is read-only, so the user cannot type into it and only code that calls
            // setText changes its value. FILEPATH_LEN is inherited, like the column constants.
            boolean _isEditable = false;
            jTextFieldFilePath = createJTextField( pos, FILEPATH_LEN, 20, _isEditable );
            jTextFieldFilePath.setAlignmentX( 0.0f );
        }
        return jTextFieldFilePath;
    }

    //------------------------------------------------------------------------
    public JTextField getJTextFieldFileName( Point pos )
    {
        if (jTextFieldFileName == null)
        {
            boolean _isEditable = false;
            // This call uses the three-argument overload of createJTextField, which is given no
            // explicit width, unlike the other fields here.
            jTextFieldFileName = createJTextField( pos, 20, _isEditable );
        }
        return jTextFieldFileName;
    }

    //------------------------------------------------------------------------
    public JTextField getJTextFieldNcbiBuild( Point pos )
    {
        if (jTextFieldNcbiBuild == null)
        {
            boolean _isEditable = false;
            // The NCBI build and UCSC dbid fields are both 50 wide and read-only.
            jTextFieldNcbiBuild = createJTextField( pos, 50, 20, _isEditable );
        }
        return jTextFieldNcbiBuild;
    }


    //------------------------------------------------------------------------
    public JTextField getJTextFieldUcscDbid( Point pos )
    {
        if (jTextFieldUcscDbid == null)
        {
            boolean _isEditable = false;
            jTextFieldUcscDbid = createJTextField( pos, 50, 20, _isEditable );
        }
        return jTextFieldUcscDbid;
    }


    //------------------------------------------------------------------------
    public JTextField getJTextFieldSeqIdent( Point pos )
    {
        if (jTextFieldSeqIdent == null)
        {
            // This field is editable so the user can type the cut-off. This class neither parses
            // nor range-checks the text, so readers of the public field must handle any input,
            // empty text included.
            boolean _isEditable = true;
            jTextFieldSeqIdent = createJTextField( pos, 30, 20, _isEditable );
        }
        return jTextFieldSeqIdent;
    }


    //------------------------------------------------------------------------
    public JCheckBox getJCheckBoxPos( Point pos )
    {
        if (jCheckBoxPos == null)
        {
            // Each check box is 20 by 20 and has no text of its own; the label placed to its left
            // carries the caption. A click on that label does not toggle the box.
            jCheckBoxPos = new JCheckBox();
            jCheckBoxPos.setSize( new Dimension( 20, 20 ) );
            jCheckBoxPos.setLocation( pos );
        }
        return jCheckBoxPos;
    }

    public JCheckBox getJCheckBoxPos()
    {
        return jCheckBoxPos;
    }


    //------------------------------------------------------------------------
    public JCheckBox getJCheckBoxBlatAlign( Point pos )
    {
        if (jCheckBoxBlatAlign == null)
        {
            jCheckBoxBlatAlign = new JCheckBox();
            jCheckBoxBlatAlign.setSize( new Dimension( 20, 20 ) );
            jCheckBoxBlatAlign.setLocation( pos );
        }
        return jCheckBoxBlatAlign;
    }

    public JCheckBox getJCheckBoxBlatAlign()
    {
        return jCheckBoxBlatAlign;
    }


    //------------------------------------------------------------------------
    public JCheckBox getJCheckBoxBlastAlign( Point pos )
    {
        if (jCheckBoxBlastAlign == null)
        {
            jCheckBoxBlastAlign = new JCheckBox();
            jCheckBoxBlastAlign.setSize( new Dimension( 20, 20 ) );
            jCheckBoxBlastAlign.setLocation( pos );
            jCheckBoxBlastAlign.setEnabled( true );
        }
        return jCheckBoxBlastAlign;
    }

    public JCheckBox getJCheckBoxBlastAlign()
    {
        return jCheckBoxBlastAlign;
    }

    //------------------------------------------------------------------------
    public JCheckBox getJCheckBoxHWE( Point pos )
    {
        if (jCheckBoxHWE == null)
        {
            jCheckBoxHWE = new JCheckBox();
            jCheckBoxHWE.setSize( new Dimension( 20, 20 ) );
            jCheckBoxHWE.setLocation( pos );
        }
        return jCheckBoxHWE;
    }

    public JCheckBox getJCheckBoxHWE()
    {
        return jCheckBoxHWE;
    }

    //------------------------------------------------------------------------
    public JCheckBox getJCheckBoxFormatTxt( Point pos )
    {
        if (jCheckBoxFormatTxt == null)
        {
            jCheckBoxFormatTxt = new JCheckBox();
            jCheckBoxFormatTxt.setSize( new Dimension( 20, 20 ) );
            jCheckBoxFormatTxt.setLocation( pos );
        }
        return jCheckBoxFormatTxt;
    }

    public JCheckBox getJCheckBoxFormatTxt()
    {
        return jCheckBoxFormatTxt;
    }

    //------------------------------------------------------------------------
    public JCheckBox getJCheckBoxFormatXls( Point pos )
    {
        if (jCheckBoxFormatXls == null)
        {
            // The .txt and .xls boxes are independent check boxes, not a button group, so both,
            // one or neither may be selected.
            jCheckBoxFormatXls = new JCheckBox();
            jCheckBoxFormatXls.setSize( new Dimension( 20, 20 ) );
            jCheckBoxFormatXls.setLocation( pos );
        }
        return jCheckBoxFormatXls;
    }

    public JCheckBox getJCheckBoxFormatXls()
    {
        return jCheckBoxFormatXls;
    }

}
