/*
 * Fetches HapMap BioMart data for a list of SNP rs ids by filling a query template, writing it as
 * a POST file and running wget against the martservice endpoint. queryHapmap reads the rs ids from
 * a spreadsheet as one CSV string and passes them to retrieveHapmapInfos. That method resolves the
 * configured directories, loads the template, inserts the ids, writes the POST file and calls
 * runQuery. runQuery builds the wget command line, logs it and runs it through
 * UtilExternalProcess. getUrlContentFile is a separate helper that downloads a URL's body into a
 * file under the SNP data path.
 */
package norveria.hapmart;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

import norveria.util.FilesIOUtil;
import norveria.util.PropertieReader;
import norveria.util.biojava.UtilExternalProcess;
import norveria.xls.SNPXlsFileReader;

public class URLGetMart {

	private static String url_hapmart = "http://hapmap.ncbi.nlm.nih.gov/biomart/martservice?";
	private static String arg1 = "-O result02.xls";
	private static String arg2 = "--post-file=C:/__bachelor_work/HapMap/query.txt";

	static private Logger logger = Logger.getLogger(URLGetMart.class);
		
	public static void main(String[] args) {
		
		String infilename = "QT-IGC__QC_TaqMan_CARLA.xls";		
		String outfilename = "test_hapmart.csv";
		int rc = queryHapmap(infilename, outfilename);
		System.out.println("rc:" + rc);	
	}
	public static int queryHapmap(String infilename, String outfilename) {
		
		SNPXlsFileReader reader = new SNPXlsFileReader(infilename );
		String rsIds = reader.getRsidCSVList();
		return retrieveHapmapInfos(rsIds, outfilename);
	}
	
	/**
	 * Returns -1 when the template cannot be read or comes back null, or when the POST file cannot
	 * be written; otherwise it returns the external command's return code.
	 */
	public static int retrieveHapmapInfos(String rsIds, String outfilename) {
		

		String outputdatapath = PropertieReader.getInst().getOutputDataPath();
		String querydatapath = PropertieReader.getInst().getQueryDataPath();
		querydatapath = FilesIOUtil.getCanonicalPath(querydatapath, "querydatapath");
		outputdatapath = FilesIOUtil.getCanonicalPath(outputdatapath, "outputdatapath");		
		// The downloaded result goes to the query data directory, while the generated POST file
		// goes to the output directory: for "test_hapmart.csv", wget writes "<query
		// path>/test_hapmart.csv".
		String outfile = querydatapath + "/" + outfilename;
		
		
		String templatespath = PropertieReader.getInst().getTemplatesDataPath();
		File templateFile = new File(templatespath + "/" + "query_hapmart_template.txt");
		
		String xmltemplate;
		try {
			xmltemplate = FilesIOUtil.getStreamAsString(templateFile);
		} catch (Exception e) {
			System.out.println("error:" + e.getMessage());
			return -1;
		}

		// A null template is handled apart from a thrown exception; both end the run with -1
		// before anything is written.
		if (xmltemplate == null) {
			System.out.println("error: "
					+ templatespath + "/" + "query_hapmart_template.txt not found");
			return -1;
		}
		String pattern = "<INSERT_RSIDS>";

		// put the rs ids into the query template
		StringBuffer sb = new StringBuffer(xmltemplate);
		// Only the first "<INSERT_RSIDS>" marker is replaced, by the rs id string exactly as the
		// caller supplied it.
		int pos = sb.indexOf(pattern, 0);
		sb.replace(pos, pos + pattern.length(), rsIds);

		String postfile = outputdatapath + "/" + "query_hapmart.txt";
		try {
			FilesIOUtil.writeTextFile(sb.toString(), postfile);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		int rc = runQuery(postfile, outfile);
		return rc;
	}
	
	public static int runQuery(String postfile, String outfile) {
		
		// builds: wget -O <outfile> --post-file=<postfile> <url>
		String cmdString = "wget -O ";
		cmdString += outfile;
		cmdString += " --post-file=" + postfile;
		cmdString += " " + url_hapmart;

		System.out.println("cmdString:\n" + cmdString);
		logger.info("cmdString: " + cmdString);

		String applicationPath = PropertieReader.getInst().getSNPDataPath();

		int rc = 0;
		// The code from UtilExternalProcess.runCmd is returned as is; the initial 0 is always
		// overwritten.
		rc = UtilExternalProcess.runCmd(cmdString, applicationPath);
		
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
            // Bytes are cast one-to-one to chars. An empty body returns null with no file written,
            // and URL or I/O errors also return null.
            while ( (b = in.read()) != -1)
            	entryText.append((char)b);        	
            String page = entryText.toString();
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
