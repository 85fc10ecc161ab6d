/*
 * Checks how SNPInfo turns a probe sequence, a strand and a position into the sequence-tagged site
 * and its chromosome range, with chromosome 5 and position 1000 in every case.
 */
package norveria.model;

import static org.junit.Assert.*;

import org.junit.Test;

/** The probe-to-range arithmetic that the DNA queries rest on. */
public class SNPInfoTest {

	private static SNPInfo snp(String probe, String strand) {
		SNPInfo snp = new SNPInfo("TAQMAN");
		snp.setChrNr(5);
		snp.setPos(1000);
		snp.setProbeSequ(probe);
		snp.setStrand(strand);
		return snp;
	}

	@Test
	public void bracketedProbeCoversTheSameRangeOnBothStrands() {
		for (String strand : new String[] {"+", "-"}) {
			// The bracket holds the allele pair and the site keeps its first allele: 7 bases
			// before the position and 8 after give 16 bases from 993 to 1008, on either strand.
			SNPInfo snp = snp("ACGTACG[A/G]TTCAGGTA", strand);
			assertEquals("ACGTACGATTCAGGTA", snp.getSTSequ());
			assertEquals(993, snp.getStartSTS());
			assertEquals(1008, snp.getEndSTS());
			assertEquals("chr5:993-1008", snp.getQueryDNAPos());
		}
	}

	@Test
	public void probeWithoutBracketEndsAtThePositionOnItsStrand() {
		// Lower-case bases are dropped, leaving TTAG; on + it starts at 996 and the range ends at
		// 1000, while on - it starts at 1004 and the range runs from 1000.
		SNPInfo plus = snp("acgTTAG", "+");
		assertEquals("TTAG", plus.getSTSequ());
		assertEquals(996, plus.getStartSTS());
		assertEquals("chr5:996-1000", plus.getQueryDNAPos());
		// BLAT mode widens the range to 20 bases beyond the position
		assertEquals("chr5:996-1016", plus.getQueryDNAPos(true));

		SNPInfo minus = snp("acgTTAG", "-");
		assertEquals(1004, minus.getStartSTS());
		assertEquals("chr5:1000-1004", minus.getQueryDNAPos());
		assertEquals("chr5:984-1004", minus.getQueryDNAPos(true));
	}

	@Test
	public void askingForTheReportedStrandsRangeKeepsTheVerification() {
		// Asked with the reported +, the range is the plus-strand 996-1000, yet the SNP's own
		// strand and its verified flag stay unchanged.
		SNPInfo snp = snp("acgTTAG", "-");
		snp.setStrandReported("+");
		snp.setStrandVerified(true);
		assertEquals("chr5:996-1000", snp.getQueryDNAPos("+"));
		assertEquals("-", snp.getStrand());
		assertTrue(snp.isStrandVerified());
	}
}
