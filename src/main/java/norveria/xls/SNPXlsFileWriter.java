/*
 * Writes SNP records as plain rows into a copy of a template workbook. The template's first sheet
 * keeps its existing rows, each record is appended as one row, and the result is saved in the
 * output directory as <basename>_checkPos.xls. No validation rows are added and no text file is
 * produced. main reads a fixed input file and writes it through the same steps.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import norveria.model.SNPInfo;
import norveria.util.PropertieReader;

public class SNPXlsFileWriter extends XlsFileIO {

	private static final char CSV_SEPARATOR = ',';

	public static void main(String[] args) {
		try {
            
            // set an appropriate L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch(Exception e) {
            e.printStackTrace();
        }
		
		String infilename  = "QT-IGC__QC_TaqMan_CARLA.xls";

		SNPXlsFileReader fileReader = new SNPXlsFileReader( infilename);
		List snpInfoList = fileReader.getSNPInfoList();
		
		System.out.println("snpInfoList size:"+snpInfoList.size());
		
		String templatefilename = "QT-IGC__template_checkPos.xls";
		
		SNPXlsFileWriter writer = new SNPXlsFileWriter();
		writer.writeSNPInfoList(snpInfoList, templatefilename, infilename);

	}

	/**
	 * If the template cannot be read, a dialog shows the path and nothing is written. The output
	 * name drops the last four characters of filename, so "data.xls" gives "data_checkPos.xls".
	 */
	public void writeSNPInfoList(List snpInfoList, String templatefilename, String filename) {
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
		
		writeSNPInfoList(snpInfoList, wb.getSheetAt(0));
		String basename = filename.substring(0, filename.length()-4);
		String filepath = outputdatapath + "/" + basename + "_checkPos.xls";
		// The stream is closed by try-with-resources. A write failure only prints a stack trace,
		// with no dialog.
		try (FileOutputStream out = new FileOutputStream( filepath)) {
			wb.write(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Each record becomes the row after the sheet's current last row. A RuntimeException stops the
	 * loop, and the dialog names the rsid being written.
	 */
	public void writeSNPInfoList(List snpInfoList, HSSFSheet sheet) {
		int lastRowNum = sheet.getLastRowNum();
		String rsid = "";
		
		try {
			int i = lastRowNum;
			for( int j = 0; j < snpInfoList.size(); j++) {
				SNPInfo snp = (SNPInfo) snpInfoList.get(j);
				rsid = snp.getRsid();
				HSSFRow row = sheet.createRow(i+1); // skip header
				createSNPInfoCells(row, snp);
				i++;
			}
		} catch( RuntimeException e) {
    		JOptionPane.showMessageDialog(null,"error in line "+rsid);			
		}
	}

	/**
	 * Has no label or "validated" column, so rsid sits in column 0. The strand written is the
	 * record's current strand, not the reported one. Columns 12 and 13 hold the STS start and end,
	 * 14 and 15 the alleles, and 16 to 18 the genotype counts.
	 */
	public void createSNPInfoCells(HSSFRow row, SNPInfo snp) {
		int startCol = 0;

		String rsid = snp.getRsid();
		createCellStringValue(row, startCol, rsid);startCol++;
		createCellStringValue(row, startCol, snp.getProxy());startCol++;
		createCellStringValue(row, startCol, snp.getLocus());startCol++;
		createCellIntValue (row, startCol, snp.getChrNr()); startCol++;
		createCellIntValue (row, startCol, snp.getPos()); startCol++;
		createCellStringValue(row, startCol, snp.getBand()); startCol++;
		createCellStringValue(row, startCol, snp.getStudy()); startCol++;
		createCellStringValue(row, startCol, ""); startCol++; // blank		
		createCellStringValue(row, startCol, snp.getBuild());  startCol++;		
		createCellStringValue(row, startCol, snp.getProbeSequ()); startCol++;
		String strand = snp.getStrand();
		createCellStringValue(row, startCol, strand);   startCol++;
		createCellStringValue(row, startCol, snp.getSTSequ()); startCol++;
		createCellIntValue (row, startCol, snp.getStartSTS()); startCol++;
		createCellIntValue (row, startCol, snp.getEndSTS()); startCol++;
		
		createCellStringValue(row, startCol, snp.getOthAllele());  startCol++;
		createCellStringValue(row, startCol, snp.getRefAllele());  startCol++;
		
        createCellIntValue (row, startCol, snp.getOthHomozygCount()); startCol++;
    	createCellIntValue (row, startCol, snp.getHeterozygCount()); startCol++;
    	createCellIntValue (row, startCol, snp.getRefHomozygCount());  startCol++;

	}


}
