/*
 * Builds a position-check workbook from a list of SNP records. Each record gets one "input data"
 * row, followed by one or two "validation" rows. A validation row shows the sequence for one
 * strand, the allele found at the SNP's offset in that sequence, and a sequence hyperlink. The
 * static run methods either read the list or take it as given. They then hand it to
 * writeValidation, which fills the template's first sheet below its existing rows. It saves the
 * result as <basename>_checkPos.xls in the output directory and converts that file to text.
 * Validation rows change a record's strand for a moment and then restore it, so each record leaves
 * with the strand it came in with.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Hyperlink;

import norveria.gui.ICheckSnpView;
import norveria.model.SNPInfo;
import norveria.util.PropertieReader;

public class SNPXlsFileCheckPos extends XlsFileIO {

	// Creates the logger for this class
	private static Logger logger = Logger.getLogger( SNPXlsFileCheckPos.class);

	
	/**
	 * Runs the whole chain for one file name. It reads the records, then calls retrieveDNAsequ and
	 * checkDNAStrand in that order against the fixed database id "hg18". It keeps what
	 * filterRejected returns and writes only those records.
	 */
	public static void run( String infilename) {
		SNPXlsFileReader fileReader = new SNPXlsFileReader( infilename);
		List snpInfoList = fileReader.getSNPInfoList();
		
		String dbId = "hg18";
		retrieveDNAsequ(snpInfoList, dbId);
		checkDNAStrand(snpInfoList,dbId, null);
		snpInfoList = filterRejected(snpInfoList);

		run( infilename, snpInfoList);
	}

	public static void run( String infilename, List snpInfoList) {
		run( infilename, snpInfoList, null);
	}

	
	/**
	 * ctrlCheckSnpView may be null; the final message then appears in a dialog instead of being
	 * reported to the view.
	 */
	public static void run( String infilename, List snpInfoList, ICheckSnpView ctrlCheckSnpView) {
		String templatefilename = "QT-IGC__template_checkPos.xls";
		
		SNPXlsFileCheckPos writer = new SNPXlsFileCheckPos();
		writer.writeValidation(snpInfoList, templatefilename, infilename, ctrlCheckSnpView);
	}
	

	/**
	 * Unlike run(String), this path writes the records straight from the reader, with no sequence
	 * retrieval, strand check or filtering. It stops without output when getInputFilename returns
	 * null.
	 */
	public static void main(String[] args) {
		try {
            
            // set an appropriate L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch(Exception e) {
            e.printStackTrace();
        }
		
        String infilename = getInputFilename();
        if( infilename == null)
        	return;
        System.out.println("CheckPos");
		
		SNPXlsFileReader fileReader = new SNPXlsFileReader( infilename);
		List snpInfoList = fileReader.getSNPInfoList();

		String templatefilename = "QT-IGC__template_checkPos.xls";
		SNPXlsFileCheckPos writer = new SNPXlsFileCheckPos();
		writer.writeValidation(snpInfoList, templatefilename, infilename, null);
	}


	/**
	 * If the template cannot be opened, wb stays null: a dialog names the path and nothing is
	 * written or converted.
	 */
	private void writeValidation(List snpInfoList, String templatefilename, String filename, ICheckSnpView ctrlCheckSnpView) {
		String outputdatapath = PropertieReader.getInst().getOutputDataPath();
		String templatespath  = PropertieReader.getInst().getTemplatesDataPath();
		String templatepfad = templatespath + "/" + templatefilename;
		
		HSSFWorkbook wb = null;

		// read template
		try {			
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(templatepfad));
			wb = new HSSFWorkbook(fs);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if( wb == null) {
			JOptionPane.showMessageDialog(null, "cannot read " + templatepfad);
			return;
		}
		
		writeValidation(snpInfoList, wb.getSheetAt(0));
		// The last four characters are dropped as the extension. For example, "data.xls" gives
		// "data" and then "data_checkPos.xls". A name shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String basename = filename.substring(0, filename.length()-4);
		String filepath = outputdatapath + "/" + basename + "_checkPos.xls";
		
		writeWbIntoFile( wb, filepath);
		
		
		// Called after writeWbIntoFile, with the same output directory and file name that were
		// just written.
		XlsFileConverter.convertXlsIntoTxtFile( outputdatapath, basename + "_checkPos.xls");

		
		String msgText = "generated: " + basename + "_checkPos.xls and .txt";
		if( ctrlCheckSnpView != null) {
			ctrlCheckSnpView.reportOutputMsg( msgText);
		} else {
			JOptionPane.showMessageDialog(null, msgText);
		}
	}
	
	/**
	 * Rows are appended after the template's last row, so its header rows stay in place; i always
	 * holds the index of the last row written. The number of validation rows after each input row
	 * depends on the strand. A verified and confirmed strand gives one row. A verified strand that
	 * differs from the reported one gives two rows: reported then verified. The unknown strand "."
	 * gives one row each for "+" and "-". Any other strand gives the current strand and its
	 * switched strand. A RuntimeException ends the loop, keeps the rows already created and names
	 * the current rsid.
	 */
	private void writeValidation(List snpInfoList, HSSFSheet sheet) {
		int lastRowNum = sheet.getLastRowNum();
		String rsid = "";
		
		try {
			int i = lastRowNum;
			for( int j = 0; j < snpInfoList.size(); j++) {
				SNPInfo snp = (SNPInfo) snpInfoList.get(j);
				rsid = snp.getRsid();

				// With a template whose rows are 0 to 2, getLastRowNum is 2, so the first record
				// goes into row 3.
				HSSFRow row = sheet.createRow(i+1); // skip header
				createSNPInfoCells(row, snp);
				i++;

				if( snp.isStrandVerified()) {

					if( snp.isStrandReportedVerified()) {
						row = sheet.createRow(i+1);
						createSNPUcscInfoCells(row, snp, snp.getStrand());
						i++;				
					} else {
						// The verified strand is saved so the record can be set back to it once
						// the row for the reported strand is written.
						String strandVerified = snp.getStrand();
						// strand is incorrect: first print reported strand
						snp.setStrand( snp.getStrandReported());
						row = sheet.createRow(i+1);
						String msg = "strand is incorrect";
						createSNPUcscInfoCells(row, snp, snp.getStrand(),msg);
						i++;				

						// print also verified strand
						snp.setStrand( strandVerified);
						row = sheet.createRow(i+1);
						createSNPUcscInfoCells(row, snp, snp.getStrand());
						i++;				
					}
					
				} else if(".".equals(snp.getStrand())) {
					// Holds "." so the record gets its unknown strand back after both strands have
					// been written.
					String strandReported = snp.getStrand();
					snp.setStrand( "+");
					row = sheet.createRow(i+1);
					createSNPUcscInfoCells(row, snp, snp.getStrand());
					i++;				
					
					snp.setStrand( "-");
					row = sheet.createRow(i+1);
					createSNPUcscInfoCells(row, snp, snp.getStrand());
					i++;
					snp.setStrand( strandReported);
				} else {
					row = sheet.createRow(i+1);
					createSNPUcscInfoCells(row, snp, snp.getStrand());
					i++;				

					// switchStrand flips the strand for the second row; the second call after it
					// restores the original.
					snp.switchStrand();
					row = sheet.createRow(i+1);
					createSNPUcscInfoCells(row, snp, snp.getStrand());
					i++;
					snp.switchStrand();
				}

			}
		} catch( RuntimeException e) {
    		JOptionPane.showMessageDialog(null,"error in line "+rsid);			
		}
	}

	private String createSNPUcscInfoCells(HSSFRow row, SNPInfo snp, String strand) {
		return createSNPUcscInfoCells( row, snp, strand, null);
	}
	
	/**
	 * Columns line up with createSNPInfoCells. The database id and the build share column 10, the
	 * strand column 12 and the sequence and STS sequence column 13. Both row types put the allele
	 * in column 16 and the link cells in 18 and 19. The message column takes msg if one is given,
	 * otherwise the record's check-position message.
	 */
	private String createSNPUcscInfoCells(HSSFRow row, SNPInfo snp, String strand, String msg) {
		int startCol = 0;

		createCellStringValue(row, startCol, "validation");startCol++;
		
		
		String outputText = msg;
		if( msg == null)
			outputText = snp.getMsg_checkpos();
		createCellStringValue(row, startCol, outputText);startCol++;

		
		String rsid = snp.getRsid();
		createCellStringValue(row, startCol, "");startCol++; // rsid
		createCellStringValue(row, startCol, "");startCol++; // proxy
		createCellStringValue(row, startCol, ""); startCol++; // locus
		createCellIntValue (row, startCol, snp.getChrNr()); startCol++;
		createCellIntValue (row, startCol, snp.getPos()); startCol++;
		createCellStringValue(row, startCol, "");startCol++; // band
		createCellStringValue(row, startCol, "");startCol++; // study
		createCellStringValue(row, startCol, "");startCol++; // blank
		String dbId = snp.getHgId();
		createCellStringValue(row, startCol, dbId); startCol++;
		createCellStringValue(row, startCol, "");startCol++; // probe sequ
		createCellStringValue(row, startCol, strand); startCol++; // sts strand
		String sequDNA = "";
		
		String queryDNAPos = snp.getQueryDNAPos();
		// The sequence is fetched for the strand passed in, not the record's stored strand; the
		// two differ only if a caller passes another value.
		sequDNA = snp.getSequDNA( strand);
		System.out.println( "sequDNA: " + sequDNA);
		
		createCellStringValue(row, startCol, sequDNA); startCol++;
		createCellIntValue (row, startCol, snp.getStartSTS()); startCol++;
		createCellIntValue (row, startCol, snp.getEndSTS()); startCol++;


		int pos      = snp.getPos();
		int start    = snp.getStartSTS();
		
		// offset of the SNP position within the retrieved sequence
		int offset = 0; 

		// The offset is counted from the STS start in the direction of the strand. For "+", a pos
		// of 1000 and a start of 990 give offset 10. For "-", a start of 1010 and a pos of 1000
		// also give 10. Any other strand leaves the offset at 0.
		if( "+".equals( strand)) {
			offset = pos - start;
		}
		if( "-".equals( strand)) {
			offset = start - pos;
		}

		char othAllele = ' ';
		
		// An offset of zero or below leaves the allele as a space and logs it. An offset at or
		// past the sequence length throws, which ends the writing loop in writeValidation.
		if( offset > 0) {
			othAllele = sequDNA.charAt(offset);
		} else {
			logger.error("not found othAllele offset: "+ offset+" strand: "+strand);
			System.out.println("not found othAllele offset: "+ offset+" strand: "+strand);
		}
		
		createCellStringValue(row, startCol, "" + othAllele); startCol++; // oth_allele
		createCellStringValue(row, startCol, "");startCol++; // ref allele

		// ucsc url
		createCellStringValue(row, startCol, "UCSC link");
		// The hyperlink is made through the workbook's creation helper and styled by
		// getCellStyleHyperlink. The same URL is also written as plain text in the next column.
		HSSFWorkbook wb = row.getSheet().getWorkbook();
        Hyperlink link = wb.getCreationHelper().createHyperlink(Hyperlink.LINK_URL);
        String urlUcscCgi = snp.getUrlDNAFasta( dbId);
        link.setAddress( urlUcscCgi );
        CellStyle hlink_style = getCellStyleHyperlink(wb);
        setCellHyperlink( row, startCol,  link, hlink_style); 
        startCol++;
        createCellStringValue(row, startCol, urlUcscCgi);  startCol++;
        
        
        
        // The flag is a local false, so the three count columns are never written here.
        boolean n_columns_visible= false;
        if( n_columns_visible) {
	        createCellStringValue(row, startCol, ""); startCol++; // n_homozyg_coded_allele
	    	createCellStringValue(row, startCol, ""); startCol++; // n_heterozyg
	    	createCellStringValue(row, startCol, "");  startCol++; // n_non_coded_allele
        }

        
		return sequDNA;
	}

	/**
	 * Copies the record's input fields into one row. The strand column takes the reported strand,
	 * not the possibly corrected one. Columns 14, 15, 18 and 19 stay blank; in validation rows
	 * these hold the STS positions and the link.
	 */
	private void createSNPInfoCells(HSSFRow row, SNPInfo snp) {
		int startCol = 0;

		String rsid = snp.getRsid();
		createCellStringValue(row, startCol, "input data");startCol++;
		createCellStringValue(row, startCol, ""); startCol++; // validated
		createCellStringValue(row, startCol, rsid); startCol++;
		createCellStringValue(row, startCol, snp.getProxy()); startCol++;
		createCellStringValue(row, startCol, snp.getLocus()); startCol++;
		createCellIntValue (row, startCol, snp.getChrNr()); startCol++;
		createCellIntValue (row, startCol, snp.getPos()); startCol++;
		createCellStringValue(row, startCol, snp.getBand()); startCol++;
		createCellStringValue(row, startCol, snp.getStudy()); startCol++;

		
		createCellStringValue(row, startCol, ""); startCol++; // blank		
		createCellStringValue(row, startCol, snp.getBuild());  startCol++;		
		createCellStringValue(row, startCol, snp.getProbeSequ()); startCol++;
		String strand = snp.getStrandReported();
		createCellStringValue(row, startCol, strand);   startCol++;
		createCellStringValue(row, startCol, snp.getSTSequ()); startCol++;
		createCellStringValue(row, startCol, "");
		startCol++;
		createCellStringValue(row, startCol, ""); 
		startCol++;
		
		createCellStringValue(row, startCol, snp.getOthAllele());  startCol++;
		createCellStringValue(row, startCol, snp.getRefAllele());  startCol++;
		
		createCellStringValue(row, startCol, "");  startCol++;
		createCellStringValue(row, startCol, "");  startCol++;
		
		
        boolean n_columns_visible= false;
      if( n_columns_visible) {
        createCellIntValue (row, startCol, snp.getOthHomozygCount()); startCol++;
    	createCellIntValue (row, startCol, snp.getHeterozygCount()); startCol++;
    	createCellIntValue (row, startCol, snp.getRefHomozygCount());  startCol++;
      }

	}
}
