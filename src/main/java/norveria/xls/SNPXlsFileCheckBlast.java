/*
 * Cross-checks SNP records against NCBI BLAST hits and writes the results into a copy of an Excel
 * template. The main and run entry points load the minimum sequence identity and the BLAST delay
 * into shared static fields. writeValidation then loads the template, appends rows to its first
 * sheet, and saves it under a _checkBlast.xls name plus a text conversion. For each SNP the sheet
 * gets an input row with a BLAST link, a spacer row, and four rows for every hit whose identity
 * reaches the limit. The static settings must be set before the sheet is filled, since both the
 * hit filter and the query read them.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;

import norveria.blast.BlastSearchResult;
import norveria.blast.URLBlastCgi;
import norveria.gui.ICheckSnpView;
import norveria.model.SNPInfo;
import norveria.util.MyStringUtil;
import norveria.util.NumberUtil;
import norveria.util.ParameterReader;
import norveria.util.PropertieReader;

public class SNPXlsFileCheckBlast extends XlsFileIO {
	
	private static final char CSV_SEPARATOR = ',';
	private static final String MSG1_BLAST_DELAY = "NCBI Blast Align Tool" +
		" is performed with delays of ";
	private static final String MSG2_BLAST_DELAY = " secs after put command";

	/**
	 * Milliseconds handed to queryBlastDNA as the delay; the 15000 initial value applies only
	 * until run, main or getMsgBlastDelay overwrite it, each falling back to 5000 when the
	 * parameter read throws.
	 */
	private static int msecs_BlastDelay = 15000;
	/**
	 * Minimum fraction of the query length that a hit's identity count must reach; shared by
	 * checkSNPBlastSearchIdent and the BLAST query, and reset to 0.80 when the parameter read
	 * throws.
	 */
	private static double lowerLimit_SeqId = 0.80;


	/**
	 * read SNP-data-table from file, cross-checked against
	 * a blast-search in GenBank
	 * output written into a xls-file
	 * 
	 * @param infilename
	 */
	public static void run(String infilename) {
		
		//1. get SNP-data from excel-file (read from working directory):
		SNPXlsFileReader fileReader = new SNPXlsFileReader(infilename);
		List snpInfoList = fileReader.getSNPInfoList();

		// Unlike main, this path fills in sequences and strand for build hg18 and drops rejected
		// records before querying BLAST.
		String dbId = "hg18";
		retrieveDNAsequ(snpInfoList, dbId);
		//2. get blat-server-result:
		checkDNAStrand(snpInfoList, dbId, null); // no progressDialog

		//3.filter rejected:
		snpInfoList = filterRejected(snpInfoList);

		//4.merge-in blast-search result:::
		run(infilename, snpInfoList);
	}

	/** 
	 * queries GenBank-Blast-server
	 * 
	 * @param infilename: identifies created out-file
	 * @param snpInfoList: snp-data from gwa-file
	 */
	public static void run(String infilename, List snpInfoList) {
		run(infilename, snpInfoList, null);
	}
	
	public static void run(String infilename, List snpInfoList,
			ICheckSnpView ctrlCheckSnpView) {
		//0. get initialisations
		try {
			int prozSeqIdent = ParameterReader.getInst().getLowerLimitSeqId();
			// The parameter is a whole percent; for example 85 becomes 0.85 after dividing by 100
			// and rounding to two decimals.
			lowerLimit_SeqId = NumberUtil.roundDouble(prozSeqIdent/100.0, 2);
		} catch (RuntimeException e) {
			lowerLimit_SeqId = 0.80;
		}
		try {
			msecs_BlastDelay = ParameterReader.getInst().getBlastDelays();
		} catch (RuntimeException e) {
			msecs_BlastDelay = 5000;
		}
		
		//1.get the template-file (read from templates-directory)
		String templatefilename = "QT-IGC__template_checkBlast.xls";
	    //2.write validated data into copy of template-directory:
		SNPXlsFileCheckBlast writer = new SNPXlsFileCheckBlast();
		// The output name is derived from infilename, so it must end in a four-character extension
		// such as .xls.
		writer.writeValidation(snpInfoList, templatefilename, infilename,
				ctrlCheckSnpView);
	}
	

	/**
	 * Holds the last GenBank link built by createSNPBlastSearchCells; each hit overwrites it.
	 */
	static String urlBlastNuccore = "";
	
	public static String getMsgBlastDelay () {
		// Overwrites the shared delay field, with the same 5000 ms fallback as run. For example,
		// 15000 ms is shown as 15.0 secs.
		try {
			msecs_BlastDelay = ParameterReader.getInst().getBlastDelays();
		} catch (RuntimeException e) {
			msecs_BlastDelay = 5000;
		}
		double secs_Delay =
			NumberUtil.roundDouble(msecs_BlastDelay*0.001, 1);
		String msg_txt = MSG1_BLAST_DELAY + secs_Delay + MSG2_BLAST_DELAY;
		msg_txt += "\nsee Options dialog";
		return msg_txt; 
	}
	
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("CheckBlat");
	    String infilename = getInputFilename();
	    // A null name means no file was chosen, so nothing runs.
	    if (infilename == null) {
	    	return;
	    }
		// The delay notice is shown only when BLAST is queried online.
		if (!URLBlastCgi.OFFLINE_MODE) {
	    	String msg_txt = getMsgBlastDelay();
	    	JOptionPane.showMessageDialog(null, msg_txt);
		}
		try {
			// These settings are read after the delay message, which already set the delay field.
			msecs_BlastDelay = ParameterReader.getInst().getBlastDelays();
		} catch (RuntimeException e) {
			msecs_BlastDelay = 5000;
		}
		
		try {
			int prozSeqIdent = ParameterReader.getInst().getLowerLimitSeqId();
			lowerLimit_SeqId = NumberUtil.roundDouble(prozSeqIdent/100.0, 2);
		} catch (RuntimeException e) {
			lowerLimit_SeqId = 0.80;
		}
		
	    //1. get SNP-data from file (read from input-directory):
		SNPXlsFileReader fileReader = new SNPXlsFileReader(infilename);
		// No sequence retrieval, strand check or rejection filter here; the records go to BLAST as
		// read.
		List snpInfoList = fileReader.getSNPInfoList();		
		//2.get the template-file (read from templates-directory)
		String templatefilename = "QT-IGC__template_checkBlast.xls";
	    //3.write validated data into copy of template-directory:
		SNPXlsFileCheckBlast writer = new SNPXlsFileCheckBlast();
		writer.writeValidation(snpInfoList, templatefilename, infilename, null);
	}

	public void writeValidation(List snpInfoList, String templatefilename,
			String infilename, ICheckSnpView ctrlCheckSnpView) {
		String outputdatapath = PropertieReader.getInst().getOutputDataPath();
		String templatespath = PropertieReader.getInst().getTemplatesDataPath();
	    String templatepfad = templatespath+"/"+templatefilename;
	    HSSFWorkbook wb = null;
		try {
			// Any read failure leaves wb null, which the next check turns into a message and an
			// early return without output.
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(templatepfad));
			wb = new HSSFWorkbook(fs);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if (wb == null) {
			JOptionPane.showMessageDialog(null, "cannot read " + templatepfad);
			return;
		}
	    
	    // Only the first sheet of the template is filled.
	    writeValidation(snpInfoList, wb.getSheetAt(0));
		
	    // Drops the last four characters, e.g. gwa.xls gives gwa and the output
	    // gwa_checkBlast.xls; a name shorter than four characters makes substring throw.
	    String basename = infilename.substring(0, infilename.length()-4);
	    String filepath = outputdatapath+"/"+basename+"_checkBlast.xls";
	    writeWbIntoFile(wb, filepath);
	    // The text file is converted from the saved workbook, so this call must follow
	    // writeWbIntoFile.
	    XlsFileConverter.convertXlsIntoTxtFile(outputdatapath, 
	    		basename+"_checkBlast.xls");
	    String msgText = "generated: "+basename+"_checkBlast.xls and .txt";
	    // A view gets the message in its own output area; without one a dialog is shown.
	    if (ctrlCheckSnpView != null) {
	    	ctrlCheckSnpView.reportOutputMsg(msgText);
	    } else {
			JOptionPane.showMessageDialog(null, msgText);
	    }
	}

	public void writeValidation (List snpInfoList,
				HSSFSheet sheet) {
		
		int lastRowNum = sheet.getLastRowNum();
		
		int i = 0;
        String rsid = "";
        
		try {
			// Rows are appended below the template's last used row; i always holds the index of
			// the last row written.
			i = lastRowNum;
	        String blastdb = URLBlastCgi.getBlastdb();
			// For example, with lastRowNum 3 and a first SNP with two accepted hits, rows 4 and 5
			// hold the input and spacer rows and rows 6 to 13 the hits.
			for (int j=0; j<snpInfoList.size(); j++) {
				HSSFRow row = sheet.createRow(i + 1); i++;
				
				SNPInfo snp = (SNPInfo)snpInfoList.get(j);
				rsid = snp.getRsid();
				String dbId = snp.getHgId();
				String querySeq = snp.getSTSequ();

				// write the input-sequence (2 rows):
				String urlBlastCgi = URLBlastCgi.getUrlBlastCmdPut(dbId, querySeq);
				createSNPInfoCells(row, snp, urlBlastCgi);

				row = sheet.createRow(i + 1); i++;
				createRowContinue(row, 13, 1, "...");
				// ... fetch and write blast-alignment-sequence result (4 rows per hit):
				BlastSearchResult result;
				// Null results are treated like an empty list, leaving only the two SNP rows.
				List results = URLBlastCgi.queryBlastDNA(
						dbId, querySeq, msecs_BlastDelay, lowerLimit_SeqId, rsid);
				int k = 0;
				while (results != null && k<results.size()) {
					result = (BlastSearchResult)results.get(k);
					// Rejected hits still advance k, so hit numbers in column 1 can skip, e.g.
					// Hit#1 followed by Hit#3.
					if (!checkSNPBlastSearchIdent(querySeq, result)) {
						k += 1;
						continue;
					}

					row = sheet.createRow(i + 1); i++;
					createSNPBlastSearchCells(row, querySeq, result, blastdb, rsid, k);
					row = sheet.createRow(i + 1); i++;
					// Column 12 of this row and the next holds the midline and the query part of
					// the alignment, under the hit sequence written in column 12 of the hit row.
					createRowContinue(row, 13, 1, "...", 12,
						result.getMidline() );
					row = sheet.createRow(i + 1); i++;
					createRowContinue(row, 13, 1, "...", 12,
						result.getQseq() );
					row = sheet.createRow(i + 1); i++;
					createRowContinue(row, 13, 1, "...");

					k += 1;
				} // while k
			} // for snpInfo
		} catch (RuntimeException e1) {
			// A runtime error ends the whole loop; rows written so far stay in the sheet, and rsid
			// names the SNP being processed.
			JOptionPane.showMessageDialog(null, "error in line "+rsid+" "+e1.getMessage());
		}
	}

	/**
	 * Writes colCount cells, value at colNr and a single space elsewhere; a colNr outside 0 to
	 * colCount-1 gives an all-blank row.
	 */
	private void createRowContinue(HSSFRow row, int colCount, int colNr,
			String value) {
		for (int i=0; i<colCount; i++) {
			if (i==colNr) {
				createCellStringValue(row, i, value);
			} else {
				createCellStringValue(row, i, " ");
			}
		}
	}

	/**
	 * When both column numbers are equal, value1 wins because its test comes first.
	 */
	private void createRowContinue(HSSFRow row, int colCount, int colNr1,
			String value1, int colNr2, String value2) {
		for (int i=0; i<colCount; i++) {
			if (i==colNr1) {
				createCellStringValue(row, i, value1);
			} else if (i ==colNr2) {
				createCellStringValue(row, i, value2);
			} else {
				createCellStringValue(row, i, " ");
			}
		}
	}

	/**
	 * Fills columns 0 to 14 of the input row; column 13 gets a label plus a hyperlink and column
	 * 14 the plain URL.
	 */
	public void createSNPInfoCells( HSSFRow row, SNPInfo snp, String urlBlastCgi) {
		createCellStringValue(row, 0, "input data");
		createCellStringValue(row, 1, snp.getRsid());
		createCellStringValue(row, 2, snp.getLocus());
		// Genotype puts the other allele first, e.g. A/G when the other allele is A and the
		// reference G.
		String SNPgenotype = snp.getOthAllele()+"/"+snp.getRefAllele();
		createCellStringValue(row, 3, SNPgenotype);
		createCellStringValue(row, 4, "chr"+snp.getChrNr());
		createCellIntValue(row, 5, snp.getPos());
		
		createCellIntValue(row, 6, snp.getStartSTS());
		boolean modeAlignBlat = false;
		createCellIntValue(row, 7,
				snp.getEndSTS(modeAlignBlat));
		createCellStringValue(row, 8,"   ");
		createCellStringValue(row, 9, "   ");
		createCellStringValue(row, 10, snp.getBuild());
		createCellStringValue(row, 11, snp.getStrand());
		createCellStringValue(row, 12, snp.getProbeSequ());

		createCellStringValue(row, 13, "Blast search link");
			
		HSSFWorkbook wb = row.getSheet().getWorkbook();
		CreationHelper createHelper = wb.getCreationHelper();
        Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);
        // The link and column 14 both use this rewritten URL, which asks for html output instead
        // of psl.
        urlBlastCgi = MyStringUtil.replace(urlBlastCgi, "output=psl", "output=html");		
        link.setAddress(urlBlastCgi);
        CellStyle hlink_style = this.getCellStyleHyperlink(wb);
		// Attaches the link to column 13 with the workbook's hyperlink style.
		setCellHyperlink(row, 13,
				link, hlink_style);
		createCellStringValue(row, 14, urlBlastCgi);				
	}

	/**
	 * Accepts a hit when identity divided by query length is at least lowerLimit_SeqId; e.g. 96
	 * identities on a 120-base query give 0.80, which passes a 0.80 limit, while 95 give about
	 * 0.79 and fail.
	 */
	private boolean checkSNPBlastSearchIdent(String querySeq,
			BlastSearchResult result) {
		boolean ok = true;
		int sequLen = querySeq.length();
		double seqIdent = result.getIdentity()*1.0; 
		double prozIdent = seqIdent / sequLen;
		if (prozIdent < lowerLimit_SeqId) {
			ok = false;
		}
	    return ok;
	}

	/**
	 * Fills columns 0 to 14 of a hit row in the input row's layout. Coordinates go in 6 and 7,
	 * score in 8 and identities in 9. Column 10 gets the database, 11 the strand, 12 the hit
	 * sequence, 13 the hit id with a GenBank link, and 14 the description.
	 */
	public void createSNPBlastSearchCells(HSSFRow row, String querySeq,
			BlastSearchResult result, String blastdb, String rsid, int k) {

		createCellStringValue(row, 0, "validation");
		createCellStringValue(row, 1,
				"Blast Hit#"+(k+1));
		createCellStringValue(row, 2, "     ");
		
		createCellStringValue(row, 3, "   ");
		createCellStringValue(row, 4, "   ");
		createCellStringValue(row, 5, "      ");
		// Blast Start entspricht wohl "hit_from" :
		// Blast End entspricht bei +: "hit_to", bei -: "hit_from" !
		// The hit's strand is its frame, -1 on the minus strand.
		int frame = result.getHit_frame();
		String strand = "-";
		// A frame of 0 also counts as minus strand, since only positive frames become +.
		if (frame > 0) {
			strand = "+";
		}
		int startT  = result.getHit_from();
		int endT    = result.getHit_to();
		
		// On the minus strand the coordinates are swapped so column 6 gets hit_to and column 7
		// hit_from; e.g. hit_from 5000 and hit_to 4881 are shown as 4881 and 5000.
		if (strand .equals("-")) {
			createCellIntValue(row, 6,
					endT);
		} else {
			createCellIntValue(row, 6,
					startT);
		}
		
		if (strand .equals("-")) {
			createCellIntValue(row, 7, 
					startT);
		} else {
			createCellIntValue(row, 7, 
					endT);
		}
		
		int score = result.getScore();
		createCellIntValue(row, 8, score);
		
		int sequLen = querySeq.length();
		int seqIdent = result.getIdentity();
		// Identities over query length, e.g. 96/120.
		String ident = seqIdent+"/"+sequLen;
		createCellStringValue(row, 9, ident);

		String print_dbId = blastdb;
		createCellStringValue(row, 10, print_dbId);
		
		createCellStringValue(row, 11, strand);
		
		String targetSequ = result.getHseq();
		createCellStringValue(row, 12, targetSequ);
		
		String hit_id = result.getHit_id();
		createCellStringValue(row, 13, hit_id);
		// hit_id umwandeln in:
		// http://www.ncbi.nlm.nih.gov/nuccore/<gi_id>?report=genbank&from=<start>&to=<end>
		String gi_id = result.scanGI_id(hit_id);
		
		HSSFWorkbook wb = row.getSheet().getWorkbook();
		CreationHelper createHelper = wb.getCreationHelper();
        Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);
        // The link uses hit_from and hit_to in their original order, not the swapped column
        // values.
        urlBlastNuccore = "http://www.ncbi.nlm.nih.gov/nuccore/"+gi_id+"?report=genbank&from="+startT+"&to="+endT;
        link.setAddress(urlBlastNuccore);
        CellStyle hlink_style = this.getCellStyleHyperlink(wb);
		setCellHyperlink(row, 13,
				link, hlink_style);

		String hit_def = result.getHit_def();
		createCellStringValue(row, 14, hit_def);
		}
	
	/**
	 * Writes a 19-column record layout, columns 0 to 18, with column 7 left empty.
	 */
	public void createSNPInfoCells( HSSFRow row, SNPInfo snp ) {
		
		String rsid = snp.getRsid();
		createCellStringValue(row, 0, rsid);
		createCellStringValue(row, 1, snp.getProxy());
		createCellStringValue(row, 2, snp.getLocus());
		createCellIntValue(row, 
				3, snp.getChrNr());
		createCellIntValue(row, 
				4, snp.getPos());
		createCellStringValue(row, 
				5, snp.getBand());

		createCellStringValue(row, 
				6, snp.getStudy());
		createCellStringValue(row, 
				7, "");
		createCellStringValue(row, 
				8, snp.getBuild());
		createCellStringValue(row, 
				9, 
				snp.getProbeSequ());
		createCellStringValue(row, 
				10, snp.getStrand());

		createCellStringValue(row, 
				11, snp.getSTSequ());

		createCellIntValue(row, 
				12, 
				snp.getStartSTS());

		boolean modeAlignBlat = false;
		createCellIntValue(row, 
				13, 
				snp.getEndSTS(modeAlignBlat));

		createCellStringValue(row, 
				14, 
				snp.getOthAllele());
		createCellStringValue(row, 
				15, 
				snp.getRefAllele());
		createCellIntValue(row, 
				16, 
				snp.getOthHomozygCount());
		createCellIntValue(row, 
				17, 
				snp.getHeterozygCount());
		createCellIntValue(row, 
				18, 
				snp.getRefHomozygCount());
	}


}
