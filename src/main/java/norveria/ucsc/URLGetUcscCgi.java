/*
 * Fetches genomic DNA from the UCSC Genome Browser hgc CGI by building a query URL from a database
 * id, a chromosome range and a strand. The reply is saved into a text file under the SNP data
 * path, and that file is re-read to pull out the FASTA sequence lines. A session id (hgsid) is
 * kept in static state: checkSessionId reuses the id stored by ParameterReader when it was saved
 * today, otherwise getSessionId downloads a page and scans its hidden hgsid field. The id reaches
 * DNA queries through setQuery_hgsid, which getUrlDNAFasta reads. Failures are logged and turn
 * into null files or empty strings rather than exceptions.
 */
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import norveria.util.ParameterReader;
import norveria.util.PropertieReader;
import norveria.xls.SNPXlsFileReader;

public class URLGetUcscCgi {
	
	/**
	 * Read once when the class is loaded, so later changes to the parameter have no effect on
	 * getDNAFastaFile.
	 */
	private static boolean OFFLINE_MODE = ParameterReader.getInst().getOptionOfflineMode();

	private static Logger logger = Logger.getLogger(URLGetUcscCgi.class);	

	/**
	 * Dates are compared as formatted text, so a stored session date matches only when it was
	 * written in this same day.month.year form.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
	private static final String url_hgc_cgi = "http://genome.cse.ucsc.edu/cgi-bin/hgc?";

	private static final String query_new_hgsid = "http://genome.ucsc.edu/cgi-bin/hgc?" +
		"o=4223&g=getDna&i=mixed&c=chr1&l=4223&r=7502&db=hg18";
	/**
	 * Holds the whole "hgsid=<id>" query fragment, or null to leave the parameter out;
	 * setQuery_hgsid replaces it and getUrlDNAFasta reads it.
	 */
	private static String query_hgsid = "hgsid=171344216";	
	
	private static String query_getDnaPos = "&g=htcGetDna2&getDnaPos=";	
	private static String query_submit =    "&hgSeq.casing=upper&hgSeq.repMasking=lower&submit=get+DNA";	                                        
	private static String query_revComp =    "&hgSeq.revComp=";	                                        
	private static String query_dnaPos = "chr11:61366302-61366351";	
	
	public static void main(String[] args) {

		String result = "";
		
		// Sample run that fetches a 50-base range on chr11 from hg18 on the plus strand and prints
		// the parsed sequence.
		result = getDNAFasta("hg18", query_dnaPos, "+", "rs174583");
		
		System.out.println("result: "+result);
		
		if(logger.isDebugEnabled()) {
			logger.debug("result: "+result);
		}
		
		
     // testing SNPXlsFileReader
		String filename = "QT-IGC__QC_TaqMan_CARLA.xls";
		// scan spreadsheet for rs-ids
		// - get sequence + blat information 
		// -update sheets with data
		SNPXlsFileReader reader = new SNPXlsFileReader(filename);
		reader.getSNPInfoList();				
		
	}  // main

	/**
	 * check global session id
	 * - use id if from current day
	 * - otherwise get new from server
	 * @return 
	 */
	public static String checkSessionId() {
		String hgsid = "";
		String session_date = ParameterReader.getInst().getSessionDateString();
		Date d = new Date();
		String currentdate = DATE_FORMAT.format(d);
		// When the stored date equals today's formatted date, the saved id is returned without any
		// network call.
		if (session_date.equals(currentdate)) {   // reuse old id
			hgsid = ParameterReader.getInst().getUcscSessionId();
			System.out.println("reused hgsid="+hgsid);
		} 
		else {                                   // download new session id
			hgsid = getSessionId();	
			// An id shorter than 7 characters, including the empty string left by a failed
			// download, is not stored, so the next call retries the download; it is still returned
			// to the caller.
			if (hgsid.length() >= 7) {  // session id seems to be ok
				ParameterReader.getInst().setUcscSessionId(hgsid);	
				ParameterReader.getInst().setSessionDateString(currentdate);
				System.out.println("new hgsid="+hgsid);
			}
		}		
		return hgsid;
	}
	
	/**
	 * get session id from ucsc server
	 * @return
	 */
	public static String getSessionId() {
		String result = "";
		String outfilename = "ucsc_getHgsid.txt";	
		String urlString = query_new_hgsid;
		
		// getUrlText returns null on an empty reply or on any URL or IO error, and in that case
		// the result stays empty.
		File outfile = getUrlText(urlString, outfilename);
		
		if (outfile != null) {
			// re-read text file and scan session id
		    result = scanSessionId(outfile);
		}
		else {		
			System.out.println("error downloading: "+outfilename);
			logger.error("error downloading: "+outfilename);
		}		
		System.out.println("getSessionId: hgsid="+result);
		return result;		
	}	
	
	/**
	 * get dna fasta sequence from UCSC for given coordinates
	 * @return String as retrieved from web 
	 */
	public static String getDNAFasta(String dbid, String dnaPos, String strand, String label) {
	
		String result = "";
		// With label rs174583 and strand "+" this names the file ucsc_rs174583_+.txt, so a
		// repeated label and strand reuse, and overwrite, the same file.
		String outfilename = "ucsc_"+label+"_"+strand+".txt";	
		File outfile = getDNAFastaFile(dbid, dnaPos, strand, outfilename);
		if (outfile != null) {
			// re-read text file and parse fasta result
			result = loadString(outfile);
		}
		else {		
			System.out.println("error downloading: "+outfilename);
			logger.error("error downloading: "+outfilename);
		}		
		return result;
	}
	
	
	/**
	 * get url
	 * @return
	 */
	public static String getUrlDNAFasta(String dbid, String dnaPos, String strand) {
		
		String urlString = url_hgc_cgi;
		// When setQuery_hgsid has cleared the fragment, no hgsid is sent and the parameters start
		// directly with db=.
		if (query_hgsid != null) {
		   urlString = urlString+query_hgsid+"&";
		}
		
		String revComp = "off";
		// strand must be non-null: "-" or any casing of "rev" inserts hgSeq.revComp=on before the
		// submit part, and anything else, such as "+", leaves revComp out. For db hg18, position
		// chr11:61366302-61366351 and "+", the text after the session fragment reads
		// db=hg18&g=htcGetDna2&getDnaPos=chr11:61366302-61366351&hgSeq.casing=upper&hgSeq.repMasking=lower&submit=get+DNA.
		if ("-".equals(strand) || "rev".equals(strand.toLowerCase())) {
			revComp = "on";
			urlString = urlString+"db="+dbid+query_getDnaPos + dnaPos + query_revComp + revComp + query_submit;
		}
		else {
			urlString = urlString+"db="+dbid+query_getDnaPos + dnaPos + query_submit;
		}
		return urlString;
	}
	
	
	/**
	 * get text and save into given file
	 * @param urlString
	 * @param outfilename
	 * @return
	 */
	public static File getUrlText(String urlString, String outfilename) {
		
		// DOWNLOAD AS TEXT FILE	

		String datapath = PropertieReader.getInst().getSNPDataPath();

		// An existing file with the same name in the SNP data path is overwritten by a successful
		// download.
		datapath = datapath+"/"+outfilename;
		File file = new File(datapath);

		// retrieve html page content
		StringBuffer entryText = new StringBuffer();

		System.out.println("url="+urlString);
		logger.debug("url="+urlString);

		String url = new String(urlString);
		try (InputStream in = new URL(url).openStream()) {
			int b;

			// Each byte is widened to one char with a value of 0 to 255, so multi-byte characters
			// are not combined.
			while ((b = in.read()) != -1) {
				entryText.append((char)b);			
			}

			String page = entryText.toString();
			// An empty reply yields null and no file is written.
			if (page.equals("")) {
				System.out.println("Error: bad url "+urlString);
				logger.error("Error: bad url "+urlString);
				return null;						
			}
			else {
				// write result to outputfile
				FileWriter writer = new FileWriter(file);
				writer.write(page);
				writer.close();  

				System.out.println("download to: "+datapath);
				logger.debug("download to: "+datapath);
				return file;			
			}

		}
		catch(MalformedURLException e) {
			System.out.println("Error: Can't get url. "+url);
			logger.error("Error: Can't get url. "+url);
			return null;
		} 
		catch(IOException e) {
			System.out.println("Error: Can't open Stream. "+url);
			logger.error("Error: Can't open Stream. "+url);
			return null;
		}					
	}

	/**
	 * download fasta file
	 * @param dbid
	 * @param dnaPos
	 * @param strand
	 * @param outfilename
	 * @return
	 */
	public static File getDNAFastaFile(String dbid, String dnaPos, String strand, String outfilename) {

		String datapath = PropertieReader.getInst().getSNPDataPath();

		datapath = datapath+"/"+outfilename;
		File file = new File(datapath);

		// retrieve html page content
		StringBuffer entryText = new StringBuffer();

		String urlString = getUrlDNAFasta(dbid, dnaPos, strand);
		System.out.println("url="+urlString);
		if(logger.isDebugEnabled()) {
		   logger.debug("url="+urlString);
		}

		// CHECK OFFLINE MODE
		if (OFFLINE_MODE) {
			// In offline mode an existing output file is returned without contacting the server;
			// if the file is missing, the error is logged and the download below still runs.
			if (file.exists()) {   // skip download if file already exists
				System.out.println("offline mode re-use output: "+datapath);
				logger.debug("offline mode re-use output: "+datapath);
				return file;			
			}
			else {
				System.out.println("output does yet not exist: "+datapath);
				logger.error("output does yet not exist: "+datapath);
			}
		}		

		String url = new String(urlString);
		try (InputStream in = new URL(url).openStream()) {
			int b;

			while ((b = in.read()) != -1) {
				entryText.append((char)b);			
			}

			String page = entryText.toString();
			if (page.equals("")) {
				System.out.println("Error: bad url "+urlString);
				logger.error("Error: bad url "+urlString);
				return null;						
			}
			else {
				// write result to outputfile
				FileWriter writer = new FileWriter(file);
				writer.write(page);
				writer.close();  

				System.out.println("download to: "+datapath);
				logger.debug("download to: "+datapath);
				return file;			
			}

		}
		catch(MalformedURLException e) {
			System.out.println("Error: Can't get url. "+url);
			logger.error("Error: Can't get url. "+url);
			return null;
		} 
		catch(IOException e) {
			System.out.println("Error: Can't open Stream. "+url);
			logger.error("Error: Can't open Stream. "+url);
			return null;
		}					
	}


	/**
	 *  load string from fasta file
	 * @param filename
	 */
	private static String loadString(String filename) {
		String fastaSeq = "";  // default
		try {
			String datapath = PropertieReader.getInst().getSNPDataPath();
			Reader reader = new FileReader(new StringBuffer()
								.append(datapath).append("/").append(filename).toString());

			fastaSeq = loadString(reader);	

		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return fastaSeq;
	}

	private static String loadString(File inputfile) {
		String fastaSeq = "";
		try {
			fastaSeq = loadString(new FileReader(inputfile));	
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fastaSeq;
	}

	/**
	 * Extracts the sequence from the HTML reply. Blank lines and the <PRE> line are skipped, and
	 * lines not starting with ">" are appended without separators. The first ">" header only marks
	 * the start, and a second header or </PRE> ends the scan. For the lines <PRE>, >hg18_chr11...,
	 * ACGT, TTGA, </PRE> the result is ACGTTTGA.
	 */
	private static String loadString(Reader inputReader)
			throws IOException {

		String fastaSeq = "";
		BufferedReader reader = new BufferedReader(inputReader);

		String currentLine = null;
		boolean start = false;

		while ((currentLine = reader.readLine()) != null) {
			currentLine = currentLine.trim();

			if (currentLine.length() == 0) {
				continue;
			} 
			else if (currentLine.startsWith("</PRE>")) {
				break;												
			}
			else if (currentLine.startsWith("<PRE>")) {
				continue;
			}
			else if (currentLine.startsWith("# Null range")) {
				// A "# Null range" reply becomes the literal marker "Null range", appended to
				// anything already collected, and parsing stops.
				fastaSeq = fastaSeq + "Null range";
				System.out.println("error parsing fasta input: "+currentLine);
				logger.error("error parsing fasta input: "+currentLine);
				break;												
			}			
			else if (!currentLine.startsWith(">")) {  // normal sequence
				fastaSeq = fastaSeq + currentLine;
			}
			else {
				if (start) {    // exit now
					break;
				}
				else {
					start = true;    // start extracting information
				}   				
			}
		}
		// Closing the BufferedReader also closes the reader passed in by the caller.
		reader.close();
		return fastaSeq;
	}


	// get hgsid from file
	
	
	private static String scanSessionId(File inputfile) {
		String result = "";
		try {
			result = scanSessionId(new FileReader(inputfile));	
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the value of the first hidden hgsid input line that has a non-empty value, or an
	 * empty string when no such line is found.
	 */
	private static String scanSessionId(Reader inputReader)
	throws IOException {

		String hgsid = "";
		BufferedReader reader = new BufferedReader(inputReader);

		String currentLine = null;
		int pos1 = 0;
		int pos2 = 0;

		while ((currentLine = reader.readLine()) != null) {
			currentLine = currentLine.trim();
            if (currentLine.length() == 0) {
            	continue;
            }	
			else if (currentLine.startsWith("<INPUT TYPE=HIDDEN NAME='hgsid'")) {
				// <INPUT TYPE=HIDDEN NAME='hgsid' VALUE='210085816'>
				pos1 = currentLine.indexOf("VALUE='");
				// indexOf gives -1 when VALUE=' is absent; 0 cannot occur because the line starts
				// with the INPUT tag.
				if (pos1 <= 0) {
					continue;
				}
				pos2 = currentLine.indexOf("'>", pos1);
				// The closing quote must lie beyond the 7 characters of VALUE=' so that the
				// extracted value is non-empty.
				if (pos2 <= 0  || !(pos2 > pos1+7)) {
					continue;
				}				
				// For a line ending in VALUE='123'> with pos1 at the V, the value runs from pos1+7
				// up to pos2 and yields 123.
				hgsid = currentLine.substring(pos1+7, pos2);
				break;												
			}
		}
		reader.close();
		return hgsid;
	}


	public static void setQuery_hgsid(String hgsid) {
		// Null or empty clears the fragment so that DNA URLs carry no hgsid; any other value is
		// sent as given.
		if (hgsid != null && hgsid.length() > 0) {
			URLGetUcscCgi.query_hgsid = "hgsid="+hgsid;
		}
		else {
			URLGetUcscCgi.query_hgsid = null;    // don't set session, system will create own
		}
	}

	
	
}
