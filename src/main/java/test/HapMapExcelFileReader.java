/*
 * Reads SNP records from the first sheet of an Excel workbook, either as full SNPInfo objects or
 * as a plain list of rsid strings, skipping row 0. The constructor fixes the path from the
 * configured input directory and a file name, and the no-argument readers pass it to their
 * path-taking overloads. getSNPInfoList fills one SNPInfo per row through getHapMapSNPInfo, which
 * maps fixed column positions onto the object. Read failures are reported in Swing message dialogs
 * rather than thrown, so callers get back a list that may be empty or cut short.
 */
package test;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import norveria.model.SNPInfo;
import norveria.util.NumberUtil;
import norveria.util.PropertieReader;
import norveria.xls.XlsFileIO;

public class HapMapExcelFileReader extends XlsFileIO {
    /**
     * Zero-based index of the first row read, so row 0 is skipped by both readers.
     */
    private static final int STARTCOUNT = 1;

    private static final char CSV_SEPARATOR = ',';

    private String filepath = null;

    /**
     * Switches Swing to the platform look and feel before any dialog can appear, then reads the
     * fixed workbook and discards the list. A look-and-feel failure is only printed and reading
     * goes on.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String filename = "QT-IGC__QC_TaqMan_CARLA_hapmart.xls";
        HapMapExcelFileReader reader = new HapMapExcelFileReader(filename);

        reader.getSNPInfoList();

    }

    /**
     * Builds the path used by the no-argument readers as the configured input directory, a slash,
     * then the name: directory "data" and "a.xls" give "data/a.xls".
     */
    public HapMapExcelFileReader(String filename) {
        String inputdatapath = PropertieReader.getInst()
            .getXlsInputDataPath();
        filepath = inputdatapath + "/" + filename;
    }

    /**
     * Loads the workbook at pfad and hands it to the shared writer for filepath2. Open or parse
     * errors are only printed.
     */
    public static void writeTest(String pfad, String filepath2) {
        HSSFWorkbook wb = null;

        try {
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(pfad));
            wb = new HSSFWorkbook(fs);

        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        XlsFileIO.writeWbIntoFile(wb, filepath2);

        
    }

    public List getSNPInfoList() {
        return getSNPInfoList(filepath);
    }

    /**
     * Rows are read until the first RuntimeException. The dialog then names the rsid (column 3) of
     * the failing row, and the rows read up to that point are still returned.
     */
    public List getSNPInfoList(String pfad) {
        List resultList = new ArrayList();

        // wb stays null if opening or parsing fails, and the null check below turns that into a
        // dialog and an empty list.
        HSSFWorkbook wb = null;
        HSSFSheet sheet = null;
        String plattform = "";

        try {
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(pfad));
            wb = new HSSFWorkbook(fs);

        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (wb == null) {
            JOptionPane.showMessageDialog(null, "cannot read " + pfad);
            return resultList;
        }

        // Only the first sheet is read, and any other sheets are ignored.
        sheet = wb.getSheetAt(0);

        // getLastRowNum is the zero-based index of the last row, hence the inclusive loop bound.
        int lastRowNum = sheet.getLastRowNum();

        String rsid = "";
        try {
            for (int i = STARTCOUNT; i <= lastRowNum; i++) {
                // The platform passed in is empty, and the study is set afterwards from column 9.
                SNPInfo snp = new SNPInfo(plattform);
                HSSFRow row = sheet.getRow(i);

                // The rsid is read before the full parse so that, if getHapMapSNPInfo throws, the
                // dialog names the row that failed. A row is added only once parsing it has
                // finished.
                rsid = getCellStringValue(row, 3);
                getHapMapSNPInfo(row, snp);
                resultList.add(snp);
            }

        } catch (RuntimeException e1) {
            JOptionPane.showMessageDialog(null, "In der Zeile " + rsid
                + " ist ein Fehler\noder eine unbekannte Formel.");

        }
        return resultList;
    }

    /**
     * Copies one sheet row into snp by column position: 0 chromosome, 1 position, 2 strand, 3
     * rsid, 4 and 5 the reference and other allele, 6 to 8 genotype counts, 9 the study. Any
     * exception from a cell read reaches the caller and leaves snp partly filled.
     */
    public void getHapMapSNPInfo(HSSFRow row, SNPInfo snp) {
        String chrnr = getCellStringValue(row, 0);
        int nr = 0;
        // "chr7" gives 7, and text without the prefix or a non-numeric label such as "chrX"
        // gives 0.
        if (chrnr.startsWith("chr")) {
            int start = 3;
            nr = NumberUtil.parseInt(chrnr.substring(start), 0);// Annahme: die ChrNr beginnt
                                            // mit chr
        }
        snp.setChrNr(nr);
        int pos = getCellIntValue(row, 1, "pos");
        snp.setPos(pos);
        String strand = getCellStringValue(row, 2);
        snp.setStrand(strand);
        String rsid = getCellStringValue(row, 3);
        snp.setRsid(rsid);
        String allele = getCellStringValue(row, 5);
        snp.setOthAllele(allele);
        allele = getCellStringValue(row, 4);
        snp.setRefAllele(allele);
        // The count labelled coded goes to the other allele and the one labelled noncoded to the
        // reference allele, matching column 5 as other and column 4 as reference.
        int num = getCellIntValue(row, 6, "n_homozygous_coded_allele");
        snp.setOthHomozygCount(num);
        num = getCellIntValue(row, 7, "n_heterozygous");
        snp.setHeterozygCount(num);
        num = getCellIntValue(row, 8, "n_homozygous_noncoded_allele");
        snp.setRefHomozygCount(num);
        String plattform = getCellStringValue(row, 9);
        snp.setStudy(plattform);
    }  
    
    /**
     * Joins the rsids of the constructor's file into one string with the shared CSV helper.
     */
    public String getRsidCSVList() {
        String rsIds = XlsFileIO.writeCSVList(getRsidList());
        return rsIds;
    }
    
    public List getRsidList() {
        return getRsidList(filepath);
    }

    /**
     * Only the rsid in column 3 is read, as a string. A missing row or a non-string cell throws,
     * and the list read so far is returned.
     */
    public List getRsidList(String pfad) {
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
        if (wb == null) {
            JOptionPane.showMessageDialog(null, "cannot read " + pfad);
            return resultList;
        }

        sheet = wb.getSheetAt(0);

        int lastRowNum = sheet.getLastRowNum();

        String rsid = "";
        try {
            log = log + "\ngetRsidList\n";
            for (int i = STARTCOUNT; i <= lastRowNum; i++) {
                
                HSSFRow row = sheet.getRow(i);

                rsid = row.getCell(3).getStringCellValue();
                resultList.add(rsid);

            }

        } catch (RuntimeException e1) {
            JOptionPane.showMessageDialog(null, "In der Zeile " + rsid
                + " ist ein Fehler\noder eine unbekannte Formel.");

        }
        return resultList;
    }

}
