/*
 * Sends a BLAT query to the UCSC genome server by launching wget with a prepared POST file, and
 * can separately download any URL's content into a local file. main derives an output file name
 * from a spreadsheet name and the configured paths, then hands the POST file and output path to
 * runQuery. runQuery assembles the wget command line and runs it with the configured SNP data
 * path. getUrlContentFile works on its own, reading the whole response into memory before writing
 * it out.
 */
package norveria.hapmart;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import norveria.util.FilesIOUtil;
import norveria.util.PropertieReader;
import norveria.xls.SNPXlsFileReader;

public class URLGetBlat {
	//wget -O result01.html "http://genome.cse.ucsc.edu/cgi-bin/hgBlat?" --post-file=C:/QC.txt
	private static String url_blat = "http://genome.cse.ucsc.edu/cgi-bin/hgBlat?";
	private static String arg1 = "-O result02.html";
	private static String arg2 = "--post-file=C:/__bachelor_work/UCSC/query_hgBlat.txt";
	private static String post_data = "?org=Human&db=hg17&type=DNA&sort=score&output=psl&userSeq=" +
	"AGCTTGCCTGGCCCTGAGCCTGAAG" +
	"YGGCCTGAGAACCTGGTCTCTGTCC" +
	"A";
	
	public static void main(String args[]) {
		
		String filename = "QT-IGC__QC_TaqMan_CARLA.xls";

		SNPXlsFileReader reader = new SNPXlsFileReader(filename );
		reader.getRsidCSVList();		
		// Drops the last four characters, which for a ".xls" name is the extension:
		// "QT-IGC__QC_TaqMan_CARLA.xls" becomes "QT-IGC__QC_TaqMan_CARLA", so outfile is "<output
		// path>/QT-IGC__QC_TaqMan_CARLA_blat02.html".
		String basename = filename.substring(0, filename.length()-4);
		String xlsdatapath = PropertieReader.getInst().getXlsInputDataPath();
		String outputdatapath = PropertieReader.getInst().getOutputDataPath();
		String outfile = outputdatapath + "/" + basename + "_blat02.html";
		
		String path = PropertieReader.getInst().getQueryDataPath();
		String postfile = path + "/query_hgBlat.txt";		
		int rc = runQuery(postfile, outfile);
		System.out.println("rc:" + rc);					
	}
	
	
	public static int runQuery(String postfile, String outfile) {
		
		// builds: wget -O <outfile> --post-file=<postfile> <url>
		String cmdString = "wget -O ";
		cmdString += outfile;
		cmdString += " --post-file=" + postfile;
		cmdString += " " + url_blat;
		String applicationPath = PropertieReader.getInst().getSNPDataPath();
		boolean doWait = false;
		// The return code from FilesIOUtil.runCmd is passed back unchanged, with the SNP data path
		// given as the application path.
		int rc = FilesIOUtil.runCmd(cmdString, applicationPath, doWait);
		return rc;
	}

 
	
	public static  File getUrlContentFile(String url_link, String outfile,String ext) {

		//iterating over entire page
		String datapath = PropertieReader.getInst().getSNPDataPath();
		datapath += "/" + outfile + ext;
		File file = new File(datapath);
		StringBuffer entryText = new StringBuffer();
		String url = new String(url_link);
    try (InputStream in = new URL(url).openStream()) {
        int b;
        // Each byte is cast straight to a char, so every byte becomes one character with no
        // charset decoding.
        while ( (b = in.read()) != -1)
        	entryText.append((char)b);        	
        String page = entryText.toString();
        // An empty response counts as a bad URL: null is returned and no file is written.
        // Malformed URLs and read or write errors also yield null.
        if(page.equals("")) {
        	System.out.println("Error: bad url. " + url_link);
        	return null;
        }
        //write buffer into file
        FileWriter writer = new FileWriter(file);
        writer.write(page);
        writer.close();
        return file;
    } catch (MalformedURLException e) {
    	System.out.println("Error: Can't get url. " + url);
    	return null;
    } catch (IOException e) {
    	System.out.println("Error: Can't open Stream. " + url);
    	return null;
    }
	}


}
