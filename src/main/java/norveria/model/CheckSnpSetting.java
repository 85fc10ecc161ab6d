/*
 * Holds the settings for one SNP check run as plain mutable state: data path and input file name,
 * genome build identifiers, editor names for opening results, a session id, and flags that choose
 * which checks, alignments and output formats run. Every field has a private default and a plain
 * getter and setter, with no validation and no side effects.
 */
package norveria.model;

/**
 * the model for the settings of a snp check run
 * 
 */
public class CheckSnpSetting {

    /**
     * String fields default to empty, not null. Setters store whatever is passed, including null.
     */
    private String dataPath = "";	
	// filename of the
    // input selected by user
    private String inputFilename = "";
    
    private String ncbiBuild = "";
    private String ucscDbid = "";
    
    
    // user option
    /**
     * name of external editor to open text output files
     */
    private String editorTxt = "";
    /**
     * name of external editor to open xls output files
     */
    private String editorXls = "";    
    private String sessionId = "";
  
	//options
	private boolean optionCheckPos = true;
	/**
	 * Only position checking and the two output formats start enabled; HWE checking and the BLAT
	 * and BLAST alignments start disabled.
	 */
	private boolean optionCheckHWE = false;

	private boolean optionBlatAlign = false;

	
	private boolean optionBlastAlign = false;

	// format
	private boolean optionFormatXls = true;
	private boolean optionFormatTxt = true;
	
	// set default settings 
	public CheckSnpSetting() {
		
		// These assignments repeat the field initializers, so the defaults hold either way.
		// Changing a default means editing both places.
		optionCheckPos = true;
		optionFormatXls = true;
		optionFormatTxt = true;
		
	}
	
	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getInputFilename() {
		return inputFilename;
	}

	public void setInputFilename(String inputFilename) {
		this.inputFilename = inputFilename;
	}

	public boolean isOptionCheckPos() {
		return optionCheckPos;
	}

	public void setOptionCheckPos(boolean optionCheckPos) {
		this.optionCheckPos = optionCheckPos;
	}

	public boolean isOptionCheckHWE() {
		return optionCheckHWE;
	}

	public void setOptionCheckHWE(boolean optionCheckHWE) {
		this.optionCheckHWE = optionCheckHWE;
	}

	public boolean isOptionBlatAlign() {
		return optionBlatAlign;
	}

	public void setOptionBlatAlign(boolean optionBlatAlign) {
		this.optionBlatAlign = optionBlatAlign;
	}

	public boolean isOptionBlastAlign() {
		return optionBlastAlign;
	}

	public void setOptionBlastAlign(boolean optionBlastAlign) {
		this.optionBlastAlign = optionBlastAlign;
	}

	public boolean isOptionFormatXls() {
		return optionFormatXls;
	}

	public void setOptionFormatXls(boolean optionFormatXls) {
		this.optionFormatXls = optionFormatXls;
	}

	public boolean isOptionFormatTxt() {
		return optionFormatTxt;
	}

	public void setOptionFormatTxt(boolean optionFormatTxt) {
		this.optionFormatTxt = optionFormatTxt;
	}

	public String getNcbiBuild() {
		return ncbiBuild;
	}

	/**
	 * The build and the database id are stored as free text, and nothing here checks that they
	 * match each other.
	 */
	public void setNcbiBuild(String ncbiBuild) {
		this.ncbiBuild = ncbiBuild;
	}

	public String getUcscDbid() {
		return ucscDbid;
	}

	public void setUcscDbid(String ucscDbid) {
		this.ucscDbid = ucscDbid;
	}

	public String getEditorTxt() {
		return editorTxt;
	}

	public void setEditorTxt(String editorTxt) {
		this.editorTxt = editorTxt;
	}

	public String getEditorXls() {
		return editorXls;
	}

	public void setEditorXls(String editorXls) {
		this.editorXls = editorXls;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
