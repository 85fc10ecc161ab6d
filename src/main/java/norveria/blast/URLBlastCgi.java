/*
 * Submits a nucleotide query to a remote BLAST CGI service in two steps. First a Put request is
 * sent, and its text reply is saved to a file under the configured data path. After a delay, a Get
 * request fetches XML results keyed by the request ID scanned from that reply. queryBlastDNA
 * drives this sequence and hands the saved XML to BlastXmlParser; in offline mode it instead
 * parses the XML file an earlier run saved under the same label. Static state is shared across
 * calls: the last request ID, which getUrlBlastCmdGet reads, and the database parameter set by
 * setQuery_Blastdb, which every Put URL built afterwards uses.
 */
package norveria.blast;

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
import java.util.List;

import org.apache.log4j.Logger;

import norveria.util.ParameterReader;
import norveria.util.PropertieReader;

public class URLBlastCgi {

    /**
     * Read once when the class loads; when true, queryBlastDNA skips the network entirely, and
     * runBlastDNA returns an already saved Put reply if one exists.
     */
    public static boolean OFFLINE_MODE = ParameterReader.getInst().getOptionOfflineMode();
    /**
     * Captured at class load, so later changes in ParameterReader do not reach the URLs built by
     * getQuery_cmdPutParam.
     */
    private static int currBlastWordSize = ParameterReader.getInst().getBlastWordSize();
    private static int currBlastHitListSize = ParameterReader.getInst().getBlastHitListSize();
    /**
     * Request ID of the most recent online Put, overwritten by each online queryBlastDNA run;
     * while it is still null, getUrlBlastCmdGet falls back to a Put URL.
     */
    private static String rid_Blast;
    private static Logger logger = Logger.getLogger(URLBlastCgi.class);

    /**
     * Appended to every Get URL built in this class.
     */
    private static String param_EXPECT_HIGH = "EXPECT_HIGH=0.5";

    private static String url_BLAST_CGI = "http://blast.ncbi.nlm.nih.gov/Blast.cgi";

    /**
     * Replaced by setQuery_Blastdb, which keeps blastdbId in step as the short id returned by
     * getBlastdb.
     */
    private static String query_blastdb = "DATABASE=gpipe/9606/ref_contig";
    private static String blastdbId = "ref_contig";

    /**
     * Fixed tail of the Put query string; getQuery_cmdPutParam puts word size and hit-list size in
     * front, so with 28 and 30 the parameters start
     * "&WORD_SIZE=28&HITLIST_SIZE=30&UNGAPPED_ALIGNMENT=YES".
     */
    private static String query_cmdPUT =
            "&UNGAPPED_ALIGNMENT=YES"
            + "&EXPECT=100"
            + "&PROGRAM=blastn"
            + "&CLIENT=web"
            + "&SERVICE=plain"
            + "&PAGE=Nucleotides"
            + "&CMD=Put";


    /**
     * main for test purposes
     *
     * @param args
     */
    public static void main(String[] args) {
        String outfilename = "test004";
        String querySequ = "AGCTTGCCTGGCCCTGAGCCTGAAGYGGCCTGAGAACCTGGTCTCTGTCCA";

        double lowerLimitSeqId = 0.0;

        int msecs_Delay = 5000;
        // The label names the saved files, here blast_put_test004.txt and blast_get_test004.xml
        // under the data path.
        List results = queryBlastDNA("hg18", querySequ, msecs_Delay, lowerLimitSeqId, outfilename);
        if (results != null) System.out.println("BLAST #hits: " + results.size());
    }

    /*
     * Do DNA query on the configured BLAST database for the query sequence.
     * After the blast put cmd and get cmd, the $rid for BLAST server is remembered,
     * and a second get cmd executed if the first one returned no hits.
     *
     */
    public static List queryBlastDNA(String dbid, String querySequ, int msecs_Delay, double lowerLimitSeqId, String label) {
        // Returned as null when the Put download or the first Get fails.
        List resultList = null;
        File xmlfile = null;

        // Offline, the result comes only from the blast_get_<label>.xml file that getResultsXML
        // wrote during an earlier online run with the same label.
        if (OFFLINE_MODE) {
            String datapath = PropertieReader.getInst().getBlastDataPath();
            datapath = datapath + "/" + "blast_get_" + label + ".xml";
            xmlfile = new File(datapath);

            if (xmlfile != null) {
                resultList = BlastXmlParser.parse(xmlfile);
            }
        } else {
            String ridfilename = "blast_put_" + label + ".txt";
            File requestfile = runBlastDNA(dbid, querySequ, ridfilename);
            if (requestfile != null) {
                logger.debug("BLAST cmd put done: " + ridfilename);
                System.out.println("BLAST cmd put done: " + ridfilename);
            } else {
                logger.debug("BLAST cmd put error downloading: " + ridfilename);
                System.out.println("BLAST cmd put error downloading: " + ridfilename);
            }

            if (requestfile != null) {
                // The scanned ID is kept in the static field, so getUrlBlastCmdGet can build URLs
                // for it after this call returns.
                rid_Blast = scanBlastRID(requestfile);
                System.out.println("BLAST rid:" + rid_Blast);
                try {
                    // Gives the server time to process the search before the first Get; an
                    // interruption is only logged, and the Get still runs.
                    Thread.sleep(msecs_Delay);
                } catch (InterruptedException e) {
                    logger.error("during sleep for delay: " + e.getMessage());
                    e.printStackTrace();
                }

                xmlfile = cmdGET(rid_Blast, label);
                if (xmlfile != null) {
                    resultList = BlastXmlParser.parse(xmlfile);

                    // One retry only: after a second delay, the same RID is fetched again,
                    // overwriting the XML file. Its parse is returned even if empty, while a
                    // failed second download leaves the first, empty result in place.
                    if (resultList == null || resultList.size() == 0) {
                        logger.info("sleep for delay , then redo second cmdGET: ");
                        try {
                            Thread.sleep(msecs_Delay);
                        } catch (InterruptedException e) {
                            logger.error("during sleep for delay: " + e.getMessage());
                            e.printStackTrace();
                        }

                        xmlfile = cmdGET(rid_Blast, label);
                        if (xmlfile != null) {
                            resultList = BlastXmlParser.parse(xmlfile);
                        }

                    }
                }

            }

        }
        return resultList;
    }

    /**
     * Returns the saved XML file, or null after printing a failure notice.
     */
    private static File cmdGET(String RID, String label) {
        File xmlResultFile = getResultsXML(RID, label);
        if (xmlResultFile == null) System.out.println("BLAST cmd get failed");
        return xmlResultFile;
    }

    /**
     * Rebuilt on every call, but always from the sizes captured at class load.
     */
    private static String getQuery_cmdPutParam() {
        String cmdPutParam = "&WORD_SIZE=" + currBlastWordSize
                + "&HITLIST_SIZE=" + currBlastHitListSize
                + query_cmdPUT;
        return cmdPutParam;
    }

    /**
     * blast.ncbi.nlm.nih.gov/Blast.cgi?QUERY=CAGAGATACAATCAGAATGATGGC&DATABASE=gpipe/9606/ref_contig
     * &WORD_SIZE=28
     * &HITLIST_SIZE=30
     * &UNGAPPED_ALIGNMENT=YES&EXPECT=100&PROGRAM=blastn&CLIENT=web&SERVICE=plain&PAGE=Nucleotides&CMD=Put
     * @param dbId
     * @param querySequ
     * @return
     */
    public static String getUrlBlastCmdPut(String dbId, String querySequ) {
        // The database part comes from query_blastdb as last set by setQuery_Blastdb.
        String query_cmdPUTParam = getQuery_cmdPutParam();
        String cmdPut = "?"
                + "QUERY=" + querySequ
                + "&" + query_blastdb
                + query_cmdPUTParam;

        String urlString = url_BLAST_CGI + cmdPut;
        return urlString;
    }

    /**
     * Returns a Put URL while no RID has been scanned yet; otherwise builds a pairwise text Get
     * URL for the last RID. In that case dbId and querySequ are not used.
     */
    public static String getUrlBlastCmdGet(String dbId, String querySequ) {
        String rid = rid_Blast;
        if (rid == null) {
            return getUrlBlastCmdPut(dbId, querySequ);
        }
        String queryGETpairwise = "?RID=" + rid + "&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=Pairwise&" + param_EXPECT_HIGH;
        String url = url_BLAST_CGI + queryGETpairwise;

        return url;
    }

    /**
     * Fetches XML results for rid and writes them to blast_get_<label>.xml, replacing any earlier
     * file. Returns null on an empty reply or an I/O failure.
     */
    private static File getResultsXML(String rid, String label) {
        String datapath = PropertieReader.getInst().getBlastDataPath();
        datapath = datapath + "/" + "blast_get_" + label + ".xml";
        File file = new File(datapath);

        StringBuffer entryText = new StringBuffer();
        String queryGETxml = "?RID=" + rid + "&CMD=Get&FORMAT_TYPE=XML&" + param_EXPECT_HIGH;
        String queryGETpairwise = "?RID=" + rid + "&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=Pairwise&" + param_EXPECT_HIGH;
        String queryGettable = "?RID=" + rid + "&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=Tabular&" + param_EXPECT_HIGH;
        String queryGetanchor = "?RID=" + rid + "&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=QueryAnchored&" + param_EXPECT_HIGH;
        // Only the XML form is requested here.
        String url = new String(url_BLAST_CGI + queryGETxml);

        System.out.println(url);
        logger.debug(url);
        try (InputStream in = new URL(url).openStream()) {
            int b;
            // Each byte read becomes one char in the buffer.
            while ((b = in.read()) != -1) {
                entryText.append((char) b);
            }

            String page = entryText.toString();
            // An empty reply counts as failure and nothing is written, so an older file with the
            // same name stays on disk.
            if (page.equals("") == true) {
                System.out.println("result is null");
                return null;
            }
            FileWriter writer = new FileWriter(file);
            writer.write(page);
            writer.close();
            System.out.println("BLAST cmd get: " + datapath);
            logger.debug("BLAST cmd get: " + datapath);
            return file;
        } catch (MalformedURLException e) {
            System.out.println("Error: Can't get url. " + url);
            logger.error("Error: Can't get url. " + url);
            logger.error(e.getMessage());
            return null;
        } catch (IOException e) {
            System.out.println("Error: Can't open Stream. " + url);
            logger.error("Error: Can't get url. " + url);
            logger.error(e.getMessage());
            return null;
        }
    }



    /**
     * Builds the same Put URL as getUrlBlastCmdPut and also prints it.
     */
    public static String getUrlBlastCgi(String dbid, String querySequ) {
        String query_cmdPUTParam = getQuery_cmdPutParam();
        String cmdPut = "?"
                + "QUERY=" + querySequ
                + "&" + query_blastdb
                + query_cmdPUTParam;

        String urlString = url_BLAST_CGI + cmdPut;
        System.out.println("url: " + urlString);
        return urlString;

    }

    /**
     * BLAST query. Returns the file the put response is saved to, null otherwise
     *
     * @param dbid
     * @param querySequ
     * @param outfilename
     * @return
     */
    public static File runBlastDNA(String dbid, String querySequ, String outfilename) {

        // The Put reply is saved under outfilename in the data path; queryBlastDNA passes
        // blast_put_<label>.txt, which scanBlastRID later reads.
        String datapath = PropertieReader.getInst().getBlastDataPath();
        datapath = datapath + "/" + outfilename;
        File file = new File(datapath);

        StringBuffer entryText = new StringBuffer();

        String query_cmdPUTParam = getQuery_cmdPutParam();
        String cmdPut = "?"
                + "QUERY=" + querySequ
                + "&" + query_blastdb
                + query_cmdPUTParam;

        String urlString = url_BLAST_CGI + cmdPut;
        System.out.println("BLAST cmd put: " + urlString );
        logger.debug("BLAST cmd put: " + urlString);

        // In offline mode an existing file is returned without any request; a missing file falls
        // through to the online request below.
        if (OFFLINE_MODE) {
            if (file.exists()) {
                System.out.println("offline mode re-use output: " + datapath);
                return file;
            } else {
                System.out.println("output does yet not exist: " + datapath);
            }
        }

        String url = new String(urlString);

        try (InputStream in = new URL(url).openStream()) {
            int b;
            while ((b = in.read()) != -1) {
                entryText.append((char) b);
            }

            String page = entryText.toString();
            // An empty reply yields null, which queryBlastDNA treats as a failed Put.
            if (page.equals("") == true) {
                System.out.println("Error: bad url " + urlString);
                return null;
            }
            FileWriter writer = new FileWriter(file);
            writer.write(page);
            writer.close();
            System.out.println("download to: " + datapath);

            return file;
        } catch (MalformedURLException e) {
            System.out.println("Error: Can't get url. " + url);
            logger.error("Error: Can't get url. " + url);
            return null;
        } catch (IOException e) {
            System.out.println("Error: Can't open Stream. " + url);
            logger.error("Error: Can't get url. " + url);
            return null;
        }
    }


	/**
	 * Returns "rid?" when the file cannot be opened or read, and "rid" when it was read but held
	 * no usable RID line.
	 */
	private static String scanBlastRID(File inputfile) {
        System.out.println("scanBlastRID inputfile: " + inputfile.getName());
        String rid ="rid?";
		try {
            rid = scanBlastRID(new FileReader(inputfile));
		} catch (FileNotFoundException e) {
            logger.error("error cannot scan Blast RID: " + e.getMessage());
            System.out.println("error cannot scan Blast RID: " + e.getMessage());
        } catch (IOException e) {
            logger.error("error cannot scan Blast RID: " + e.getMessage());
            System.out.println("error cannot scan Blast RID: " + e.getMessage());
        }
        return rid;
	}

	/**
	 * Scans for the block that opens with a line starting "<!--QBlastInfoBegin" and stops at a
	 * line starting "QBlastInfoEnd". The first "RID = " line ends the scan either way, but its
	 * value is kept only when it comes after the block start and has text after the prefix; "RID =
	 * X1" inside the block yields "X1".
	 */
	private static String scanBlastRID(Reader inputReader) throws IOException {
        String rid = "rid";  // query ID

        BufferedReader reader = new BufferedReader(inputReader);
        String currentLine = null;
        boolean start = false;

        while ((currentLine = reader.readLine()) != null) {
            // use trim to remove blank sequence at beginning and end
            String line = currentLine.trim();
            if (line.length() == 0) continue; // skip empty lines
            if (line.startsWith("QBlastInfoEnd")){break;} // lastLine
            if (line.startsWith("<!--QBlastInfoBegin")){ // firstLine
                if(!start){start = true;} continue;}

            if (line.startsWith("RID = ")) {
                int offset = "RID = ".length();
                if (start) if (line.length() > offset) {rid = line.substring(offset);}
				break;
            }
        }
        // Closing the buffered reader also closes the FileReader passed in by the File overload.
        reader.close();
        return rid;
		
	}

    /**
     * A null or empty name changes nothing. The "previous/ref_contig" test must come first because
     * such names also end with "ref_contig"; matching ignores case, while query_blastdb keeps the
     * name exactly as given.
     */
    public static void setQuery_Blastdb(String blast_db) {
        if (blast_db != null && blast_db.length() > 0) {
            query_blastdb = "DATABASE=" + blast_db;
            if (blast_db.toLowerCase().endsWith("previous/ref_contig")) {
                blastdbId = "previous/ref_contig";
            } else if (blast_db.toLowerCase().endsWith("ref_contig")) {
                blastdbId = "ref_contig";
            } else {
                blastdbId = blast_db;
            }
        }
    }


    /**
     * Stays "ref_contig" until setQuery_Blastdb receives a non-empty name.
     */
    public static String getBlastdb() {
        return blastdbId;
    }

}
