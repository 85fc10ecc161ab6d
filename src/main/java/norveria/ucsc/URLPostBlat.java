/*
 * Runs a BLAT search on the UCSC hgBlat CGI by assembling a wget command that posts a prepared
 * query file and writes the reply to an output file, executed through FilesIOUtil.runCmd from the
 * SNP data path. A separate helper downloads any URL as UTF-8 text into a file under the same data
 * path.
 */
package norveria.ucsc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import norveria.util.FilesIOUtil;
import norveria.util.PropertieReader;
import norveria.xls.SNPXlsFileReader;

public class URLPostBlat {

	private static String url_blat = "http://genome.cse.ucsc.edu/cgi-bin/hgBlat?";
	private static String arg1 = "-O result02.html";
	private static String arg2 = "--post-file=C:/__bachelor_work/UCSC/query_hgBlat.txt";

	private static String post_data = "?org=Human&db=hg17&type=DNA&sort=score&output=psl&userSeq=" +
	"AGCTTGCCTGGCCCTGAGCCTGAAGYGGCCTGAGAACCTGGTCTCTGTCCA";
	
	public static void main(String[] args) {

		         
		// testing SNPXlsFileReader
		String filename = "QT-IGC__QC_TaqMan_CARLA.xls";
		// scan spreadsheet for rs-ids
		// - get sequence + blat information 
		// -update sheets with data
		SNPXlsFileReader reader = new SNPXlsFileReader(filename);
		reader.getRsidCSVList();
		// Drops the last four characters, the .xls extension, so the report is written to the
		// input data path as <base>_blat02.html.
		String basename = filename.substring(0, filename.length()-4);
		String inputdatapath = PropertieReader.getInst().getXlsInputDataPath();
		PropertieReader.getInst().getOutputDataPath();
		String outfile = inputdatapath+"/"+basename+"_blat02.html";
		
		String path = PropertieReader.getInst().getQueryDataPath();
		// wget reads the POST body from query_hgBlat.txt in the query data path; main does not
		// write that file.
		String postfile = path+"/query_hgBlat.txt";
		
		int rc = runQuery(postfile, outfile);
		
		System.out.println("rc:"+rc);
	}
	
	
	
	public static int runQuery(String postfile, String outfile) {
		
		// The command takes the form wget -O <outfile> --post-file=<postfile> <blat url>, with the
		// parts joined by single spaces.
		String cmdString = "wget -O ";
		cmdString = cmdString + outfile;
		cmdString = cmdString + " --post-file="+postfile;
	    cmdString = cmdString + " "+url_blat;		
	    
	    String applicationPath = PropertieReader.getInst().getSNPDataPath();
	    // doWait is false, and the value from runCmd is returned unchanged.
	    boolean doWait = false;
	    int rc = FilesIOUtil.runCmd(cmdString, applicationPath, doWait);	    
	    return rc;
	}

	
	/**
	 * get text and save into given file
	 * @param url_link
	 * @param outfile
	 * @param ext
	 * @return
	 */
	public static File getUrlContentFile(String url_link, String outfile, String ext) {
		
		String datapath = PropertieReader.getInst().getSNPDataPath();

		// The file name is outfile and ext joined without a separator; for example, blat01 and
		// .html give <data path>/blat01.html.
		datapath = datapath+"/"+outfile+ext;
		File file = new File(datapath);

		// retrieve html page content
		StringBuffer entryText = new StringBuffer();

		String url = new String(url_link);
		// Unlike the byte-wise reads in URLGetUcscCgi, the reply is decoded as UTF-8 and written
		// back as UTF-8.
		try (Reader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
			int b;

			while ((b = in.read()) != -1) {
				entryText.append((char)b);			
			}

			String page = entryText.toString();
			// An empty reply returns null without creating the file, and URL or stream errors also
			// return null.
			if (page.equals("")) {
				System.out.println("Error: bad url. "+url_link);
				return null;						
			}
			else {
				// write result to outputfile
				FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8);
				writer.write(page);
				writer.close();  
				return file;
			}

		}
		catch(MalformedURLException e) {
			System.out.println("Error: Can't get url. "+url);
			return null;
		} 
		catch(IOException e) {
			System.out.println("Error: Can't open Stream. "+url);
			return null;
		}					
	}	

}
