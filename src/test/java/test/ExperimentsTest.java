/*
 * Exercises three of the program's workbook tools on sheets the tests first save to disk. These
 * are the HapMap reader's SNP and rsid lists, including its message for a missing file; the copy
 * of a row whose formula must follow the row; and ExcelFileCheck.main, which must write test.log.
 */
package test;

import static norveria.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import norveria.model.SNPInfo;
import norveria.xls.ExcelFileCheck;

/** The workbook experiments beside the program: the HapMap sheet reader, row copying and the sheet dump. */
public class ExperimentsTest {

	@BeforeClass
	public static void reset() throws Exception {
		resetSettings();
	}

	private static void save(HSSFWorkbook wb, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			wb.write(out);
		}
	}

	/**
	 * Fills row i with the chromosome name, 1000 times i, +, the rsid, C and T, the numbers 6 to 8
	 * in their own columns and CEU in cell 9.
	 */
	private static void hapmapRow(HSSFSheet sheet, int i, String chr, String rsid) {
		HSSFRow row = sheet.createRow(i);
		row.createCell(0).setCellValue(chr);
		row.createCell(1).setCellValue(1000 * i);
		row.createCell(2).setCellValue("+");
		row.createCell(3).setCellValue(rsid);
		row.createCell(4).setCellValue("C");
		row.createCell(5).setCellValue("T");
		for (int c = 6; c <= 8; c++) row.createCell(c).setCellValue(c);
		row.createCell(9).setCellValue("CEU");
	}

	@Test
	public void hapmapSheetGivesEverySnpAndItsRsids() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("chromosome");
		hapmapRow(sheet, 1, "chr1", "rs1");
		hapmapRow(sheet, 2, "chrX", "rs2");
		hapmapRow(sheet, 3, "chr2", "rs3");
		save(wb, "data/xls/hapmap.xls");
		HapMapExcelFileReader reader = new HapMapExcelFileReader("hapmap.xls");

		List<String> rsids = new ArrayList<String>();
		assertEquals(List.of(), closingDialogs(() -> {
			for (Object snp : reader.getSNPInfoList()) rsids.add(((SNPInfo) snp).getRsid() + ":" + ((SNPInfo) snp).getChrNr());
		}));
		// Rows keep their order; chr1 and chr2 give the chromosome numbers 1 and 2, and chrX gives
		// 0.
		assertEquals(List.of("rs1:1", "rs2:0", "rs3:2"), rsids);
		assertEquals("rs1,rs2,rs3", reader.getRsidCSVList());

		String missing = new File(new File("data/xls").getCanonicalFile(), "missing.xls").getPath();
		HapMapExcelFileReader none = new HapMapExcelFileReader("missing.xls");
		// Both calls report the unreadable file, one message each, with the path made canonical
		// under data/xls.
		assertEquals(List.of("cannot read " + missing, "cannot read " + missing),
				closingDialogs(() -> {
					none.getSNPInfoList();
					none.getRsidList();
				}));
	}

	@Test
	public void copiedRowFormulaPointsAtItsOwnRow() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		sheet.createRow(4).createCell(0).setCellValue(1);
		HSSFRow source = sheet.createRow(5);
		source.createCell(0).setCellValue(2);
		source.createCell(11).setCellFormula("A6+B6*5+$C$6+A16");
		save(wb, "data/output/rows.xls");
		// The copy lands at index 7, which is Excel row 8. References to the source's own row 6
		// move along with it (A6 becomes A8, B6 becomes B8), while the absolute $C$6 and A16,
		// which points at another row, stay as they are.
		new SNPExcelFileTest("rows.xls").testExcelInsertRow("data/output/rows.xls", "data/output/rows2.xls");
		try (FileInputStream in = new FileInputStream("data/output/rows2.xls")) {
			assertEquals("A8+B8*5+$C$6+A16", new HSSFWorkbook(in).getSheetAt(0).getRow(7).getCell(11).getCellFormula());
		}
	}

	@Test
	public void sheetDumpReadsATextCellAndWritesItsLog() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		sheet.createRow(1).createCell(0).setCellValue("title");
		HSSFRow row = sheet.createRow(4);
		for (int c = 0; c < 3; c++) row.createCell(c).setCellValue("v" + c);
		save(wb, "test.xls");
		// Deleting test.log first stops a log from an earlier run from passing the check below;
		// main is given an empty argument list.
		new File("test.log").delete();
		assertEquals(List.of(), closingDialogs(() -> ExcelFileCheck.main(new String[0])));
		assertTrue(read("test.log").contains("start:"));
	}
}
