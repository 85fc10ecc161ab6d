/*
 * Stand-in for the outside servers that RepliCheckSNP calls, which can't be reached here.
 * It answers as an HTTP proxy endpoint, whatever host a request names, so the program's URLs
 * stay as they are:
 *   cgi-bin/hgc           UCSC Genome Browser: session id and DNA of a range of its genome
 * Its genome is stubs/genome.fa, a few short synthetic chromosomes.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BioServersStub {

	static final Path HOME = Paths.get(System.getProperty("stubs.dir", "stubs"));
	static final Map<String, String> GENOME = new LinkedHashMap<>();
	static final Random RANDOM = new Random();

	public static void main(String[] args) throws Exception {
		readGenome(HOME.resolve("genome.fa"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/cgi-bin/hgc", ex -> answer(ex, hgc(query(ex))));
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
}
