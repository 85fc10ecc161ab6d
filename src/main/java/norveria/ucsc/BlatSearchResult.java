package norveria.ucsc;

import java.util.List;

import norveria.util.MyStringUtil;

/**
 * One BLAT hit with counts and positions as in a psl row. Block sizes and starts stay as raw comma
 * separated strings and are parsed only when an aligned sequence is built.
 */
public class BlatSearchResult {
	private int match;  // (no of bases that match)
	private int mismatch;  //  (no of bases that don't match)
	private int repmatch ; // (no of bases that match but are part of repeats)
	private int  Ns;    // (no of 'N' bases)
	private int gapCountQ; // (no of inserts in query)
	private int gapBasesQ; // (no of bases in inserts in query)
	private int gapCountT; // (no of inserts in reference)
	private int gapBasesT; // (no of bases in inserts in reference)
	private String strand;  // (+ or - for query strand, optionally followed by + or - for target strand)  This string may have up to 4 characters. The first character corresponds to the query unless searching translated sequence in which case this is omitted. The optional second character corresponds to the target. Some older files may not have the second strand character. Both query and target strands can be either + or -.
	private String nameQ; // (query sequence name)
	private int sizeQ;   // (query sequence size)
	private int startQ; // (alignment start position in query)
	private int endQ;  //(alignment end position in query + 1)
	private String nameT; // (reference sequence name)
	private int sizeT;  // (reference sequence size)
	private int startT; // (alignment start position in reference)
	private int endT;   // (alignment end position in reference + 1)
	private String chrPosT;   // example: chrX:11216630-11216672
	private int blockCount;
	private String blockSizes; //   blockSizes (Comma separated list of sizes of each block)
	private String startsQ;   // qStarts (Comma separated list of starting positions of each block in query)
	private String startsT;   // tStarts (Comma separated list of starting positions of each block in reference)
    private int alignLen;
    
	
	/**
	 * Standalone demo of the block layout on query starts. With blocks "26,25," and starts "0,27,"
	 * the 51 base query prints 26 bases, one '-' at position 26, then 24 bases, because k stops at
	 * the query length.
	 */
	public static void main(String[] args){
		String sequQ = "AGCTTGCCTGGCCCTGAGCCTGAAGCGGCCTGAGAACCTGGTCTCTGTCCA";
		String blockSizes ="26,25,";
		String qStarts = "0,27,";
		
		List blockSizesListT=MyStringUtil.splitInList(blockSizes,',');
		List startsList = MyStringUtil.splitInList(qStarts,',');
		int ii =0;
		int k =0;
		StringBuffer buf = new StringBuffer();
		int len = sequQ.length();
		int sizeT = blockSizesListT.size();
		while( k<len && ii<sizeT){
			int start = Integer.parseInt((String)startsList.get(ii));
			int blocksize = Integer.parseInt((String)blockSizesListT.get(ii));
			ii++;
			for( ; k<len && k<start; k++){
				buf.append('-');
			}
			for(int b=0; b<blocksize && k<len; k++,b++){
				buf.append(sequQ.charAt(k));
			}
		}
		for( ; k<len ; k++){
			buf.append('-');
		}
		
		String sequAligned = buf.toString();
		System.out.println("sequQuery: " + sequQ);
		System.out.println("sequAlign: " + sequAligned);
	}
	
	//  the returned string has same length as the query sequence.
	public String getSequAligned(String sequQ){
		// Query index k is treated as the target offset from startT. Positions inside a block keep
		// their base, and all others become '_'. An empty sequQ gives "". A non-numeric entry
		// throws NumberFormatException. Fewer startsT entries than blockSizes entries throws
		// IndexOutOfBoundsException.
		String blockSizes = getBlockSizes();
		String startsT = getStartsT();
		int offsetT = getStartT();
		
		List blockSizesListT=MyStringUtil.splitInList(blockSizes,',');
		List startsListT = MyStringUtil.splitInList(startsT,',');
		int ii =0;
		int k =0;
		StringBuffer buf = new StringBuffer();
		int len = sequQ.length();
		int sizeT = blockSizesListT.size();
		while( k<len && ii<sizeT){
			// Absolute target starts become offsets within the hit, e.g. startsT "1000,1030," with
			// startT 1000 gives 0 and 30.
			int start = Integer.parseInt((String)startsListT.get(ii)) - offsetT;
			int blocksize = Integer.parseInt((String)blockSizesListT.get(ii));
			ii++;
			// A block starting at or before k adds no padding, so overlapping blocks never rewind
			// k.
			for( ; k<len && k<start; k++){
				if ( ii == 1 )
					buf.append('_');
				else
					buf.append('_');
			}
			// A block running past the query end is cut off there.
			for(int b=0; b<blocksize && k<len; k++,b++){
				buf.append(sequQ.charAt(k));
			}
		}
		// Positions after the last block are padded so the result keeps full length.
		for( ; k<len ; k++){
			buf.append('_');
		}
		String sequAligned = buf.toString();
		return sequAligned;
	}	


	
	public int getBlockCount() {
		return blockCount;
	}
	public void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}
	public int getEndQ() {
		return endQ;
	}
	public void setEndQ(int endQ) {
		this.endQ = endQ;
	}
	public int getEndT() {
		return endT;
	}
	public void setEndT(int endT) {
		this.endT = endT;
	}
	public int getGapBasesQ() {
		return gapBasesQ;
	}
	public void setGapBasesQ(int gapBasesQ) {
		this.gapBasesQ = gapBasesQ;
	}
	public int getGapBasesT() {
		return gapBasesT;
	}
	public void setGapBasesT(int gapBasesT) {
		this.gapBasesT = gapBasesT;
	}
	public int getGapCountQ() {
		return gapCountQ;
	}
	public void setGapCountQ(int gapCountQ) {
		this.gapCountQ = gapCountQ;
	}
	public int getGapCountT() {
		return gapCountT;
	}
	public void setGapCountT(int gapCountT) {
		this.gapCountT = gapCountT;
	}
	public int getMatch() {
		return match;
	}
	public void setMatch(int match) {
		this.match = match;
	}
	public int getMismatch() {
		return mismatch;
	}
	public void setMismatch(int mismatch) {
		this.mismatch = mismatch;
	}
	public String getNameQ() {
		return nameQ;
	}
	public void setNameQ(String nameQ) {
		this.nameQ = nameQ;
	}
	
	//  example: chrX:11216630-11216672
	public String getChrPosT() {
		// Built from nameT, startT and endT at each call. endT holds end + 1, so the range end is
		// exclusive.
		return nameT + ":" + startT + "-" + endT;
	}
	public String getNameT() {
		return nameT;
	}
	public void setNameT(String nameT) {
		this.nameT = nameT;
	}
	public int getNs() {
		return Ns;
	}
	public void setNs(int ns) {
		Ns = ns;
	}
	public int getRepmatch() {
		return repmatch;
	}
	public void setRepmatch(int repmatch) {
		this.repmatch = repmatch;
	}
	public int getSizeQ() {
		return sizeQ;
	}
	public void setSizeQ(int sizeQ) {
		this.sizeQ = sizeQ;
	}
	public int getSizeT() {
		return sizeT;
	}
	public void setSizeT(int sizeT) {
		this.sizeT = sizeT;
	}
	public int getStartQ() {
		return startQ;
	}
	public void setStartQ(int startQ) {
		this.startQ = startQ;
	}
	public int getStartT() {
		return startT;
	}
	public void setStartT(int startT) {
		this.startT = startT;
	}
	public String getStrand() {
		return strand;
	}
	public void setStrand(String strand) {
		this.strand = strand;
	}
	public String getBlockSizes() {
		return blockSizes;
	}
	public void setBlockSizes(String blockSizes) {
		this.blockSizes = blockSizes;
	}
	public String getStartsQ() {
		return startsQ;
	}
	public void setStartsQ(String startsQ) {
		this.startsQ = startsQ;
	}
	public String getStartsT() {
		return startsT;
	}
	public void setStartsT(String startsT) {
		this.startsT = startsT;
	}
	public int getAlignLen() {
		return alignLen;
	}
	public void setAlignLen(int alignLen) {
		this.alignLen = alignLen;
	}
	
}
