/*
 * Converts the first sheet of an .xls workbook into a text file of tab-separated cells, each cell
 * right-aligned to a width taken from the header row. The two-string overload reads the workbook,
 * builds a formula evaluator and derives the output path from the input name. It then passes the
 * first sheet, the evaluator and the target path to the sheet overload, which renders the whole
 * text with convertXlsIntoTxt and writes it. Cell text comes from the getCellValue formatters
 * inherited from XlsFileIO. The line ending is a static field that the path-based overload sets,
 * so it is shared by every later call.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.FormulaEvaluator;

import norveria.util.MyStringUtil;
import norveria.util.PropertieReader;

public class XlsFileConverter extends XlsFileIO {

	private static final char CSV_SEPARATOR = ',';

	private static final String NEWLINE_WIN = "\r\n";

	private static final String NEWLINE_OTHER = "\n";

	/**
	 * Separator written between output rows; the path-based overload overwrites it before each
	 * conversion, with CRLF for Windows and LF otherwise.
	 */
	private static String NEWLINE = NEWLINE_OTHER;

	/**
	 * Number of decimals passed to the formatter for each cell, and the fallback column width.
	 */
	private static final int NUMERIC_PREC = 3;

	/**
	 * Decimals kept for formula results of 10 or more, so large values take less room than small
	 * ones.
	 */
	private static final int SMALL_PREC = 1;


	public static void main(String args[]) {
		// *** to show GUI in windows look & feel ***
		try {
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("XlsFileConverter");

		String infilename = "QT-IGC__QC_TaqMan_test_checkBlat2.xls";
		convertXlsIntoTxtFile(infilename);
	}

	public static void convertXlsIntoTxtFile(String infilename) {
		// The input folder comes from the properties file; the output folder comes from the same
		// reader further on.
		String inputdatapath = PropertieReader.getInst().getXlsInputDataPath();
		convertXlsIntoTxtFile(inputdatapath, infilename);
	}

	public static void convertXlsIntoTxtFile(String inputdatapath,
			String infilename) {

		String operatingSystem = System.getProperty("os.name");

		// The name test ignores case, so any os.name that begins with "win" selects CRLF.
		if (operatingSystem.toLowerCase().startsWith("win")) {
			NEWLINE = NEWLINE_WIN;
		} else {
			NEWLINE = NEWLINE_OTHER;
		}

		String inputfilepath = inputdatapath + "/" + infilename;

		String outputdatapath = PropertieReader.getInst().getOutputDataPath();

		HSSFWorkbook wb = null;
		FormulaEvaluator evaluator = null;
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(
					inputfilepath));
			wb = new HSSFWorkbook(fs);
			evaluator = wb.getCreationHelper().createFormulaEvaluator();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any read failure leaves wb null, so the user gets a dialog and no output file is
		// created.
		if (wb == null) {
			JOptionPane.showMessageDialog(null, "cannot read " + inputfilepath);
			return;
		}

		// Drops the last four characters, the extension, so "data.xls" is written as "data.txt" in
		// the output folder.
		String basename = infilename.substring(0, infilename.length() - 4);
		String outputfilepath = outputdatapath + "/" + basename + ".txt";

		convertXlsIntoTxtFile(wb.getSheetAt(0), evaluator, outputfilepath);

	}

	public static void convertXlsIntoTxtFile(HSSFSheet sheet,
			FormulaEvaluator evaluator, String outputfilepath) {

		String content = convertXlsIntoTxt(sheet, evaluator);

		// The whole text is built in memory before the file is opened; FileWriter replaces an
		// existing file and uses the platform charset.
		try (FileWriter writer = new FileWriter(outputfilepath)) {
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	private static String convertXlsIntoTxt(HSSFSheet sheet,
			FormulaEvaluator evaluator) {
		StringBuffer textBuf = new StringBuffer();
		// Row 0 is the header row. The text of each header cell fixes the width of its column, and
		// a missing header cell, or a column beyond the header, gives width NUMERIC_PREC (3).
		HSSFRow row = sheet.getRow(0);
		List layoutList = new ArrayList();

		short firstCellNum;
		int lastCellNum = row == null ? 0 : row.getLastCellNum();
		for (int i = 0; i < lastCellNum; i++) {
			HSSFCell cell = row.getCell(i);
			int len = NUMERIC_PREC;
			if (cell != null) {
				// getCellValue(cell, 0) has no formula case, so a formula header gives "" and
				// width 0, while a header "Name" gives width 4.
				len = getCellValue(cell, 0).length();
			}
			Integer val = new Integer(len);
			layoutList.add(val);
		}

		int firstRowNum = sheet.getFirstRowNum();
		int lastRowNum = sheet.getLastRowNum();
		int rowNum = firstRowNum;
		try {
			for (rowNum = firstRowNum; rowNum <= lastRowNum; rowNum++) {
				row = sheet.getRow(rowNum);
				// A blank row has no cells and stays an empty line.
				firstCellNum = row == null ? 0 : row.getFirstCellNum();
				lastCellNum = row == null ? 0 : row.getLastCellNum();
				for (int i = firstCellNum; i < lastCellNum; i++) {
					HSSFCell cell = row.getCell(i);
					String strval;
					if (cell != null) {
						int smallPrec = SMALL_PREC;
						int prec = NUMERIC_PREC;
						strval = getCellValue(cell, evaluator, smallPrec, prec);
					} else {
						// An empty value, from a missing, blank or error cell, becomes one space
						// so that the column still takes its place.
						strval = " ";
						System.out.println("ignored cell null: " + i);
					}
					if (strval.length() == 0) {
						strval = " ";
					}

					int len = i < layoutList.size() ? ((Integer) layoutList.get(i)).intValue() : NUMERIC_PREC;
					strval = MyStringUtil.getStringAlignedRight(strval, len);

					textBuf.append(strval);
					// Tabs go only between cells and NEWLINE only between rows, so the file has no
					// trailing tab and no final line break.
					if (i + 1 < lastCellNum) {
						textBuf.append("\t");
					}
				}
				if (rowNum < lastRowNum) {
					textBuf.append(NEWLINE);
				}
			}
		} catch (RuntimeException e1) {
			// A failure stops the loop at rowNum, but the text built so far is still returned and
			// written.
			e1.printStackTrace();
			JOptionPane.showMessageDialog(
					null,
					"convertXlsIntoTxt: error in xls row " + rowNum
							+ " or unknown formula.");
		}

		String content = textBuf.toString();

		return content;
	}

}
