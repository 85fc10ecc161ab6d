/*
 * Runs the BLAT check through the GUI on the example input, where the delay message must be the
 * only dialog, and checks the .txt result. It checks the input row's link label, each hit's
 * chromosome, start, end, score, identity, assembly and strand, the sequences against the genome
 * file, and the lower-case mismatches. An offline second run must open no dialog and give the same
 * text. Raising the identity cut-off to 95 then drops the mutated copy's hit.
 */
package norveria.xls;

import static norveria.TestSupport.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import norveria.gui.CheckSnpView;
import norveria.util.ParameterReader;

/** Run Check with "check BLAT align" on the example, against the stand-in. */
public class SNPXlsFileCheckBlatTest {

	private static final String OUT = "data/output/QT-IGC__QC_TaqMan_CARLA_checkBlat.txt";

	@BeforeClass
	public static void reset() throws Exception {
		resetSettings();
	}

	@Test
	public void blatWritesEachHitAboveTheCutOffAndOfflineGivesTheSame() throws Exception {
		ParameterReader.getInst().setBlatDelays("3000");
		CheckSnpView view = exampleView();
		tickOnly(view, view.getInputPanel().jCheckBoxBlatAlign);
		// MSG_BLAT_DELAY is the one dialog the first run opens.
		assertEquals(List.of(SNPXlsFileCheckBlat.MSG_BLAT_DELAY), runCheck(view));
		assertEquals("generated: QT-IGC__QC_TaqMan_CARLA_checkBlat.xls and .txt",
				view.getInputPanel().jLabelReportOutput.getText());

		String txt = read(OUT);
		List<List<String>> rows = rows(txt);
		List<String> input = rowAfter(rows, 1, "rs1000001", 0);
		assertEquals(List.of("input data", "Blat search link"), List.of(input.get(0), input.get(13)));
		// Hit columns: 4 chromosome, 6 and 7 start and end, 8 score, 9 identity in percent, 10
		// assembly, 11 strand, 12 target sequence, 13 link label; the start 1208 is one below the
		// first genome base 1209, while the end 1259 is the last base.
		List<String> hit1 = rowAfter(rows, 1, "rs1000001", 2);
		assertEquals(List.of("validation", "Blat Hit#1", "chr1", "1208", "1259", "51", "100", "hg18", "+"),
				List.of(hit1.get(0), hit1.get(1), hit1.get(4), hit1.get(6), hit1.get(7), hit1.get(8), hit1.get(9), hit1.get(10), hit1.get(11)));
		assertEquals(genome("chr1", 1209, 1259), hit1.get(12));
		assertEquals("UCSC genome link", hit1.get(13));
		assertEquals("|||||||||||||||||||||||||||||||||||||||||||||||||||", rowAfter(rows, 1, "rs1000001", 3).get(12));
		assertEquals(input.get(12).replace("[C/T]", "C"), rowAfter(rows, 1, "rs1000001", 4).get(12));
		// the mutated copy on chr3: 48 of 51 bases, three mismatches shown in lower case
		List<String> hit2 = rowAfter(rows, 1, "rs1000001", 6);
		// The copy with 48 of 51 matching bases scores 45 in column 8, three below its matches, at
		// 94.1 percent identity.
		assertEquals(List.of("Blat Hit#2", "chr3", "45", "94.1"), List.of(hit2.get(1), hit2.get(4), hit2.get(8), hit2.get(9)));
		assertEquals(3, hit2.get(12).chars().filter(Character::isLowerCase).count());
		// a minus-strand hit shows its end first
		List<String> minus = rowAfter(rows, 1, "rs1000002", 2);
		// The target row of the minus hit equals the input probe with its first allele, as for a
		// plus hit.
		assertEquals(List.of("Blat Hit#1", "2370", "2319", "-"), List.of(minus.get(1), minus.get(6), minus.get(7), minus.get(11)));
		assertEquals(rowAfter(rows, 1, "rs1000002", 0).get(12).replace("[C/T]", "C"), minus.get(12));

		goOffline();
		assertEquals(List.of(), runCheck(view));
		assertEquals(txt, read(OUT));

		// above the copy's identity only the exact hit is left
		ParameterReader.getInst().setLowerLimitSeqId("95");
		// The cut-off of 95 is above the copy's 94.1, so this run keeps only the exact hit.
		runCheck(view);
		rows = rows(read(OUT));
		assertEquals("Blat Hit#1", rowAfter(rows, 1, "rs1000001", 2).get(1));
		// Six rows below rs1000001 is now already the next SNP, so rs1000001 has a single hit.
		assertEquals("rs1000002", rowAfter(rows, 1, "rs1000001", 6).get(1));
	}
}
