/*
 * Checks prepareBlatAlign on one PSL record with two blocks of 4 and 6 bases, where the target
 * start jumps from 100 to 106 while the query simply continues at 4.
 */
package norveria.ucsc;

import static org.junit.Assert.*;

import org.junit.Test;

/** The alignment that the BLAT check builds from the blocks of a PSL line. */
public class URLBlatCgiTest {

	@Test
	public void blocksWithAGapInTheQueryAlignAroundIt() {
		BlatSearchResult psl = new BlatSearchResult();
		psl.setStartQ(0);
		psl.setEndQ(10);
		psl.setSizeQ(10);
		psl.setStartT(100);
		psl.setEndT(112);
		psl.setGapCountT(1);
		psl.setBlockCount(2);
		psl.setBlockSizes("4,6,");
		psl.setStartsQ("0,4,");
		psl.setStartsT("100,106,");
		BlatAlignResult align = new BlatAlignResult();
		// The two target bases the query skips show as underscores in the query and # in the
		// pattern; the final A against C mismatch is lower case in the target and blank in the
		// pattern.
		URLBlatCgi.prepareBlatAlign("ACGTACGTAA", "ACGTTTACGTAC", psl, align);
		assertEquals("ACGT__ACGTAA", align.getQuerySequAligned());
		assertEquals("ACGTTTACGTAc", align.getTargetSequAligned());
		assertEquals("||||##||||| ", align.getPatternAligned());
	}
}
