/*
 * Reads SNP records from the first sheet of an .xls file in the configured input directory. Rows 0
 * to 2 are treated as headers, and data is read from row STARTCOUNT to the last row, one SNPInfo
 * per row, by fixed column positions in getSNPInfo. The header in row 2, column 9 sets the
 * platform label for every record. getSNPInfo relabels a record as "MALDI" when its probe sequence
 * has no '['. getRsidList reads only column 0 of the same rows, and getRsidCSVList joins those
 * values. An unreadable file gives a dialog and an empty list. A RuntimeException partway through
 * gives a dialog and the records read up to that point.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import norveria.model.SNPInfo;
import norveria.util.FilesIOUtil;
import norveria.util.MyStringUtil;
import norveria.util.PropertieReader;

public class SNPXlsFileReader extends XlsFileIO{

	
	/**
	 * Zero-based index of the first data row; rows before it are headers.
	 */
	private static final int STARTCOUNT = 3;
	private static final char CSV_SEPARATOR = ',';

	private String filepath = null;
	
	public static void main(String[] args) {
	    try {
	    	// set an appropriate L&F
	    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }

	    String filename = "QT-IGC__QC_TaqMan_CARLA.xls";
	    
	    SNPXlsFileReader reader = new SNPXlsFileReader( filename);

	    String rsIds = reader.getRsidCSVList();
	    System.out.println(rsIds);
	    
		List rsidList = MyStringUtil.splitInList( rsIds, CSV_SEPARATOR);
		int num = rsidList.size();
		System.out.println( "num rsids found: " + num);
	    
	}
	
	/**
	 * Only the path is built here, from the canonical input directory plus the file name. Each
	 * getter opens and reads the file again.
	 */
	public SNPXlsFileReader( String filename) {
		String inputdatapath = PropertieReader.getInst().getXlsInputDataPath();
		inputdatapath = FilesIOUtil.getCanonicalPath(inputdatapath, "inputdatapath");
		filepath = inputdatapath + "/" + filename;
	}
	public List getSNPInfoList() {
		return getSNPInfoList( filepath);
	}
	
	public List getSNPInfoList( String pfad) {
		List resultList = new ArrayList(); 
		
		HSSFWorkbook wb = null;
		HSSFSheet sheet = null;
		String plattform = "";
		POIFSFileSystem fs;
		
		try {
			fs = new POIFSFileSystem(new FileInputStream(pfad));
			wb = new HSSFWorkbook(fs);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if( wb == null) {
			JOptionPane.showMessageDialog(null, "cannot read " + pfad);
			return resultList;
		}
		
		sheet = wb.getSheetAt(0);
		int lastRowNum = sheet.getLastRowNum();
		
		// The platform is read only when the sheet has at least four rows. A header ending in
		// "TAQMAN" or "MALDI" sets the label; anything else leaves it empty.
		if( lastRowNum > 2) {
			HSSFRow row2 = sheet.getRow( 2);
	    	String header9 = getCellStringValue(row2, 9);
			if( header9.endsWith("TAQMAN")) {
	    		plattform = "TAQMAN";
	    	} else if( header9.endsWith("MALDI")) {
	    		plattform = "MALDI";
	    	}
		}
		String rsid = "";
		
		try {
			for( int i = STARTCOUNT; i <= lastRowNum; i++) {
				SNPInfo snp = new SNPInfo( plattform);
				HSSFRow row = sheet.getRow( i);
	
				// The rsid is read before parsing, so the error dialog can name the row being
				// parsed.
				rsid = getCellStringValue( row, 0); 
	
				getSNPInfo( row, snp);
				resultList.add( snp);
			}
		} catch( RuntimeException e) {
    		JOptionPane.showMessageDialog(null,"In der Zeile "+ rsid +" ist ein Fehler\n"
    				+"oder eine unbekannte Formel.");			
		}
		fs = null;
		return resultList;
	}
	
	/**
	 * Columns 0 to 6 hold rsid, proxy, locus, chromosome, position in megabases, band and study.
	 * Columns 8 to 10 hold build, probe sequence and strand, 11 and 12 the alleles, and 13 to 15
	 * the genotype counts; column 7 is not read. The proxy is stored only when it is exactly "Y".
	 */
	public void getSNPInfo(HSSFRow row, SNPInfo snp) {
		
		String rsid = getCellStringValue(row, 0);
		snp.setRsid( rsid);
		
		String proxy = getCellStringValue(row, 1);
		if( "Y".equals( proxy)) {
			snp.setProxy( proxy);
		}
		
		String locus = getCellStringValue(row, 2);
		snp.setLocus( locus);
		
		int nr = getCellIntValue(row,3, "chr");
		snp.setChrNr( nr);
		
		// The position is taken as the digits of the megabases written with six decimals and the
		// '.' removed, e.g. 12.3456 becomes 12345600. Text that fails to parse leaves pos at 0.
		double dblPosMB = getCellDoubleValue(row, 4, "pos");
		String s = String.format(Locale.ROOT, "%.6f", dblPosMB);
		int pos = 0; 
		int offset1 = s.indexOf('.');
		// Positions of about 2147.483648 megabases or more give more digits than an int holds, so
		// parsing fails and pos stays 0.
		try {
			if( offset1 > 0 && (offset1+1) < s.length()) {
				s = s.substring( 0, offset1)+s.substring( offset1+1);
				pos = Integer.parseInt( s);
			} else {
				pos = Integer.parseInt( s);
			}
		} catch( RuntimeException e) {
			System.out.println("found invalid or null position:"+s);
		}
		
		snp.setPos( pos);
		
		String band = getCellStringValue( row, 5);
		snp.setBand( band);
		
		String study = getCellStringValue(row, 6);
		snp.setStudy( study);
		
		String build = getCellStringValue(row, 8, "build");
		snp.setBuild( build);
		
		// "+", "-" and "." are kept as they are. The other values are matched case-insensitively:
		// "F" and "FORWARD" become "+", "R" and "REVERSE" become "-", and anything else becomes
		// ".".
		String strand = getCellStringValue(row, 10, "strand");
		if( "+".equals(strand) || "-".equals(strand) || ".".equals(strand))  {
			;
		} else {
			strand = strand.toUpperCase();
			if( "F".equals(strand)) {  strand= "+";}
			else if( "R".equals(strand)) {  strand= "-";}
			else if( "FORWARD".equals(strand)) {  strand= "+";}
			else if( "REVERSE".equals(strand)) {  strand= "-";}
			else {  strand = ".";}
		}
		snp.setStrand( strand);
		
		String allele = getCellStringValue( row, 11);
		snp.setOthAllele( allele);
		allele = getCellStringValue( row, 12);
		snp.setRefAllele( allele);
		
		int num = getCellIntValue( row, 13, "n_homozygous_coded_allele");
		snp.setOthHomozygCount( num);
		num = getCellIntValue( row, 14, "n_heterozygous");
		snp.setHeterozygCount( num);
		num = getCellIntValue( row, 15, "n_homozygous_noncoded_allele");
		snp.setRefHomozygCount( num);
		
		String probeSequ = getCellStringValue(row, 9, "probeSequ"); 
		// Only a missing '[' changes the platform; a probe sequence with one keeps the label set
		// from the header.
		int offset = probeSequ.indexOf('[');
		if( offset < 0) {
			snp.setPlattform( "MALDI");
		}
		snp.setProbeSequ( probeSequ);
	}

	public String getRsidCSVList() {
		String rsIds = XlsFileIO.writeCSVList( getRsidList());
        return rsIds;
	}
	
	
	public List getRsidList() {
		return getRsidList( filepath);
	}
	
	/**
	 * Reads column 0 through POI directly. A missing row or cell, or a cell that is not text,
	 * throws and ends the loop, which returns the rsids collected so far.
	 */
	public List getRsidList( String pfad) {
		List resultList = new ArrayList();
		String log = "";

		HSSFWorkbook wb = null;
		HSSFSheet sheet = null;
		
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(pfad));
			wb = new HSSFWorkbook(fs);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if( wb == null) {
			JOptionPane.showMessageDialog(null, "cannot read " + pfad);
			return resultList;
		}
		
		sheet = wb.getSheetAt( 0);

		int lastRowNum = sheet.getLastRowNum();

		String rsid = "";
		
		try {
			log += "\ngetRsidList\n";
			for( int i = STARTCOUNT; i <= lastRowNum; i++) {
				HSSFRow row = sheet.getRow( i);
	
				rsid = row.getCell(0).getStringCellValue();
				resultList.add( rsid);
			}
		} catch( RuntimeException e) {
    		JOptionPane.showMessageDialog(null,"In der Zeile "+ rsid +" ist ein Fehler\n"
    				+"oder eine unbekannte Formel.");			
		}
		return resultList;
			
	}
}
