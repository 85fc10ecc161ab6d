/*
 * Stand-in for the outside servers that RepliCheckSNP calls, which can't be reached here.
 * It answers as an HTTP proxy endpoint, whatever host a request names, so the program's URLs
 * stay as they are:
 *   cgi-bin/hgc           UCSC Genome Browser: session id and DNA of a range of its genome
 *   cgi-bin/hgBlat        UCSC BLAT: the hits of a sequence in its genome, as PSL lines
 *   Blast.cgi             NCBI BLAST URL API: CMD=Put runs a search, CMD=Get answers its XML
 *   biomart/martservice   HapMap BioMart: genotype counts of the posted rsids, from stubs/hapmap.csv,
 *                         a made-up table for the example's SNPs
 * Its genome is stubs/genome.fa, a few short synthetic chromosomes. The searches are handed to
 * Debian's ncbi-blast+ (makeblastdb, blastn), which the BLAT and BLAST stand-ins need.
 * Run: java stubs/BioServersStub.java <port>
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BioServersStub {

	static final Path HOME = Paths.get(System.getProperty("stubs.dir", "stubs"));
	static final Map<String, String> GENOME = new LinkedHashMap<>();
	static final Random RANDOM = new Random();
	static final Map<String, String> BLAST_RESULTS = new ConcurrentHashMap<>();
	static Path work;

	public static void main(String[] args) throws Exception {
		readGenome(HOME.resolve("genome.fa"));
		work = Files.createTempDirectory("bioservers-stub");
		work.toFile().deleteOnExit();
		try {
			run("makeblastdb", "-in", HOME.resolve("genome.fa").toString(), "-dbtype", "nucl", "-parse_seqids",
					"-out", work.resolve("genome").toString());
		} catch (IOException e) {
			System.out.println("no BLAT and BLAST stand-in: " + e.getMessage());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/cgi-bin/hgc", ex -> answer(ex, hgc(query(ex))));
		server.createContext("/cgi-bin/hgBlat", ex -> answer(ex, hgBlat(query(ex))));
		server.createContext("/Blast.cgi", ex -> answer(ex, blast(query(ex))));
		server.createContext("/biomart/martservice", ex -> answer(ex, mart(ex)));
		server.createContext("/", ex -> answer(ex, 404, "not served by the stand-in: " + ex.getRequestURI()));
		server.start();
		System.out.println("stand-in listening on 127.0.0.1:" + args[0]);
	}

	static void readGenome(Path fasta) throws IOException {
		String name = null;
		StringBuilder seq = new StringBuilder();
		for (String line : Files.readAllLines(fasta)) {
			if (line.startsWith(">")) {
				if (name != null) GENOME.put(name, seq.toString());
				name = line.substring(1).split("\\s+")[0];
				seq = new StringBuilder();
			} else {
				seq.append(line.trim().toUpperCase());
			}
		}
		if (name != null) GENOME.put(name, seq.toString());
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) return params;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return params;
	}

	static void answer(HttpExchange ex, String body) throws IOException {
		answer(ex, 200, body);
	}

	static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/html");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String reverseComplement(String dna) {
		StringBuilder rc = new StringBuilder();
		for (int i = dna.length() - 1; i >= 0; i--) {
			int k = "ACGTN".indexOf(dna.charAt(i));
			rc.append(k < 0 ? 'N' : "TGCAN".charAt(k));
		}
		return rc.toString();
	}

	// ---------------------------------------------------------------- UCSC hgc

	static String hgc(Map<String, String> q) {
		if ("getDna".equals(q.get("g"))) {
			// The session id is random, and the DNA request below never reads hgsid, whereas UCSC
			// keeps a user's settings in a cart identified by that id.
			String hgsid = String.valueOf(100000000 + RANDOM.nextInt(900000000));
			return "<HTML><BODY><FORM ACTION=\"../cgi-bin/hgc\" METHOD=\"GET\">\n"
					+ "<INPUT TYPE=HIDDEN NAME='hgsid' VALUE='" + hgsid + "'>\n"
					+ "</FORM></BODY></HTML>\n";
		}
		String range = q.getOrDefault("getDnaPos", "");
		String dna = dna(range);
		if (dna == null) return "<PRE>\n# Null range\n</PRE>\n";
		boolean revComp = "on".equals(q.get("hgSeq.revComp"));
		if (revComp) dna = reverseComplement(dna);
		// Repeat masking is always reported as none and no masking option is read, while UCSC's
		// DNA page can mask repeats in lower case or as N on request.
		StringBuilder page = new StringBuilder("<PRE>\n>" + q.getOrDefault("db", "hg18") + "_dna range=" + range
				+ " 5'pad=0 3'pad=0 strand=" + (revComp ? "-" : "+") + " repeatMasking=none\n");
		for (int i = 0; i < dna.length(); i += 50) {
			page.append(dna, i, Math.min(dna.length(), i + 50)).append('\n');
		}
		return page.append("</PRE>\n").toString();
	}

	/** the bases of chrN:a-b (1-based, inclusive), or null outside the chromosome */
	static String dna(String range) {
		try {
			String[] parts = range.split("[:-]");
			String chrom = GENOME.get(parts[0]);
			int start = Integer.parseInt(parts[1].replace(",", ""));
			int end = Integer.parseInt(parts[2].replace(",", ""));
			if (chrom == null || start < 1 || end > chrom.length() || end < start) return null;
			return chrom.substring(start - 1, end);
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- searches by blastn

	/** runs a command, returns its standard output; fails on an exit code other than 0 */
	static String run(String... command) throws IOException {
		Process p = new ProcessBuilder(command).redirectErrorStream(false).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		try {
			if (p.waitFor() != 0) throw new IOException(command[0] + ": " + err);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out;
	}

	/** blastn of one sequence against the genome, with the options given */
	static String blastn(String sequence, String... options) throws IOException {
		Path queryFile = Files.createTempFile(work, "query", ".fa");
		try {
			Files.writeString(queryFile, ">query\n" + sequence + "\n");
			List<String> command = new ArrayList<>(Arrays.asList("blastn", "-task", "blastn", "-dust", "no",
					"-db", work.resolve("genome").toString(), "-query", queryFile.toString()));
			command.addAll(Arrays.asList(options));
			return run(command.toArray(new String[0]));
		} finally {
			Files.deleteIfExists(queryFile);
		}
	}

	// ---------------------------------------------------------------- UCSC hgBlat

	static String hgBlat(Map<String, String> q) throws IOException {
		String seq = q.getOrDefault("userSeq", "").toUpperCase();
		List<int[]> scores = new ArrayList<>();
		List<String> lines = new ArrayList<>();
		String hits = blastn(seq, "-ungapped", "-word_size", "11", "-evalue", "0.01",
				"-outfmt", "6 qstart qend sseqid sstart send nident mismatch slen");
		for (String hit : hits.split("\n")) {
			String[] f = hit.trim().split("\t");
			if (f.length < 8) continue;
			int qStart = Integer.parseInt(f[0]) - 1, qEnd = Integer.parseInt(f[1]);
			int s1 = Integer.parseInt(f[3]), s2 = Integer.parseInt(f[4]);
			int match = Integer.parseInt(f[5]), mismatch = Integer.parseInt(f[6]);
			boolean minus = s2 < s1;
			int tStart = Math.min(s1, s2) - 1, tEnd = Math.max(s1, s2);
			int block = qEnd - qStart;
			// on the minus strand, PSL counts the block's query start on the reverse complement
			int blockQ = minus ? seq.length() - qEnd : qStart;
			scores.add(new int[] {match - mismatch, lines.size()});
			// Every PSL line gets zero repeat, N and gap counts and a single block, while BLAT
			// itself reports gapped alignments as several blocks.
			lines.add(match + "\t" + mismatch + "\t0\t0\t0\t0\t0\t0\t" + (minus ? "-" : "+") + "\tYourSeq\t"
					+ seq.length() + "\t" + qStart + "\t" + qEnd + "\t" + f[2] + "\t" + f[7] + "\t" + tStart + "\t" + tEnd
					+ "\t1\t" + block + ",\t" + blockQ + ",\t" + tStart + ",");
		}
		scores.sort((a, b) -> b[0] - a[0]);
		StringBuilder page = new StringBuilder("<HTML><HEAD><TITLE>BLAT Search Results</TITLE></HEAD><BODY>\n"
				+ "<TT><PRE>\nHuman BLAT Results\npsLayout version 3\n\n"
				+ "match\tmis-\trep.\tN's\tQ gap\tQ gap\tT gap\tT gap\tstrand\tQ\tQ\tQ\tQ\tT\tT\tT\tT\tblock\tblockSizes\tqStarts\ttStarts\n"
				+ "-------------------------------------------------------------------------------------------------\n");
		for (int[] score : scores) page.append(lines.get(score[1])).append('\n');
		return page.append("</PRE></TT>\n</BODY></HTML>\n").toString();
	}

	// ---------------------------------------------------------------- NCBI Blast.cgi

	static String blast(Map<String, String> q) throws IOException {
		if ("Put".equals(q.get("CMD"))) {
			// PROGRAM and DATABASE are never read: Put always runs blastn on the local genome,
			// while NCBI searches the named database with the named program.
			List<String> options = new ArrayList<>(Arrays.asList("-outfmt", "5",
					"-word_size", q.getOrDefault("WORD_SIZE", "11"),
					"-max_target_seqs", q.getOrDefault("HITLIST_SIZE", "50"),
					"-evalue", q.getOrDefault("EXPECT", "10")));
			if ("YES".equalsIgnoreCase(q.get("UNGAPPED_ALIGNMENT"))) options.add("-ungapped");
			String xml = blastn(q.getOrDefault("QUERY", "").toUpperCase(), options.toArray(new String[0]));
			String rid = Long.toString(System.nanoTime(), 36).toUpperCase();
			BLAST_RESULTS.put(rid, xml);
			return "<html><body>\n<!--QBlastInfoBegin\n    RID = " + rid + "\n    RTOE = 1\nQBlastInfoEnd\n-->\n</body></html>\n";
		}
		// A known RID gets its XML at once, whatever format was asked for, because the search
		// already ran during Put; NCBI answers Status=WAITING until a search is done.
		String xml = BLAST_RESULTS.get(q.getOrDefault("RID", ""));
		return xml != null ? xml : "<html><body>\n<!--QBlastInfoBegin\n    Status=UNKNOWN\nQBlastInfoEnd\n-->\n</body></html>\n";
	}

	// ---------------------------------------------------------------- HapMap BioMart

	/** the table's lines of the rsids in the posted query's filter, in rsid order, below its header */
	static String mart(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (body.startsWith("query=")) body = URLDecoder.decode(body.substring(6), StandardCharsets.ISO_8859_1);
		// BioMart returns the columns named by the query's Attribute elements, while this stub
		// reads only the first Filter's value and always returns the fixed table's header and
		// columns.
		java.util.regex.Matcher filter = java.util.regex.Pattern.compile("<Filter[^>]*value=\"([^\"]*)\"").matcher(body);
		List<String> rsids = filter.find() ? Arrays.asList(filter.group(1).split("\\s*,\\s*")) : List.of();
		List<String> table = Files.readAllLines(HOME.resolve("hapmap.csv"));
		List<String> lines = new ArrayList<>();
		for (String line : table.subList(1, table.size())) {
			String[] f = line.split(",");
			if (f.length > 3 && rsids.contains(f[3])) lines.add(line);
		}
		lines.sort((a, b) -> a.split(",")[3].compareTo(b.split(",")[3]));
		StringBuilder csv = new StringBuilder(table.get(0)).append('\n');
		for (String line : lines) csv.append(line).append('\n');
		return csv.toString();
	}
}
