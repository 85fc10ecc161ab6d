package norveria.blast;

/**
 * Flat record of one BLAST hit and a single HSP of that hit. The parser fills it from the hit and
 * its first Hsp element, so a hit with several HSPs keeps only one alignment here.
 */
public class BlastSearchResult {
	
	
	// hit 관련 정보 
	private int hit_num;
	private String hit_id;
	private String hit_def;
	private String hit_accession;
	private int hit_len;
	
	private int hsp_num;
	
	// hit hsps 관련 정보 
	private String bit_score;
	private int score;	
	private String evalue;

	private int query_from;
	private int query_to;
	
	private int hit_from;
	private int hit_to;
	
	private int query_frame;
	private int hit_frame;
	
	private int identity;
	private int positive;
	private int gaps;
	private int align_len;

	
	private String qseq;
	private String hseq;
	private String midline;
	
	
	/**
	 * @return hit_accession
	 */
	public String getHit_accession() {
		return hit_accession;
	}
	/**
	 * @param hit_accession 설정할 hit_accession
	 */
	public void setHit_accession(String hit_accession) {
		this.hit_accession = hit_accession;
	}
	/**
	 * @return hit_def
	 */
	public String getHit_def() {
		return hit_def;
	}
	/**
	 * @param hit_def 설정할 hit_def
	 */
	public void setHit_def(String hit_def) {
		this.hit_def = hit_def;
	}
	/**
	 * @return hit_frame
	 */
	public int getHit_frame() {
		return hit_frame;
	}
	/**
	 * @param hit_frame 설정할 hit_frame
	 */
	public void setHit_frame(int hit_frame) {
		this.hit_frame = hit_frame;
	}
	/**
	 * @return hit_id
	 */
	public String getHit_id() {
		return hit_id;
	}
	/**
	 * @param hit_id 설정할 hit_id
	 */
	public void setHit_id(String hit_id) {
		this.hit_id = hit_id;
	}
	
	/**
	 * Reads the argument, not the hit_id field. Returns the number between "gi|" and the next '|';
	 * for the id in the comment below that is "221113339". Returns "" when the prefix is missing,
	 * when no second '|' follows, or when the id between them is empty ("gi||..."), because offset
	 * must be above 0. A null argument throws NullPointerException.
	 */
	public String scanGI_id(String hit_id) {
		String id = "";
		//gi|221113339|ref|NM_001079582.2|	
		if(hit_id.startsWith("gi|") == true) {
			String strval = hit_id.substring(3); // by pass "gi|"
			int offset = strval.indexOf('|'); 
			if(offset > 0) {
				id = strval.substring(0, offset);
			}				
		}
		return id;
	}
	
	/**
	 * @return hit_len
	 */
	public int getHit_len() {
		return hit_len;
	}
	/**
	 * @param hit_len 설정할 hit_len
	 */
	public void setHit_len(int hit_len) {
		this.hit_len = hit_len;
	}
	/**
	 * @return align_len
	 */
	public int getAlign_len() {
		return align_len;
	}
	/**
	 * @param align_len 설정할 align_len
	 */
	public void setAlign_len(int align_len) {
		this.align_len = align_len;
	}
	/**
	 * @return bit_score
	 */
	public String getBit_score() {
		return bit_score;
	}
	/**
	 * @param bit_score 설정할 bit_score
	 */
	public void setBit_score(String bit_score) {
		this.bit_score = bit_score;
	}
	/**
	 * @return evalue
	 */
	public String getEvalue() {
		return evalue;
	}
	/**
	 * @param evalue 설정할 evalue
	 */
	public void setEvalue(String evalue) {
		this.evalue = evalue;
	}
	/**
	 * @return gaps
	 */
	public int getGaps() {
		return gaps;
	}
	/**
	 * @param gaps 설정할 gaps
	 */
	public void setGaps(int gaps) {
		this.gaps = gaps;
	}
	/**
	 * @return hit_from
	 */
	public int getHit_from() {
		return hit_from;
	}
	/**
	 * @param hit_from 설정할 hit_from
	 */
	public void setHit_from(int hit_from) {
		this.hit_from = hit_from;
	}
	/**
	 * @return hit_num
	 */
	public int getHit_num() {
		return hit_num;
	}
	/**
	 * @param hit_num 설정할 hit_num
	 */
	public void setHit_num(int hit_num) {
		this.hit_num = hit_num;
	}
	/**
	 * @return hit_to
	 */
	public int getHit_to() {
		return hit_to;
	}
	/**
	 * @param hit_to 설정할 hit_to
	 */
	public void setHit_to(int hit_to) {
		this.hit_to = hit_to;
	}
	/**
	 * @return hseq
	 */
	public String getHseq() {
		return hseq;
	}
	/**
	 * @param hseq 설정할 hseq
	 */
	public void setHseq(String hseq) {
		this.hseq = hseq;
	}
	/**
	 * @return hsp_num
	 */
	public int getHsp_num() {
		return hsp_num;
	}
	/**
	 * @param hsp_num 설정할 hsp_num
	 */
	public void setHsp_num(int hsp_num) {
		this.hsp_num = hsp_num;
	}
	/**
	 * @return identity
	 */
	public int getIdentity() {
		return identity;
	}
	/**
	 * @param identity 설정할 identity
	 */
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	/**
	 * @return midline
	 */
	public String getMidline() {
		return midline;
	}
	/**
	 * @param midline 설정할 midline
	 */
	public void setMidline(String midline) {
		this.midline = midline;
	}
	/**
	 * @return positive
	 */
	public int getPositive() {
		return positive;
	}
	/**
	 * @param positive 설정할 positive
	 */
	public void setPositive(int positive) {
		this.positive = positive;
	}
	/**
	 * @return qseq
	 */
	public String getQseq() {
		return qseq;
	}
	/**
	 * @param qseq 설정할 qseq
	 */
	public void setQseq(String qseq) {
		this.qseq = qseq;
	}
	/**
	 * @return query_frame
	 */
	public int getQuery_frame() {
		return query_frame;
	}
	/**
	 * @param query_frame 설정할 query_frame
	 */
	public void setQuery_frame(int query_frame) {
		this.query_frame = query_frame;
	}
	/**
	 * @return query_from
	 */
	public int getQuery_from() {
		return query_from;
	}
	/**
	 * @param query_from 설정할 query_from
	 */
	public void setQuery_from(int query_from) {
		this.query_from = query_from;
	}
	/**
	 * @return query_to
	 */
	public int getQuery_to() {
		return query_to;
	}
	/**
	 * @param query_to 설정할 query_to
	 */
	public void setQuery_to(int query_to) {
		this.query_to = query_to;
	}
	/**
	 * @return score
	 */
	public int getScore() {
		return score;
	}
	/**
	 * @param score 설정할 score
	 */
	public void setScore(int score) {
		this.score = score;
	}



	
	
	
}
