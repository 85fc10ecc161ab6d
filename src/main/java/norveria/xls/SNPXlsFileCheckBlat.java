/*
 * Checks SNP sequences against a genome with the Blat alignment tool and writes the results into
 * an Excel workbook based on a template. The entry points read SNP records from an input sheet and
 * set two static values from the parameters: the sequence-identity lower limit and the delay
 * between queries. They then call writeValidation, which opens the template and appends rows to
 * its first sheet. It writes the workbook to the output path as .xls and also converts it to .txt.
 * For each SNP the sheet gets an input-data row and a spacer row, then four rows per Blat hit, or
 * a short-sequence notice in place of the hits.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Hyperlink;

import norveria.gui.ICheckSnpView;
import norveria.model.SNPInfo;
import norveria.ucsc.BlatAlignResult;
import norveria.ucsc.BlatSearchResult;
import norveria.ucsc.URLBlatCgi;
import norveria.util.MyStringUtil;
import norveria.util.NumberUtil;
import norveria.util.ParameterReader;
import norveria.util.PropertieReader;

/**
 * Static fields hold the query delay and identity limit, and the entry points set them before
 * writing, so instance writing methods use whatever values were last assigned.
 */
public class SNPXlsFileCheckBlat extends XlsFileIO {

	private static final char CSV_SEPARATOR = ',';

	/**
	 * Shown in a dialog by main before online querying starts, with a pointer to the Options
	 * dialog appended.
	 */
	public static final String MSG_BLAT_DELAY = "Blat Align Tool in batch mode is restricted to delays of 15 secs";

	/**
	 * Milliseconds to sleep after each SNP that was searched online; replaced from the parameters
	 * on each run, falling back to 15000.
	 */
	private static int msecs_BlatDelay = 15000;

	/**
	 * Minimum sequence identity as a fraction, passed to queryBlatDNA; derived from a percentage
	 * parameter, e.g. 80 becomes 0.8.
	 */
	private static double lowerLimit_SeqId = 0.8;

	// class variables --------------------------
	private static Logger logger = Logger.getLogger(SNPXlsFileCheckBlat.class);

	/************************************************
	 * production mode: reads the table, retrieves the DNA sequences and
	 * writes the Blat check results
	 * ************************************************/
	public static void run(String infilename) {
		// ----- reads contents of table --------------
		SNPXlsFileReader fileReader =
				new SNPXlsFileReader(infilename);
		// Raw list whose elements are cast to SNPInfo in writeValidation.
		List snpInfoList = fileReader.getSNPInfoList();

		// The list is processed against the hg18 build in this order, and the filtered list
		// replaces the one read from the file before writing.
		String dbId = "hg18";
		retrieveDNAsequ(snpInfoList, dbId);
		checkDNAStrand(snpInfoList, dbId, null);
		snpInfoList = filterRejected(snpInfoList);

		run(infilename, snpInfoList);
	}

	/************************************************
	 * production mode without a view
	 * ************************************************/
	public static void run(String infilename, List snpInfoList) {
		// A null view makes writeValidation report its result in a message dialog instead.
		run(infilename, snpInfoList, null);
	}

	public static void run(
			String infilename,
			List snpInfoList,
			ICheckSnpView ctrlCheckSnpView) {

		try {
			// The parameter is a percentage rounded to two decimals as a fraction, e.g. 85 gives
			// 0.85; any RuntimeException from the reader restores 0.8.
			int prozSeqIdent = ParameterReader.getInst().getLowerLimitSeqId();
			lowerLimit_SeqId = NumberUtil.roundDouble((double) prozSeqIdent / 100, 2);
		} catch (RuntimeException e) {
			lowerLimit_SeqId = 0.8;
		}

		try {
			// user given:
			msecs_BlatDelay = ParameterReader.getInst().getBlatDelays();
		} catch (RuntimeException e) {
			// 15000 ms = 15 s between two online Blat queries.
			msecs_BlatDelay = 15000;
		}
		// Resolved relative to the templates path inside writeValidation.
		String templatefilename = "QT-IGC__template_checkBlat.xls";
		SNPXlsFileCheckBlat writer = new SNPXlsFileCheckBlat();
		writer.writeValidation(snpInfoList, templatefilename, infilename, ctrlCheckSnpView);
	}

	/************************************************
	 * test mode
	 * ************************************************/
	public static void main(String[] args) {

		// client system ui
		try {
			// Failure here only prints a trace; dialogs then use the default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("CheckBlat");
		String infilename = getInputFilename();
		// Without an input file name nothing is read or written.
		if (infilename == null) {
			return;
		}

		// Same parameter handling as the three-argument run, but delay first; the order has no
		// effect since the two values are independent.
		try {
			// user given:
			msecs_BlatDelay = ParameterReader.getInst().getBlatDelays();
		} catch (RuntimeException e) {
			msecs_BlatDelay = 15000;
		}
		try {
			int prozSeqIdent = ParameterReader.getInst().getLowerLimitSeqId();
			lowerLimit_SeqId = NumberUtil.roundDouble((double) prozSeqIdent / 100, 2);
		} catch (RuntimeException e) {
			lowerLimit_SeqId = 0.8;
		}
		// when accessed via internet, inform about the delay restriction
		if (!URLBlatCgi.OFFLINE_MODE) {
			String msg_txt = MSG_BLAT_DELAY;
			msg_txt += "\nsee Options dialog";
			JOptionPane.showMessageDialog(null, msg_txt);
		}
		// Unlike run(String), this test path writes the list as read, without the sequence, strand
		// and filtering steps.
		SNPXlsFileReader fileReader = new SNPXlsFileReader(infilename);
		List snpInfoList = fileReader.getSNPInfoList();

		String templatefilename = "QT-IGC__template_checkBlat.xls";
		SNPXlsFileCheckBlat writer = new SNPXlsFileCheckBlat();
		writer.writeValidation(snpInfoList, templatefilename, infilename, null);
	}

	/**********************************************
	 * writes the validation using a template excel sheet
	 * 
	 * @param snpInfoList
	 * @param templatefilename
	 * 
	 * @param infilename
	 * @param ctrlCheckSnpView
	 * ***********************************************
	 */
	public void writeValidation(
			List snpInfoList,
			String templatefilename,
			String infilename,
			ICheckSnpView ctrlCheckSnpView) {

		// Both paths come from the properties reader; output and template locations can differ.
		String outputdatapath = PropertieReader.getInst().getOutputDataPath();
		String templatespath = PropertieReader.getInst().getTemplatesDataPath();
		String templatepfad = templatespath + "/" + templatefilename;

		// SHEET --------------------------------------
		HSSFWorkbook wb = null;
		// Either exception is only printed, leaving wb null so the check below stops before
		// anything is written.
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(templatepfad));
			wb = new HSSFWorkbook(fs);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (wb == null) {
			JOptionPane.showMessageDialog(null, "cannot read " + templatepfad);
			return;
		}

		HSSFSheet sheet;
		// Only the first sheet of the template is filled.
		sheet = wb.getSheetAt(0);
		writeValidation(snpInfoList, sheet);

		// write file ---------------------------------
		String basename = infilename.substring(0, infilename.length() - 4);
		// basename is infilename minus its last four characters, e.g. "snps.xls" gives "snps" and
		// output "snps_checkBlat.xls"; a name shorter than four characters throws here.
		String filepath = outputdatapath + "/" + basename + "_checkBlat.xls";
		// The .txt conversion reads the file just written, so this write must come first.
		writeWbIntoFile(wb, filepath);
		// write as txt file
		XlsFileConverter.convertXlsIntoTxtFile(
				outputdatapath, basename + "_checkBlat.xls");

		String msgText = "generated: " + basename + "_checkBlat.xls and .txt";
		// The result message goes to the view when one is given, otherwise to a dialog.
		if (ctrlCheckSnpView != null) {
			ctrlCheckSnpView.reportOutputMsg(msgText);
		} else {
			JOptionPane.showMessageDialog(null, msgText);
		}
	}

	/**************************************************************
	 * @param snpInfoList
	 * @param sheet
	 * *************************************************************
	 */
	public void writeValidation(List snpInfoList, HSSFSheet sheet) {

		// New rows go below the template's existing rows; i always holds the index of the last row
		// written, and each createRow(i + 1) is followed by ++i.
		int lastRowNum = sheet.getLastRowNum();
		String rsid = "";
		// Any RuntimeException ends the loop for all remaining SNPs; rows already created stay,
		// and the caller still saves the workbook.
		try {
			int i = lastRowNum;
			for (int j = 0; j < snpInfoList.size(); j++) {
				HSSFRow row = sheet.createRow(i + 1);
				++i;
				// show result
				SNPInfo snp = (SNPInfo) snpInfoList.get(j);
				rsid = snp.getRsid();
				String dbId = snp.getHgId();
				String strand = snp.getStrand();
				String querySeq = snp.getSTSequ();
				// when querySeq (st_sequence) is too short, we take the DNA Sequ
				if (querySeq.length() < 20) {
					// A short st sequence is replaced only when the strand-specific DNA sequence
					// begins with it, so the query is extended rather than swapped; otherwise the
					// short sequence is kept.
					String sequDNA = snp.getSequDNA(strand);
					if (sequDNA != null && sequDNA.startsWith(querySeq)) {
						querySeq = sequDNA;
					}

				}

				// The search link is built from the final querySeq, so an extended sequence
				// appears in the link too.
				String urlBlatCgi = URLBlatCgi.getUrlBlatCgi(dbId, querySeq);
				createSNPInfoCells(row, snp, urlBlatCgi);

				// Continue -----------------------
				row = sheet.createRow(i + 1);
				++i;
				// Spacer row: 13 cells, columns 0 to 12, blank except "..." in column 1.
				createRowContinue(row, 13, 1, "...");

				// run Blat tool -----------------------
				// probe sequences shorter than 20 are not searched
				int len = snp.getProbeSequLen();
				// This tests the probe sequence length, not querySeq. The continue also skips the
				// delay, so a skipped SNP costs no waiting time.
				if (len < 20) {
					System.out.println(
							"Blat search ignored: query sequ len=" + len);
					logger.info("Blat search ignored: query sequ len=" + len);

					// Continue -----------------------
					row = sheet.createRow(i + 1);
					++i;
					// The reason for skipping is written in column 12, where hit rows hold aligned
					// sequences.
					createRowContinue(row, 13, 1, "...", 12, "query sequ len < 20");

					// Continue -----------------------
					row = sheet.createRow(i + 1);
					++i;
					createRowContinue(row, 13, 1, "...");
					continue;
				}

				// A null result is treated as no hits by the loop condition, so the SNP gets only
				// its input and spacer rows before the delay.
				List results = URLBlatCgi.queryBlatDNA(dbId, querySeq, lowerLimit_SeqId, rsid);
				for (int k = 0; results != null && k < results.size(); k++) {
					BlatSearchResult searchResult = (BlatSearchResult) results.get(k);
					// create table row ------------
					row = sheet.createRow(i + 1);
					++i;
					// Hit labels are 0-based, e.g. "rs123-0" for the first hit, giving the name
					// "tmp-rs123-0" for the alignment call.
					String label = rsid + "-" + k;
					BlatAlignResult alignResult =
							URLBlatCgi.getBlatAlignResult(
									querySeq, searchResult, dbId, "tmp-" + label);

					// Blat result cells ----------------------
					createSNPBlatSearchCells(
							row, querySeq, searchResult, alignResult,
							dbId, rsid, k);

					// Continue -----------------------
					row = sheet.createRow(i + 1);
					++i;
					// Each hit uses four rows: the result row, the aligned pattern, the aligned
					// query, and a spacer.
					createRowContinue(row, 13, 1, "...", 12, alignResult.getPatternAligned());

					// Continue -----------------------
					row = sheet.createRow(i + 1);
					++i;
					createRowContinue(row, 13, 1, "...", 12, alignResult.getQuerySequAligned());

					// Continue -----------------------
					row = sheet.createRow(i + 1);
					++i;
					createRowContinue(row, 13, 1, "...");
				}

				// wait between queries (restriction of the CGI tool)
				if (!URLBlatCgi.OFFLINE_MODE) {
					try {
						Thread.sleep(msecs_BlatDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}//for
		} catch (RuntimeException e) {
			// rsid holds the last SNP whose record was read, which identifies where the loop
			// stopped.
			JOptionPane.showMessageDialog(null, "error in line " + rsid);
		}
	}

	/**************************************************************************
	 * @param row
	 * @param colCount
	 * @param colNr
	 * @param value
	 * *************************************************************************
	 */
	private void createRowContinue(HSSFRow row, int colCount, int colNr, String value) {
		// Every column up to colCount gets a cell, with a blank in all but colNr, so rows span the
		// same width as data rows.
		for (int i = 0; i < colCount; i++) {
			if (i == colNr) {
				createCellStringValue(row, i, value);
			} else {
				createCellStringValue(row, i, " ");
			}
		}
	}

	/**************************************************************************
	 * @param row
	 * @param colCount
	 * @param colNr1
	 * @param value1
	 * @param colNr2
	 * @param value2
	 * *************************************************************************
	 */
	private void createRowContinue(
			HSSFRow row, int colCount, int colNr1, String value1, int colNr2, String value2) {
		// If colNr1 equals colNr2, value1 wins because it is tested first.
		for (int i = 0; i < colCount; i++) {
			if (i == colNr1) {
				createCellStringValue(row, i, value1);
			} else if (i == colNr2) {
				createCellStringValue(row, i, value2);
			} else {
				createCellStringValue(row, i, " ");
			}
		}
	}

	/*************************************
	 * @param row
	 * @param snp
	 * @param urlBlatCgi
	 * ************************************
	 */
	public void createSNPInfoCells(
			HSSFRow row,
			SNPInfo snp,
			String urlBlatCgi) {

		String SNPgenotype;

		createCellStringValue(row, 0, "input data");

		createCellStringValue(row, 1, snp.getRsid());

		createCellStringValue(row, 2, snp.getLocus());

		// Genotype shown as other/reference allele, e.g. "A/G".
		SNPgenotype = snp.getOthAllele() + "/" + snp.getRefAllele();

		createCellStringValue(row, 3, SNPgenotype);

		createCellStringValue(row, 4, "chr" + snp.getChrNr());

		// rsid's snp position
		createCellIntValue(row, 5, snp.getPos());

		// start pos sequence target
		createCellIntValue(row, 6, snp.getStartSTS());

		// end pos sequence target
		boolean modeAlignBlat = true;
		// Passes true for the Blat layout, while the other createSNPInfoCells overload passes
		// false for the same column data.
		createCellIntValue(row, 7, snp.getEndSTS(modeAlignBlat));

		createCellStringValue(row, 8, "   ");
		createCellStringValue(row, 9, "   ");

		// genome build version
		createCellStringValue(row, 10, snp.getBuild());

		// strand direction
		createCellStringValue(row, 11, snp.getStrand());

		createCellStringValue(row, 12, snp.getProbeSequ());

		createCellStringValue(row, 13, "Blat search link");

		// create Blat search link //--------------------
		HSSFWorkbook wb = row.getSheet().getWorkbook();
		// Column 13 carries the clickable link; column 14 repeats the same URL as plain text.
		Hyperlink link = wb.getCreationHelper().createHyperlink(Hyperlink.LINK_URL);
		// link to the html output instead of psl
		urlBlatCgi = MyStringUtil.replace(urlBlatCgi, "output=psl", "output=html");
		link.setAddress(urlBlatCgi);
		CellStyle hlink_style = getCellStyleHyperlink(wb);
		setCellHyperlink(row, 13, link, hlink_style);

		createCellStringValue(row, 14, urlBlatCgi);
	}

	/**************************************************************************
	 * @param row
	 * @param querySeq
	 * @param result
	 * @param alignResult
	 * @param dbId
	 * @param rsid
	 * @param k
	 * *************************************************************************
	 */
	public void createSNPBlatSearchCells(
			HSSFRow row,
			String querySeq,
			BlatSearchResult result,
			BlatAlignResult alignResult,
			String dbId,
			String rsid,
			int k) {
		createCellStringValue(row, 0, "validation");

		// The hit number shown is 1-based, so k = 0 gives "Blat Hit#1".
		createCellStringValue(row, 1, "Blat Hit#" + ((k + 1)));

		createCellStringValue(row, 2, "     ");

		createCellStringValue(row, 3, "   ");

		String chr = result.getNameT();
		createCellStringValue(row, 4, chr);

		// snp position value
		createCellStringValue(row, 5, "      ");

		// result target start/end positions aligned
		String strand = result.getStrand();

		int startT = result.getStartT();
		int endT = result.getEndT();
		// start pos sequence target
		if ("-".equals(strand)) {
			createCellIntValue(row, 6, endT);
		} else {
			createCellIntValue(row, 6, startT);
		}

		// end pos sequence target
		if ("-".equals(strand)) {
			createCellIntValue(row, 7, startT);
		} else {
			createCellIntValue(row, 7, endT);
		}

		// score
		int score = URLBlatCgi.getScore(result);
		createCellIntValue(row, 8, score);

		// seqIdentity%
		double seqIdent = URLBlatCgi.getSeqIdentity(result);
		createCellDoubleValue(row, 9, seqIdent);

		createCellStringValue(row, 10, dbId);

		// strand direction
		createCellStringValue(row, 11, strand);

		String query = result.getSequAligned(querySeq);

		// query sequence aligned
		query = alignResult.getQuerySequAligned();
		// The aligned target, not the query, fills column 12 here; the query appears in the
		// continuation row written by the caller.
		String targetSequ = alignResult.getTargetSequAligned();
		String urlFullTargetSequ = alignResult.getUrlFullTargetSequ();
		// target sequence aligned
		createCellStringValue(row, 12, targetSequ);

		createCellStringValue(row, 13, "UCSC genome link");

		// create UCSC Genome Link to base-pair-range //--------------------
		HSSFWorkbook wb = row.getSheet().getWorkbook();
		// The link points to the full target sequence range returned with the alignment result.
		Hyperlink link = wb.getCreationHelper().createHyperlink(Hyperlink.LINK_URL);
		link.setAddress(urlFullTargetSequ);
		CellStyle hlink_style = getCellStyleHyperlink(wb);
		setCellHyperlink(row, 13, link, hlink_style);

		createCellStringValue(row, 14, urlFullTargetSequ);
	}

	/**
	 * Alternative layout of one SNP record over columns 0 to 18, with rsid first and allele counts
	 * at the end; it takes no Blat URL.
	 */
	public void createSNPInfoCells(
			HSSFRow row,
			SNPInfo snp) {

		String rsid = snp.getRsid();

		// rsid
		createCellStringValue(row, 0, rsid);

		// proxy
		createCellStringValue(row, 1, snp.getProxy());

		// symbol
		createCellStringValue(row, 2, snp.getLocus());

		// chromosome
		createCellIntValue(row, 3, snp.getChrNr());

		// position snp
		createCellIntValue(row, 4, snp.getPos());

		// band
		createCellStringValue(row, 5, snp.getBand());

		// study
		createCellStringValue(row, 6, snp.getStudy());

		// enzymes
		createCellStringValue(row, 7, ""); // restr enzymes

		// build
		createCellStringValue(row, 8, snp.getBuild());
		createCellStringValue(row, 9, snp.getProbeSequ());
		createCellStringValue(row, 10, snp.getStrand());
		// part der DNA-Sequenz, an der sich das SNP befindet
		createCellStringValue(row, 11, snp.getSTSequ());
		createCellIntValue(row, 12, snp.getStartSTS());
		boolean modeAlignBlat = false;
		// false selects the non-Blat end position, in contrast to the Blat layout above.
		createCellIntValue(row, 13, snp.getEndSTS(modeAlignBlat));
		createCellStringValue(row, 14, snp.getOthAllele());
		createCellStringValue(row, 15, snp.getRefAllele());

		// Genotype counts fill the last three columns in the order other homozygous, heterozygous,
		// reference homozygous.
		createCellIntValue(row, 16, snp.getOthHomozygCount());
		createCellIntValue(row, 17, snp.getHeterozygCount());
		createCellIntValue(row, 18, snp.getRefHomozygCount());
	}

}
