/*
 * Static and instance helpers for HSSF (.xls) workbooks and for lists of SNPInfo records. File
 * choosers take their folders from the property and parameter readers and return null when nothing
 * is selected. Cell helpers read typed values and fall back to "" or 0 after printing any error,
 * render cells to text with rounding and formula evaluation, copy rows, and write workbooks and
 * logs to disk. The SNP helpers change the list elements in place: retrieveDNAsequ fetches
 * sequences and checkDNAStrand compares probes with the DNA and marks strands as flipped,
 * unverified or rejected. filterRejected then returns the entries that were not rejected.
 */
package norveria.xls;

import java.awt.Cursor;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;

import norveria.model.SNPInfo;
import norveria.util.FilesIOUtil;
import norveria.util.MyStringUtil;
import norveria.util.NumberUtil;
import norveria.util.ParameterReader;
import norveria.util.PropertieReader;

public class XlsFileIO {

	/**
	 * Separator used by writeCSVList; XlsFileConverter declares its own constant of the same name.
	 */
	protected static final char CSV_SEPARATOR = ',';

	private static Logger logger = Logger.getLogger(XlsFileIO.class);


	public static void main(String args[]) {
		// *** to show GUI in windows look & feel **
		try {
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last four characters, the extension, are cut off and the base name is proposed in the
	 * configured output folder; a cancelled selection returns null.
	 */
	public static String getOutputFilename(String infilename) {
		String outfilename = "";
		String basename = infilename.substring(0, infilename.length() - 4);
		String outputdatapath = PropertieReader.getInst().getOutputDataPath();

		System.out.println("open results: " + basename + "...");
		String selFilename = FilesIOUtil.selectOutFile(outputdatapath,
				basename);
		if (selFilename != null) {
			outfilename = selFilename;
		} else {
			return null;
		}

		return outfilename;
	}

	/**
	 * Starts from a built-in default name, which the stored parameter replaces unless reading it
	 * throws. A chosen file is saved back to the config folder so that the next call proposes it.
	 * Returns null when the selection is cancelled.
	 */
	public static String getInputFilename() {
		String infilename = "QT-IGC__QC_Ta foqMan_test.xls";
		try {
			infilename = ParameterReader.getInst().getInputFilename();
		} catch (RuntimeException e) {
			// leave default
		}
		String configdatapath = ParameterReader.getInst().getConfigDataPath();
		String inputdatapath = PropertieReader.getInst().getXlsInputDataPath();

		String selFilename = FilesIOUtil.selectFile(inputdatapath, infilename);
		if (selFilename != null) {
			infilename = selFilename;
			ParameterReader.getInst().setInputFilename(infilename,
					configdatapath);
		} else {
			return null;
		}

		return infilename;

	}

	/**
	 * A null row or cell, or a cell that holds no string, throws inside the try; the message is
	 * printed and "" is returned. The printed index is the column.
	 */
	public String getCellStringValue(HSSFRow row, int index) {
		String result = "";
		try {
			HSSFCell cell = row.getCell(index);
			result = cell.getStringCellValue();
		} catch (Exception e) {
			System.out.println("error getCellStringValue: line " + index + ": "
					+ e.getMessage());
		}
		return result;
	}

	public String getCellStringValue(HSSFRow row, int index,
			String label) {
		String result = "";
		try {
			HSSFCell cell = row.getCell(index);
			result = cell.getStringCellValue();
		} catch (Exception e) {
			System.out.println("error getCellStringValue: " + index + " "
					+ label + ": " + e.getMessage());
		}
		return result;
	}

	/**
	 * The double is truncated toward zero, so 3.9 gives 3 and -3.9 gives -3; any failure gives 0.
	 */
	public int getCellIntValue(HSSFRow row, int index, String label) {
		int result = 0;
		try {
			HSSFCell cell = row.getCell(index);
			double dbl = cell.getNumericCellValue();
			result = (int) dbl;
		} catch (Exception e) {
			System.out.println("error getCellIntValue: " + index + " " + label
					+ ": " + e.getMessage());
		}
		return result;
	}

	/**
	 * Any failure, such as a missing or text cell, is printed and gives 0.
	 */
	public double getCellDoubleValue(HSSFRow row, int index,
			String label) {
		double result = 0;
		try {
			HSSFCell cell = row.getCell(index);
			result = cell.getNumericCellValue();
		} catch (Exception e) {
			System.out.println("error getCellDoubleValue: " + index + " "
					+ label + ": " + e.getMessage());
		}
		return result;
	}

	/**
	 * The set* methods need the cell to exist already, because getCell returns null for a missing
	 * one and the call then throws.
	 */
	public void setCellStringValue(HSSFRow row, int index, String sValue) {
		HSSFCell cell = row.getCell(index);
		cell.setCellValue(sValue);
	}

	public void setCellBooleanValue(HSSFRow row, int index, boolean b) {
		HSSFCell cell = row.getCell(index);
		cell.setCellValue(b);
	}

	/**
	 * The int is stored as a double, which is how the workbook holds every number.
	 */
	public void setCellIntValue(HSSFRow row, int index, int intValue) {
		HSSFCell cell = row.getCell(index);
		cell.setCellValue((double) intValue);
	}

	public void setCellDoubleValue(HSSFRow row, int index, double dblValue) {
		HSSFCell cell = row.getCell(index);
		cell.setCellValue(dblValue);
	}

	/**
	 * The create* methods make the cell at index with createCell, so unlike the set* methods they
	 * work on a row that has no cell there.
	 */
	public void createCellStringValue(HSSFRow row, int index, String s) {
		HSSFCell cell = row.createCell(index);

		cell.setCellValue(s);
	}

	public void createCellRTStringValue(HSSFRow row, int index, String s) {
		HSSFRichTextString textValue = new HSSFRichTextString(s);
		HSSFCell cell = row.createCell(index);
		cell.setCellValue(textValue);
	}

	public void createCellBooleanValue(HSSFRow row, int index, boolean b) {
		HSSFCell cell = row.createCell(index);
		cell.setCellValue(b);
	}

	public void createCellIntValue(HSSFRow row, int index, int intValue) {
		HSSFCell cell = row.createCell(index);
		cell.setCellValue((double) intValue);
	}

	public void createCellDoubleValue(HSSFRow row, int index,
			double dblValue) {
		HSSFCell cell = row.createCell(index);
		cell.setCellValue(dblValue);
	}

	/**
	 * value is formula text as POI parses it, without a leading "=".
	 */
	public void createCellFormula(HSSFRow row, int index, String value) {
		HSSFCell cell = row.createCell(index);
		cell.setCellFormula(value);
	}

	/**
	 * The cell must exist; the style usually comes from getCellStyleHyperlink.
	 */
	public void setCellHyperlink(HSSFRow row, int index, Hyperlink link,
			CellStyle hlink_style) {
		HSSFCell cell;

		cell = row.getCell(index);
		cell.setHyperlink(link);
		cell.setCellStyle(hlink_style);
	}

	/**
	 * Each call adds a new font and a new style to wb, so one returned style can be used for every
	 * link cell.
	 */
	public CellStyle getCellStyleHyperlink(HSSFWorkbook wb) {

		CellStyle hlink_style = wb.createCellStyle();
		Font hlink_font = wb.createFont();
		hlink_font.setUnderline(Font.U_SINGLE);
		hlink_font.setColor(IndexedColors.BLUE.getIndex());
		hlink_style.setFont(hlink_font);

		return hlink_style;
	}

	/**
	 * The elements must be Strings and are not quoted. i is advanced inside the test, so no
	 * separator follows the last element: [a, b, c] gives "a,b,c" and an empty list gives "".
	 */
	public static String writeCSVList(List list) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size();) {
			String val = (String) list.get(i);
			buf.append(val);
			if (++i < list.size()) {
				buf.append(CSV_SEPARATOR);
			}
		}

		return buf.toString();
	}

	/**
	 * Covers the same column range as srcRow and fills each column with "-". A failure on one cell
	 * is printed and the loop moves on to the next.
	 */
	public static void createEmptyCellsIntoNewRow(HSSFRow srcRow,
			HSSFRow destRow) {
		short firstCellNum = srcRow.getFirstCellNum();
		int lastCellNum = srcRow.getLastCellNum();
		for (int i = firstCellNum; i < lastCellNum; i++) {
			try {
				int typ = Cell.CELL_TYPE_STRING;
				HSSFCell cell1 = destRow.createCell(i);
				cell1.setCellType(typ);
				cell1.setCellValue("-");

			} catch (RuntimeException e) {
				System.out.println("cell i:" + i + " error: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the type, style and value of each source cell into a new cell. A gap in srcRow makes
	 * getCellType throw inside the try, so that column is printed and left empty.
	 */
	public static void copyCellsIntoNewRow(HSSFRow srcRow, HSSFRow destRow) {

		short firstCellNum = srcRow.getFirstCellNum();
		int lastCellNum = srcRow.getLastCellNum();
		for (int i = firstCellNum; i < lastCellNum; i++) {
			HSSFCell srcCell = srcRow.getCell(i);
			try {
				int typ = srcCell.getCellType();
				HSSFCellStyle style = srcCell.getCellStyle();
				HSSFCell cell = destRow.createCell(i);
				cell.setCellType(typ);
				cell.setCellStyle(style);
				copyCellValue(srcCell, cell);
			} catch (RuntimeException e) {
				System.out.println("cell i:" + i + " error: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blank and error cells are not copied. Formulas are copied as their text, so their references
	 * are not moved to the new position.
	 */
	public static void copyCellValue(HSSFCell srcCell, HSSFCell destCell) {
		switch (srcCell.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:
			double d = srcCell.getNumericCellValue();
			destCell.setCellValue(d);

			break;
		case Cell.CELL_TYPE_STRING:
			HSSFRichTextString rval = srcCell.getRichStringCellValue();
			destCell.setCellValue(rval);
			break;
		case Cell.CELL_TYPE_BOOLEAN:
			boolean b = srcCell.getBooleanCellValue();
			destCell.setCellValue(b);
			break;
		case Cell.CELL_TYPE_FORMULA:
			String f = srcCell.getCellFormula();
			destCell.setCellFormula(f);
			break;
		}
	}

	/**
	 * Formula cells are evaluated. A result of 10 or more is rounded with smallPrec and any
	 * smaller result, negatives included, with prec. When that value equals the value rounded with
	 * 0 it prints without decimals. A failed evaluation gives 0, which prints as "0". Blank and
	 * error cells give "".
	 */
	public static String getCellValue(HSSFCell srcCell,
			FormulaEvaluator evaluator, int smallPrec, int prec) {
		String result = "";

		switch (srcCell.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:
		case Cell.CELL_TYPE_STRING:
		case Cell.CELL_TYPE_BOOLEAN:
			result = getCellValue(srcCell, prec);
			break;
		case Cell.CELL_TYPE_FORMULA:
			double d = getCellFormulaDblValue(srcCell, evaluator);
			double d1 = 0;
			// With the converter's values, 12.34 takes smallPrec 1 while 9.5 takes prec 3.
			if (d >= 10) {
				d1 = NumberUtil.roundDouble(d, smallPrec);
			} else {
				d1 = NumberUtil.roundDouble(d, prec);
			}
			double d2 = NumberUtil.roundDouble(d, 0);
			if (d1 == d2) {
				long l = (long) d2;
				result = String.valueOf(l);
			} else {
				result = String.valueOf(d1);
			}
			break;
		}

		return result;
	}

	/**
	 * Numbers are rounded with prec and printed as a whole number when that equals rounding with
	 * 0. Booleans become "true" or "false". Formula, blank and error cells give "", which is why
	 * the converter's formula header columns get width 0.
	 */
	public static String getCellValue(HSSFCell srcCell, int prec) {
		String result = "";

		switch (srcCell.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:

			double d = srcCell.getNumericCellValue();
			double d1 = NumberUtil.roundDouble(d, prec);
			double d2 = NumberUtil.roundDouble(d, 0);
			if (d1 == d2) {
				long l = (long) d2;
				result = String.valueOf(l);
			} else {
				result = String.valueOf(d1);
			}
			break;
		case Cell.CELL_TYPE_STRING:
			HSSFRichTextString rval = srcCell.getRichStringCellValue();
			result = rval.getString();
			break;
		case Cell.CELL_TYPE_BOOLEAN:
			boolean b = srcCell.getBooleanCellValue();
			result = b ? "true" : "false";
			break;
		}
		return result;
	}

	/**
	 * A zero result, which is also what a failed evaluation returns, is passed through without
	 * rounding; any other result is rounded with prec.
	 */
	public static double getCellFormulaDblValue(HSSFCell cell,
			FormulaEvaluator evaluator, int prec) {
		double d = getCellFormulaDblValue(cell, evaluator);
		double result = d;
		if (d != 0) {
			result = NumberUtil.roundDouble(d, prec);
		}
		return result;
	}

	/**
	 * Returns the numeric result of the formula. An evaluation exception, a null result, or a
	 * string or boolean result is printed or logged and gives 0. typ is used only in those
	 * messages.
	 */
	public static double getCellFormulaDblValue(HSSFCell cell,
			FormulaEvaluator evaluator) {
		double result = 0;
		String formula = "";
		int typ = cell.getCellType();
		CellValue cellValue = null;
		try {
			formula = cell.getCellFormula();
			if (logger.isDebugEnabled()) {
				System.out.println("evaluate formula: " + formula);
				logger.debug("evaluate formula: " + formula);
			}
			// evaluate computes the value without changing the cell, so the cell still holds its
			// formula.
			cellValue = evaluator.evaluate(cell);
		} catch (RuntimeException e) {
			System.out.println("cell i,j: " + cell.getRowIndex() + ","
					+ cell.getColumnIndex());
			System.out.println("POI evaluation failed: " + e.getMessage());
			logger.error("POI evaluation failed: " + e.getMessage());
			return result;
		}
		if (cellValue == null) {
			System.out.println("no result: " + formula);
			logger.error("no result: " + formula);
			return result;
		}
		switch (cellValue.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:
			result = cellValue.getNumberValue();
			if (logger.isDebugEnabled()) {
				logger.debug("numeric result: " + result);
			}
			break;
		case Cell.CELL_TYPE_STRING:
			System.out.println("typ:" + typ);
			System.out.println("formula:" + formula);
			System.out.println(cellValue.getStringValue());
			break;
		case Cell.CELL_TYPE_BOOLEAN:
			System.out.println("typ:" + typ);
			System.out.println("formula:" + formula);
			System.out.println(cellValue.getBooleanValue());
			break;
		}

		return result;
	}

	public static void retrieveDNAsequ(List snpInfoList, String dbId) {
		for (int r = 0; r < snpInfoList.size(); r++) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(r);
			String strand = snp.getStrand();
			// A "." strand is changed to "+" in the record itself, so later steps see "+". Any
			// strand other than "+" or "-" gets no sequence.
			if (".".equals(snp.getStrand())) {
				snp.setStrand("+");
				strand = snp.getStrand();
			}
			// retrieve only for strand "+" or "-"
			if ("+".equals(strand) || "-".equals(strand)) {
				snp.retrieveSequDNA(dbId);
			}
		}
	}

	/**
	 * Builds a new list in the original order and leaves the input list unchanged.
	 */
	public static List filterRejected(List snpInfoList) {
		// collect the entries of snpInfoList that are not rejected
		List resultList = new ArrayList();
		for (int r = 0; r < snpInfoList.size(); r++) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(r);
			if (!snp.isStrandRejected()) {
				resultList.add(snp);
			}
		}
		return resultList;
	}

	/**
	 * Stops at the first repeat with false; an empty list gives true. HashMap accepts null keys,
	 * so two null rsids count as a duplicate.
	 */
	public static boolean checkRsidListOK(List snpInfoList) {
		// check whether every rsid is unique
		boolean result = true;
		// check duplicates
		Map map = new HashMap();
		for (int i = 0; i < snpInfoList.size(); i++) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(i);
			String rsid = snp.getRsid();
			if (map.containsKey(rsid)) {
				result = false;
				break;
			}
			map.put(rsid, new Integer(i));
		}
		return result;
	}

	/**
	 * Returns the first rsid that is seen a second time, or null when there is none; a null rsid
	 * is never reported.
	 */
	public static String getRsidNotUnique(List snpInfoList) {
		// check whether every rsid is unique
		String result = null;
		// check duplicates
		Map map = new HashMap();
		for (int i = 0; i < snpInfoList.size(); i++) {
			SNPInfo snp = (SNPInfo) snpInfoList.get(i);
			String rsid = snp.getRsid();
			if (rsid != null) {
				if (map.containsKey(rsid)) {
					result = rsid;
					break;
				}
			}
			map.put(rsid, new Integer(i));
		}
		return result;
	}

	/**
	 * For each SNP the reported strand is saved first. A missing probe shows a dialog and marks
	 * the SNP rejected. Otherwise the start of the DNA on the current strand is compared with the
	 * ST sequence. On a mismatch the strand is switched, the DNA is fetched again and compared
	 * again; a match then records strand-flip code 1 and check-position code 2. If it still does
	 * not match, check-position code 1 is set, the strand is switched back and strandVerified is
	 * false.
	 */
	public static void checkDNAStrand(List snpInfoList, String dbId,
			JFrame parentFrame) {
		for (int i = 0; i < snpInfoList.size(); i++) {
			boolean ok = true;
			SNPInfo snp = (SNPInfo) snpInfoList.get(i);
			String probeSequ = snp.getProbeSequ();
			String strand = snp.getStrand();
			snp.setStrandReported(strand);
			if (probeSequ == null || probeSequ.length() == 0) {
				String msg = "no probe sequ found for " + snp.getRsid()
						+ ": SNP ignored";
				System.out.println("checkDNAStrand: " + msg);
				int type = JOptionPane.INFORMATION_MESSAGE;
				// The dialog is modal, so the loop waits until the user closes it.
				showMsg(parentFrame, msg, "Check ", type);
				snp.setStrandRejected(true);
			} else {
				String old = strand;
				String sequDNA = snp.getSequDNA(strand);
				String leftDNA = MyStringUtil.substr(sequDNA, 7);

				// check first 7 bases of DNA strand
				if (!snp.getSTSequ().startsWith(leftDNA)) {

					// switchStrand changes the record, so the sequence has to be fetched again
					// before the second comparison.
					snp.switchStrand();

					String flippedStrand = snp.getStrand();
					snp.retrieveSequDNA(dbId);
					sequDNA = snp.getSequDNA(flippedStrand);
					leftDNA = MyStringUtil.substr(sequDNA, 7);
					if (snp.getSTSequ().startsWith(leftDNA)) {
						String msg = snp.getRsid() + " strand flipped ( " + old
								+ " -> " + flippedStrand
								+ ") for further validation";
						System.out
								.println("checkDNAstrand: " + msg);
						snp.setRetc_strandflip(1);
						snp.setMsg_strandflip(old + " -> " + flippedStrand);

						snp.setRetc_checkpos(2);
						snp.setMsg_checkpos("strand flipped: " + old + " -> "
								+ flippedStrand);
					}
				}

				// check again first 7 bases of DNA strand
				if (!snp.getSTSequ().startsWith(leftDNA)) {
					ok = false;
					String msg = "position or probe sequence of "
							+ snp.getRsid() + " not verified";
					System.out
							.println("checkDNAStrand: " + msg);
					snp.setRetc_checkpos(1);
					snp.setMsg_checkpos("incorrect position or primer");

					// switch back to old strand
					if (!old.equals(snp.getStrand())) {
						snp.switchStrand();
					}

				}
				snp.setStrandVerified(ok);
			}
		}
	}

	private static void showMsg(JFrame parentFrame, String msg, String title) {
		int type = JOptionPane.INFORMATION_MESSAGE;
		showMsg(parentFrame, msg, title, type);
	}

	/**
	 * The dialog is centred on the screen, not on parentFrame. After it closes, parentFrame, if it
	 * is given, is set to the wait cursor.
	 */
	private static void showMsg(JFrame parentFrame, String msg, String title,
			int type) {
		JOptionPane.showMessageDialog(null, msg, title, type);
		if (parentFrame != null) {
			parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

	}

	/**
	 * The stream is closed by try-with-resources. Any failure is printed and returns false instead
	 * of throwing.
	 */
	public static boolean writeWbIntoFile(HSSFWorkbook wb, String destFileName) {
		boolean result = true;
		try (OutputStream out = new FileOutputStream(destFileName)) {
			wb.write(out);
			out.flush();
		} catch (Exception e) {
			System.out.println("error: " + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Creates the parent folder and then replaces any existing file, since append is false; write
	 * errors reach the caller.
	 */
	public static void writeLogFile(String log, String fileName) throws Exception {
		FilesIOUtil.createFolderForFile(fileName);
		try (FileWriter fw = new FileWriter(fileName, false)) {
			fw.write(log);
		}
	}

}
