/*
 * Reads a BLAST XML result file into a flat list of BlastSearchResult objects, one per hit. parse
 * wraps parseFile, logging any failure and the hit count. parseFile builds the JDOM tree and hands
 * BlastOutput_iterations to parseIterations, which passes each Iteration_hits to
 * parseIterationHits, which calls parseHit for every child, which in turn calls parseHspHit to
 * fill the alignment fields of that same object. All methods are static and share no state besides
 * the logger; the result list is created in parseIterations and filled in place by the methods
 * below it.
 */
package norveria.blast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import norveria.util.NumberUtil;
import norveria.util.PropertieReader;

public class BlastXmlParser {
	private static Logger logger = Logger.getLogger(BlastXmlParser.class);  

	public BlastXmlParser() {
	}
	

	/**
	 * Only the first Iteration child is read, since getChild returns the first match, so hits
	 * under later iterations are not collected. The list created here is the one every hit is
	 * appended to and the one parseFile returns.
	 */
	private static List parseIterations(Element iterations) {
        List resultList = new ArrayList();
		Element it = iterations.getChild("Iteration");		
		List elts = it.getChildren();
		Element child;
		Iterator iterator = elts.iterator();
		while(iterator.hasNext()) {
			 child = (Element) iterator.next();
			 // Several Iteration_hits elements in one iteration would all append to the same list,
			 // in document order.
			 if(child.getName().equals("Iteration_hits")) {
				 parseIterationHits(child, resultList);
			 }
		 }		
		return resultList;
	}
	
	/**
	 * Every child is parsed as a hit without checking its name, and is appended to the caller's
	 * list, so list order follows document order.
	 */
	private static void parseIterationHits(Element element, List results) {

		List elts = element.getChildren();
		Element child;
		Iterator iterator = elts.iterator();
	    BlastSearchResult hit;
		while(iterator.hasNext()) {
			 child = (Element) iterator.next();
			 hit = parseHit(child);
			 results.add(hit);
		 }	
	}
	
	/**
	 * Builds one result by checking each child's name in turn. Unknown tags are ignored, and a
	 * repeated tag overwrites the earlier value. Numeric tags go through NumberUtil.parseInt with
	 * 0 passed as the fallback.
	 */
	private static BlastSearchResult parseHit(Element element) {
		List elts = element.getChildren();
		Element child;
		Iterator iterator = elts.iterator();
	    BlastSearchResult hit = new BlastSearchResult();
	    int ival;
		while(iterator.hasNext()) {
			 child = (Element) iterator.next();
			 if(child.getName().equals("Hit_num") ) {
				ival = NumberUtil.parseInt(child.getText(), 0); 
				hit.setHit_num(ival);
			 }
			 if(child.getName().equals("Hit_id") ) {
				hit.setHit_id(child.getText());
			 }
			 if(child.getName().equals("Hit_def") ) {
				hit.setHit_def(child.getText());
			 }
			 if(child.getName().equals("Hit_accession") ) {
				hit.setHit_accession(child.getText());
			 }
			 if(child.getName().equals("Hit_len") ) {
				ival = NumberUtil.parseInt(child.getText(), 0); 
				hit.setHit_len(ival);
			 }
			 // HSP fields are written into the same result object, so a hit and its alignment data
			 // form a single record.
			 if(child.getName().equals("Hit_hsps") ) {
				parseHspHit(child, hit);
			 }
		 }	
		return hit;
	}	
	
	
	/*
	 	Tags for Hit_hsps 
	 		Hit_hsps 	      Hit_hsps_Hsp Hit_hsps_Hsp_num    Hit_hsps_Hsp_bit-score    Hit_hsps_Hsp_score 
	 		Hit_hsps_Hsp_evalue Hit_hsps_Hsp_query-from    Hit_hsps_Hsp_query-to
	 		Hit_hsps_Hsp_hit-from    Hit_hsps_Hsp_hit-to    Hit_hsps_Hsp_query-frame    Hit_hsps_Hsp_hit-frame
	 		Hit_hsps_Hsp_identity    Hit_hsps_Hsp_positive    Hit_hsps_Hsp_gaps    Hit_hsps_Hsp_align-len
	 		Hit_hsps_Hsp_qseq    Hit_hsps_Hsp_hseq    Hit_hsps_Hsp_midline 
	 */
	
	
	private static void parseHspHit(Element element, BlastSearchResult result) {
        int ival;
		
		// Only the first Hsp is read, so for a hit with several HSPs the scores, coordinates and
		// sequences all come from that first one.
		Element hsp = element.getChild("Hsp");		
		List elts = hsp.getChildren();
		Element child;
		Iterator iterator = elts.iterator();
		while(iterator.hasNext()) {
			 child = (Element) iterator.next();
			 if(child.getName().equals("Hsp_num") ) {
				ival = NumberUtil.parseInt(child.getText(), 0); 
				result.setHsp_num(ival);
			 }
			 // Bit score and e-value are kept as text, unlike the integer score, so decimal or
			 // exponent forms stay exactly as written in the file.
			 if(child.getName().equals("Hsp_bit-score") ) {
				 result.setBit_score(child.getText()); 
			 }
			 if(child.getName().equals("Hsp_score") ) {
				ival = NumberUtil.parseInt(child.getText(), 0); 
				result.setScore(ival);
			 }
			 if(child.getName().equals("Hsp_evalue") ) {
				result.setEvalue(child.getText());
			 }
			 if(child.getName().equals("Hsp_query-from") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				result.setQuery_from(ival);
			 }
			 if(child.getName().equals("Hsp_query-to") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				 result.setQuery_to(ival);
			 }
			 if(child.getName().equals("Hsp_hit-from") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				result.setHit_from(ival);
			 }
			 if(child.getName().equals("Hsp_hit-to") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				 result.setHit_to(ival);
			 }
			 if(child.getName().equals("Hsp_query-frame") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				result.setQuery_frame(ival);
			 }
			 if(child.getName().equals("Hsp_hit-frame") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				result.setHit_frame(ival);
			 }
			 if(child.getName().equals("Hsp_identity") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				 result.setIdentity(ival);
			 }
			 if(child.getName().equals("Hsp_positive") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				 result.setPositive(ival);
			 }
			 if(child.getName().equals("Hsp_gaps") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				 result.setGaps(ival);
			 }
			 if(child.getName().equals("Hsp_align-len") ) {
				 ival = NumberUtil.parseInt(child.getText(), 0); 
				 result.setAlign_len(ival);
			 }
			 if(child.getName().equals("Hsp_qseq") ) {
				 result.setQseq(child.getText());
			 }
			 if(child.getName().equals("Hsp_hseq") ) {
				 result.setHseq(child.getText());
			 }
			 if(child.getName().equals("Hsp_midline") ) {
				 result.setMidline(child.getText());
			 }
		 }	
	}
	
	private static void printElt(Element elt) {
		System.out.println("Element: ["+elt.getName()+"] - text:"+ elt.getText());
	}
	
	private static void parseStatistics(Element element) {
		Element stat = element.getChild("Statistics");		
		List elts = stat.getChildren();
		Element child;
		Iterator iterator = elts.iterator();
		while(iterator.hasNext()) {
			 child = (Element) iterator.next();
			 printElt(child);
		 }
	}
		
	/**
	 * Returns the hit list, or null when parsing throws or no BlastOutput_iterations element
	 * exists. Errors go to standard output and the log instead of to the caller, so callers must
	 * check for null.
	 */
	public static List parse(File file) {
		
		 List results = null;
		 try {
			 results = parseFile(file);
		 } catch (JDOMException e){
			 System.out.println("error on parsing: "+e.getMessage());
			 logger.error("error on parsing blast xml: "+e.getMessage());
		 } catch (IOException e){
			 System.out.println("error on parsing: "+e.getMessage());
			 logger.error("error on parsing: "+e.getMessage());
		 }
		 
		 if(results != null) {
			 System.out.println("BLAST #hits: "+results.size());
			 logger.debug("BLAST #hits: "+ results.size());	 
		 } else {
			 System.out.println("BLAST #hits: none");
			 logger.debug("BLAST #hits: none");
		 }
		 
		 return results;
	}
	 
 
	/**
	 * Unlike parse, this lets JDOM and I/O exceptions reach the caller.
	 */
	public static List parseFile(File file) throws JDOMException, IOException {
		
		List results;
		
		SAXBuilder parser = new SAXBuilder();
		// These three features stop the SAX parser from resolving external general and parameter
		// entities and from loading an external DTD, so building the tree reads only the given
		// file.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    Document doc = parser.build(file);
	   
	    Element root = doc.getRootElement(); 	
		
		List elts = root.getChildren();
		Element child;
		Iterator iterator = elts.iterator();
		results = null;
		// With several BlastOutput_iterations children, the list from the last one replaces
		// earlier ones; with none, null is returned.
		while(iterator.hasNext()) {
			 child = (Element) iterator.next();
			 if(child.getName().equals("BlastOutput_iterations") ) {
				 results = parseIterations(child);
			 }

		 }		
		return results;
	}
	
	
	/**
	 * Manual check: parses a fixed file in the configured BLAST data directory and prints the hit
	 * count. Exceptions are printed, not rethrown.
	 */
	public static void main(String[] args) {

		
		String datapath =  PropertieReader.getInst().getBlastDataPath();
		String xmlFilename = "blast_get_test003.txt";	
		List results = null;
		File f = new File(datapath+"/"+xmlFilename);

		try {
			results = parseFile(f);
		} catch (JDOMException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
		
		if(results != null) {
			System.out.println("BLAST #hits: "+results.size());
		}
		
		
	}

}
