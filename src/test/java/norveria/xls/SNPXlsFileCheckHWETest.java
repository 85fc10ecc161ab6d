/*
 * Tests the HWE check in three ways. The first test runs position, BLAT and HWE together through
 * the GUI and compares the HWE result with the hapmap answer kept as CSV in data/query. The second
 * edits that CSV and runs with wget switched off, so the check reads the edited file, and it ends
 * with runs stopped by an rsid mismatch. The rest call the replication-code, frequency-difference,
 * template-formula and CSV-reader code directly. Both GUI tests start with a run that writes the
 * CSV before anything reads or edits it.
 */
package norveria.xls;

import static norveria.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import norveria.gui.CheckSnpView;
import norveria.model.SNPInfo;
import norveria.util.ParameterReader;

/** Run Check with "check HWE/hapmap" against the stand-in, and the rules the check rests on. */
public class SNPXlsFileCheckHWETest {

	/**
	 * Prefix that the check name and an extension complete, as in _checkHWE.txt.
	 */
	private static final String OUT = "data/output/QT-IGC__QC_TaqMan_CARLA_check";
	private static final String CSV = "data/query/QT-IGC__QC_TaqMan_CARLA_hapmart.csv";

	@BeforeClass
	public static void reset() throws Exception {
		resetSettings();
		// Set once for both GUI tests; the first one includes BLAT.
		ParameterReader.getInst().setBlatDelays("3000");
	}

	/**
	 * The hapmap row lies two rows below the input row found by its rsid in column 3.
	 */
	private static List<String> hapmapRow(List<List<String>> rows, String rsid) {
		return rowAfter(rows, 3, rsid, 2);
	}

	@Test
	public void positionBlatAndHweRunTogetherAndHweComparesWithHapmap() throws Exception {
		// The old .txt results are deleted, so the isFile checks below prove this run wrote them.
		for (String check : List.of("Pos", "Blat", "HWE")) new File(OUT + check + ".txt").delete();
		CheckSnpView view = exampleView();
		tickOnly(view, view.getInputPanel().jCheckBoxPos, view.getInputPanel().jCheckBoxBlatAlign, view.getInputPanel().jCheckBoxHWE);
		assertEquals(List.of(SNPXlsFileCheckBlat.MSG_BLAT_DELAY), runCheck(view));
		for (String check : List.of("Pos", "Blat", "HWE")) {
			assertTrue(check, new File(OUT + check + ".xls").isFile() && new File(OUT + check + ".txt").isFile());
		}
		List<String> csv = Files.readAllLines(Paths.get(CSV));
		// The kept answer has eight lines; the third holds chromosome, position, strand, rsid, two
		// alleles, three genotype counts and the study.
		assertEquals(8, csv.size());
		assertEquals("chr1,2345,-,rs1000002,T,C,9,42,49,CEU", csv.get(2));

		List<List<String>> rows = rows(read(OUT + "HWE.txt"));
		// rs1000001 agrees: observed 30/50/20, expected 30.3/49.5/20.3, chi-square 0.01
		List<String> input = rowAfter(rows, 3, "rs1000001", 0);
		assertEquals(List.of("input data", ".", "30", "50", "20", "100", "0.01"),
				List.of(input.get(0), input.get(2), input.get(18), input.get(19), input.get(20), input.get(21), input.get(22)));
		List<String> expected = rowAfter(rows, 3, "rs1000001", 1);
		assertEquals(List.of("expected", "0.55", "0.45", "30.3", "49.5", "20.3"), expected.subList(15, 21));
		// Hapmap row: column 1 holds the code's text, 13 and 14 mark an allele or a strand flip
		// with x, 24 the frequency difference and 25 the code; 26 holds HWE? or freq? flags, and
		// column 2 repeats a warning.
		assertEquals(List.of("hapmap", "", ".", "0.01", "0"), pick(hapmapRow(rows, "rs1000001"), 0, 1, 2, 24, 25));
		assertEquals(List.of("allele flip", "x", "", "1"), pick(hapmapRow(rows, "rs1000002"), 1, 13, 14, 25));
		assertEquals(List.of("strand flip", "", "x", "2"), pick(hapmapRow(rows, "rs1000003"), 1, 13, 14, 25));
		assertEquals(List.of("HWE?", "100", "HWE?"), pick(rowAfter(rows, 3, "rs1000005", 0), 2, 22, 26));
		assertEquals(List.of("diff in frequ?", "0.3", "freq?"), pick(hapmapRow(rows, "rs1000006"), 2, 24, 26));
	}

	/**
	 * Cells beyond a row's end read as empty strings, since String.split drops trailing empty
	 * cells of a line.
	 */
	private static List<String> pick(List<String> row, int... cols) {
		String[] cells = new String[cols.length];
		for (int i = 0; i < cols.length; i++) cells[i] = cols[i] < row.size() ? row.get(cols[i]) : "";
		return List.of(cells);
	}

	@Test
	public void withoutWgetTheKeptAnswerIsReadAndAMissingRsidStopsTheCheck() throws Exception {
		CheckSnpView view = exampleView();
		tickOnly(view, view.getInputPanel().jCheckBoxHWE);
		// With only HWE ticked, the run opens no dialog and writes the CSV anew.
		assertEquals(List.of(), runCheck(view));
		// The kept rs1000001 counts change from 22/48/30 to 20/50/30, and the hapmap row must then
		// show the edited counts, read back from columns 20, 19 and 18.
		Files.write(Paths.get(CSV), read(CSV).replace("rs1000001,C,T,22,48,30", "rs1000001,C,T,20,50,30").getBytes());
		// WGETS_ACTIVE is a static switch, set back in finally so that later runs query again even
		// if an assertion fails.
		SNPXlsFileCheckHWE.WGETS_ACTIVE = false;
		try {
			assertEquals(List.of(), runCheck(view));
		} finally {
			SNPXlsFileCheckHWE.WGETS_ACTIVE = true;
		}
		assertEquals(List.of("20", "50", "30"), pick(hapmapRow(rows(read(OUT + "HWE.txt")), "rs1000001"), 20, 19, 18));

		// the same chromosome at another position, and one rsid that hapmap does not know
		String kept = read(CSV);
		SNPXlsFileCheckHWE.WGETS_ACTIVE = false;
		try {
			// Moving rs1000001 from 1234 to 91234 keeps the chromosome but not the position, which
			// column 1 marks as snp pos?.
			Files.write(Paths.get(CSV), kept.replace("chr1,1234,", "chr1,91234,").getBytes());
			assertEquals(List.of(), runCheck(view));
			assertEquals("snp pos?", hapmapRow(rows(read(OUT + "HWE.txt")), "rs1000001").get(1));
			// Renaming rs1000007 in the kept file leaves its list out of step with the input, and
			// the check stops with the size message.
			Files.write(Paths.get(CSV), kept.replace(",rs1000007,", ",rs1000009,").getBytes());
			assertEquals(List.of("inkonsistent size of the list retrieved from hapmap"), runCheck(view));
		} finally {
			SNPXlsFileCheckHWE.WGETS_ACTIVE = true;
		}

		// exampleWith saves a copy whose cell at row 3, column 0 holds an rsid that hapmap lacks;
		// the check stops with the same message, and no HWE result is written for that input.
		useInput(view, exampleWith("unknown.xls", 3, 0, "rs9999999"));
		assertEquals(List.of("inkonsistent size of the list retrieved from hapmap"), runCheck(view));
		assertFalse(new File("data/output/unknown_checkHWE.txt").exists());
	}

	private static SNPInfo snp(String strand, String ref, String oth) {
		SNPInfo snp = new SNPInfo();
		snp.setStrand(strand);
		snp.setRefAllele(ref);
		snp.setOthAllele(oth);
		return snp;
	}

	/**
	 * Passes 1 - othFreq as the input's reference frequency, so each case names only the other
	 * allele's frequency.
	 */
	private static int code(SNPInfo snp, SNPInfo hm, double othFreq, double hmOthFreq, double hmRefFreq) {
		return SNPXlsFileCheckHWE.getRepliCheckCode(snp, hm, othFreq, hmOthFreq, 1 - othFreq, hmRefFreq);
	}

	private static double diff(SNPInfo snp, SNPInfo hm, double othFreq, double hmOthFreq, double hmRefFreq) {
		return SNPXlsFileCheckHWE.getDiffFrequ(snp, hm, othFreq, hmOthFreq, 1 - othFreq, hmRefFreq);
	}

	@Test
	public void replicationCodesAndFrequencyDifferences() {
		SNPInfo plusCT = snp("+", "C", "T");
		// Same strand and same alleles give code 0, with difference |0.3 - 0.45| = 0.15.
		assertEquals(0, code(plusCT, snp("+", "C", "T"), 0.3, 0.45, 0.55));
		assertEquals(0.15, diff(plusCT, snp("+", "C", "T"), 0.3, 0.45, 0.55), 1e-9);
		// Swapped alleles give code 1; the input's T frequency 0.3 equals the hapmap reference T
		// at 0.3, so the difference is 0.
		assertEquals(1, code(plusCT, snp("+", "T", "C"), 0.3, 0.7, 0.3));
		assertEquals(0.0, diff(plusCT, snp("+", "T", "C"), 0.3, 0.7, 0.3), 1e-9);
		// complement alleles on the same strand: the closer frequency decides
		assertEquals(1, code(plusCT, snp("+", "G", "A"), 0.3, 0.7, 0.3));
		assertEquals(2, code(plusCT, snp("+", "G", "A"), 0.3, 0.3, 0.7));
		assertEquals(2, code(plusCT, snp("-", "G", "A"), 0.3, 0.3, 0.7));
		assertEquals(4, code(plusCT, snp("-", "A", "G"), 0.3, 0.7, 0.3));
		// same alleles on the other strand
		assertEquals(8, code(snp("+", "A", "T"), snp("-", "A", "T"), 0.3, 0.7, 0.3));
		// C/T against C/T on the minus strand gives code 7 when 0.3 meets hapmap's other frequency
		// 0.3, and code 6 when it meets the reference 0.3 instead.
		assertEquals(7, code(plusCT, snp("-", "C", "T"), 0.3, 0.3, 0.7));
		assertEquals(0.0, diff(plusCT, snp("-", "C", "T"), 0.3, 0.3, 0.7), 1e-9);
		assertEquals(6, code(plusCT, snp("-", "C", "T"), 0.3, 0.7, 0.3));
		// getRepliCheckCodeTxt maps a code to its label.
		assertEquals("allele flip", new SNPXlsFileCheckHWE().getRepliCheckCodeTxt(1));
		assertEquals("switched AT or GC", new SNPXlsFileCheckHWE().getRepliCheckCodeTxt(8));
	}

	@Test
	public void templateFormulasGiveTheChiSquareOfTheCounts() throws Exception {
		HSSFWorkbook wb;
		// The template's column 22 formula is evaluated with POI's formula evaluator after the
		// counts go into columns 18 to 20 of row 3.
		try (FileInputStream in = new FileInputStream("data/templates/QT-IGC__template_checkHWE.xls")) {
			wb = new HSSFWorkbook(in);
		}
		HSSFRow observed = wb.getSheetAt(0).getRow(3);
		observed.getCell(18).setCellValue(40);
		observed.getCell(19).setCellValue(20);
		observed.getCell(20).setCellValue(40);
		// p = 0.5: expected 25/50/25, chi-square 9 + 18 + 9
		assertEquals(36.0, XlsFileIO.getCellFormulaDblValue(observed.getCell(22), wb.getCreationHelper().createFormulaEvaluator()), 1e-9);
	}

	@Test
	public void csvReaderMapsTheColumnsAndSkipsShortLines() throws Exception {
		// Only two SNPs come back: the header and the four-field line give none, Chr6 is read with
		// its NA counts as 0, and the line after the blank line is not in the list.
		Files.write(Paths.get("data/query/read.csv"), ("chromosome,position,strand,marker\n"
				+ "chr4,890400,-,rs17542092,A,G,10,20,30,CEU\n"
				+ "chr5,100,+,rs1\n"
				+ "Chr6,200,+,rs2,C,T,NA,NA,569,YRI\n"
				+ "\n"
				+ "chr7,300,+,rs3,C,T,1,2,3,YRI\n").getBytes());
		List<?> snps = new CSVFileReader("read.csv").getSNPInfoList();
		assertEquals(2, snps.size());
		SNPInfo first = (SNPInfo) snps.get(0);
		assertEquals(List.of(4, 890400, 10, 20, 30), List.of(first.getChrNr(), first.getPos(), first.getRefHomozygCount(),
				first.getHeterozygCount(), first.getOthHomozygCount()));
		assertEquals(List.of("-", "rs17542092", "A", "G", "CEU"), List.of(first.getStrand(), first.getRsid(),
				first.getRefAllele(), first.getOthAllele(), first.getStudy()));
		SNPInfo second = (SNPInfo) snps.get(1);
		assertEquals(List.of(6, 0, 0, 569), List.of(second.getChrNr(), second.getRefHomozygCount(),
				second.getHeterozygCount(), second.getOthHomozygCount()));
	}
}
