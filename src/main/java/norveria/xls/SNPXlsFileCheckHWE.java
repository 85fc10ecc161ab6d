package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.FormulaEvaluator;

import norveria.gui.ICheckSnpView;
import norveria.hapmart.URLGetMart;
import norveria.model.SNPInfo;
import norveria.util.MyStringUtil;
import norveria.util.NumberUtil;
import norveria.util.ParameterReader;
import norveria.util.PropertieReader;

public class SNPXlsFileCheckHWE extends XlsFileIO {

  /**
   * Log output of this class goes to the SNPXlsFileCheckPos logger category.
   */
  private static Logger logger = Logger.getLogger(SNPXlsFileCheckPos.class);
  private static final int NUMERIC_PREC = 3; //2e compare freq, diff
  private static final int STARTCOUNT = 3; //start row count for template
  /**
   * The option is read once, when the class is loaded.
   */
  public static boolean WGETS_ACTIVE = ParameterReader.getInst().getOptionUseWgets();

  /**
   * read input file, query Hapmapm, and write output file
   * @param infilename
   */
  public static void run( String infilename ){

    SNPXlsFileReader fileReader = new SNPXlsFileReader( infilename );
    List snpInfoList = fileReader.getSNPInfoList();
    //query dna seq offline, with ensembl API
    String dbId = "hg18";
    SNPXlsFileCheckHWE.retrieveDNAsequ( snpInfoList, dbId );
    checkDNAStrand( snpInfoList, dbId, null );

    //filter out the rejected sequences
    snpInfoList = SNPXlsFileCheckHWE.filterRejected( snpInfoList );

    //query Hapmap, write output file
    SNPXlsFileCheckHWE.run( infilename, snpInfoList );
  }

  /**
   * main processing method<br>
   * read input list snpInfoList, and hapmap replication data hmSnpInfoList, generate output excel file<br>
   * get filename of hapmap data, read hapmap data, write output file
   * @param infilename
   * @param snpInfoList
   */
  public static void run( String infilename, List snpInfoList )
  { SNPXlsFileCheckHWE.run( infilename, snpInfoList, null );
  }
  public static void run( String infilename, List snpInfoList, ICheckSnpView ctrlCheckSnpView )
  { 
    // Drops the last four characters, e.g. "snps.xls" gives "snps" and then "snps_hapmart.csv". A
    // name shorter than four characters throws StringIndexOutOfBoundsException.
    String basename = infilename.substring( 0, infilename.length() - 4);
    String outfilename = basename + "_hapmart.csv";
    int rc=0;
// With WGETS inactive, no query runs and the _hapmart.csv next to the input must already exist.
// The return code is only printed, never checked.
if( WGETS_ACTIVE )
{    rc = URLGetMart.queryHapmap( infilename, outfilename );
     System.out.println( "queryHapmap rc:" + rc );
     logger.debug(        "queryHapmap rc:" + rc );
}else
{
  System.out.println( "WGETS inactive: existing .csv file expected" );
  logger.debug(        "WGETS inactive: existing .csv file expected" );
}
    System.out.println( "outfilename: " + outfilename );

    // read output from hapmap, generate output excel file
    CSVFileReader hmfileReader = new CSVFileReader( outfilename );
    List hmSnpInfoList = hmfileReader.getSNPInfoList();
    hmfileReader.testRead();

    // This is a single retry: a new reader is built, one second passes, and then the list is read
    // again. If it is still empty, writeValidation reports it and returns without output.
    if( hmSnpInfoList.size() == 0 )
    { if( hmSnpInfoList.size() == 0 )
      { System.out.println( "error on reading output from hapmap, will try again..." );
        JOptionPane.showMessageDialog( null, "error on reading output from hapmap, will try again..." );
      }

      hmfileReader = new CSVFileReader( outfilename );
      hmfileReader.testRead();
      try
      { Thread.sleep(1000);
      } catch( InterruptedException e )
      { e.printStackTrace();
      }
      hmSnpInfoList = hmfileReader.getSNPInfoList();
    }

    System.out.println( "size of snpInfoList: " + snpInfoList.size() );
    System.out.println( "size of hmSnpInfoList: " + hmSnpInfoList.size() );
    String templatefilename = "QT-IGC__template_checkHWE.xls";
    SNPXlsFileCheckHWE writer = new SNPXlsFileCheckHWE();
    writer.writeValidation( snpInfoList, hmSnpInfoList, templatefilename, infilename, ctrlCheckSnpView );
  }

  public static void main(String[] args)
  {
    //set system look and feel
    try {
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println( "CheckHWE" );

    String infilename;
    //get input filename
    infilename = getInputFilename();
    // With no filename, nothing is processed.
    if( infilename == null )
    { return;
    }
    SNPXlsFileCheckHWE.run( infilename );
  }

  // ----------------------------------- instance methods --------------------------------
  /**
   * rearranges hmSnpInfoList in order of snpInfoList (id-gleich, based on rsid)<br>
   * hapmap list and output file have different order: the former in SNP order, the latter alphabetical order
   * @param snpInfoList
   * @param hmSnpInfoList
   * @return
   */
  public List rearrangeHmList( List snpInfoList, List hmSnpInfoList )
  {
    List resultHmSnpInfoList = new ArrayList();
    // The label lets the inner loop stop at the first match. Later hapmap entries with the same
    // rsid are ignored, and a user SNP without a match adds nothing, so the result can be shorter
    // than snpInfoList.
    snpLoop:
    for( int i=0; i<snpInfoList.size(); i++ )
    { SNPInfo snpInfo = (SNPInfo)snpInfoList.get( i );
      String rsid = snpInfo.getRsid();
      //get corresponding hmSnpInfoList element
      for( int j=0; j<hmSnpInfoList.size(); j++ )
      { SNPInfo hmSnpInfo = (SNPInfo)hmSnpInfoList.get( j );
        if( hmSnpInfo.getRsid().equals( rsid ) )
        { resultHmSnpInfoList.add( hmSnpInfo );
          continue snpLoop;
        }
      }//for j
    }//for i
    return resultHmSnpInfoList;
  }

  /**
   * generates output excel file:<br>
   * - reads template excel file, <br>
   * - transfers data from hmSnpInfoList, snpInfoList into table row<br>
   * - writes out excel file
   * @param snpInfoList list with SNP data from user's file
   * @param hmSnpInfoRead list with data retrieved from hapmart.org
   * @param templatefilename template file name
   */
  public void writeValidation( List snpInfoList, List hmSnpInfoRead, String templatefilename, String filename
                             , ICheckSnpView ctrlCheckSnpView )
  {
    //read template
    String templatespath = PropertieReader.getInst().getTemplatesDataPath();
    String outputdatapath = PropertieReader.getInst().getOutputDataPath();

    String templatepfad = templatespath + "/" + templatefilename; // input file
    HSSFWorkbook wb = null;
    FormulaEvaluator evaluator = null;
    {       try {
      POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream( templatepfad ) );
      wb = new HSSFWorkbook( fs );
      evaluator = wb.getCreationHelper().createFormulaEvaluator();
      }catch( FileNotFoundException e ) {
         e.printStackTrace();
      }catch( IOException e ) {
         e.printStackTrace();
      }
    }
    if( wb == null )
    { JOptionPane.showMessageDialog( null, "cannot read " + templatepfad );
      return;
    }
    HSSFSheet sheet = wb.getSheetAt( 0 ); //get first sheet (index 0)
    // These are 1-based Excel row numbers as they appear in the template formulas: 4 is template
    // row index 3 (user observed), 5 is index 4, 6 is index 5 (hapmap observed) and 7 is index 6.
    // The "+1" uses below point at the expected row that follows each observed row.
    int templateRowA = 4, templateRowB = 6;

    //get Template rows 2 hapmap
    final int templateRowIndex3 = 3;
    HSSFRow templateRow3 = sheet.getRow( templateRowIndex3 );
    // n1 and n2 are only printed.
    int n2 = templateRow3.getLastCellNum();
    int n1 = templateRow3.getFirstCellNum();
    System.out.println( "n1:" + n1 );
    System.out.println( "n2:" + n2 );
    final int templateRowIndex4 = 4; //pivRow
    final int templateRowIndex5 = 5; //obsRow
    final int templateRowIndex6 = 6; //expRow
    final int templateRowIndex2 = 2; //infoRow
    HSSFRow templateRow4 = sheet.getRow( templateRowIndex4 );
    HSSFRow templateRow5 = sheet.getRow( templateRowIndex5 );
    HSSFRow templateRow6 = sheet.getRow( templateRowIndex6 );
    HSSFRow templateRow2 = sheet.getRow( templateRowIndex2 );

    List hmSnpInfoList;
    // Each of these checks shows a dialog and returns before any output file is written.
    if( hmSnpInfoRead == null )
    { System.out.println( "hmSnpInfoList1 is null" );
      JOptionPane.showMessageDialog( null, "list retrieved from hapmap is null" );
      return;
    }else
    if( hmSnpInfoRead.size() == 0 )
    { System.out.println( "error on reading output from hapmap" );
      JOptionPane.showMessageDialog( null, "error on reading output from hapmap" );
      return;
    }else
    if( snpInfoList.size() == 0 )
    { System.out.println( "snpInfoList ist leer" );
      JOptionPane.showMessageDialog( null, "snpInfoList ist leer" );
      return;
    }else
    if( hmSnpInfoRead.size() != snpInfoList.size() )
    { System.out.println( "size of snpInfoList: " + snpInfoList.size() );
      System.out.println( "inkonsistent size of hmSnpInfoList1: " + hmSnpInfoRead.size() );
      JOptionPane.showMessageDialog( null, "inkonsistent size of the list retrieved from hapmap" );
      return;
    }else
    { //rearrange into order of snpInfoList (id-gleich, based on rsid)
      // Pairs each user SNP with the first hapmap entry of equal rsid, so index snpIndex refers to
      // the same SNP in both lists.
      hmSnpInfoList = rearrangeHmList( snpInfoList, hmSnpInfoRead );
    }
    // An rsid missing from hapmap, or found there twice, leaves the rearranged list shorter.
    if( hmSnpInfoList.size() != snpInfoList.size() )
    { JOptionPane.showMessageDialog( null, "inkonsistent size of the list retrieved from hapmap" );
      return;
    }

    for( int snpIndex=0; snpIndex<snpInfoList.size(); snpIndex++ ) //outer loop for filling table
    {
      //generate and create new row
      int i = sheet.getLastRowNum();
      System.out.println( "lastRowNum:" + i );
      int k = i+1;
      HSSFRow newRow = sheet.createRow( k ); //copiert alle Zellenwerte mit
      copyCellsIntoNewRow( templateRow3, newRow );
      HSSFRow newRow2 = sheet.createRow( k+1 );
      copyCellsIntoNewRow( templateRow4, newRow2 );
      HSSFRow newRow3 = sheet.createRow( k+2 );
      copyCellsIntoNewRow( templateRow5, newRow3 );
      HSSFRow newRow4 = sheet.createRow( k+3 );
      copyCellsIntoNewRow( templateRow6, newRow4 );
      HSSFRow newRow5 = sheet.createRow( k+4 );
      copyCellsIntoNewRow( templateRow2, newRow5 );

      SNPInfo snpInfo = (SNPInfo)snpInfoList.get( snpIndex  );
      //set user's snpInfo values in template (in one row only)
      this.setSNPInfoCells( newRow, snpInfo );
      //set hapmap values in new row
      SNPInfo hmSnpInfo = (SNPInfo)hmSnpInfoList.get( snpIndex );
      this.setHapmapSNPInfoCells( newRow3, hmSnpInfo );
      //chi2 calculation formulas and cells
      setCellStringValue( newRow, 15, "observed" ); //active number
      HSSFCell cell = newRow.getCell( 21 ); //observed number
      prepareCellFormula( cell, templateRowA, k );
      cell = newRow.getCell( 22 ); //observed number, chi2_tval l1
      prepareCellFormula( cell, templateRowA, k );
        // Each call rereads the formula left by the previous call, so the rewrites accumulate. The
        // first call fixes references to row k itself, and the prefixed calls fix those to row
        // k+1.
        prepareCellFormula( cell, "-S", templateRowA+1, k+1 );
        prepareCellFormula( cell, "-T", templateRowA+1, k+1 );
        prepareCellFormula( cell, "-U", templateRowA+1, k+1 );
        prepareCellFormula( cell, "/S", templateRowA+1, k+1 );
        prepareCellFormula( cell, "/T", templateRowA+1, k+1 );
        prepareCellFormula( cell, "/U", templateRowA+1, k+1 );
      cell = newRow.getCell( 23 ); //observed number, chi2_tval ges
      prepareCellFormula( cell, templateRowA, k );
      cell = newRow2.getCell( 16 ); //expected number
      prepareCellFormula( cell, templateRowA, k );
      cell = newRow2.getCell( 17 ); //expected number
      prepareCellFormula( cell, templateRowA, k );
      cell = newRow2.getCell( 18 ); //expected number, expProb l1
      prepareCellFormula( cell, templateRowA, k );
        prepareCellFormula( cell, "Q", templateRowA+1, k+1 );
      cell = newRow2.getCell( 19 ); //expected number
      prepareCellFormula( cell, templateRowA, k );
        prepareCellFormula( cell, "Q", templateRowA+1, k+1 );
        prepareCellFormula( cell, "R", templateRowA+1, k+1 );
      cell = newRow2.getCell( 20 ); //expected number
      prepareCellFormula( cell, templateRowA, k );
        prepareCellFormula( cell, "R", templateRowA+1, k+1 );

        //for hapmap, analogue
        cell = newRow3.getCell( 21 ); //observed hapmap number
        prepareCellFormula( cell, templateRowB, k+2 );
        cell = newRow3.getCell( 22 ); //observed hapmap number
        prepareCellFormula( cell, templateRowB, k+2 );
          prepareCellFormula( cell, "-S", templateRowB+1, k+3 );
          prepareCellFormula( cell, "-T", templateRowB+1, k+3 );
          prepareCellFormula( cell, "-U", templateRowB+1, k+3 );
          prepareCellFormula( cell, "/S", templateRowB+1, k+3 );
          prepareCellFormula( cell, "/T", templateRowB+1, k+3 );
          prepareCellFormula( cell, "/U", templateRowB+1, k+3 );
        cell = newRow3.getCell( 23 ); //observed
        prepareCellFormula( cell, templateRowB, k+2 );
        cell = newRow4.getCell( 16 ); //expected
        prepareCellFormula( cell, templateRowB, k+2 );
        cell = newRow4.getCell( 17 ); //expected
        prepareCellFormula( cell, templateRowB, k+2 );
        cell = newRow4.getCell( 18 ); //expected
        prepareCellFormula( cell, templateRowB, k+2 );
          prepareCellFormula( cell, "Q", templateRowB+1, k+3 );
        cell = newRow4.getCell( 19 ); //expected
        prepareCellFormula( cell, templateRowB, k+2 );
          prepareCellFormula( cell, "Q", templateRowB+1, k+3 );
          prepareCellFormula( cell, "R", templateRowB+1, k+3 );
        cell = newRow4.getCell( 20 ); //expected
        prepareCellFormula( cell, templateRowB, k+2 );
          prepareCellFormula( cell, "R", templateRowB+1, k+3 );

      //HWE verteilung
      cell = newRow.getCell( 22 ); //observed chi2 ges
      // Evaluation has to come after the data cells and the formula rewrites above, since the
      // formulas read the genotype counts in columns 18 to 20 of the new rows.
      double chi2_tval = getCellFormulaDblValue( cell, evaluator, NUMERIC_PREC );
      System.out.println( "chi2_tval: " + chi2_tval );
      logger.debug(       "chi2_tval: " + chi2_tval );
      cell = newRow3.getCell( 22 ); //hm observed chi2 ges
      double hm_chi2_tval = getCellFormulaDblValue( cell, evaluator, NUMERIC_PREC );
      System.out.println( "hm_chi2_tval: " + hm_chi2_tval );
      logger.debug(       "hm_chi2_tval: " + hm_chi2_tval );
      cell = newRow2.getCell( 16 ); //expected othFreq cell
      double othFreq = getCellFormulaDblValue( cell, evaluator );
      cell = newRow4.getCell( 16 ); //hm expected othFreq
      double hmOthFreq = getCellFormulaDblValue( cell, evaluator );
      cell = newRow2.getCell( 17 ); //expected refFreq, refFreq l2
      double refFreq = getCellFormulaDblValue( cell, evaluator );
      cell = newRow4.getCell( 17 ); //hm expected refFreq, refFreq l2
      double hmRefFreq = getCellFormulaDblValue( cell, evaluator );
      //difference in frequencies
      double diff = getDiffFrequ( snpInfo, hmSnpInfo, othFreq, hmOthFreq, refFreq, hmRefFreq );
      System.out.println( "diff_frequ: " + diff );
      logger.debug(       "diff_frequ: " + diff );
      // The frequency difference is stored in column 24 of the hapmap observed row.
      setCellDoubleValue( newRow3, 24, diff ); //diff_frequ
      //replication check
      int chk_code = getRepliCheckCode( snpInfo, hmSnpInfo, othFreq, hmOthFreq, refFreq, hmRefFreq );
      String chk_msg = getRepliCheckCodeTxt( chk_code );
      System.out.println( "chk_code: " + chk_code );
      setCellStringValue( newRow3, 1, chk_msg ); //hapmap code txt
      setCellIntValue( newRow3, 25, chk_code );
      // Codes 4 and 8 mark both replication columns 13 and 14. Codes 0, 6 and 7 mark neither.
      if( chk_code==1 )
      { setCellStringValue( newRow3, 13, "x" ); //replication
      } else
      if( chk_code==2 )
      { setCellStringValue( newRow3, 14, "x" ); //replication
      } else
      if( chk_code==4 || chk_code==8 )
      { setCellStringValue( newRow3, 13, "x" ); //replication
        setCellStringValue( newRow3, 14, "x" ); //replication
      }
      //check fuer Warnung alleles
      boolean refAlleleOk = MyStringUtil.checkEqualOrComplDNA( snpInfo.getRefAllele().charAt(0), hmSnpInfo.getRefAllele().charAt( 0 ) );
      boolean othAlleleOk = MyStringUtil.checkEqualOrComplDNA( snpInfo.getOthAllele().charAt(0), hmSnpInfo.getOthAllele().charAt( 0 ) );
      // The allele warning is raised only for code 0, which also covers the case where no allele
      // pattern matched.
      if( chk_code==0 && !refAlleleOk )
      { setCellStringValue( newRow, 1, "snp alleles?" ); //warning cell
      }else
      if( chk_code==0 && !othAlleleOk )
      { setCellStringValue( newRow, 1, "snp alleles?" ); //warning cell
      }

      if( chi2_tval >= 3.0 ) //HWE verteilung
      { setCellStringValue( newRow, 26, "HWE?" ); //HWE code
        setCellStringValue( newRow, 2, "HWE?"  ); //warning cell top
      }else{
        setCellStringValue( newRow, 26, "." ); //HWE code
        setCellStringValue( newRow, 2, "."  ); //warning cell top
      }
      // "HWE?" takes precedence over the frequency warning. The difference is flagged only above
      // 0.1, so exactly 0.1 stays ".".
      if( hm_chi2_tval >= 3.0 ) //HWE verteilung
      { setCellStringValue( newRow3, 26, "HWE?" ); //HWE code
        setCellStringValue( newRow3, 2, "HWE?"  ); //warning cell
      } else
      if( diff > 0.1 )
      { setCellStringValue( newRow3, 26, "freq?" ); //code Frequenz
        setCellStringValue( newRow3, 2, "diff in frequ?"  ); //warning cell
      }else{
        setCellStringValue( newRow3, 26, "." ); //HWE code
        setCellStringValue( newRow3, 2, "."  ); //warning cell top
      }
      //warning snp pos?
      boolean check_pos = false;
      // Different chromosome numbers reject the SNP. Otherwise the positions must lie within 1
      // of each other or 999 to 1001 apart, e.g. 5000 and 6000 pass but 5000 and 5002 do not.
      if( hmSnpInfo.getChrNr() != snpInfo.getChrNr() )
      { check_pos = false;
      }else
      { int pos1 = snpInfo.getPos();
        int pos2 = hmSnpInfo.getPos();
        int dif = NumberUtil.abs( pos1 - pos2 );
        if( dif<=1 || (dif>=999 && dif<=1001) )
        { check_pos = true;
        }
      }
      // "snp pos?" overwrites the replication text set earlier in column 1 of the hapmap row.
      if( ! check_pos )
      { setCellStringValue( newRow3, 1, "snp pos?" ); //warning cell
      }
      setCellStringValue( newRow2, 15, "expected" ); //active number
      setCellStringValue( newRow3, 15, "observed" ); //active number
      setCellStringValue( newRow4, 15, "expected" ); //active number
    }

    //remove the template rows
    int i = sheet.getLastRowNum();
    // Moves everything from row 7 down up by five rows, so the first generated block lands on rows
    // 2 to 6 and the five template rows are overwritten, while rows 0 and 1 stay. This must run
    // only after all blocks are filled, because every block is copied from those template rows.
    sheet.shiftRows( 7, i, -5, false, false );

    //write output data
    i = sheet.getLastRowNum();
    //derive filename
    String basename = filename.substring( 0, filename.length() - 4);
    // The output name follows the input, e.g. "snps.xls" becomes "snps_checkHWE.xls" under the
    // output data path, and a .txt version of it is produced next.
    String pfad = outputdatapath + "/" + basename + "_checkHWE.xls";
    writeWbIntoFile( wb, pfad );
    //converts into txt
    XlsFileConverter.convertXlsIntoTxtFile( outputdatapath, basename + "_checkHWE.xls" );
    String msgText = "generated: " + basename + "_checkHWE.xls and .txt";
    // Without a view, the result is shown in a modal dialog, which blocks until it is closed.
    if( ctrlCheckSnpView != null )
    { ctrlCheckSnpView.reportOutputMsg( msgText );
    }else
    { JOptionPane.showMessageDialog( null, msgText );
    }
  }

  /**
   * set cell formula for table rows 4 and 5
   * @param cell cell with formula (to be adapted)
   * @param templateRow row index (in formula)
   * @param rowIndex output row index
   */
  private void prepareCellFormula( HSSFCell cell, int templateRow, int rowIndex )
  {
    int typ = cell.getCellType();
    String formula = "";
    try
    { formula = cell.getCellFormula();
      // Every occurrence of the template row number is replaced by the 1-based Excel row of
      // rowIndex, e.g. templateRow 4 and rowIndex 10 turn "S4*T4" into "S11*T11".
      formula = MyStringUtil.replace( formula, "" + templateRow, "" + (rowIndex+1) );
    } catch( RuntimeException e )
    { System.out.println( "cell i,j: " + cell.getRowIndex() + "," + cell.getColumnIndex() );
      System.out.println( "formula:" + formula );
      System.out.println( "error ignored: " + e.getMessage() );
      logger.debug(       "cell i,j: " + cell.getRowIndex() + "," + cell.getColumnIndex() );
      logger.debug(       "typ:" + typ );
      logger.debug(       "formula:" + formula );
      logger.error(       "error ignored: " + e.getMessage() );
    }
    cell.setCellFormula( formula );
  }

  /**
   * set cell formula for table rows 4 and 5
   * @param cell cell with formula (to be adapted)
   * @param colRef prefix of the cell reference in the formula, e.g. "-S" or "Q"
   * @param templateRow row index (in formula)
   * @param rowIndex output row index
   */
  private void prepareCellFormula( HSSFCell cell, String colRef, int templateRow, int rowIndex )
  {
    int typ = cell.getCellType();
    String formula = "";
    try
    { formula = cell.getCellFormula();
      // Only references with this column prefix are rewritten, e.g. colRef "-S", templateRow 5 and
      // rowIndex 11 turn "-S5" into "-S12", which is the row below the formula's own row.
      formula = MyStringUtil.replace( formula, colRef + templateRow, colRef + (rowIndex+1) );
    } catch( RuntimeException e )
    { System.out.println( "cell i,j: " + cell.getRowIndex() + "," + cell.getColumnIndex() );
      System.out.println( "typ:" + typ );
      System.out.println( "formula:" + formula );
      System.out.println( "error ignored: " + e.getMessage() );
      logger.debug(       "cell i,j: " + cell.getRowIndex() + "," + cell.getColumnIndex() );
      logger.debug(       "typ:" + typ );
      logger.debug(       "formula:" + formula );
      logger.error(       "error ignored: " + e.getMessage() );
    }
    cell.setCellFormula( formula );
  }

  /**
   * sets all snpInfo Cells in new row
   * @param row the output row
   * @param snp snpInfo containing the user's data
   */
  public void setSNPInfoCells( HSSFRow row, SNPInfo snp )
  {
    createCellStringValue( row, 0, "input data" ); //source
    //danger allocate only if template row was created before
    createCellStringValue( row, 1, " " );  //warning cell
    createCellStringValue( row, 2, " " );  //warning cell
    String rsid = snp.getRsid();
    setCellStringValue( row, 3, rsid );
    setCellStringValue( row, 4, snp.getProxy() );
    setCellStringValue( row, 5, snp.getLocus() ); //gene name
    setCellIntValue(    row, 6, snp.getChrNr() ); //chrNr
    setCellIntValue(    row, 7, snp.getPos() ); //pos
    setCellStringValue( row, 8, snp.getBand() ); //band
    setCellStringValue( row, 9, snp.getStudy() ); //study
    setCellStringValue( row, 10, snp.getStrand() ); //ch Strand
    setCellStringValue( row, 11, snp.getOthAllele() ); //ch Oth
    setCellStringValue( row, 12, snp.getRefAllele() ); //ch Ref
    System.out.println( "chRef: " + snp.getRefAllele() );
    System.out.println( "chOth: " + snp.getOthAllele() );
    setCellIntValue(    row, 18, snp.getOthHomozygCount() ); //ch BB
    setCellIntValue(    row, 19, snp.getHeterozygCount() );  //ch AB
    setCellIntValue(    row, 20, snp.getRefHomozygCount() ); //ch AA
  }

  /**
   * sets all hapmap snpInfo Cells in new row
   * @param row the output row
   * @param snp snpInfo containing the hapmap data
   */
  public void setHapmapSNPInfoCells( HSSFRow row, SNPInfo snp )
  {
    createCellStringValue( row, 0, "hapmap" ); //hapmap source
    //danger allocate only if template row was created before
    createCellStringValue( row, 1, " " );  //warning cell
    createCellStringValue( row, 2, " " );  //warning cell
    setCellIntValue(    row, 6, snp.getChrNr() ); //chrNr
    setCellIntValue(    row, 7, snp.getPos() ); //pos
    setCellStringValue( row, 9, snp.getStudy() ); //study / fwd_strand
    setCellStringValue( row, 10, snp.getStrand() ); //hm Strand
    setCellStringValue( row, 11, snp.getOthAllele() ); //hm Oth
    setCellStringValue( row, 12, snp.getRefAllele() ); //hm Ref
    System.out.println( "hmRef: " + snp.getRefAllele() );
    System.out.println( "hmOth: " + snp.getOthAllele() );
    setCellIntValue(    row, 18, snp.getOthHomozygCount() ); //hm BB
    setCellIntValue(    row, 19, snp.getHeterozygCount() );  //hm AB
    setCellIntValue(    row, 20, snp.getRefHomozygCount() ); //hm AA
  }


  /**
   * returns code for replication check:<br>
   * 0: strand and allele ok, "your snp" and hapmap equal<br>
   * 1: flip alleles, "your snp" and hapmap differ<br>
   * 2: strand flip: "your snp" and hapmap are complement at most situations<br>
   * 3: strand flip check allel ok, error seldom<br>
   * 4: strand flip and allele flip, error seldom<br>
   * 8: situation (ref=A, oth=C,  refh=C oth=T), strand flip<br>
   * 
   * @param snp your snpInfo list
   * @param hm_snp hapmap snpInfo list
   * @param diff difference of +/- strand calculations (unused)
   * @return replication check code.
   */
  private static int getRepliCheckCode( SNPInfo snp, SNPInfo hm_snp, double diff )
  {
    String strand1 = snp.getStrand();
    String strand2 = hm_snp.getStrand();
    boolean isEqualStrand = strand1.equals( strand2 );
    char chRef = snp.getRefAllele().charAt( 0 );
    char hmRef = hm_snp.getRefAllele().charAt( 0 );
    char chOth = snp.getOthAllele().charAt( 0 );
    char hmOth = hm_snp.getOthAllele().charAt( 0 );
    MyStringUtil.getComplDNA( chRef );
    char hmRefCompl = MyStringUtil.getComplDNA( hmRef );
    char hmOthCompl = MyStringUtil.getComplDNA( hmOth );
    if( isEqualStrand )
    { //check 2e homologue chromosome
      if( chRef==hmRef && chOth==hmOth ) //same strand, same allele
        return 0;
      else if( chRef==hmOth && chOth==hmRef )
        return 1;
      else if( chRef==hmRefCompl && chOth==hmOthCompl )
        return 3; //allele ok, strand flip?
    }else //check equal strands, X
    { if( chRef==hmRef && chOth==hmOth ) //different strand
        return 8;
      else if( chRef==hmRefCompl && chOth==hmOthCompl )
        return 2;  //Verdacht wie 0
      else if( chRef==hmOthCompl && chOth==hmRefCompl )
        return 4;
    }
    // Also returned when no pattern matches, so 0 does not prove equal alleles. In this overload,
    // complement alleles on an equal strand return 3.
    return 0; //default, shouldn't come to this location
  }

  /**
   * returns replication text to replication check code:<br>
   * 1: allele flip<br>
   * 2: strand flip<br>
   * 4: strand flip and allele flip<br>
   * 6: alleles?<br>
   * 7: strand?<br>
   * 8: switched AT or GC<br>
   *
   * @return replication text.
   */
  public String getRepliCheckCodeTxt( int retc )
  { String msg = "";
    // Codes without a text here (0, 3 and any other) give an empty string, which is then written
    // into column 1 of the hapmap row.
    if( retc==1 )
    { msg = "allele flip";
    }else
    if( retc==2 )
    { msg = "strand flip";
    }else
    if( retc==4 )
    { msg = "strand and allele flip";
    }else
    if( retc==6 )
    { msg = "alleles?";
    }else
    if( retc==7 )
    { msg = "strand?";
    }else
    if( retc==8 )
    { msg = "switched AT or GC";
    }else
    { msg = "";
    }
    return msg;
  }

  /**
   * returns code for replication check:<br>
   * 0: strand and allele ok, "your snp" and hapmap equal<br>
   * 1: flip alleles, "your snp" and hapmap differ<br>
   * 2: strand flip: "your snp" and hapmap are complement at most situations<br>
   * 4: strand flip and allele flip, error seldom<br>
   * 6: frequ flip alleles, "your snp" and hapmap differ<br>
   * 7: frequ strand flip: "your snp" and hapmap are complement at most situations<br>
   * 8: situation (ref=A, oth=C,  refh=C oth=T), strand flip<br>
   * 
   * @param snp your snpInfo list
   * @param hm_snp hapmap snpInfo list
   * @return replication check code
   */
  public static int getRepliCheckCode( SNPInfo snp, SNPInfo hm_snp, double othFreq, double hmOthFreq, double refFreq, double hmRefFreq )
  { int chk_code = 0;
    String strand1 = snp.getStrand();
    String strand2 = hm_snp.getStrand();
    boolean isEqualStrand = strand1.equals( strand2 );
    char chRef = snp.getRefAllele().charAt( 0 );
    char hmRef = hm_snp.getRefAllele().charAt( 0 );
    char chOth = snp.getOthAllele().charAt( 0 );
    char hmOth = hm_snp.getOthAllele().charAt( 0 );
    char chRefCompl = MyStringUtil.getComplDNA( chRef );
    char hmRefCompl = MyStringUtil.getComplDNA( hmRef );
    char hmOthCompl = MyStringUtil.getComplDNA( hmOth );

    if( isEqualStrand )
    { //check 2e homologue chromosome
      if( chRef==hmRef && chOth==hmOth ) //same strand, same allele
      { chk_code = 0;
      }else
      if( chRef==hmOth && chOth==hmRef )
      { chk_code = 1;
      }
      // diff1 is near 0 when othFreq and hmOthFreq add up to 1, and diff2 is near 0 when othFreq
      // and hmRefFreq add up to 1. Example: othFreq 0.3, hmOthFreq 0.7 and hmRefFreq 0.3 give
      // diff1 0 and diff2 0.4, so a complement pair is coded 1.
      double diff1 = 1 - ( othFreq + hmOthFreq );
      diff1 = NumberUtil.abs( diff1 );
      double diff2 = 1 - (othFreq + hmRefFreq);
      diff2 = NumberUtil.abs( diff2 );//for cases 2,8 check which is better
      // This test runs after the two above and overrides their result for complement alleles on
      // the same strand. A tie goes to code 1.
      if( chRef==hmRefCompl && chOth==hmOthCompl )
      { if( diff1 <= diff2 )
        { chk_code = 1; //allele flip
        }else
        { chk_code = 2; //strand flip
        }
      }
    }else //check equal strands, X
    { if( chRef==hmRef && chOth==hmOth ) //different Strand
      { double diff = 1 - ( othFreq + hmOthFreq );
        diff = NumberUtil.abs( diff );
        // A ref allele whose complement equals the other allele means an A/T or C/G SNP, where the
        // letters cannot show the strand. If the frequencies agree within 0.1, it is coded 8.
        if( chRefCompl==chOth && diff<=0.1 )
        { chk_code = 8; //switched AT or GC
        }else
        if( diff > 0.1 )
        { chk_code = 7; //check strand
        }else
        { chk_code = 6; //check alleles
        }
      } else
      if( chRef==hmRefCompl && chOth==hmOthCompl )
      { chk_code = 2;
      } else
      if( chRef==hmOthCompl && chOth==hmRefCompl )
        chk_code = 4;
    }
    // 0 is also returned when no allele pattern matched.
    return chk_code;
  }

  /**
   * returns difference in allele frequencies
   * depending on the replication check case:<br>
   * 0: strand and allele ok, "your snp" and hapmap equal<br>
   * 1: flip alleles, "your snp" and hapmap differ<br>
   * 2: strand flip: "your snp" and hapmap are complement at most situations<br>
   * 4: strand flip and allele flip, error seldom<br>
   * 6: frequ flip alleles, "your snp" and hapmap differ<br>
   * 7: frequ strand flip: "your snp" and hapmap are complement at most situations<br>
   * 8: situation (ref=A, oth=C,  refh=C oth=T), strand flip<br>
   * 
   * @param snp your snpInfo list
   * @param hm_snp hapmap snpInfo list
   * @return absolute difference in allele frequencies, rounded
   */
  public static double getDiffFrequ( SNPInfo snp, SNPInfo hm_snp, double othFreq, double hmOthFreq, double refFreq, double hmRefFreq )
  { double diff = 0;
    String strand1 = snp.getStrand();
    String strand2 = hm_snp.getStrand();
    boolean isEqualStrand = strand1.equals( strand2 );
    char chRef = snp.getRefAllele().charAt( 0 );
    char hmRef = hm_snp.getRefAllele().charAt( 0 );
    char chOth = snp.getOthAllele().charAt( 0 );
    char hmOth = hm_snp.getOthAllele().charAt( 0 );
    char chRefCompl = MyStringUtil.getComplDNA( chRef );
    char hmRefCompl = MyStringUtil.getComplDNA( hmRef );
    char hmOthCompl = MyStringUtil.getComplDNA( hmOth );
    if( isEqualStrand )
    { //check 2e homologue chromosome
      if( chRef==hmRef && chOth==hmOth ) //same strand, same allele
      { diff = 1 - ( othFreq + hmRefFreq );
        diff = NumberUtil.abs( diff );
      }else
      if( chRef==hmOth && chOth==hmRef )
      { diff = 1 - ( othFreq + hmOthFreq );
        diff = NumberUtil.abs( diff );
      }
      // This makes the same choice as getRepliCheckCode: it keeps the smaller deviation, which
      // matches that method's choice of code 1 or 2.
      if( chRef==hmRefCompl && chOth==hmOthCompl )
      { double diff1 = 1 - ( othFreq + hmOthFreq );
        diff1 = NumberUtil.abs( diff1 );
        double diff2 = 1 - (othFreq + hmRefFreq);
        diff2 = NumberUtil.abs( diff2 ); //for cases 2,8 check which is better
        if( diff1 <= diff2 )
        { diff = diff1; //case 2, 8
        }else
        { diff = diff2;
        }
      }
    }else //check equal strands, X
    { if( chRef==hmRef && chOth==hmOth ) //different Strand
      { diff = 1 - ( othFreq + hmOthFreq );
        diff = NumberUtil.abs( diff );
        if( chRefCompl==chOth && diff<=0.1 )
        { //case 8
        }else
        if( diff > 0.1 )
        { //case 7
          diff = 1 - ( othFreq + hmRefFreq );
        }else
        { //case 6: alleles?
        }
      } else
      if( chRef==hmRefCompl && chOth==hmOthCompl )
      { //case 7
        diff = 1 - ( othFreq + hmRefFreq );
      } else
      if( chRef==hmOthCompl && chOth==hmRefCompl )
        diff = 1 - ( othFreq + hmOthFreq );
    }
    // Every branch ends here, so the result is never negative, and a case where no branch matched
    // yields 0. The value is rounded with precision NUMERIC_PREC.
    diff = NumberUtil.abs( diff );
    diff = NumberUtil.roundDouble( diff, NUMERIC_PREC );
    return diff;
  }
}
