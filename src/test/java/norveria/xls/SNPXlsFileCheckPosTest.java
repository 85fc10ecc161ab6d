/*
 * Runs the position check through the program's view with only its position box ticked, then reads
 * the written .txt back as rows and asserts, for each rsid, the validation outcome, the strand and
 * the sequence. Other tests cover a duplicated rsid, a SNP without a probe, an unreadable input or
 * template, the megabase conversion of both readers and the tab-separated text copy of a sheet.
 */
package norveria.xls;

import static norveria.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.BeforeClass;
import org.junit.Test;

import norveria.gui.CheckSnpView;
import norveria.model.SNPInfo;
import norveria.util.MyStringUtil;

/** Run Check with "check position" on the example, against the stand-in. */
public class SNPXlsFileCheckPosTest {

	/**
	 * Output base path; the first test expects both a .xls and a .txt next to it.
	 */
	private static final String OUT = "data/output/QT-IGC__QC_TaqMan_CARLA_checkPos";

	@BeforeClass
	public static void reset() throws Exception {
		resetSettings();
	}

	/**
	 * Looks up a row of rsid through rowAfter with the fixed argument 2. In the assertions below,
	 * n 0 gives the input data row and n 1 or 2 gives a validation row, with its outcome in cell
	 * 1, its strand in cell 12 and its sequence in cell 13.
	 */
	static List<String> validation(List<List<String>> rows, String rsid, int n) {
		return rowAfter(rows, 2, rsid, n);
	}

	@Test
	public void checkPositionWritesVerifiedFlippedAndUnmatchedSnps() throws Exception {
		CheckSnpView view = exampleView();
		tickOnly(view, view.getInputPanel().jCheckBoxPos);
		assertEquals(List.of(), runCheck(view));

		assertEquals("build36", view.getInputPanel().jTextFieldNcbiBuild.getText());
		assertEquals("hg18", view.getInputPanel().jTextFieldUcscDbid.getText());
		assertTrue(view.getInputPanel().jLabelStatus.getText().endsWith("done"));
		assertEquals("generated: QT-IGC__QC_TaqMan_CARLA_checkPos.xls and .txt",
				view.getInputPanel().jLabelReportOutput.getText());
		assertTrue(new File(OUT + ".xls").isFile());

		String txt = read(OUT + ".txt");
		List<List<String>> rows = rows(txt);
		assertEquals("input data", validation(rows, "rs1000001", 0).get(0));
		List<String> plus = validation(rows, "rs1000001", 1);
		assertEquals(List.of("validation", "ok"), plus.subList(0, 2));
		// A plus-strand SNP carries the genome bases of its range unchanged.
		assertEquals(genome("chr1", 1209, 1259), plus.get(13));
		List<String> minus = validation(rows, "rs1000002", 1);
		assertEquals("ok", minus.get(1));
		assertEquals("-", minus.get(12));
		// On the minus strand the same cell holds the reverse complement, so the sequence reads
		// along the SNP's own strand.
		assertEquals(MyStringUtil.revCompl(genome("chr1", 2320, 2370)), minus.get(13));
		// A SNP whose given strand does not match gets two rows: the failed check first, then the
		// row for the flipped strand.
		assertEquals("strand is incorrect", validation(rows, "rs1000003", 1).get(1));
		assertEquals("strand flipped: + -> -", validation(rows, "rs1000003", 2).get(1));
		assertEquals("incorrect position or primer", validation(rows, "rs1000004", 1).get(1));
		assertEquals("incorrect position or primer", validation(rows, "rs1000004", 2).get(1));
		// When neither strand matches, both rows report the failure, one row per strand.
		assertEquals(List.of("+", "-"), List.of(validation(rows, "rs1000004", 1).get(12), validation(rows, "rs1000004", 2).get(12)));
		assertEquals("ok", validation(rows, "rs1000005", 1).get(1));
		assertEquals("-", validation(rows, "rs1000005", 1).get(12));

		// offline, with the stand-in out of reach, the kept files give the same result
		goOffline();
		// Deleting the text file first makes the comparison read a file this second run wrote, not
		// the one left by the first run.
		new File(OUT + ".txt").delete();
		assertEquals(List.of(), runCheck(view));
		assertEquals(txt, read(OUT + ".txt"));
	}

	@Test
	public void duplicateRsidStopsTheRunAndASnpWithoutProbeIsLeftOut() throws Exception {
		CheckSnpView view = exampleView();
		useInput(view, exampleWith("twice.xls", 4, 0, "rs1000001"));
		tickOnly(view, view.getInputPanel().jCheckBoxPos);
		assertEquals(List.of("SNP rs1000001 is not unique in input data"), runCheck(view));
		// A duplicate stops the run before any text output is written.
		assertFalse(new File("data/output/twice_checkPos.txt").exists());

		useInput(view, exampleWith("noprobe.xls", 3, 9, ""));
		// A SNP without a probe sequence is only dropped with a message; the run still writes its
		// file and keeps the other SNPs.
		assertEquals(List.of("no probe sequ found for rs1000001: SNP ignored"), runCheck(view));
		String txt = read("data/output/noprobe_checkPos.txt");
		assertFalse(txt.contains("rs1000001"));
		assertTrue(txt.contains("rs1000002"));
	}

	@Test
	public void anUnreadableInputOrTemplateIsReported() throws Exception {
		CheckSnpView view = exampleView();
		tickOnly(view, view.getInputPanel().jCheckBoxPos);
		useInput(view, "missing.xls");
		assertEquals(List.of("cannot read " + new File("data/xls/missing.xls").getCanonicalPath()), runCheck(view));

		view.commandExample();
		File template = new File("data/templates/QT-IGC__template_checkPos.xls");
		File away = new File("data/templates/away.xls");
		assertTrue(template.renameTo(away));
		try {
			List<String> messages = runCheck(view);
			assertEquals(1, messages.size());
			assertTrue(messages.get(0), messages.get(0).startsWith("cannot read ") && messages.get(0).endsWith("/QT-IGC__template_checkPos.xls"));
		} finally {
			// The template is put back even when the test fails, since later runs need it.
			away.renameTo(template);
		}
	}

	/**
	 * Builds a one-off row 3 with a position in megabases in cell 4, a probe sequence in cell 9
	 * and a strand in cell 10, then lets the given reader fill a new SNPInfo from that row.
	 */
	private static SNPInfo readPosition(XlsFileIO reader, double megabases) {
		HSSFRow row = new HSSFWorkbook().createSheet().createRow(3);
		row.createCell(4).setCellValue(megabases);
		row.createCell(9).setCellValue("ACGT[A/G]ACGT");
		row.createCell(10).setCellValue("+");
		SNPInfo snp = new SNPInfo();
		if (reader instanceof CSVFileReader) {
			((CSVFileReader) reader).getSNPInfo(row, snp);
		} else {
			((SNPXlsFileReader) reader).getSNPInfo(row, snp);
		}
		return snp;
	}

	@Test
	public void positionsInMegabasesBecomeBasesWhateverTheirDigits() {
		for (XlsFileIO reader : List.of(new SNPXlsFileReader("x.xls"), new CSVFileReader("x.xls"))) {
			// Positions are megabases times one million: 0.001234 gives 1234, 12.3456 gives
			// 12345600 and 123.4 gives 123400000, for both readers.
			assertEquals(1234, readPosition(reader, 0.001234).getPos());
			assertEquals(12345600, readPosition(reader, 12.3456).getPos());
			assertEquals(123400000, readPosition(reader, 123.4).getPos());
		}
	}

	private static List<String> convert(HSSFWorkbook wb) throws Exception {
		return closingDialogs(() -> XlsFileConverter.convertXlsIntoTxtFile(wb.getSheetAt(0),
				wb.getCreationHelper().createFormulaEvaluator(), "data/output/copy.txt"));
	}

	@Test
	public void textCopyKeepsEveryRowAndSizesColumnsByTheirHeader() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow header = sheet.createRow(0);
		header.createCell(1).setCellValue("name");
		header.createCell(2).setCellValue("n");
		HSSFRow first = sheet.createRow(1);
		first.createCell(1).setCellValue("a");
		first.createCell(2).setCellValue(7);
		HSSFRow third = sheet.createRow(3);
		XlsFileIO.createEmptyCellsIntoNewRow(first, third);
		third.createCell(3).setCellValue("more");
		assertEquals(Cell.CELL_TYPE_STRING, third.getCell(1).getCellType());

		assertEquals(List.of(), convert(wb));
		// Columns are padded to the width of their header. The header name is 4 long, so a becomes
		// "a" plus three spaces and an empty cell becomes "-" plus three spaces. The header n is 1
		// long, so 7 stays unpadded. The missing row 2 becomes an empty line.
		assertEquals("name\tn\na   \t7\n\n-   \t-\tmore", read("data/output/copy.txt"));

		sheet.removeRow(header);
		assertEquals(List.of(), convert(wb));
		// With the header removed, these cells are padded to three characters (a, 7 and - each
		// followed by two spaces), and the last cell, more, still stays unpadded.
		assertEquals("a  \t7  \n\n-  \t-  \tmore", read("data/output/copy.txt"));
	}
}
