/*
 * Runs the BLAST check through the GUI on the example input and checks the .txt result. It checks
 * the hits of two SNPs, with their positions, matches, strands and sequences compared against the
 * genome file, and that a probe without a match gets no hit rows. A second run in offline mode
 * must open no dialog and give a byte-identical result.
 */
package norveria.xls;

import static norveria.TestSupport.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import norveria.gui.CheckSnpView;
import norveria.util.ParameterReader;

/** Run Check with "check BLAST align" on the example, against the stand-in. */
public class SNPXlsFileCheckBlastTest {

	private static final String OUT = "data/output/QT-IGC__QC_TaqMan_CARLA_checkBlast.txt";

	@BeforeClass
	public static void reset() throws Exception {
		resetSettings();
	}

	@Test
	public void blastWritesTheHitsOnTheirStrandAndOfflineGivesTheSame() throws Exception {
		// Set to 1000 before the view is built.
		ParameterReader.getInst().setBlastDelays("1000");
		CheckSnpView view = exampleView();
		tickOnly(view, view.getInputPanel().jCheckBoxBlastAlign);
		List<String> messages = runCheck(view);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("1.0"));
		assertEquals("generated: QT-IGC__QC_TaqMan_CARLA_checkBlast.xls and .txt",
				view.getInputPanel().jLabelReportOutput.getText());

		String txt = read(OUT);
		List<List<String>> rows = rows(txt);
		// The input row's column 12 with [C/T] replaced by its first allele; the alignment's query
		// row must equal it.
		String query = rowAfter(rows, 1, "rs1000001", 0).get(12).replace("[C/T]", "C");
		// Rows after the input row: +2 is the first hit, +3 its match pattern, +4 the query; in a
		// hit row, columns 6 and 7 hold start and end, 9 matches over length, 11 the strand, 12
		// the target sequence and 13 the chromosome.
		List<String> hit1 = rowAfter(rows, 1, "rs1000001", 2);
		assertEquals(List.of("validation", "Blast Hit#1", "1209", "1259", "51/51", "+", "chr1"),
				List.of(hit1.get(0), hit1.get(1), hit1.get(6), hit1.get(7), hit1.get(9), hit1.get(11), hit1.get(13)));
		assertEquals(genome("chr1", 1209, 1259), hit1.get(12));
		assertEquals("|||||||||||||||||||||||||||||||||||||||||||||||||||", rowAfter(rows, 1, "rs1000001", 3).get(12));
		assertEquals(query, rowAfter(rows, 1, "rs1000001", 4).get(12));
		List<String> hit2 = rowAfter(rows, 1, "rs1000001", 6);
		assertEquals(List.of("Blast Hit#2", "48/51", "+"), List.of(hit2.get(1), hit2.get(9), hit2.get(11)));
		// a minus-strand hit: "-", with start and end in genome order
		List<String> minus = rowAfter(rows, 1, "rs1000002", 2);
		// The minus-strand hit reads 2320 then 2370, lower first, unlike the BLAT result, which
		// shows the end first.
		assertEquals(List.of("Blast Hit#1", "2320", "2370", "51/51", "-"),
				List.of(minus.get(1), minus.get(6), minus.get(7), minus.get(9), minus.get(11)));
		// the unmatched probe's chance hits are below the cut-off
		assertEquals("rs1000005", rowAfter(rows, 1, "rs1000004", 2).get(1));

		// Sets OFFLINE_MODE on the three server classes by reflection and points http.proxyPort at
		// port 1 before the repeat run.
		goOffline();
		assertEquals(List.of(), runCheck(view));
		assertEquals(txt, read(OUT));
	}
}
