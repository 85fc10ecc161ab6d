package norveria.ucsc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import norveria.util.MyStringUtil;
import norveria.util.NumberUtil;
import norveria.util.ParameterReader;
import norveria.util.PropertieReader;

/** Blat-cgi
org=Human
db= dbid of build and species
type=DNA
sort=query,score
output=psl
userSeq= DNA Sequenz
die Adresse wird angehängt (http://genome.cse.ucsc.edu/cgi-bin/hgBlat)
 Rückmeldung:
              <HTML><BODY>
              <PRE><TT>
                version=PSL1.5:
                ...
                </PRE></TT>

        90  9  1  0  1  1  1  7  +  TAS2R14       288     11     90     14
          7  64,17,     9,74,   0,81,

  Parameter in Zeile:
  0. matches - Number of bases that match that aren't repeats
  1. misMatches - Number of bases that don't match
  2. repMatches - Number of bases that match but are part of repeats
  3. nCount - Number of 'N' bases
  4. qNumInsert - Number of inserts in query
  5. qBaseInsert - Number of bases inserted in query
  6. tNumInsert - Number of inserts in target
  7. tBaseInsert - Number of bases inserted in target
  8. strand - '+' or '-' for query strand. For translated alignments,
     second '+'or '-' is for genomic strand
  9. qName - Query sequence name
  10. qSize - Query sequence size
  11. qStart - Alignment start position in query
  12. qEnd - Alignment end position in query
  13. tName - Target sequence name
  14. tSize - Target sequence size
  15. tStart - Alignment start position in target
  16. tEnd - Alignment end position in target
  17. blockCount - Number of blocks in the alignment
 (a block contains no gaps)
  18. blockSizes - Comma-separated list of sizes of each block
  19. qStarts Comma-separated list of starting positions of each block in query
  20. tStarts Comma-separated list of starting positions of each block in target
*/

public class URLBlatCgi {

	// re-use already downloaded output if it exists
	public static boolean OFFLINE_MODE = ParameterReader.getInst()
			.getOptionOfflineMode();

	private static Logger logger = Logger.getLogger(URLBlatCgi.class);

	private static String url_blatcgi = "http://genome.cse.ucsc.edu/cgi-bin/hgBlat?";
	private static String query_blatDNA1 = "org=Human";
	
	private static String query_blatDNA2 = "&type=DNA&sort=query,score&output=psl&userSeq=";

	/**
	 * These hold only the columns of the last parsed line. Each scanLine call overwrites them, and
	 * printResultLine reads them.
	 */
	private static int _match;
	private static int _mismatch;
	private static int _repmatch;
	private static int _Ns;
	private static int _gapCountQ;
	private static int _gapBasesQ;
	private static int _gapCountT;
	private static int _gapBasesT;
	private static String _strand;
	private static String _nameQ;
	private static int _sizeQ;
	private static int _startQ;
	private static int _endQ;
	private static String _nameT;
	private static int _sizeT;
	private static int _startT;
	private static int _endT;
	private static int _blockCount;
	private static String _blockSizes;
	private static String _startsQ;
	private static String _startsT;

	public static void main(String[] args) {
		String outfilename = "test007";

		String querySequ = "AGCTTGCCTGGCCCTGAGCCTGAAGYGGCCTGAGAACCTGGTCTCTGTCCA";

		double lowerLimitSeqId = 0.0;

		queryBlatDNA("hg18", querySequ, lowerLimitSeqId, outfilename);

	}

	// ***********************************************************

	/**
	 * Runs the query by the blat-CGI and scan the results
	 * 
	 * @param dbid
	 *            : dbid of build and species, for example: "hg18" = human build 36
	 * @param querySequ
	 *            : DNA-sequence of the query
	 * @param lowerLimitSeqId
	 *            : if greater than 0.0 - this is an additional filter for the
	 *            result matches
	 * @param label :
	 *            label, e.g. rs-number
	 * @return search results
	 */
	public static List queryBlatDNA(String dbid, String querySequ,
			double lowerLimitSeqId, String label) {
		// This returns null when the download or reading of the file fails. It returns an empty
		// list when no line passes the filter or no result lines are found.
		List resultList = null;
		// example: blat_rs1234.txt
		String outfilename = "blat_" + label + ".txt";
		File outfile = runBlatDNA(dbid, querySequ, outfilename);
		if (outfile != null) {
			System.out.println("download to " + outfilename);
			resultList = scanResults(outfile, querySequ, lowerLimitSeqId);
		} else {
			System.out.println("error downloading: " + outfilename);
		}

		return resultList;
	}

	public static String getUrlBlatCgi(String dbid, String querySequ) {
		String query_blatDNA = query_blatDNA1 + "&db=" + dbid + query_blatDNA2;
		
		String urlString = url_blatcgi + query_blatDNA + querySequ;
		System.out.println("url: " + urlString);
		return urlString;
	}

	public static File runBlatDNA(String dbid, String querySequ,
			String outfilename) {
	
		String datapath = PropertieReader.getInst().getSNPDataPath();
		datapath += "/" + outfilename;
		File file = new File(datapath);

		StringBuffer entryText = new StringBuffer();
		String query_blatDNA = query_blatDNA1 + "&db=" + dbid + query_blatDNA2;
		
		// This URL is built separately from getUrlBlatCgi, so a change to one must be made in
		// both. The sequence is appended with no URL encoding.
		String urlString = url_blatcgi + query_blatDNA + querySequ;

		// In offline mode, an existing file is returned no matter which dbid or sequence is
		// requested, because the name depends only on outfilename. Otherwise the file is
		// downloaded again and overwritten.
		if (OFFLINE_MODE) {
			if (file.exists()) {
				System.out
						.println("offline mode re-use output: " + datapath);
				return file; // re-use file
			} else {
				System.out.println("output does yet not exist: "
						+ datapath);
			}
		}

		String url = new String(urlString);

		try (InputStream in = new URL(url).openStream()) {

			// Each byte becomes one char, so only single-byte text comes through unchanged.
			for (int b; ((b = in.read()) != -1);) {
				entryText.append((char) b);
			}
			String page = entryText.toString();

			// An empty page writes nothing and returns null, the same as a failed connection.
			if (!page.equals("")) {
				FileWriter writer = new FileWriter(file);
				writer.write(page);
				writer.close();
				System.out.println("download to: "
						+ datapath);
			} else {
				System.out.println("Error: bad url " + urlString);
				file = null;
			}

		} catch (MalformedURLException sne) {
			logger.error("Error: Can't get url. " + url);
			System.out.println("Error: Can't get url. " + url);
			file = null;
		} catch (IOException io) {
			logger.error("Error: Can't get url. " + url);
			System.out.println("Error: Can't open Stream. " + url);
			file = null;
		}

		return file;
	}

	// ***********************************************************

	private static List scanResults(File inputfile, String querySequ,
			double lowerLimitSeqId) {
		System.out.println("scanResults inputfile: " + inputfile.getName());
		List resultList = null;
		
		try (FileReader reader = new FileReader(inputfile)) {
			resultList = scanResults(reader, querySequ,
					lowerLimitSeqId);

		} catch (FileNotFoundException e) {
			logger.error("error cannot scan results: " + e.getMessage());
			System.out.println("error cannot scan results: " + e.getMessage());
		} catch (IOException e) {
			logger.error("error cannot scan results: " + e.getMessage());
			System.out.println("error cannot scan results: " + e.getMessage());
		}

		return resultList;
	}

	/**
	 * @param inputReader
	 *            : Reader from file or URL
	 * @param querySequ :
	 *            query sequence - its length is used for the sequence identity
	 *            when the target is not longer than the query
	 * @param lowerLimitSeqId :
	 *            lower limit of acceptable sequence identity
	 * @return a list of objects BlatSearchResult
	 * @throws IOException
	 * 
	 *             74 11 1 0 2 18 1 17 + TAS2R14 271 10 102 TAS2R14-LHCGL
	 *             UpStream2k 2001 0 201 2 92,1, 10,81, 0,11,
	 * 
	 *             109 0 0 0 2 14 1 17 + TAS2R14 271 10 137 TAS2R14-LHCGL
	 *             UpStream2k 2001 0 249 4 92,1,13,3, 10,81,100,124,
	 *             0,11,13,110,
	 */
	private static List scanResults(Reader inputReader, String querySequ,
			double lowerLimitSeqId) throws IOException {

		List resultList = new ArrayList();
		int queryLen = querySequ.length();
		BufferedReader reader = new BufferedReader(inputReader);
		String currentLine = null;
		StringTokenizer tokenizer = null;
		// The first line is always discarded before the search starts.
		currentLine = reader.readLine(); // skip the first line!
		// current check/control values
		boolean start_search = false;
		boolean start_parse = false;
		boolean stop_search = false;

		while (!stop_search && (currentLine = reader.readLine()) != null) {
			currentLine = currentLine.trim();

			// The end marker only counts once parsing has started, so an earlier </PRE></TT> does
			// not end the scan.
			if (start_parse && currentLine.startsWith("</PRE></TT>")) {
				break; // end of search results
			}

			// Parsing is a small state machine: first the "Human BLAT Results" header, then a
			// dashed line, then data lines until the closing </PRE></TT>.
			if (!start_search && currentLine.startsWith("Human BLAT Results")) {
				start_search = true;
			}

			if (!start_search) {
				continue;
			}

			if (!start_parse
					&& currentLine
							.startsWith("----------------------------------------")) {
				start_parse = true;
				continue;
			}

			if (!start_parse) {
				continue;
			}

			tokenizer = new StringTokenizer(currentLine);

			// Blank lines are skipped. Any other line needs all 21 PSL columns. Fewer columns make
			// nextToken throw NoSuchElementException, and a non-numeric count throws
			// NumberFormatException. Neither is caught by either scanResults overload.
			if (!tokenizer.hasMoreTokens()) {
				continue;
			}

			BlatSearchResult result = scanLine(tokenizer);
			// seq identity: match / length of the longer sequence
			double seqId = 0.0;
			int targetLen = result.getSizeT();
			if (targetLen > queryLen) {
				seqId = result.getMatch() * 1.0 / targetLen;
			} else {
				seqId = result.getMatch() * 1.0 / queryLen;
			}
			System.out.println("scanResults: seqId=" + seqId);
			System.out.println("scanResults: lowerLimitSeqId="
					+ lowerLimitSeqId);
			// The first line below the limit ends the scan, and every later line is dropped, even
			// one that would pass. The request asks for sort=query,score to order the lines. With
			// a limit of 0.0, no line with a non-negative match count stops the scan.
			if (seqId < lowerLimitSeqId) {
				seqId = NumberUtil.roundDouble(seqId, 2);
				System.out.println("scanResults: break at seqId=" + seqId);
				stop_search = true;
				break;
			}
			resultList.add(result);

		}

		return resultList;
	}

	private static void printResultLine() {
		System.out.print("_match: " + _match + " ");
		System.out.print("_sizeQ: " + _sizeQ + " ");

		System.out.print("_nameT: " + _nameT + " ");
		System.out.print("_startT: " + _startT + " ");
		System.out.print("_endT: " + _endT + " ");

		System.out.print("_blockCount: " + _blockCount + " ");
		System.out.print("_blockSizes: " + _blockSizes + " ");
		System.out.println();
	}

	private static void readResultLine(StringTokenizer tokenizer) {
		// create a result object
		BlatSearchResult result = new BlatSearchResult();
		_match = Integer.parseInt(tokenizer.nextToken());
		result.setMatch(_match);
		_mismatch = Integer.parseInt(tokenizer.nextToken());
		_repmatch = Integer.parseInt(tokenizer.nextToken());
		_Ns = Integer.parseInt(tokenizer.nextToken());
		_gapCountQ = Integer.parseInt(tokenizer.nextToken());
		_gapBasesQ = Integer.parseInt(tokenizer.nextToken());
		_gapCountT = Integer.parseInt(tokenizer.nextToken());
		_gapBasesT = Integer.parseInt(tokenizer.nextToken());
		_strand = tokenizer.nextToken();
		_nameQ = tokenizer.nextToken();
		_sizeQ = Integer.parseInt(tokenizer.nextToken());
		_startQ = Integer.parseInt(tokenizer.nextToken());
		_endQ = Integer.parseInt(tokenizer.nextToken());

		_nameT = tokenizer.nextToken();
		_sizeT = Integer.parseInt(tokenizer.nextToken());
		_startT = Integer.parseInt(tokenizer.nextToken());
		_endT = Integer.parseInt(tokenizer.nextToken());

		_blockCount = Integer.parseInt(tokenizer.nextToken());
		_blockSizes = tokenizer.nextToken();
		_startsQ = tokenizer.nextToken();
		_startsT = tokenizer.nextToken();
	}

	private static BlatSearchResult scanLine(StringTokenizer tokenizer) {
		// create a result object
		BlatSearchResult result = new BlatSearchResult();
		_match = Integer.parseInt(tokenizer.nextToken());
		result.setMatch(_match);
		_mismatch = Integer.parseInt(tokenizer.nextToken());
		result.setMismatch(_mismatch);
		_repmatch = Integer.parseInt(tokenizer.nextToken());
		result.setRepmatch(_repmatch);
		_Ns = Integer.parseInt(tokenizer.nextToken());
		result.setNs(_Ns);
		_gapCountQ = Integer.parseInt(tokenizer.nextToken());
		result.setGapCountQ(_gapCountQ);
		_gapBasesQ = Integer.parseInt(tokenizer.nextToken());
		result.setGapBasesQ(_gapBasesQ);
		_gapCountT = Integer.parseInt(tokenizer.nextToken());
		result.setGapCountT(_gapCountT);
		_gapBasesT = Integer.parseInt(tokenizer.nextToken());
		result.setGapBasesT(_gapBasesT);
		_strand = tokenizer.nextToken();
		result.setStrand(_strand);
		_nameQ = tokenizer.nextToken();
		result.setNameQ(_nameQ);

		_sizeQ = Integer.parseInt(tokenizer.nextToken());
		result.setSizeQ(_sizeQ);
		System.out.println("set sizeQ: " + result.getSizeQ());

		_startQ = Integer.parseInt(tokenizer.nextToken());
		result.setStartQ(_startQ);
		System.out.println("set startQ: " + _startQ);

		_endQ = Integer.parseInt(tokenizer.nextToken());
		result.setEndQ(_endQ);
		System.out.println("set endQ: " + result.getEndQ());

		_nameT = tokenizer.nextToken();
		result.setNameT(_nameT);
		_sizeT = Integer.parseInt(tokenizer.nextToken());

		_startT = Integer.parseInt(tokenizer.nextToken());
		result.setStartT(_startT);
		System.out.println("set startT: " + _startT);

		_endT = Integer.parseInt(tokenizer.nextToken());
		result.setEndT(_endT);
		System.out.println("set endT: " + result.getEndT());
		// The stored sizeT is the aligned target span endT - startT, not the tSize column, which
		// is parsed into _sizeT but never set on the result. For example, tStart 0 and tEnd 201
		// give 201. Both identity calculations divide by this span.
		result.setSizeT(_endT - _startT);
		System.out.println("set sizeT: " + result.getSizeT());

		_blockCount = Integer.parseInt(tokenizer.nextToken());
		result.setBlockCount(_blockCount);

		_blockSizes = tokenizer.nextToken();
		result.setBlockSizes(_blockSizes);

		_startsQ = tokenizer.nextToken();
		result.setStartsQ(_startsQ);

		_startsT = tokenizer.nextToken();
		result.setStartsT(_startsT);

		return result;
	}

	public static int getScore(BlatSearchResult result) {
		int matches = result.getMatch();
		int misMatch = result.getMismatch();
		int gapCountQ = result.getGapCountQ();
		int gapCountT = result.getGapCountT();
		// The gap penalties use the number of gaps, not the gap bases. For example, 74 matches, 11
		// mismatches and gap counts 2 and 1 give 60.
		int score = matches - misMatch - gapCountQ - gapCountT;

		return score;
	}

	/**
	 * computation of sequence identity in %
	 */
	public static double getSeqIdentity(BlatSearchResult result) {
		// Unlike scanResults, this uses the PSL sizeQ rather than the query string length, and it
		// returns a percent rounded to one decimal. For example, match 109, sizeQ 271 and sizeT
		// 249 give 40.2. Don't compare its result with lowerLimitSeqId, which is a fraction.
		int len = result.getSizeQ();
		System.out.println("sizeQ: " + len + "  sizeT: " + result.getSizeT());
		System.out.println("gapNumQ: " + result.getGapCountQ()
				+ "   gapNumT: " + result.getGapCountT());
		System.out.println("gapBasesQ: " + result.getGapBasesQ()
				+ "   gapBasesT: " + result.getGapBasesT());
		if (result.getSizeT() > len) {
			len = result.getSizeT();
		}
		System.out.println("match: " + result.getMatch());
		// seq identity: match / length of the longer sequence
		double prozSeqIdent = result.getMatch() * 1.0 / len;
		// convert to % and round the result to 1 decimal place
		prozSeqIdent = NumberUtil
				.roundDouble((prozSeqIdent * 100.0),1);
		System.out.println("len: " + len + "  prozSeqIdent: "
				+ prozSeqIdent);
		return prozSeqIdent;
	}

	public static String getUrlFullTargetSequ(BlatSearchResult result, String dbId) {
		String chrnr = result.getNameT();
		String strand = result.getStrand();
		int startT = result.getStartT();
		int endT = result.getEndT();
		int startQ = result.getStartQ();
		int endQ = result.getEndQ();
		int sizeQ = result.getSizeQ();
		int endPos;
		int startPos;

		// This must stay identical to the window in getFullTargetSequ, or the URL will not point
		// at the sequence that was aligned.
		if ("-".equals(strand) || "rev".equals(strand.toLowerCase())) {
			endPos = endT + startQ;
			startPos = startT - (sizeQ - endQ) + 1;
		} else {
			startPos = startT - startQ + 1;
			endPos = endT + (sizeQ - endQ);
		}
		int len = (endPos - startPos) + 1;
		System.out.println("getFullTargetSequ len: " + len + " sizeQ:"
				+ sizeQ);
		String query_dnaPos = chrnr + ":" + startPos + "-" + endPos;
		String urlString = URLGetUcscCgi.getUrlDNAFasta(dbId, query_dnaPos, strand);
		return urlString;
	}

	/**
	 * Getting the full target sequence including possible gaps!
	 * 
	 * @param result :
	 *            search result (an object)
	 * @return sequence string
	 */
	public static String getFullTargetSequ(BlatSearchResult result, String dbId, String label) {

		String chrnr = result.getNameT();
		String strand = result.getStrand();
		int startT = result.getStartT();
		int endT = result.getEndT();
		int startQ = result.getStartQ();
		int endQ = result.getEndQ();
		int sizeQ = result.getSizeQ();
		int endPos, startPos;

		// The window is widened by the unaligned query ends, so the fetched target covers the
		// whole query. On the minus strand the flanks swap, because the query start lies at the
		// target end; the zero-based start takes +1 on both strands. "rev" is accepted in any
		// case.
		if ("-".equals(strand) || "rev".equals(strand.toLowerCase())) {
			endPos = endT + startQ;
			startPos = startT - (sizeQ - endQ) + 1;
		} else {
			// PSL starts are zero-based, hence +1. For example, tStart 1000, tEnd 1127, qStart 10,
			// qEnd 137 and sizeQ 271 give 991-1261, which is 271 bases, equal to sizeQ when there
			// are no gaps.
			startPos = startT - startQ + 1;
			endPos = endT + (sizeQ - endQ);
		}
		int len = (endPos - startPos) + 1;
		System.out.println("getFullTargetSequ len: " + len + " sizeQ:"
				+ sizeQ);
		String query_dnaPos = chrnr + ":" + startPos + "-" + endPos;

		String dnaSequ = URLGetUcscCgi.getDNAFasta(dbId, query_dnaPos, strand, label);
		return dnaSequ;
	}

	/**
	 * Builds the alignment result of a search result: score, identity, full
	 * target sequence and the aligned sequences
	 * 
	 * @param querySequ :
	 *            query sequence from the search query
	 * @param searchResult
	 * @return the alignment result
	 */
	public static BlatAlignResult getBlatAlignResult(String querySequ,
			BlatSearchResult searchResult, String dbId, String label) {
		BlatAlignResult alignResult = new BlatAlignResult();
		alignResult.setQuerySequ(querySequ);
		// get score and identity
		alignResult.setScore(getScore(searchResult));
		alignResult.setIdenty(getSeqIdentity(searchResult));

		String fullSequT = getFullTargetSequ(searchResult, dbId, label);
		alignResult.setTargetSequ(fullSequT);
		String urlT = getUrlFullTargetSequ(searchResult, dbId);
		alignResult.setUrlFullTargetSequ(urlT);
		// This must run after the full target is fetched, since the alignment indexes into it. It
		// also sets alignLen on searchResult.
		prepareBlatAlign(querySequ, fullSequT, searchResult, alignResult);

		return alignResult;
	}

	/**
	 * Builds the aligned query and target sequences and the match pattern
	 * from the blocks of the search result and stores them in alignResult
	 * 
	 * @param querySequ
	 *            : query sequence from the search query
	 * @param targetSequ
	 * @param result
	 * @param alignResult
	 */
	public static void prepareBlatAlign(String querySequ, String targetSequ,
			BlatSearchResult result, BlatAlignResult alignResult) {
		String blockSizes = result.getBlockSizes(); // comma-separated
		String startsT = result.getStartsT(); // comma-separated
		String startsQ = result.getStartsQ(); // comma-separated
		int gapCountQ = result.getGapCountQ();
		int gapCountT = result.getGapCountT();
		int startQ = result.getStartQ();
		int endeQ = result.getEndQ();
		int sizeQ = result.getSizeQ();
		List blockSizesListT = MyStringUtil.splitInList(blockSizes, ',');
		List startsListT = MyStringUtil.splitInList(startsT, ',');
		List startsListQ = MyStringUtil.splitInList(startsQ, ',');
		int k = 0;
		StringBuffer queryBuf = new StringBuffer();
		StringBuffer targetBuf = new StringBuffer();
		String targetSEQU = targetSequ.toLowerCase();
		
		StringBuffer alignBuf = new StringBuffer();
		
		// query positions before the start of the alignment
		for (; k < startQ; k++) {
			char chQ = querySequ.charAt(k);
			// charT could be out of range if query sequence is longer
			// therefor there must be an alignment until startQ
			char chT = targetSequ.charAt(k);
			if (chT != chQ) {
				chT=targetSEQU.charAt(k);  //lower case
				alignBuf.append(' ');
			} else {
				alignBuf.append('|');
			}
			queryBuf.append(chQ);
			targetBuf.append(chT);
		}
		
		int kQ = k;
		int kT = k;
		int qStart0 = 0;
		int tStart0 = 0;
		int blocksize0 = 0;
		// process blocks ...
		int gapLen = 0;
		// This is bounded by both blockCount and the parsed list size, so a shorter blockSizes
		// list ends the loop early. The qStarts and tStarts lists must be at least as long.
		for (int c=0; c < result.getBlockCount() && c < blockSizesListT.size(); c++) {
			int blocksize1 = Integer.parseInt((String) blockSizesListT.get(c));
			int qStart1 = Integer.parseInt((String) startsListQ.get(c));
			int tStart1 = Integer.parseInt((String) startsListT.get(c));
			// set gaps
			if (c != 0) {
				int g = 0;
				int blocksizeQ = qStart1 - qStart0;
				int blocksizeT = tStart1 - tStart0;
				int gapLenQ = blocksizeQ - blocksize0;
				int gapLenT = blocksizeT - blocksize0;
				if (gapLenQ > 0 && gapLenT > 0) {
					System.out.println("??? block: " + c
							+ " gapLenQ: " + gapLenQ);
					System.out.println("??? block: " + c
							+ " gapLenT: " + gapLenT);
				}
				if (gapCountQ > 0 && blocksize0 < blocksizeQ) {
					// gap in T
					gapLen = blocksizeQ - blocksize0;
					for (; g < gapLen; g++) {
						char chQ = querySequ.charAt(kQ);
						queryBuf.append(chQ);
						targetBuf.append('_');
						alignBuf.append('#');
						kQ++;
					}
				} else if (gapCountT > 0 && blocksize0 < blocksizeT) {
					// gap in Q
					gapLen = blocksizeT - blocksize0;
					for (; g < gapLen; g++) {
						char chT = targetSequ.charAt(kT);
						queryBuf.append('_');
						targetBuf.append(chT);
						alignBuf.append('#');
						kT++;
					}
				}
			}
			int b = 0;
			for (; b < blocksize1; b++) {
				char chQ = querySequ.charAt(kQ);
				char chT = targetSequ.charAt(kT);
				// 'X' on either side counts as a match. Other bases are compared case-sensitively,
				// and a mismatching target base is shown lower case.
				if (chT == 'X' || chQ == 'X') {
					// accept X as identical
					alignBuf.append('|');
				} else if (chT != chQ) {
					chT=targetSEQU.charAt(kT);  //lower case
					alignBuf.append(' ');
				} else {
					alignBuf.append('|');
				}
				queryBuf.append(chQ);
				targetBuf.append(chT);
				kQ++;
				kT++;
			}
			qStart0 = qStart1;
			tStart0 = tStart1;
			blocksize0 = blocksize1;
		}
		
		// append rest of sequence chars behind
		for (int t = 0; t < sizeQ - endeQ; t++) {
			char chQ = querySequ.charAt(kQ);
			char chT = targetSequ.charAt(kT);
			if (chT == 'X' || chQ == 'X') {
				// accept X as identical
				alignBuf.append('|');
			} else if (chT != chQ) {
				chT=targetSEQU.charAt(kT);  //lower case
				alignBuf.append(' ');
			} else {
				alignBuf.append('|');
			}
			queryBuf.append(chQ);
			targetBuf.append(chT);
			kQ++;
			kT++;
		}

		System.out.println("Q len: " + kQ);
		System.out.println("T len: " + kT);

		String querySequAligned = queryBuf.toString();
		String targetSequAligned = targetBuf.toString();
		String patternAligned = alignBuf.toString();
		System.out.println("Q: " + querySequAligned);
		System.out.println("   " + patternAligned);
		System.out.println("T: " + targetSequAligned);

		// alignLen is the longer of the consumed query and target lengths. It is written onto the
		// search result, not onto alignResult, and only when alignResult is not null.
		int alignLen = kQ;
		if (kT > kQ) {
			alignLen = kT;
		}
		if (alignResult != null) {
			alignResult.setQuerySequAligned(querySequAligned);
			alignResult.setTargetSequAligned(targetSequAligned);
			alignResult.setPatternAligned(patternAligned);
			System.out.println("set alignLen: " + alignLen);
			result.setAlignLen(alignLen);
		}

	}
}
