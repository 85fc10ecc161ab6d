/*
 * Builds a horizontal toolbar of push buttons in a FlowLayout. The constructor runs initialize,
 * which creates and adds five buttons in display order: Run Check, Results, Options, Help and
 * Exit. Each button is created once, by the first call of its Point-taking getter, and cached in
 * its field. The no-argument getters only return that field, so after construction they return
 * null for Zoom +, Zoom -, Save and Print, which initialize never creates.
 */
package norveria.gui.view;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.JButton;

/**
 * This JPanel holds the toolbar buttons of the frame CheckSnpGui
 *
 */
public class PanelCheckSnpViewButtons extends PanelViewBase
{

    /**
     * Each field stays null until its creating getter runs. From then on the same JButton is
     * returned, so listeners a caller attaches are kept across repeated getter calls.
     */
    private JButton jButtonStart = null;

    private JButton jButtonResults = null;
    private JButton jButtonSave = null;
    private JButton jButtonPlus = null;
    private JButton jButtonMinus = null;
    private JButton jButtonPrint = null;
    private JButton jButtonExit = null;
    private JButton jButtonHelp = null;
    private JButton jButtonOptions = null;
    

    public PanelCheckSnpViewButtons()
    {
        super();
        // initialize must run here so the five toolbar buttons exist before any caller asks for
        // them through the no-argument getters.
        initialize();
    }


    /**
     * This method initializes this panel.
     */
    private void initialize()
    {
        // FlowLayout sizes each button to its preferred size, so the setSize(BUTTON_LEN, 20) calls are
        // overridden at layout and width follows the label text. The padding spaces in labels such
        // as "  Results  " widen those buttons.
        this.setLayout( new FlowLayout() );
        // The order of these add calls is the left-to-right order of the row. The null constraint
        // leaves placement entirely to the FlowLayout.
        this.add( getJButtonStart( null ), null );
        this.add( getJButtonResults( null ), null );
        this.add( getJButtonOptions( null ), null );
        this.add( getJButtonHelp( null ), null );
        this.add( getJButtonExit( null ), null );
    }


    //-----------------------------------------------------------
    public JButton getJButtonStart( Point point )
    {
        // The Point argument is not read in this class, because the FlowLayout places the button.
        // BUTTON_LEN is inherited, not declared here.
        if (jButtonStart == null)
        {
            jButtonStart =
                new JButton( "Run Check" );
            jButtonStart.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonStart;
    }

    /**
     * Returns null if called before getJButtonStart(Point). The constructor makes that call, so
     * after construction this returns the Run Check button.
     */
    public JButton getJButtonStart()
    {
        return jButtonStart;
    }


    //-----------------------------------------------------------
    /**
     * This method initializes jButtonPlus
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonPlus( Point point )
    {
        // Zoom + is built only when this private getter is called. initialize does not call it, so
        // getJButtonPlus() returns null until code in this class does.
        if (jButtonPlus == null)
        {
            jButtonPlus = new JButton();
            jButtonPlus.setText( " Zoom +" );
            jButtonPlus.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonPlus;
    }

    public JButton getJButtonPlus()
    {
        return jButtonPlus;
    }


    //-----------------------------------------------------------
    /**
     * This method initializes jButtonMinus
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonMinus( Point point )
    {
        // Like Zoom +, this button is not created by initialize, so getJButtonMinus() returns null
        // until this runs.
        if (jButtonMinus == null)
        {
            jButtonMinus = new JButton( " Zoom -" );
            jButtonMinus.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonMinus;
    }

    public JButton getJButtonMinus()
    {
        return jButtonMinus;
    }


    //-----------------------------------------------------------
    private JButton getJButtonResults( Point point )
    {
        if (jButtonResults == null)
        {
            jButtonResults =
                new JButton( "  Results  " );
            jButtonResults.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonResults;
    }

    public JButton getJButtonResults()
    {
        return jButtonResults;
    }


    //-----------------------------------------------------------
    public JButton getJButtonSave( Point point )
    {
        // Save can be created from outside through this public getter, but initialize does not add
        // it to the panel. A caller that builds it here must add it to a container itself for it
        // to show.
        if (jButtonSave == null)
        {
            jButtonSave = new JButton( "Save..." );
            jButtonSave.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonSave;
    }

    public JButton getJButtonSave()
    {
        return jButtonSave;
    }


    //-----------------------------------------------------------
    /**
     * This method initializes jButtonPrint
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonPrint( Point point )
    {
        // Print is neither created nor added by initialize, so getJButtonPrint() stays null until
        // this private getter is invoked.
        if (jButtonPrint == null)
        {
            jButtonPrint = new JButton();
            jButtonPrint.setText( "Print..." );
            jButtonPrint.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonPrint;
    }

    public JButton getJButtonPrint()
    {
        return jButtonPrint;
    }


    //-----------------------------------------------------------
    /**
     * This method initializes jButtonHelp
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonHelp( Point point )
    {
        if (jButtonHelp == null)
        {
            jButtonHelp = new JButton();
            jButtonHelp.setText( "   Help   " );
            jButtonHelp.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonHelp;
    }

    public JButton getJButtonHelp()
    {
        return jButtonHelp;
    }


    //-----------------------------------------------------------
    public JButton getJButtonOptions( Point point )
    {
        if (jButtonOptions == null)
        {
            jButtonOptions = new JButton();
            jButtonOptions.setText( "  Options  " );
            jButtonOptions.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonOptions;
    }


    public JButton getJButtonOptions()
    {
        return jButtonOptions;
    }


    //-----------------------------------------------------------
    /**
     * This method initializes jButtonExit
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonExit( Point point )
    {
        // initialize adds Exit last, so it sits at the right end of the row.
        if (jButtonExit == null)
        {
            jButtonExit = new JButton();
            jButtonExit.setText( "  Exit  " );
            jButtonExit.setSize( new Dimension( BUTTON_LEN, 20 ) );
        }
        return jButtonExit;
    }

    public JButton getJButtonExit()
    {
        return jButtonExit;
    }

}
