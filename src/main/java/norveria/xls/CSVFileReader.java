/*
 * Reads SNP descriptions from files under the query data path into SNPInfo objects. The
 * constructor fixes filepath once, and getSNPInfoList, getRsidList and testRead all read that same
 * file. getSNPInfoList parses a comma-separated text table row by row. getRsidList opens the path
 * as a binary .xls workbook and collects the first column of its first sheet. getSNPInfo fills one
 * SNPInfo from a single spreadsheet row using the inherited cell getters. getRsidCSVList joins the
 * rs IDs into one string with the inherited writeCSVList.
 */
package norveria.xls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import norveria.model.SNPInfo;
import norveria.util.MyStringUtil;
import norveria.util.NumberUtil;
import norveria.util.PropertieReader;

public class
  CSVFileReader
extends
  XlsFileIO
{
  /**
   * Zero-based index of the first data row in getRsidList, so the first three sheet rows are
   * skipped.
   */
  private static final int STARTCOUNT = 3;

  private String filepath = null;

  private final static char CSV_SEPARATOR = ',';

  public static void 
    main(String[] args)
    {
      String 
	filename = null;


      try
	{
	  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
      catch (Exception e)
	{
          e.printStackTrace();
	}

      // The name is taken relative to the query data path, because the constructor puts that path
      // in front of it.
      filename = "QT-IGC__QC_TaqMan_CARLA.xls";

      CSVFileReader 
	reader = new CSVFileReader(filename);


      String rsIds = reader.getRsidCSVList();
      System.out.println(rsIds);

      // Splitting the joined string on the same separator turns it back into a list, so num counts
      // the rs IDs that were read.
      List rsidList = MyStringUtil.splitInList(rsIds, CSV_SEPARATOR);

      int num = rsidList.size();
      System.out.println("num rsids found: " + num);

    }

  public
    CSVFileReader(String filename)
    {
      String 
	querydatapath = PropertieReader.getInst().getQueryDataPath();

      // For example, a data path of "/data" and "a.csv" give "/data/a.csv".
      filepath = querydatapath + "/" + filename;
    }

  public void
    testRead()
    {
      File 
	csvfile = new File(filepath);

      try
	{
	  BufferedReader 
	    reader = new BufferedReader(new FileReader(csvfile));

	  reader.close();
	}
      catch(FileNotFoundException e)
	{
	  System.out.println("testRead ignored: " + e.getMessage());
	}
      catch(IOException e)
	{
	  System.out.println("testRead ignored: " + e.getMessage());
	}
    }

  public List
    getSNPInfoList()
    {
      List
	resultList = new ArrayList();
      
      File 
	csvfile = new File(filepath);

      try (BufferedReader 
	    reader = new BufferedReader(new FileReader(csvfile)))
	{
	  String
	    currentLine = null;

	  // The first line is read and dropped as the column header.
	  currentLine = reader.readLine();

	  while ((currentLine = reader.readLine()) != null)
	    {
	      currentLine = currentLine.trim();
	      System.out.println(currentLine);

	      // A blank line ends the table, so any rows after it are never read.
	      if (currentLine.length() == 0)
		{
		  break;
		}

	      List
		infoList = MyStringUtil.splitInList(currentLine, CSV_SEPARATOR);

	      // Rows with fewer than ten fields are reported and skipped. Fields 0 to 9 map in order
	      // to chromosome, position, strand, rs ID, reference allele, other allele, the three
	      // genotype counts and study.
	      if ((infoList == null) || (infoList.size() < 10))
		{
		  System.out.println("error in size: " + currentLine);
		  continue;
		}

		// Chr    BP  Strand         Marker Allele    NonAllele #Allele #Non-Allele #Homo-Allele        Source
		// Chr4 890400      +   rs17542092   <NA>   <NA>      NA       NA          569     Carla Exome Chip 

	      SNPInfo
		snp = new SNPInfo();

	      String
		chrnr = (String)infoList.get(0);

	      int
		nr = 0;

	      // The "chr" prefix is parsed in any case, so "Chr4", as in the sample above, gives
	      // chromosome 4. A non-numeric suffix such as "X" gives chromosome 0.
	      if (chrnr.toLowerCase().startsWith("chr"))
		{
		  // The three prefix characters are cut off, so "Chr4" parses "4".
		  nr = NumberUtil.parseInt(chrnr.substring(3), 0);
		}

	      snp.setChrNr(nr);

	      String
		snppos = (String)infoList.get(1);

	      int
		pos = 0;

	      // An empty or non-numeric field such as "NA" gives 0, and the same applies to the three
	      // counts below.
	      if (snppos.length() > 0)
		{
		  pos = NumberUtil.parseInt(snppos, 0);
		}

	      snp.setPos(pos);

	      String
		strand = (String)infoList.get(2);

	      // Strand, rs ID and alleles are stored exactly as split, so "<NA>" is kept as text.
	      snp.setStrand(strand);

	      String
		rsid = (String)infoList.get(3);

	      snp.setRsid(rsid);

	      String
		refAllele = (String)infoList.get(4);

	      String
		othAllele = (String)infoList.get(5);

	      snp.setRefAllele(refAllele);
	      snp.setOthAllele(othAllele);

	      String
		refHomozygCount = (String)infoList.get(6);
	      int
		count = 0;

	      if (refHomozygCount.length() > 0)
		{
		  count = NumberUtil.parseInt(refHomozygCount, 0);
		}

	      snp.setRefHomozygCount(count);

	      count = 0;
	      String
		heterozygCount = (String)infoList.get(7);

	      if (heterozygCount.length() > 0)
		{
		  count = NumberUtil.parseInt(heterozygCount, 0);
		}

	      snp.setHeterozygCount(count);

	      count = 0;
	      String
		othHomozygCount = (String)infoList.get(8);

	      if (othHomozygCount.length() > 0)
		{
		  count = NumberUtil.parseInt(othHomozygCount, 0);
		}

	      snp.setOthHomozygCount(count);

	      String
		study = (String)infoList.get(9);

	      snp.setStudy(study);

	      resultList.add(snp);
	    }

	}
      catch(FileNotFoundException e)
	{
	  e.printStackTrace();
	}
      catch(IOException e)
	{
	  e.printStackTrace();
	  // A read error part way through drops the rows parsed so far, so the caller gets an empty
	  // list rather than a partial one.
	  resultList.clear();
	}

      // If the file is missing or unreadable, this is empty, which the caller reports.
      return resultList;
    }

  public void
    getSNPInfo(HSSFRow row, SNPInfo snp)
    {
      String
	rsid = getCellStringValue(row, 0);

      snp.setRsid(rsid);

      String
	proxy = getCellStringValue(row, 1);

      // Proxy is set only for an exact "Y", so any other value leaves the field unchanged.
      if ("Y".equals(proxy))
	{
	  snp.setProxy(proxy);
	}

      String
	locus = getCellStringValue(row, 2);

      snp.setLocus(locus);

      int
	nr = getCellIntValue(row, 3, "chr");

      snp.setChrNr(nr);

      double
	dblPosMB = getCellDoubleValue(row, 4, "pos");

      // The megabases are written with six decimals and the decimal point is dropped, so
      // 1.234567 gives 1234567 and 1.5 gives 1500000.
      String 
	s = String.format(Locale.ROOT, "%.6f", dblPosMB);
      int 
	pos = 0, offset1;

      offset1 = s.indexOf('.');

      try
	{
	  // The "%.6f" format puts six digits after the point, so this branch runs for finite numbers.
	  // "NaN" takes the else branch and fails to parse.
	  if (offset1 > 0   && offset1+1 < s.length())
	    {
	      s = s.substring(0,offset1) + s.substring(offset1+1);
	      // A value of 2147.483648 MB or more gives a number above Integer.MAX_VALUE. It throws,
	      // and pos stays 0.
	      pos = Integer.parseInt(s);
	    }
	  else
	    {
	      pos = Integer.parseInt(s);
	    }
	}
      catch (RuntimeException e)
	{
	  System.out.println("found invalid or null position:" + s);
	}

      snp.setPos(pos);

      String
	band = getCellStringValue(row, 5);

      snp.setBand(band);

      String
	study = getCellStringValue(row, 6);

      snp.setStudy(study);

      String 
	build = getCellStringValue(row, 8);

      snp.setBuild(build);

      String
	strand = getCellStringValue(row, 10);

      // F and FORWARD become "+", and R and REVERSE become "-", compared without regard to case.
      // Any other text is stored unchanged.
      if ("F".equals(strand.toUpperCase()))
	{
	  strand = "+";
	}
      else if ("R".equals(strand.toUpperCase()))
	{
	  strand = "-";
	}
      else if ("FORWARD".equals(strand.toUpperCase()))
	{
	  strand = "+";
	}
      else if ("REVERSE".equals(strand.toUpperCase()))
	{
	  strand = "-";
	}


      snp.setStrand(strand);

      String
	allele = getCellStringValue(row, 11);

      // Column 11 goes to the other allele and column 12 to the reference allele.
      snp.setOthAllele(allele);

      allele = getCellStringValue(row, 12);

      snp.setRefAllele(allele);

      // Columns 13 to 15 fill the other-homozygous, heterozygous and reference-homozygous counts,
      // in that order.
      int
	num = getCellIntValue(row, 13, "n_homozygous_coded_allele");

      snp.setOthHomozygCount(num);

      num = getCellIntValue(row, 14, "n_heterozygous");
      snp.setHeterozygCount(num);

      num = getCellIntValue(row, 15, "n_homozygous_noncoded_allele");
      snp.setRefHomozygCount(num);

      String
	probeSequ = getCellStringValue(row, 9);

      int 
	offset = probeSequ.indexOf('[');

      // A probe sequence with no '[' marks the SNP as "MALDI". With a bracket, the platform is
      // left unchanged.
      if (offset < 0)
	{
	  snp.setPlattform("MALDI");
	}

      snp.setProbeSequ(probeSequ);
    }

  public String
    getRsidCSVList()
    {
      String 
	rsIds = writeCSVList(getRsidList());

      return rsIds;
    }

  public List
    getRsidList()
    {
      return getRsidList(filepath);
    }

  public List
    getRsidList(String pfad)
    {
      List
	resultList = new ArrayList();
      String 
	log   = "";
      HSSFWorkbook 
	wb    = null;
      HSSFSheet 
	sheet = null;

      try 
	{
	  POIFSFileSystem fs    = new POIFSFileSystem(new FileInputStream(pfad));
	  wb                    = new HSSFWorkbook(fs);
	} 
      catch (FileNotFoundException e2) 
	{
	  e2.printStackTrace();
	} 
      catch (IOException e2) 
	{
	  e2.printStackTrace();
	}
      // If the workbook cannot be loaded, the user is told and the list comes back empty.
      if (wb == null)
	{
	  JOptionPane.showMessageDialog(null, "cannot read " + pfad);
	  return resultList;
	}

      sheet = wb.getSheetAt(0);

      int           lastRowNum = sheet.getLastRowNum();

      String    
	rsid = "";


      try
	{
	  log += "\ngetRsidList\n";

	  // The loop runs up to and including getLastRowNum, because that method returns the index of
	  // the last row.
	  for(int i=STARTCOUNT; i<=lastRowNum; i++) 
	    {
	      HSSFRow 
		row = sheet.getRow(i);
	      // A missing row or cell, or a cell that is not a string, throws here and ends the loop.
	      rsid = row.getCell(0).getStringCellValue();

	      resultList.add(rsid);
	    }
	}
      
      catch (RuntimeException e) 
	{
	  // The list read so far is kept and returned. rsid still holds the last ID read successfully,
	  // which is the row before the failing one.
	  JOptionPane.showMessageDialog(null, "In der Zeile " + rsid + " ist ein Fehler\noder eine unbekannte Formel.");
	}


      return resultList;
    }

}
