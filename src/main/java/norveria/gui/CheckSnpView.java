/*
 * Builds the controls of a SNP-checking screen from an input panel and a buttons panel, keeps the
 * user's choices in a static CheckSnpSetting, and runs the selected checks on a spreadsheet of
 * SNPs. Each button is wired through RunActionListener to a command method. Start hands off to a
 * worker thread that calls commandStart, which validates the settings, reads the SNP list,
 * retrieves DNA sequences, drops rejected entries and then runs each enabled check in a fixed
 * order: position, Blat, Blast, HWE. Status and output labels are changed through
 * SwingUtilities.invokeLater so the worker thread can report progress. Result and help files are
 * opened with an editor command line that depends on the operating system and the configured
 * editor.
 */
package norveria.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import norveria.blast.URLBlastCgi;
import norveria.gui.view.PanelCheckSnpViewButtons;
import norveria.gui.view.PanelCheckSnpViewInput;
import norveria.model.CheckSnpSetting;
import norveria.model.SNPInfo;
import norveria.ucsc.URLBlatCgi;
import norveria.ucsc.URLGetUcscCgi;
import norveria.util.FilesIOUtil;
import norveria.util.ParameterReader;
import norveria.util.PropertieReader;
import norveria.xls.SNPXlsFileCheckBlast;
import norveria.xls.SNPXlsFileCheckBlat;
import norveria.xls.SNPXlsFileCheckHWE;
import norveria.xls.SNPXlsFileCheckPos;
import norveria.xls.SNPXlsFileReader;
import norveria.xls.XlsFileIO;

/**
 * commandStart passes this object as the view to each check runner, next to the input file name
 * and the SNP list.
 */
public class CheckSnpView implements ICheckSnpView {
	/**
	 * Shown together with BUILD in the dialog of commandVersion.
	 */
	private static String VERSIONNR = "1.0";
	private static String BUILD = "07/2010";

	protected static String instructions = "<html>"
		+ "Use the left mouse button to drag nodes in the layout."
		+ "<p> Use the mouse buttons to select nodes and edges:"
		+ "<p> a left click selects node-1"
		+ "<p> a right click after a left click selects node-2 and <p>"
		+ " an corresponding edge from node-1 to node-2 if it exists."
		+ "<p> a second right click deselects node-2 and the corresp. edge."
		+ "<p> You can further zoom and filter nodes and/or edges and<p>"
		+ " you can add annotations to selected nodes and edges."
		+ "<p> Graph layouts can be saved or loaded. "
		+ "</html>";

	private PanelCheckSnpViewInput inputPanel;
	private PanelCheckSnpViewButtons buttonsPanel;
        private JApplet parentApplet = null;

	private ACheckSnpMainFrame parentFrame;
	private Component parentComponent;
	private JPanel mainPanel;
	private String currPath;
	private File currFile;
	/**
	 * These static fields are shared by every instance, and initialize replaces setting, so
	 * building a second view resets the options that the first view's listeners and commands read.
	 */
	private static TextFieldInfo currTextField = null;

	/**
	 * The runnables queued by setStatusMsg and reportOutputMsg read these fields when they run,
	 * not when they are queued, so a message set quickly after another can be shown in place of
	 * the earlier one.
	 */
	private static String statusMsg = "";
	private static String outputMsg = "";
	private static CheckSnpSetting setting;

        /**
         * currFile stays null with this constructor.
         */
        public CheckSnpView(ACheckSnpMainFrame frame,JPanel mainPanel, String currPath) {
		this.parentFrame = frame;
		this.mainPanel = mainPanel;
                this.currPath = currPath;
		initialize(currPath);
	}

        /**
         * Does the same setup as the three-argument constructor and also records currFile.
         */
        public CheckSnpView(ACheckSnpMainFrame frame,JPanel mainPanel, String currPath, File currFile) {
		this.parentFrame = frame;
		this.mainPanel = mainPanel;
                this.currPath = currPath;
		this.currFile = currFile;
		initialize(currPath);
	}

	/**
	 * The path argument plays no part here; the fresh setting must exist before initControls,
	 * because initCheckBoxValues copies its option flags into the checkboxes.
	 */
	private void initialize(String path) {
		setting = new CheckSnpSetting();
		initControls();
	}

	// initialize GUI components and add listeners
	private void initControls() {
		// Both panels are created first, since every init and listener method below reaches into
		// their fields.
		buttonsPanel = new PanelCheckSnpViewButtons();
		inputPanel   = new PanelCheckSnpViewInput();

		initTextFieldValues();
		initCheckBoxValues();
		addTextFieldFocuslisteners();
		addCheckBoxListeners();
		addComboBoxListeners();
		addButtonActionlisteners();
	}

	private void addComboBoxListeners() {
	}

	/**
	 * Every button gets a RunActionListener that wraps a Runnable calling the matching command
	 * method.
	 */
	private void addButtonActionlisteners() {
		getInputPanel().getJButtonInput().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				commandInput();
			}
		}));


		getInputPanel().getJButtonExample().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				commandExample();
			}
		}));

		getButtonsPanel().getJButtonResults().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				commandShowResult();
			}
		}));

		getButtonsPanel().getJButtonStart().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				// The parent of the buttons panel is handed on to commandStartWorker, which keeps
				// it in parentComponent for the worker thread.
				Component parent = getButtonsPanel().getParent(); 
				commandStartWorker(parent);
			}
		}));

		getButtonsPanel().getJButtonExit().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				// Without a parent frame, Exit ends the whole JVM instead of closing a window.
				if (parentFrame != null) {
					parentFrame.close();
				} else {
					System.exit(0);
				}
			}
		}));

		getButtonsPanel().getJButtonHelp().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				commandHelp();
			}
		}));

		getButtonsPanel().getJButtonOptions().addActionListener(new RunActionListener(new Runnable() {
			public void run() {
				commandOptions();
			}
		}));
	}

	// add listeners for entry of input data
	private void addTextFieldFocuslisteners() {
		// TextInputListener gets a length of 2 and the allowed characters dot and digits for the
		// sequence identity field.
		int maxlen = 2;

        TextInputListener integerChecker = new TextInputListener(maxlen, ".0123456789");
	    inputPanel.jTextFieldSeqIdent.addKeyListener(integerChecker);
	    // The focus listener gets this view and TYPE_SEQIDENT_TXT, the one type that
	    // setCurrTextField(int, String) acts on.
	    inputPanel.jTextFieldSeqIdent.addFocusListener(new TextFocusListener(TextFocusListener.TYPE_SEQIDENT_TXT, this, null));

    }

	// initialize the values of the input fields with default values
	private void initTextFieldValues() {
		// 40 stays the shown value if ParameterReader throws a RuntimeException while reading the
		// configured limit.
		int prozSeqIdent = 40;

		try {
			prozSeqIdent = ParameterReader.getInst().getLowerLimitSeqId();
		} catch (RuntimeException e) {}

		inputPanel.jTextFieldSeqIdent.setText(prozSeqIdent + "");
	}

	/**
	 * Copies the data path and input file name from setting into the text fields; commandInput and
	 * commandExample call it after changing them.
	 */
	private void updateFieldValues() {
		String dataPath = setting.getDataPath();
		inputPanel.jTextFieldFilePath.setText(dataPath);

		String infilename = setting.getInputFilename();
		inputPanel.jTextFieldFileName.setText(infilename);
	}

	/**
	 * Shows the build and UCSC database id that commandStart scanned from the input data; it is
	 * queued from the worker thread with invokeLater.
	 */
	private void updateFieldValues2() {
		String ncbiBuild = setting.getNcbiBuild();
		inputPanel.jTextFieldNcbiBuild.setText(ncbiBuild);

		String ucscDbid = setting.getUcscDbid();
		inputPanel.jTextFieldUcscDbid.setText(ucscDbid);
	}

	// initialize the values of the option panel with default values
	private void initCheckBoxValues() {
	    // The boxes start from the setting's flags; the listeners in addCheckBoxListeners write
	    // later clicks back into setting.
	    boolean onOff = setting.isOptionCheckPos();
	    inputPanel.jCheckBoxPos.setSelected(onOff);
	    inputPanel.jCheckBoxHWE.setSelected(setting.isOptionCheckHWE());
	    inputPanel.jCheckBoxBlatAlign.setSelected(setting.isOptionBlatAlign());
	    inputPanel.jCheckBoxBlastAlign.setSelected(setting.isOptionBlastAlign());
	    inputPanel.jCheckBoxFormatTxt.setSelected(setting.isOptionFormatTxt());
	    inputPanel.jCheckBoxFormatXls.setSelected(setting.isOptionFormatXls());
    }

	// show the status message in the status label
	public void setStatusMsg(String msgText) {
		// Can be called from the worker thread, because the label change is queued onto the event
		// dispatch thread.
		statusMsg = msgText;

			SwingUtilities.invokeLater(
				new Runnable() {
    		        public void run() {
				        inputPanel.jLabelStatus.setText(statusMsg);
					}
				}
			);
	}

	// show the report output message in its label
	public void reportOutputMsg(String msgText) {
		outputMsg = msgText;

			SwingUtilities.invokeLater(
				new Runnable() {
    		        public void run() {
				        inputPanel.jLabelReportOutput.setText(outputMsg);
					}
				}
			);
	}

	// handle option checkboxes
	private void addCheckBoxListeners() {
		// button Pos
		inputPanel.jCheckBoxPos.addActionListener(new ActionListener() {
			// Each checkbox listener copies its selected state into setting; commandStart and
			// isInputOK read only setting, never the boxes.
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				boolean onOff = source.isSelected();
				setting.setOptionCheckPos(onOff);
				System.out.println("optionCheckPos: " + onOff);
			}
		});

		// button HWE
		inputPanel.jCheckBoxHWE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				setting.setOptionCheckHWE(source.isSelected());
			}
		});

		// button BlastAlign
		inputPanel.jCheckBoxBlastAlign.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				setting.setOptionBlastAlign(source.isSelected());
			}
		});
		inputPanel.jCheckBoxBlatAlign.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				setting.setOptionBlatAlign(source.isSelected());
			}
		});

		// button FormatXls
		inputPanel.jCheckBoxFormatXls.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				setting.setOptionFormatXls(source.isSelected());
			}
		});

		// button FormatTxt
		inputPanel.jCheckBoxFormatTxt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				setting.setOptionFormatTxt(source.isSelected());
			}
		});

    }

// Command actions
	public void commandHelp(){
		// Windows is detected by an os.name starting with "win" in any case.
		boolean runningWin = false;
		String operatingSystem = System.getProperty("os.name");
		if (operatingSystem.toLowerCase().startsWith("win") ) {
			runningWin = true;
		}

		String docsDataPath= PropertieReader.getInst().getDocsDataPath();
		String openfilename = "readme.txt";
		// For example, a docs path of "/opt/docs" gives "/opt/docs/readme.txt".
		String absOutFilename = docsDataPath + "/readme.txt";
		String cmdEdit = "";
		String cmdString = "";
		if (runningWin) {
			cmdEdit = ParameterReader.getInst().getWinEditorTxt();
			// With the editor configured as "system", Windows opens the bare file name through
			// rundll32, which finds it because docsDataPath is passed to runCmd as the working
			// directory.
			if ("system".equals(cmdEdit.trim().toLowerCase())){
				cmdEdit = "rundll32 url.dll,FileProtocolHandler";
				cmdString = cmdEdit + " " + openfilename;
			}
			else {
				cmdString = cmdEdit + " " + absOutFilename;
			}
		}
		else {
			cmdEdit = ParameterReader.getInst().getEditorTxt();
			cmdString = cmdEdit + " " + absOutFilename;
		}

		System.out.println("cmdString: " + cmdString);

		try {
			int rc = 0;
			if (runningWin) {
				boolean doWait = false;
				rc = FilesIOUtil.runCmd(cmdString, docsDataPath, doWait);
			} else {
				// Outside Windows, the editor and file name go to runCmd as separate arguments, so
				// cmdString is only printed; the return code is not used and errors are only
				// printed.
				rc = FilesIOUtil.runCmd(cmdEdit, openfilename, docsDataPath);		    	
			}
		} catch (Exception e) {
			System.out.println("error: " + e.getMessage());
		}
	}

	public void commandOptions() {
		new CtrlOptionsDialog(parentFrame).run();
	}

	public void commandVersion() {
		JOptionPane.showMessageDialog(parentFrame, "program version "
		+ VERSIONNR + " \n"
		+ "date " + BUILD +  " \n",
		"RepliCheckSNP", JOptionPane.INFORMATION_MESSAGE);
	}

	public void commandInput() {
		// A null name means no file was chosen, and the settings stay unchanged.
		String infilename = XlsFileIO.getInputFilename();
		if (infilename == null) return;
		System.out.println("selected: " + infilename);

		setting.setInputFilename(infilename);
		// The data path is taken from FilesIOUtil after the file was chosen, so it is the folder
		// of that selection.
		String selDataPath = FilesIOUtil.getSelectedParent();
		setting.setDataPath(selDataPath);

		updateFieldValues();
	}

	public void commandExample() {
        String infilename = ParameterReader.getInst().getExampleFilename();
		String dataPath = PropertieReader.getInst().getXlsInputDataPath();

		System.out.println("dataPath: " + dataPath);
	    // The separator from FilesIOUtil.getPathSep() is appended when missing, so the data path
	    // and file name can be joined directly.
	    if (!dataPath.endsWith(FilesIOUtil.getPathSep())) {
	        dataPath += FilesIOUtil.getPathSep();
		}

		setting.setInputFilename(infilename);
		setting.setDataPath(dataPath);

		updateFieldValues();
	}

	public void commandPrint() {
		JOptionPane.showMessageDialog(parentFrame, "not yet implemented\n", "",JOptionPane.INFORMATION_MESSAGE);
	}

	public void commandSave() {
		JOptionPane.showMessageDialog(parentFrame, "not yet implemented\n", "",JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The checks run in order and stop at the first failure with a dialog: a file name, at least
	 * one of the four checks, and at least one of the two output formats.
	 */
	private boolean isInputOK(String infilename) {
		if (infilename == null || "".equals(infilename) ) {
		    JOptionPane.showMessageDialog(parentFrame, "input file is not specified\n","",JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if (!setting.isOptionCheckPos() && !setting.isOptionBlatAlign() && !setting.isOptionBlastAlign() && !setting.isOptionCheckHWE()){
		    JOptionPane.showMessageDialog(parentFrame, "specify missing option what has to be checked\n","",JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if (!setting.isOptionFormatTxt() && !setting.isOptionFormatXls()){
		    JOptionPane.showMessageDialog(parentFrame, "specify missing option for output format\n","",JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Returns the first non-blank build. If there is none, it returns the last entry's value,
	 * which may be null or blank: builds [null, " ", "36"] give "36", [null, ""] give "", and only
	 * an empty list gives "?".
	 */
	private String scanBuild(List snpInfoList){
		String build = "?";

		for (int j = 0; j < snpInfoList.size(); j++) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(j);
			build = snp.getBuild();
			if (build != null && !"".equals(build.trim())) {
				break;
			}
		}

		return build;
	}

	/**
	 * Follows the same rule as scanBuild for the hg id: the first non-blank value, otherwise the
	 * last entry's value, and "?" only for an empty list.
	 */
	private String scanDbId(List snpInfoList){
		String dbId = "?";

		for (int j = 0; j < snpInfoList.size(); j++) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(j);
			dbId = snp.getHgId();
			if (dbId != null && !"".equals(dbId.trim())) {
				break;
			}
		}

		return dbId;
	}


	// thread has to be usen since the Swing dispatcher thread can't handle
	// longer running jobs
	public void commandStartWorker(Component parent) {
		// The parent is kept in a field so the anonymous thread can read it; each press of Start
		// starts a new thread.
		parentComponent = parent;
        Thread worker = new Thread() {
   			public void run() {
   				commandStart(parentComponent);
			}
		};

		worker.start(); //So that we can return the main event dispatcher thread

	}

	public void commandStart(Component parent) {
	    // Blat and Blast together are refused before any other input check.
	    if (setting.isOptionBlatAlign() && setting.isOptionBlastAlign()) {
        	JOptionPane.showMessageDialog(parentFrame, "specify only one of Blat or Blast tool");
	    	return;
	    }

		// The normal cursor is set before validation, so the early returns below leave no wait
		// cursor.
		parentFrame.setCursor(Cursor.getDefaultCursor());

        String infilename = setting.getInputFilename();

		if (!isInputOK(infilename)){
			return;
		}
   		System.out.println("run: " + infilename);

		reportOutputMsg("");
	    setStatusMsg("run: " + infilename);

        // use ucsc-id NOT jsessionid
       	String hgsid = URLGetUcscCgi.checkSessionId();
	    // An empty or null session id clears any id from an earlier run by setting null.
	    if (hgsid != null && hgsid.length() > 0) {
	    	URLGetUcscCgi.setQuery_hgsid(hgsid);
	    } else {
	    	URLGetUcscCgi.setQuery_hgsid(null);
	    }

	    if (setting.isOptionBlastAlign()) {
	    	String blastdb = ParameterReader.getInst().getBlastDbId();
			System.out.println("blastdb=" + blastdb);
			URLBlastCgi.setQuery_Blastdb(blastdb);
    	}

	    if (setting.isOptionBlatAlign()) {
	    	// These notices are modal, so the worker thread waits until the user dismisses them,
	    	// before the wait cursor and the file reading.
	    	if (!URLBlatCgi.OFFLINE_MODE) {
	        	JOptionPane.showMessageDialog(parentFrame, SNPXlsFileCheckBlat.MSG_BLAT_DELAY);
	    	}
	    }
	    if (setting.isOptionBlastAlign()) {
	    	if (!URLBlastCgi.OFFLINE_MODE) {
	        	JOptionPane.showMessageDialog(parentFrame, SNPXlsFileCheckBlast.getMsgBlastDelay());
	    	}
	    }


		// set pointer to WAIT ...
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		SNPXlsFileReader fileReader = new SNPXlsFileReader(infilename);
		List snpInfoList = fileReader.getSNPInfoList();
		System.out.println("snpInfoList size:" + snpInfoList.size());

		// scan ncbiBuild in input data
		String ncbiBuild = scanBuild(snpInfoList);
		// The scanned values are stored in setting even when they are "?".
		setting.setNcbiBuild(ncbiBuild);

		// scan hgId in input data
		String dbId = scanDbId(snpInfoList);
		setting.setUcscDbid(dbId);
		// The run goes on off the event thread, so the fields are updated on it.
		SwingUtilities.invokeLater(this::updateFieldValues2);

		// Duplicate rsids stop the run before any sequence is fetched; the cursor is reset before
		// the dialog.
		if (!XlsFileIO.checkRsidListOK(snpInfoList)) {
			String rsid = XlsFileIO.getRsidNotUnique(snpInfoList);
			String msg = "SNP " + rsid + " is not unique in input data";
			parentFrame.setCursor(Cursor.getDefaultCursor());
	    	JOptionPane.showMessageDialog(parentFrame, msg);
			return;
		}

		setStatusMsg("retrieve DNA sequences ...");
		XlsFileIO.retrieveDNAsequ(snpInfoList,dbId);
		// After the bulk retrieval, the first SNP is fetched once more as an access test; on
		// failure the run stops with a message naming a file such as "ucsc_rs123_.txt" for rsid
		// "rs123".
		if (snpInfoList.size() > 0) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(0);
			if (!snp.retrieveSequDNA(dbId)) {
				String rsid = snp.getRsid();
				String outfilename = "ucsc_" + rsid + "_.txt";
               	parentFrame.setCursor(Cursor.getDefaultCursor());
               	JOptionPane.showMessageDialog(parentFrame,
                	"cannot download " + outfilename + "\ncheck online access",
                	"", JOptionPane.ERROR_MESSAGE);
                return;
			}
		}

		XlsFileIO.checkDNAStrand(snpInfoList,dbId,parentFrame);
		// The later checks get only the entries left after filterRejected, but still the original
		// input file name.
		snpInfoList = XlsFileIO.filterRejected(snpInfoList);

		setStatusMsg("retrieve DNA sequences ...done");
		// The wait cursor is set again after checkDNAStrand, which was given the frame.
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   		parentFrame.repaint();
		// Timing starts here, so the printed cputime leaves out reading and sequence retrieval;
		// 2500 ms prints as 2.5 sec.
		long t1 = System.currentTimeMillis();

	    // The enabled checks run one after another on this thread, in this order, each with the
	    // same filtered list.
	    if (setting.isOptionCheckPos()) {
	    	setStatusMsg("checkPos ...");
	        SNPXlsFileCheckPos.run(infilename,snpInfoList, this);
        }
	    if (setting.isOptionBlatAlign()) {
	    	setStatusMsg("BlatAlign ...");
	        SNPXlsFileCheckBlat.run(infilename, snpInfoList, this);
	    }
	    if (setting.isOptionBlastAlign()) {
	    	setStatusMsg("BlastAlign ...");
	        SNPXlsFileCheckBlast.run(infilename, snpInfoList, this);
	    }
	    if (setting.isOptionCheckHWE()) {
	    	setStatusMsg("Check HapMap data and HWE ...");
	        SNPXlsFileCheckHWE.run(infilename, snpInfoList, this);
	    }

	    setStatusMsg("done");

		parentFrame.setCursor(Cursor.getDefaultCursor());
	    long t2 = System.currentTimeMillis();
		System.out.println("cputime: " + (t2-t1)/1000.0 + " sec");
	}

	public void commandShowResult() {
		String infilename = setting.getInputFilename();
		// Only an empty name stops here; a name from an earlier selection or the example is used
		// as it is.
		if ("".equals(infilename)){
			return;
		}

		boolean runningWin = false;
		String operatingSystem = System.getProperty("os.name");
		if (operatingSystem.toLowerCase().startsWith("win") ) {
			runningWin = true;
		}

		// A null or empty output name means no file was chosen, and nothing is opened.
		String openfilename = XlsFileIO.getOutputFilename(infilename);
		if (openfilename == null || "".equals(openfilename)) return;
		System.out.println("open: " + openfilename);

		// Both values are read from FilesIOUtil after the output file was chosen above.
		String selDataPath = FilesIOUtil.getSelectedOutParent();
		String absOutFilename = FilesIOUtil.getSelectedAbsOutFilename();

		String cmdEdit = "";
		String cmdString = "";
		if (runningWin) {
			// A ".txt" output opens with the text editor setting, any other suffix with the xls
			// editor setting.
			if (openfilename.endsWith(".txt")) {
				cmdEdit = ParameterReader.getInst().getWinEditorTxt();
			} else {
				cmdEdit = ParameterReader.getInst().getWinEditorXls();
			}

			// With "system", the bare file name is passed to rundll32 and found through
			// selDataPath as the working directory; otherwise the absolute path is used.
			if ("system".equals(cmdEdit.trim().toLowerCase())){
				cmdEdit = "rundll32 url.dll,FileProtocolHandler";
				cmdString = cmdEdit + " " + openfilename;
			}
			else {
				cmdString = cmdEdit + " " + absOutFilename;
			}
		}
		else {
			if (openfilename.endsWith(".txt")) {
				cmdEdit = ParameterReader.getInst().getEditorTxt();
			}
			else {
				cmdEdit = ParameterReader.getInst().getEditorXls();
			}
			cmdString = cmdEdit + " " + absOutFilename;
		}

		System.out.println("cmdString: " + cmdString);
		System.out.println("selDataPath: " + selDataPath);

		try {
			int rc = 0;
			if (runningWin) {
				boolean doWait = false;
				rc = FilesIOUtil.runCmd(cmdString, selDataPath, doWait);
			} else {
				// Outside Windows, the editor and the file name go to runCmd as separate
				// arguments; the return code is not used.
				rc = FilesIOUtil.runCmd(cmdEdit, openfilename, selDataPath);		    	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// getter and setter
	public PanelCheckSnpViewButtons getButtonsPanel() { return buttonsPanel; }
	public PanelCheckSnpViewInput getInputPanel() { return inputPanel; }

	private JPanel getMainPanel() { return mainPanel; }

	/**
	 * Stored in a static field, so every instance shares the current text field.
	 */
	public void setCurrTextField(TextFieldInfo currTextField) { CheckSnpView.currTextField = currTextField; }
	public void setCurrTextField(int type, String strval) {
		// Only the sequence identity field is handled; other types are ignored.
		if (type == TextFocusListener.TYPE_SEQIDENT_TXT){
			// Parsing failures and values outside 20 to 100 fall back to 40: "75" stays 75, "15"
			// becomes 40, and "7.5" fails to parse and becomes 40.
			int iproz = 40;
			try {
				iproz = Integer.parseInt(strval);
			} catch (NumberFormatException e) {
				iproz = 40;
			}
			if (iproz < 20 || iproz > 100) {
				iproz = 40;
			}
			// The accepted value is saved in ParameterReader and written back to the field, so the
			// field shows what was actually kept.
			ParameterReader.getInst().setLowerLimitSeqId(iproz+"");
			inputPanel.jTextFieldSeqIdent.setText(iproz+"");
		}
	}
}
