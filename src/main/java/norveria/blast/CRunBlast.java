/*
 * Sends commands to the NCBI BLAST web service over HTTP: putCmd submits a search, getResults
 * fetches the output for a request id, and deleteCmd removes a stored search. Each method appends
 * its query string to the shared base URL, reads the whole response into memory and writes it to a
 * fixed file name in the configured output directory. Each returns that File, or null on an empty
 * response or an I/O error. getResults and deleteCmd take the request id as text, while putCmd
 * only saves the server's reply to disk.
 */
package norveria.blast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import norveria.util.PropertieReader;

public class CRunBlast {
    /**
     * Every request URL is this base followed by a query string that starts with '?'.
     */
    private static String urlBLAST_CGI = "http://blast.ncbi.nlm.nih.gov/Blast.cgi";
    private static String query01 = "?PROGRAM=blastp&BLAST_PROGRAMS=blastp&PAGE_TYPE=BlastSearch&SHOW_DEFAULTS=on&LINK_LOC=blasthome";
    private static String query02 = "?CMD=Web&PAGE_TYPE=BlastDocs&DOC_TYPE=FAQ#Short";
    /**
     * Sample submit used by main; CMD=Put starts a search, and HITLIST_SIZE=5 and EXPECT=10 set
     * how many hits and what expect cutoff the search uses.
     */
    private static String cmdPUT = "?QUERY=TTACACGTTAGCTCCTGGGAGGAGACAGGAGGGTGAAAACAACCTGGAGAC&DATABASE=nr&HITLIST_SIZE=5&FILTER=L&EXPECT=10&PROGRAM=blastn&CLIENT=web&SERVICE=plain&PAGE=Nucleotides&CMD=Put";
	
	
	/**
	 * The query must begin with '?' because it is appended straight to the base URL. Each call
	 * overwrites the same output file.
	 */
	public static File putCmd(String query) {
		
		String datapath = PropertieReader.getInst().getOutputDataPath(); 
		datapath = datapath+"/"+"blastput06.txt";
		File file = new File(datapath);
		
		StringBuffer entryText = new StringBuffer(); 
	    String url = new String(urlBLAST_CGI+query);
	    
	    System.out.println("url: "+url);
	    
	    try (InputStream in = new URL(url).openStream()) {

	    	int b;
	      	// Reads to end of stream one byte at a time, storing each byte as one char.
	      	while ((b=in.read()) != -1)
	            entryText.append((char)b);
   	    	
	      	String page = entryText.toString();
	      	// An empty body returns null before any file is written, so a file left at this path
	      	// by an earlier call stays unchanged.
	      	if(page.equals("")) {
	      		System.out.println("result is null");
	      		return null;
	      	}
	      
	      	FileWriter writer = new FileWriter(file);
	        writer.write(page);
			writer.close();

	    } catch (MalformedURLException mue){
            // Both failures are reported only on standard output and become a null return.
            System.out.println("Error: Can't get url. "+ url);
			return null;
	    } catch (IOException i){
            System.out.println("Error: Can't open Stream. "+ url);
			return null;
	    }

		return file;
	}	
	
	
	public static File deleteCmd(String rid) {
		
		String datapath = PropertieReader.getInst().getOutputDataPath(); 
		datapath = datapath+"/"+"blastdel03.txt";
		File file = new File(datapath);
		// An existing output file is returned at once, and no delete request is sent.
		if(file.exists() == true) { return file; }
		
		StringBuffer entryText = new StringBuffer(); 	
		// CMD=Delete with the request id asks the server to drop that stored search.
		String queryDEL = "?RID="+rid+"&CMD=Delete";
	    String url = new String(urlBLAST_CGI+queryDEL);
	    
	    try (InputStream in = new URL(url).openStream()) {

	    	int b;
	      	while ((b=in.read()) != -1)
	            entryText.append((char)b);
   	    	
	      	String page = entryText.toString();
	      	if(page.equals("")) {
	      		System.out.println("result is null");
	      		return null;
	      	}
	      
	      	FileWriter writer = new FileWriter(file);
	        writer.write(page);
			writer.close();
		
	    } catch (MalformedURLException mue){
            System.out.println("Error: Can't get url. "+ url);
			return null;
	    } catch (IOException i){
            System.out.println("Error: Can't open Stream. "+ url);
			return null;
	    }

		return file;
	}	
	
	
	public static File getResults(String rid) {

		String datapath = PropertieReader.getInst().getOutputDataPath(); 
		datapath = datapath+"/"+"blastresult11.txt";
		System.out.println("get: "+datapath);
		File file = new File(datapath);
		
		StringBuffer entryText = new StringBuffer(); 
		String queryGETxml = "?RID="+rid+"&CMD=Get&FORMAT_TYPE=XML";
		String queryGETpairwise = "?RID="+rid+"&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=Pairwise";
		String queryGETtabular = "?RID="+rid+"&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=Tabular";
		String queryGETquery_anchored = "?RID="+rid+"&CMD=Get&FORMAT_TYPE=TEXT&ALIGNMENT_VIEW=QueryAnchored";
	    // The request uses the pairwise text view, so the saved file holds text output.
	    String url = new String(urlBLAST_CGI+queryGETpairwise);
	    
	    try (InputStream in = new URL(url).openStream()) {

	    	int b;
	      	while ((b=in.read()) != -1)
	            entryText.append((char)b);
   	    	
	      	String page = entryText.toString();
	      	if(page.equals("")) {
	      		System.out.println("result is null");
	      		return null;
	      	}
	      
	      	FileWriter writer = new FileWriter(file);
	        writer.write(page);
			writer.close();
		
	    } catch (MalformedURLException mue){
            System.out.println("Error: Can't get url. "+ url);
			return null;
	    } catch (IOException i){
            System.out.println("Error: Can't open Stream. "+ url);
			return null;
	    }

		return file;
	}	
	
	
	public static void main(String[] args) {
		
		// Running the class submits the sample search in cmdPUT.
		cmdPUT();

	}
	
	private static void cmdPUT() {
		String query = cmdPUT;	
		File file = CRunBlast.putCmd(query);
		// A message is printed only when the submit response was saved.
		if(file != null) {
			System.out.println("put done ");
		}
	}
	
	private static void cmdGET(String RID) {
		File file = CRunBlast.getResults(RID);
		if(file != null) {
			System.out.println("get done ");
		}
	}
	
	
	private static void cmdDEL(String RID) {
		File file = CRunBlast.deleteCmd(RID);
		if(file != null) {
			System.out.println("delete done ");
		}
	}
	

}
