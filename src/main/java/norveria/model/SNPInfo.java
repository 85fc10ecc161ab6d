package norveria.model;

import org.apache.log4j.Logger;

import norveria.ucsc.URLGetUcscCgi;
import norveria.util.MyStringUtil;

/* Store all information of a SNP, found in SNP chip's documentation files.
 */
public class SNPInfo {
	/** Log4j Logger */
	private static Logger logger = Logger.getLogger(SNPInfo.class);

	/** id im Tabellenschema Region */
    private String rsid;
	/** Erkannte Chromosomennummer. Wird sie nicht erkannt, so ist sie 0 */
    private int chrNr;
	/** Erkannte Position in der Genkarte. Wird sie nicht erkannt, so ist sie 0 */
    private int pos;
	/** Locus der Marke */
    private String locus;
	/** Die chromosome band containing the position */
    private String band;
	/** Gen, das während verarbeitung gefunden wurde */
    private String geneInRegion;
	/** SNP hat einen attribut proxy? */
    private String proxy = "N";
	/** Marke wurde mit einem bestimmten ncbi build (ucsc) gefunden */
    private String build;
	/** Quelle wo die Marke gefunden wurde */
    private String study;
    private String plattform = "";
    private String probeSequ;
    private String strand;
    /** Bezeichnung für das Referenz/Erste Allel 'B'  aus der Info */
	private String refAllele;
    /** Bezeichnung für das zweite Allel 'A'  aus der Info */
    private String othAllele;
    /** Prozentzahl für das Referenzallel aus der Info */
    private int refHomozygCount;
    /** Prozentzahl für heterozygote aus der Info */
    private int heterozygCount;
    /** Prozentzahl für zweites Allel aus der Info */
    private int othHomozygCount;
    /** Chance des Referenz/Erste Allel 'B' 0.0..1.0 aus der Info */
    private double refAlleleFreq;
    /** Chance des zweite Allel 'A' 0.0..1.0 aus der Info */
    private double othAlleleFreq;
    /** Prozentzahl für das Referenzallel berechnen */
    private int refHomozygCountExp;
    /** Prozentzahl für heterozygote berechnen */
    private int heterozygCountExp;
    /** Prozentzahl für zweites Allel berechnen */
    private int othHomozygCountExp;
    /** Chance des Referenz/Erste Allel 'B' 0.0..1.0 berechnen */
    private double refAlleleProb;
    /** Chance des zweite Allel 'A' 0.0..1.0 berechnen */
    private double othAlleleProb;
	/** Returncode der Positionsprüfung */
    private int retc_checkpos = 0;
	/** Returncode der Strangprüfung */
    private int retc_strandflip = 0;   
	/** Detailed message regarding Returncode der Positionsprüfung */
    private String msg_checkpos = "ok";   
	/** Detailed message regarding Returncode der Strangprüfung */
    private String msg_strandflip = "";   
    /** kleine Sequenz von Basen aus der message der UCSC browser */
    private String sequDNA = null;
    /** kleine Sequenz von Basen aus der message der UCSC browser, Plus-Strang */
    private String sequDNAplus = null;
    /** kleine Sequenz von Basen aus der message der UCSC browser, Minus-Strang */
    private String sequDNAminus = null;
    /** erkannte Strang von Basen, checked aus sequDNA und probeSequ */
    private boolean strandVerified = false;
    /** Zeigt an, dass der Strang für diesen SNP verworfen wurde */
    private boolean strandRejected = false;
    /** Strand als im Dokument gemeldet */
	private String strandReported;
	/** genomic version */
    private String hgId;
	/** Zeigt an, dass Strand für diesen SNP mit Blat ermittelt werden soll */
    private boolean alignBlat = false;
	/** Aligned: length of Sequence */
    private int probeSequLen = 0;
	
	/**
	 * Default Konstruktor
	 */
	public SNPInfo() {

	}

	/**
	 * @param plattform
	 */
	public SNPInfo(String plattform) {
		this.plattform = plattform;
		
	}

	/**
	 * Liefert die Probe-Sequenz. Steht die Basis-Änderung in Klammer,
	 * so bleibt davon nur das erste Allel enthalten. Ohne Klammer werden
	 * führende Basen in Kleinbuchstaben entfernt.
	 * @return Sequenz
	 */
	public String getSTSequ() {
		
		// A null or empty probe gives "", so getStartSTS falls back to pos.
		if (probeSequ == null || probeSequ.length() == 0 )
			return "";
		int offset1 = probeSequ.indexOf('[');
		if (offset1 < 0) {
			
			String temp;
			temp = "";
			int i = 0;
			int n = probeSequ.length();
			// Skips leading lowercase bases. The break in the default case only leaves the switch;
			// the break below ends the loop at the first other character. So "acgTTA" gives "TTA",
			// and an all-lowercase sequence gives "".
			for (i=0;i <n;i++) {
				switch (probeSequ.charAt(i)) {
				case 'a':
				case 'c':
				case 'g':
				case 't':
				case 'u':
				    continue;
				default:
					break;
				}
				break;
				
			}
			temp = probeSequ.substring(i);

	    	return temp;
		}
		
		// The bracket is taken to span exactly five characters, as in "[A/G]". Only the first
		// allele is kept, so "ACG[A/G]TTC" gives "ACGATTC". A shorter tail after '[' throws
		// StringIndexOutOfBoundsException.
		String sequ = (probeSequ.substring(0, offset1) + probeSequ.substring(offset1+1, offset1+2) + probeSequ.substring(offset1+5));
		
	    return sequ;
	}
	
	public int getStartSTS() {
		
		// Without a probe, both range ends are 0.
		if (probeSequ == null)
			return 0;
		
		int offset1 = probeSequ.indexOf('[');
		
		// Without a bracket, the trimmed sequence is taken to end at pos on the reported strand.
		// The start lies its length before pos, or after pos on "-". With pos 1000 and "acgTTAG"
		// (4 bases kept), the start is 996 on "+" and 1004 on "-".
		if (offset1 < 0) {
			
			offset1 = this.getSTSequ().length();
			
			if ("-".equals(strand))
				return (this.getPos()+offset1);
			
			return (this.getPos()-offset1);
			
		}
		
		
		// With a bracket, the start is pos minus the number of bases before '['. So "ACG[A/G]TTC"
		// at pos 1000 starts at 997.
		return (this.getPos()-offset1);
	}
	
	public int getEndSTS(boolean modeAlignBlat) {
		
		// Turns alignBlat on only for this call. It is reset only if it was off before, so an
		// already set flag stays set. As a side effect, probeSequLen is updated.
		boolean switchOld = false;
		if (modeAlignBlat && !alignBlat) {
			alignBlat = true;
			switchOld = true;
		}
        
		int result = getEndSTS();
		
		if (switchOld)
			alignBlat = false;

		return result;
	}

	public int getEndSTS() {
		
		if (probeSequ == null)
			return 0;
		
		int offset1 = probeSequ.indexOf('[');
		
		if (offset1 < 0) {
			
			// With alignBlat set, length equals the trimmed sequence length. It is stored in
			// probeSequLen and padded to at least 20 bases beyond pos. A length of 14 gives extent
			// 6, so the end is pos+6 on "+" and pos-6 on "-".
			int extent = 0;
			if (alignBlat) {
				int length = getPos() - getStartSTS();
				if (length < 0)
					length = -length;
				probeSequLen = length;

				// Sequenz auf mindestens 20 Basen erweitern
				if (length < 20)
					extent = 20 - length;
				
				if (extent > 0)
					System.out.println(rsid + " extent: " + extent);
			}
			
			if ("-".equals(strand))
				return (getPos()-extent);
			
			return (getPos()+extent);
			
		}
		
		// With a bracket, the end is pos plus the bases after the five-character bracket.
		// "ACG[A/G]TTC" at pos 1000 ends at 1003.
		String s2 = probeSequ.substring(offset1+5);
		offset1 = s2.length();
		
		
		return getPos() + offset1;
	}

	public String getRsid() {
		return rsid;
	}

	public void setRsid(String rsid) {
		this.rsid = rsid;
	}
	
	public int getChrNr() {
		return chrNr;
	}

	public void setChrNr(int nr) {
		chrNr = nr;
	}

	public String getGeneInRegion() {
		return geneInRegion;
	}

	public void setGeneInRegion(String geneInRegion) {
		this.geneInRegion = geneInRegion;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public int getHeterozygCount() {
		return heterozygCount;
	}

	public void setHeterozygCount(int heterozygCount) {
		this.heterozygCount = heterozygCount;
	}

	public String getOthAllele() {
		return othAllele;
	}

	public void setOthAllele(String othAllele) {
		this.othAllele = othAllele;
	}

	public int getOthHomozygCount() {
		return othHomozygCount;
	}

	public void setOthHomozygCount(int othHomozygCount) {
		this.othHomozygCount = othHomozygCount;
	}

	public String getPlattform() {
		return plattform;
	}

	public void setPlattform(String plattform) {
		this.plattform = plattform;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getProbeSequ() {
		return probeSequ;
	}

	public void setProbeSequ(String probeSequ) {
		this.probeSequ = probeSequ;
	}

	public String getRefAllele() {
		return refAllele;
	}

	public void setRefAllele(String refAllele) {
		this.refAllele = refAllele;
	}

	public int getRefHomozygCount() {
		return refHomozygCount;
	}

	public void setRefHomozygCount(int refHomozygCount) {
		this.refHomozygCount = refHomozygCount;
	}

	public void switchStrand() {
		
		// Any strand other than "+", including null, becomes "+". The old verification no longer
		// applies, so it is reset.
		if ("+".equals(strand))
			setStrand("-");
		else
			setStrand("+");
		
		setStrandVerified(false);
	}

	public String getStrand() {
		return strand;
	}

	public void setStrand(String strand) {
		this.strand = strand;
	}

	public String getStudy() {
		return study;
	}

	public void setStudy(String study) {
		this.study = study;
	}
	
	public int getHeterozygCountExp() {
		return heterozygCountExp;
	}

	public double getOthAlleleFreq() {
		return othAlleleFreq;
	}

	public double getOthAlleleProb() {
		return othAlleleProb;
	}

	public int getOthHomozygCountExp() {
		return othHomozygCountExp;
	}

	public double getRefAlleleFreq() {
		return refAlleleFreq;
	}

	public double getRefAlleleProb() {
		return refAlleleProb;
	}

	public int getRefHomozygCountExp() {
		return refHomozygCountExp;
	}

	public String getLocus() {
		return locus;
	}

	public void setLocus(String locus) {
		this.locus = locus;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
		// Keeps hgId in step with build. A null or unknown build gives "?".
		setHgId(getUcscDbid(build));	
	}

	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	/**
	 * @return IUPAC-Code für Referenzallel und zweites Allel
	 */
	public String getCodeIUPAC() {
		
		// Uses only the first character of each allele. A null or empty allele throws.
		char refBase = getRefAllele().charAt(0);
		char othBase = getOthAllele().charAt(0);
		String result = MyStringUtil.getCodeIUPAC(refBase, othBase);
				
		return result;
	}

	/**
	 * Liefert die URL für den Seqence von http://genome.ucsc.edu/cgi-bin/das/MD/dna?segment=1:2000000,2000020&make_image=yes&type=fasta
	 */
	public String getUrlDNAFasta(String hgId) {
		
		String query_dnaPos = getQueryDNAPos();
		String urlString = URLGetUcscCgi.getUrlDNAFasta(hgId, query_dnaPos, strand);
		
		return urlString;
	}

	/**
	 * Holt den Seqence von http://genome.ucsc.edu/cgi-bin/das/MD/dna?segment=1:2000000,2000020&make_image=yes&type=fasta
	 */
	public boolean retrieveSequDNA(String hgId) {
		
		boolean result = true;
		String query_dnaPos = getQueryDNAPos();
		String seqDNA = "";
		String strand = getStrand();
		String rsid = getRsid();
		
		/* hgId  query_dnaPos strand
		 * e.g. hg18             chr7:88532172-88532192 -
		 * e.g. hg18             chr7:88532182          -
		 */
		
		seqDNA = URLGetUcscCgi.getDNAFasta(hgId, query_dnaPos, strand, rsid);
		
		
	    	// A null or empty answer yields false. A strand that is neither "+" nor "-" yields
	    	// true but stores nothing.
	    	if (seqDNA != null && seqDNA.length() > 0) {
	    		if ("+".equals(strand))
	    			setSequDNAplus(seqDNA);
	    		if ("-".equals(strand))
	    			setSequDNAminus(seqDNA);
	    	} else 
	    		result = false;
	    	
	    return result;
	}

	/**
	 * @return true, wenn der Strang bestätigt wurde
	 */
	public boolean isStrandVerified() {
	
		return strandVerified;	
		
	}

	public void setStrandVerified(boolean strandVerified) {
		this.strandVerified = strandVerified;
	}
	
	/**
	 * Ermittelt das erste und letzte Element von probeSequ als Zeichenkette,
	 * e.g. chr7:88532172-88532192
	 * @return Abfrage der DNA-Position
	 */
	public String getQueryDNAPos() {
		
		int startPos = getStartSTS();
		int endPos = getEndSTS();
		
		String query_dnaPos = "chr" + getChrNr() + ":" + startPos + "-" + endPos;
		
		// On "-" the start can lie above the end, so the pair is swapped to keep the lower
		// coordinate first, e.g. chr7:88532172-88532192.
		if (endPos < startPos)
			query_dnaPos = "chr" + getChrNr() + ":" + endPos + "-" + startPos;
			      
		System.out.println("get query_dnaPos: " + query_dnaPos);
		  
		return query_dnaPos;
	}

	/**
	 * @param strand
	 * @return
	 */
	public String getQueryDNAPos(String strand) {
		
		// Computes the range for the opposite strand and then switches back. Each switchStrand
		// clears strandVerified, so the flag, true on entry, is set again afterwards.
		if (!isStrandReportedVerified() && isStrandVerified()) {
			// Position für den anderen Strang ermitteln, danach Strang zurücksetzen
			switchStrand();
			String query = getQueryDNAPos();
			switchStrand();
			setStrandVerified(true);
			return query;
		}
		
		return getQueryDNAPos();
	}
	
	/**
	 * @return Abfrage der DNA-Position
	 */
	public String getQueryDNAPos(boolean modeAlignBlat) {
		
		int startPos = getStartSTS();
		int endPos = getEndSTS(modeAlignBlat);
		
		String query_dnaPos = "chr" + getChrNr() + ":" + startPos + "-" + endPos;
		
		// Same ordering rule as the query without the Blat mode.
		if (endPos < startPos)
			query_dnaPos = "chr" + getChrNr() + ":" + endPos + "-" + startPos;
			     
		System.out.println("get query_dnaPos: " + query_dnaPos + "  modeAlignBlat: " + modeAlignBlat);
		  
		return query_dnaPos;
	}

	public String getHgId() {
		return hgId;
	}

	public void setHgId(String hgId) {
		this.hgId = hgId;
	}

	public boolean isStrandRejected() {
		return strandRejected;
	}

	/**
	 * @param strandRejected
	 */
	public void setStrandRejected(boolean strandRejected) {
		this.strandRejected = strandRejected;
	}

	/* build nomenklatur = UCSC Nomenklatur CGI UCSC
	 build34 NCBI 34 = UCSC hg16
	 build35 NCBI 35 = UCSC hg17
	 build36 NCBI 36 = UCSC hg18
	 build37 NCBI 37 = UCSC hg19
	 */
	/**
	 * @param ncbiBuild
	 * @return
	 */
	private String getUcscDbid(String ncbiBuild) {
		
		// Only build34 to build37 map to a UCSC id; anything else gives "?".
		if (ncbiBuild == null)
			return "?";

		if ("build36".equals(ncbiBuild)) {
			return "hg18";
		}
		if ("build37".equals(ncbiBuild)) {
			return "hg19";
		}
		if ("build35".equals(ncbiBuild)) {
			return "hg17";
		}
		if ("build34".equals(ncbiBuild)) {
			return "hg16";
		}
		return "?";
	}

	public String getMsg_checkpos() {
		return msg_checkpos;
	}

	/**
	 * @param msg_checkpos
	 */
	public void setMsg_checkpos(String msg_checkpos) {
		this.msg_checkpos = msg_checkpos;
	}

	public String getMsg_strandflip() {
		return msg_strandflip;
	}

	/**
	 * @param msg_strandflip
	 */
	public void setMsg_strandflip(String msg_strandflip) {
		this.msg_strandflip = msg_strandflip;
	}

	public int getRetc_checkpos() {
		return retc_checkpos;
	}

	/**
	 * @param retc_checkpos
	 */
	public void setRetc_checkpos(int retc_checkpos) {
		this.retc_checkpos = retc_checkpos;
	}

	public int getRetc_strandflip() {
		return retc_strandflip;
	}

	/**
	 * @param retc_strandflip
	 */
	public void setRetc_strandflip(int retc_strandflip) {
		this.retc_strandflip = retc_strandflip;
	}

	private String getSequDNAminus() {
		return sequDNAminus;
	}

	private void setSequDNAminus(String sequDNA) {
		sequDNAminus = sequDNA;
	}

	public String getSequDNAplus() {
		return sequDNAplus;
	}

	public void setSequDNAplus(String sequDNA) {
		sequDNAplus = sequDNA;
	}

	public String getSequDNA(String strand) {
		
		String result = "?";
		
		// Any strand other than "+", including null, returns the minus-strand sequence, which may
		// be null.
		if ("+".equals(strand))
			result = getSequDNAplus();
		else
			result = getSequDNAminus();
		
		return result;
	}

	public String getStrandReported() {
		return strandReported;
	}

	/**
	 * @param strandReported
	 */
	public void setStrandReported(String strandReported) {
		this.strandReported = strandReported;
	}

	public boolean isStrandReportedVerified() {
		
		// An unknown strand on either side never counts as confirmed.
		if (strand == null || strandReported == null)
			return false;
		
		return strandReported.equals(strand);
	}

	public int getProbeSequLen() {
		
		// A value of 0 means the aligned length was never computed. The raw probeSequ length is
		// then returned, brackets included.
		if (probeSequLen == 0 && probeSequ != null) {
			return probeSequ.length();
		}
		
		return probeSequLen;
	}

	/**
	 * @param probeSequLen
	 */
	public void setProbeSequLen(int probeSequLen) {
		this.probeSequLen = probeSequLen;
	}

}
