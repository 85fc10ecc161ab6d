/*
 * Copies Excel rows with Apache POI and checks rule columns of a workbook against dependency
 * columns. main loads a template from the configured input directory and copies rows 4 and 5 into
 * new rows 6 and 7. It rewrites one copied formula to point at its new row and saves to the output
 * directory. copyCellsIntoNewRow and copyCellValue copy type, style and value cell by cell but
 * leave formula references as they were. loadFile parses rule and dependency columns into name
 * lists and logs a row once for each rule name missing from its dependencies.
 */
package test;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;

import norveria.util.FilesIOUtil;
import norveria.util.PropertieReader;
import norveria.xls.XlsFileIO;

public class SNPExcelFileTest {
    /**
     * Zero-based index where data starts, so rows 0 to 3 are never read as data.
     * testExcelInsertRow also uses it as the first template row.
     */
    private static final int STARTCOUNT = 4;

    private static final char CSV_SEPARATOR = ',';

    /**
     * Set by the constructor and read only by the no-argument getRsidList.
     */
    private String filepath = null;

    /**
     * Reads the template from the input directory and writes the changed workbook under a
     * different name to the output directory, so the template file itself is left as it was.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }


        String filename = "QT-IGC__template_checkHWE.xls";
        String testname = "test_TaqMan_checkHWE.xls";
        SNPExcelFileTest reader = new SNPExcelFileTest(filename);
        String inputdatapath = PropertieReader.getInst()
            .getXlsInputDataPath();
        String outputdatapath = PropertieReader.getInst()
            .getOutputDataPath();
        
        
        String infilename = inputdatapath + "/" +filename;
        String outfilename = outputdatapath + "/" + testname;
        reader.testExcelInsertRow(infilename, outfilename);

        System.out.println("output to: " + outfilename);

    }

    /**
     * Same path rule as the other reader: input directory, a slash, then the file name. main
     * passes full paths to testExcelInsertRow instead.
     */
    public SNPExcelFileTest(String filename) {
        String inputdatapath = PropertieReader.getInst()
            .getXlsInputDataPath();
        filepath = inputdatapath + "/" + filename;
    }

    /**
     * Copies rows 4 and 5 of the first sheet into rows 6 and 7 and saves the workbook to pfad2.
     * Both source rows must exist, and column 11 of row 5 must hold a formula. Otherwise an
     * exception ends the method before anything is written.
     */
    public void testExcelInsertRow(String pfad, String pfad2) {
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
            return;
        }

        sheet = wb.getSheetAt(0);

        int lastRowNum = sheet.getLastRowNum();
        System.out.println("lastRowNum:" + lastRowNum);
        int i = lastRowNum;

        i = STARTCOUNT;
        // row5 and row6 hold the zero-based rows 4 and 5, which are the fifth and sixth rows as
        // Excel shows them.
        HSSFRow row5 = sheet.getRow(i);
        int n2 = row5.getLastCellNum();
        int n1 = row5.getFirstCellNum();
        System.out.println("n1:" + n1);
        System.out.println("n2:" + n2);
        HSSFRow row6 = sheet.getRow(i + 1);
        // Each copy lands two rows below its source: row 4 goes to 6 and row 5 to 7. getLastRowNum
        // is printed after each create to show where the sheet now ends.
        HSSFRow row = sheet.createRow(i + 2);
        lastRowNum = sheet.getLastRowNum();
        System.out.println("lastRowNum:" + lastRowNum);
        copyCellsIntoNewRow(row5, row);
        row = sheet.createRow(i + 3);
        lastRowNum = sheet.getLastRowNum();
        System.out.println("lastRowNum:" + lastRowNum);
        copyCellsIntoNewRow(row6, row);
        // row now refers to the second copy, so cell 11 holds the copy of row 5's column 11
        // formula, still pointing at row 5.
        HSSFCell cell11 = row.getCell(11);
        String formula = cell11.getCellFormula();
        int typ = cell11.getCellType();
        System.out.println("formula:" + formula);
        System.out.println("typ:" + typ);

        // With i at 5 the pattern replaces 6 by 8: "C6+D6" becomes "C8+D8", while "C60" and "$C$6"
        // stay as they are.
        i=5;
       
        // References to the source row, one-based row i+1, move to the copy's one-based row
        // i+3. Only a row number right after a column letter counts, so other numbers and
        // absolute "$" rows stay.
        formula = formula.replaceAll("(?<=[A-Z])" + (i + 1) + "(?![0-9])", "" + (i + 3));
        System.out.println("formula:" + formula);
        cell11.setCellFormula(formula);
        writeWbIntoFile(wb, pfad2);
    }

    /**
     * Copies the last row of the first sheet into a new row just below it and saves to pfad2
     * through the shared XlsFileIO helpers. Column 13 of that row must hold a formula, which is
     * only printed, and the copy keeps its references unchanged.
     */
    public void testExcelCopyRow(String pfad, String pfad2) {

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

        sheet = wb.getSheetAt(0);

        int lastRowNum = sheet.getLastRowNum();
        System.out.println("lastRowNum:" + lastRowNum);
        int i = lastRowNum;

        HSSFRow row5 = sheet.getRow(i);
        HSSFCell cell13 = row5.getCell(13);
        String formula = cell13.getCellFormula();
        int typ = cell13.getCellType();
        System.out.println("formula:" + formula);
        System.out.println("typ:" + typ);
        lastRowNum = sheet.getLastRowNum();
        System.out.println("lastRowNum:" + lastRowNum);
        HSSFRow row = sheet.createRow(i + 1);
        XlsFileIO.copyCellsIntoNewRow(row5, row);
        XlsFileIO.writeWbIntoFile(wb, pfad2);
    }

    /**
     * Copies each cell from the first to the last index of srcRow into the same index of destRow.
     * getLastCellNum is one past the last cell index, hence the strict bound, and a row without
     * cells, where POI gives -1 for both, copies nothing. The style object is reused, not cloned,
     * so both rows belong in the same workbook.
     */
    public static void copyCellsIntoNewRow(HSSFRow srcRow, HSSFRow destRow) {
        int n0 = srcRow.getFirstCellNum();
        int n1 = srcRow.getLastCellNum();
        System.out.println("n0:" + n0);
        System.out.println("n1:" + n1);
        for (int i = n0; i < n1; i++) {
            HSSFCell cell0 = srcRow.getCell(i);
            System.out.println("i:" + i);
            try {
                int typ = cell0.getCellType();
                HSSFCellStyle style = cell0.getCellStyle();
                System.out.println("typ:" + typ);
                HSSFCell cell1 = destRow.createCell(i);
                // Setting the type here is what carries over blank and error cells, for which
                // copyCellValue writes nothing.
                cell1.setCellType(typ);
                cell1.setCellStyle(style);
                copyCellValue(cell0, cell1);
                System.out.println("i:" + i + " done");
            } catch (RuntimeException e) {
                // missing or unreadable source cell: skip it
                System.out.println("i:" + i + " error");
            }
        }
    }

    /**
     * Copies the value according to the source cell's type. A formula is copied as its text, so
     * its references still point at the source's rows, and callers that move formulas must rewrite
     * them, as testExcelInsertRow does. Blank and error cells reach the default and copy nothing.
     */
    public static void copyCellValue(HSSFCell srcCell, HSSFCell destCell) {
        switch (srcCell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: {
                double d = srcCell.getNumericCellValue();
                destCell.setCellValue(d);
                break;
            }
            case Cell.CELL_TYPE_STRING: {
                // The rich string keeps per-character formatting that a plain string copy would
                // lose.
                HSSFRichTextString rval = srcCell.getRichStringCellValue();
                destCell.setCellValue(rval);
                break;
            }
            case Cell.CELL_TYPE_FORMULA: {
                String f = srcCell.getCellFormula();
                destCell.setCellFormula(f);
                break;
            }
            case Cell.CELL_TYPE_BOOLEAN: {
                boolean b = srcCell.getBooleanCellValue();
                destCell.setCellValue(b);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes wb to destFileName, replacing any existing file, and returns true on success. Any
     * exception is printed with its message and yields false instead of being thrown.
     */
    public static boolean writeWbIntoFile(HSSFWorkbook wb, String destFileName) {
        boolean result = true;
        try {
            OutputStream out = new FileOutputStream(destFileName);
            wb.write(out);
            out.flush();
            out.close();
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Joins the list's strings with commas: ["a","b","c"] gives "a,b,c", one element gives it
     * alone, and an empty list gives an empty string. An element that is not a String makes the
     * cast throw.
     */
    private static String writeCSVList(List list) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < list.size();) {
            String val = (String) list.get(i);
            buf.append(val);

            // i is advanced before the check, so a comma is added only when another element
            // follows.
            i++;
            if (i < list.size()) {
                buf.append(CSV_SEPARATOR);
            }
        }

        return buf.toString();
    }

    public String getRsidCSVList() {
        String rsIds = writeCSVList(getRsidList());
        return rsIds;
    }
    public List getRsidList() {
        return getRsidList(filepath);
    }

    /**
     * Reads the rsid from column 0 of each row from STARTCOUNT on. The rsid is added before
     * columns 3 and 4 are read as numbers. A row whose column 3 or 4 is missing or not numeric
     * therefore still contributes its rsid, then ends the loop with a dialog naming it.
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

        String name = "";
        String rsid = "";
        try {
            log = log + "\ngetRsidList\n";
            for (int i = STARTCOUNT; i <= lastRowNum; i++) {
                HSSFRow row = sheet.getRow(i);

                rsid = row.getCell(0).getStringCellValue();
                resultList.add(rsid);

                double dbl1 = row.getCell(3).getNumericCellValue();
                int chrom = (int)dbl1;
                double dbl2 = row.getCell(4)
                    .getNumericCellValue();

                
            }

        } catch (RuntimeException e1) {
            JOptionPane.showMessageDialog(null, "In der Zeile " + rsid
                + " ist ein Fehler\noder eine unbekannte Formel.");

        }
        return resultList;
    }

    /**
     * Makes five passes over the first sheet's rows, each comparing one rule column with one
     * dependency column: 10 with 14, then 11, 12 and 13 with 15, then 8 with 16. Each pass adds a
     * heading and then the names of rows whose rule names are missing from their dependencies. All
     * five passes build one log.
     */
    private static void loadFile(String pfad, String sparte) {
        String log = "";

        HSSFWorkbook wb = null;
        HSSFSheet sheet = null;
        HSSFSheet sheet2 = null;

        try {
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(pfad));
            wb = new HSSFWorkbook(fs);

        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        sheet = wb.getSheetAt(0);

        sheet2 = wb.getSheetAt(1);

        int gesamt = sheet.getLastRowNum();

        String name = "";
        // Any runtime exception stops every remaining pass, but the log built so far is still
        // written below.
        try {
            log = log
                + "\nErmittlung/Berechnung zu Wert h\u00e4ngt ab von:\n";
            for (int i = STARTCOUNT; i <= gesamt; i++) {
                HSSFRow row = sheet.getRow(i);

                name = row.getCell(0).getStringCellValue();

                log = checkRuleEqualsDependent(sparte, log, row, name, 10, 14);

            }
            log = log
                + "\nRelevant zu R/S/\u00c4 ist abh\u00e4ngig von:\n";
            for (int i = STARTCOUNT; i <= gesamt; i++) {
                HSSFRow row = sheet.getRow(i);

                name = row.getCell(0).getStringCellValue();

                log = checkRuleEqualsDependent(sparte, log, row, name, 11, 15);

            }

            log = log
                + "\nSichtbar zu R/S/\u00c4 ist abh\u00e4ngig von:\n";
            for (int i = STARTCOUNT; i <= gesamt; i++) {
                HSSFRow row = sheet.getRow(i);

                name = row.getCell(0).getStringCellValue();

                log = checkRuleEqualsDependent(sparte, log, row, name, 12, 15);

            }

            log = log
                + "\n\u00c4nderbar zu R/S/\u00c4 ist abh\u00e4ngig von:\n";
            for (int i = STARTCOUNT; i <= gesamt; i++) {
                HSSFRow row = sheet.getRow(i);

                name = row.getCell(0).getStringCellValue();

                log = checkRuleEqualsDependent(sparte, log, row, name, 13, 15);

            }

            log = log
                + "\nEinschr\u00e4nkung Wertebereich zu R/S/\u00c4 ist abh\u00e4ngig von:\n";
            for (int i = STARTCOUNT; i <= gesamt; i++) {
                HSSFRow row = sheet.getRow(i);

                name = row.getCell(0).getStringCellValue();

                log = checkRuleEqualsDependent(sparte, log, row, name, 8, 16);

            }
        } catch (RuntimeException e1) {
            // name is the last row whose column 0 was read, which is the failing row unless
            // reading that cell was what failed.
            JOptionPane.showMessageDialog(null, "In der Zeile " + name
                + " ist ein Fehler\noder eine unbekannte Formel.");

        }

        // The log sits next to the input with its last three characters replaced: "rules.xls"
        // becomes "rules.log".
        String logFile = pfad.substring(0, pfad.length() - 3);
        logFile = logFile + "log";

        try {
            writeLogFile(log, logFile);
            // The written log is then passed to the command "write.exe". A failure in either step
            // is only printed.
            Runtime.getRuntime().exec("write.exe " + logFile);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Reads the rule and dependency cells of one row, treating a missing or unreadable cell as
     * empty. It turns each into a name list and returns log as extended by check. An empty rule
     * gives no names, so the row adds nothing.
     */
    private static String checkRuleEqualsDependent(String sparte, String log,
        HSSFRow row, String name, int columnNumberRules,
        int columnNumberDependencies) {
        String rules;
        try {
            rules = getValue(row, columnNumberRules);
        } catch (RuntimeException e) {
            rules = "";
        }

        List listRules = getListFromRules(rules, sparte);
        
        String abhaengigeWerte;
        try {
            abhaengigeWerte = getValue(row, columnNumberDependencies);
        } catch (RuntimeException e) {
            abhaengigeWerte = "";
        }
        List listAbhaengigeWerte = getListDependent(abhaengigeWerte);
        
        log = check(name, listRules, listAbhaengigeWerte, log);
        return log;
    }

    /**
     * Returns the cell's text, with "1" and "0" mapped to an empty string. A missing or non-text
     * cell throws, which the caller turns into an empty value.
     */
    private static String getValue(HSSFRow row, int index) {
        String value = row.getCell(index).getStringCellValue();
        if (null == value || "1".equals(value) || "0".equals(value)) {
            value = "";
        }
        return value;
    }


    /**
     * Appends name once per rule value not found in fromValues, so a row missing two names is
     * logged twice. With no rule values nothing is added.
     */
    private static String check(String name, List fromRules, List fromValues,
        String log) {
        Iterator itRules = fromRules.iterator();
        while (itRules.hasNext()) {
            String valueFromRule = (String) itRules.next();
            if (!isInList(fromValues, valueFromRule)) {
                log = log + name + "\n";
            }
        }
        return log;
    }

    /**
     * Match is exact and case-sensitive with no trimming, so " K.a" in the dependency list does
     * not match "K.a". The loop runs on after a hit, and the result depends only on whether any
     * element matched.
     */
    private static boolean isInList(List fromValues, String valueFromRule) {
        Iterator itValues = fromValues.iterator();
        boolean isInList = false;
        while (itValues.hasNext()) {
            String element = (String) itValues.next();
            if (element.equals(valueFromRule)) {
                isInList = true;
            }
        }
        return isInList;
    }


    /**
     * Extracts the names a rule refers to, each written as "(", then sparte, any one character and
     * the name. With sparte "K", "(K.alter>18)" splits into "" and "alter>18)", and the piece is
     * cut at ">" to give "K.alter". A rule with no such reference, like "x>1", is returned whole
     * as one entry. Empty rules, "0", "1" and rules starting with "%" or "{" give an empty list.
     */
    private static List getListFromRules(String valueRegel, String sparte) {
        ArrayList allValues = new ArrayList();
        valueRegel = valueRegel.trim();
        if (    valueRegel != null && 
                !valueRegel.equals("") && 
                !valueRegel.startsWith("%") && 
                !valueRegel.startsWith("{") &&
                !valueRegel.equals("0") &&
                !valueRegel.equals("1")) {
            String[] array = valueRegel.split("\\(" + sparte + ".");
            // Starting at 1 drops the text before the first reference.
            for (int i = 1; i < array.length; i++) {
                String search = array[i];

                // Pieces containing '%' are skipped. A piece is cut at its first space, operator or
                // parenthesis, or taken whole.
                if (!StringUtils.contains(search, '%')) {
                    String result = sparte
                        + "." + search.split("[\\s<>=!()+*/,;-]", 2)[0];
                    allValues.add(result.trim());
                }

            }
        } 

        // This also returns the whole rule when every reference piece held "%" and was skipped.
        if (allValues.isEmpty() && 
               !valueRegel.equals("") && 
                !valueRegel.startsWith("%") && 
                !valueRegel.startsWith("{") &&
                !valueRegel.equals("0") &&
                !valueRegel.equals("1")) {
            allValues.add(valueRegel);
        }
        return allValues;
    }

    /**
     * Splits on ";" without trimming, and an empty string gives an empty list. String.split drops
     * trailing empty pieces, so "K.a;K.b;" gives two entries.
     */
    private static List getListDependent(String values) {
        List allValues = new ArrayList();
        if (!values.equals("")) {
            String[] array = values.split(";");
            for (int i = 0; i < array.length; i++) {
                String wert = array[i];

                allValues.add(wert);
            }
        }
        return allValues;
    }

    
    /**
     * Overwrites any existing file, since the writer is opened without append. Errors are thrown
     * to loadFile, which prints them.
     */
    private static void writeLogFile(String log, String fileName)
    throws Exception {

    FilesIOUtil.createFolderForFile(fileName);
    FileWriter fw = new FileWriter(fileName, false);

    fw.write(log);
    fw.close();
}


}
