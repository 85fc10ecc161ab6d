/*
 * Builds a fixed 560×330 settings form with absolute positioning: nine labelled text fields in
 * rows 32 pixels apart, a Search button beside the data-path field, and Ok and Cancel buttons
 * along the bottom. initialize creates each label directly and gets each field and button through
 * its getter, which builds the component on the first call and returns that same instance
 * afterwards, so later callers of a getter receive the component already on screen. Only the
 * data-path field gets an initial value, read from PropertieReader; the other fields start empty.
 * No listeners are attached here, so the buttons do nothing until other code adds them.
 */
package norveria.gui.view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import norveria.util.PropertieReader;

public class PanelOptions extends JPanel
{

  /**
   * The labels are assigned once in initialize and have no getters.
   */
  private JLabel jLabelSessionId = null;
  private JLabel jLabelDataPath = null;
  private JLabel jLabelBlastDbId = null;
  private JLabel jLabelBlastDelay = null;
  private JLabel jLabelBlatDelay = null;
  private JLabel jLabelEditorTxt = null;
  private JLabel jLabelEditorXls = null;
  private JLabel jLabelWinEditorTxt = null;
  private JLabel jLabelWinEditorXls = null;
    /**
     * These fields are package-private, so classes in the same package can reach them without the
     * getters; each one that has a getter stays null until that getter runs.
     */
    JTextField jTextFieldVersionNr = null;
    JTextField jTextFieldDataPath = null;
    JTextField jTextFieldWinEditorTxt = null;
    JTextField jTextFieldWinEditorXls = null;
    JTextField jTextFieldEditorTxt = null;
    JTextField jTextFieldEditorXls = null;
    JTextField jTextFieldSessionId = null;
    JTextField jTextFieldBlastDbId = null;
    JTextField jTextFieldBlatDelay = null;
    JTextField jTextFieldBlastDelay = null;
  JButton jButtonGetDataPath = null;
  JButton jButtonVersionUp = null;
  JButton jButtonOk = null;
  JButton jButtonAbbrechen = null;
  
  /**
   * The whole form is built in the constructor, so every getter returns a non-null component from
   * then on.
   */
  public PanelOptions ()
  {
    super ();
    initialize ();
  };

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize()
  {
    // With no layout manager every component needs an explicit size and location, or it has zero
    // size and does not appear.
    setLayout (null);
    setSize(new Dimension(560, 330));
    // Labels sit at x=9 and fields at x=135, each row 32 pixels below the last, from y=8 to y=264;
    // the getters repeat the same y values, so moving a row means changing both places.
    jLabelSessionId = createJLabel( "UCSC hgsid", new Rectangle(9, 8, 111, 21), new Dimension( 100, 20 ) );
    jLabelDataPath = createJLabel( "Input Datapath", new Rectangle(9, 40, 130, 21), new Dimension( 100, 20 ) );
    jLabelBlastDbId = createJLabel( "Blast Database", new Rectangle (9, 72, 130, 21), new Dimension( 100, 20 ) );
    jLabelBlastDelay = createJLabel( "Blast delay ( msec )", new Rectangle (9, 104, 130, 21), new Dimension( 100, 20 ) );
    jLabelBlatDelay = createJLabel( "Blat delay ( msec )", new Rectangle (9, 136, 130, 21), new Dimension( 100, 20 ) );
    jLabelEditorTxt = createJLabel( "Editor .txt ( Linux )", new Rectangle ( 9, 168, 130, 21), new Dimension( 100, 20 ) );
    jLabelEditorXls = createJLabel( "Editor .xls ( Linux )", new Rectangle ( 9, 200, 130, 21), new Dimension( 100, 20 ) );
    jLabelWinEditorTxt = createJLabel( "Editor .txt ( Win32 )", new Rectangle ( 9, 232, 130, 21), new Dimension( 100, 20 ) );
    jLabelWinEditorXls = createJLabel( "Editor .xls ( Win32 )", new Rectangle (9, 264, 130, 21), new Dimension( 100, 20 ) );

    this.add (jLabelSessionId, null);
    this.add ( getJTextFieldSessionId(), null);

    this.add (jLabelDataPath, null);
    this.add ( getJTextFieldDataPath(), null);
    
    this.add (jLabelBlastDbId, null);
    this.add ( getJTextFieldBlastDbId(), null);

    this.add (jLabelBlastDelay, null);
    this.add ( getJTextFieldBlastDelay(), null );

    this.add (jLabelBlatDelay, null);
    this.add ( getJTextFieldBlatDelay(), null );

    this.add (jLabelEditorTxt, null );
    this.add ( getJTextFieldEditorTxt(), null );

    this.add (jLabelEditorXls, null );
    this.add ( getJTextFieldEditorXls(), null );

    this.add (jLabelWinEditorTxt, null );
    this.add ( getJTextFieldWinEditorTxt(), null );

    this.add (jLabelWinEditorXls, null );
    this.add ( getJTextFieldWinEditorXls(), null );
    
    // The data-path Search button sits at x=445, to the right of the 300-pixel data-path field,
    // which ends at x=435.
    this.add ( getJButtonGetDataPath(), null );
    this.add ( getJButtonOk(), null );    
    this.add ( getJButtonAbbrechen(), null );

  };
  
  /**
   * setBounds decides placement under the null layout; the preferred size only matters if a layout
   * manager is set on the panel later.
   */
  private JLabel createJLabel ( String labelText, Rectangle rec, Dimension dim )
  {
    JLabel jLabel = new JLabel();

    {
      jLabel.setBounds ( rec );
      jLabel.setPreferredSize ( dim );
      jLabel.setText ( labelText );
    }

    return jLabel;
  };

  /**
   * This method initializes jTextFieldSessionId	
   * 	
   * @return javax.swing.JTextField	
   */
  public JTextField getJTextFieldSessionId ()
  {
    // Read-only, so the user cannot type a session id; its text can only be set by code.
    if ( jTextFieldSessionId == null )
    {
      jTextFieldSessionId = new JTextField ();
      jTextFieldSessionId.setSize (new Dimension (100, 20));
      jTextFieldSessionId.setLocation (new Point (135, 8));
      jTextFieldSessionId.setEditable(false);
    }
    return jTextFieldSessionId;
  };
  
  /**
   * This method initializes jTextFieldDataPath 
   *       
   * @return javax.swing.JTextField 
   */    
   public JTextField getJTextFieldDataPath ()
   {
      
      if ( jTextFieldDataPath == null )
      {
	jTextFieldDataPath = new JTextField ();
	// The property is read once, when the field is first created, so a later change to it does not
	// show here; a null value leaves the field empty.
	String datapath = PropertieReader.getInst().getXlsInputDataPath();
        if (datapath!=null)
            jTextFieldDataPath.setText(datapath);
	jTextFieldDataPath.setSize (new Dimension (300, 20));
	jTextFieldDataPath.setLocation (new Point (135, 40));
	jTextFieldDataPath.setEditable (false);
      }
      return jTextFieldDataPath;
   };
   
  /**
   * This method initializes jTextFieldBlastDbId 
   *       
   * @return javax.swing.JTextField 
   */    
  public JTextField getJTextFieldBlastDbId ()
  {
    
    // Editable free text; nothing here checks the database name.
    if ( jTextFieldBlastDbId == null )
    {
      jTextFieldBlastDbId = new JTextField ();
      jTextFieldBlastDbId.setSize (new Dimension (200, 20));
      jTextFieldBlastDbId.setLocation (new Point (135, 72));
      jTextFieldBlastDbId.setEditable(true);
    }
    return jTextFieldBlastDbId;
  };

  /**
   * This method initializes jTextFieldBlastDelay 
   *       
   * @return javax.swing.JTextField 
   */    
  public JTextField getJTextFieldBlastDelay ()
  {
    
    // Editable, and no numeric check is done here, so the text may not parse as a number of
    // milliseconds.
    if ( jTextFieldBlastDelay == null )
    {
      jTextFieldBlastDelay = new JTextField ();
      jTextFieldBlastDelay.setSize (new Dimension (60, 20));
      jTextFieldBlastDelay.setLocation (new Point (135, 104));
      jTextFieldBlastDelay.setEditable(true);
    }
    return jTextFieldBlastDelay;
  };

  /**
   * This method initializes jTextFieldBlatDelay
   *
   * @return javax.swing.JTextField
   */
  public JTextField getJTextFieldBlatDelay ()
  {

    if ( jTextFieldBlatDelay == null )
    {
      jTextFieldBlatDelay = new JTextField ();
      jTextFieldBlatDelay.setSize (new Dimension (60, 20));
      jTextFieldBlatDelay.setLocation (new Point (135, 136));
      jTextFieldBlatDelay.setEditable(true);
    }
    return jTextFieldBlatDelay;
  };

  /**
   * This method initializes jTextFieldEditorTxt 
   *       
   * @return javax.swing.JTextField 
   */    
  public JTextField getJTextFieldEditorTxt ()
  {
    
    // setEditable is not called, so this field keeps the JTextField default and is editable,
    // unlike the session-id and data-path fields.
    if ( jTextFieldEditorTxt == null )
    {
      jTextFieldEditorTxt = new JTextField ();
      jTextFieldEditorTxt.setSize (new Dimension (300, 20));
      jTextFieldEditorTxt.setLocation (new Point (135, 168));
    }
    return jTextFieldEditorTxt;
  };

  /**
   * This method initializes jTextFieldEditorXls 
   *       
   * @return javax.swing.JTextField 
   */    
  public JTextField getJTextFieldEditorXls ()
  {
    
    if ( jTextFieldEditorXls == null )
    {
      jTextFieldEditorXls = new JTextField ();
      jTextFieldEditorXls.setSize (new Dimension (300, 20));
      jTextFieldEditorXls.setLocation (new Point (135, 200));
    }
    return jTextFieldEditorXls;
  };
  
  /**
   * This method initializes jTextFieldWinEditorTxt 
   *       
   * @return javax.swing.JTextField 
   */    
  public JTextField getJTextFieldWinEditorTxt ()
  {
    
    if ( jTextFieldWinEditorTxt == null )
    {
      jTextFieldWinEditorTxt = new JTextField ();
      jTextFieldWinEditorTxt.setSize (new Dimension (300, 20));
      jTextFieldWinEditorTxt.setLocation (new Point (135, 232));
    }
    return jTextFieldWinEditorTxt;
  };

  /**
   * This method initializes jTextFieldWinEditorXls 
   *       
   * @return javax.swing.JTextField 
   */    
  public JTextField getJTextFieldWinEditorXls ()
  {
    
    if ( jTextFieldWinEditorXls == null )
    {
      jTextFieldWinEditorXls = new JTextField ();
      jTextFieldWinEditorXls.setSize (new Dimension (300, 20));
      jTextFieldWinEditorXls.setLocation (new Point (135, 264));
    }
    return jTextFieldWinEditorXls;
  };
  
  /**
   * The button starts disabled and nothing in this class enables it, so the data path cannot be
   * chosen from this panel alone.
   */
  public JButton getJButtonGetDataPath(){
    if (jButtonGetDataPath == null) {
      jButtonGetDataPath = new JButton();
      jButtonGetDataPath.setText("Search...");
      jButtonGetDataPath.setSize(new Dimension(100, 20));
      jButtonGetDataPath.setLocation(new Point(445, 40));
      jButtonGetDataPath.setEnabled(false);
    }
    return jButtonGetDataPath;
  }
  
  /**
   * This method initializes jButtonOk	
   * 	
   * @return javax.swing.JButton	
   */
  public JButton getJButtonOk()
  {
    // Ok and Cancel share the bottom row at y=313, at x=7 and x=135.
    if ( jButtonOk == null )
    {
      jButtonOk = new JButton ();
      jButtonOk.setText ("Ok");
      jButtonOk.setSize (new Dimension (100, 20));
      jButtonOk.setLocation (new Point (7, 313));
    }
    return jButtonOk;
  }

  /**
   * This method initializes jButtonAbbrechen	
   * 	
   * @return javax.swing.JButton	
   */
  public JButton getJButtonAbbrechen()
  {
    // Labelled Cancel; it is placed in the same column as the text fields.
    if ( jButtonAbbrechen == null )
    {
      jButtonAbbrechen = new JButton();
      jButtonAbbrechen.setText ("Cancel");
      jButtonAbbrechen.setSize (new Dimension (100, 20));
      jButtonAbbrechen.setLocation (new Point (135, 313));
    }
    return jButtonAbbrechen;
  }
  
}
