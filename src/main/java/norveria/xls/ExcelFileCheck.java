/*
 * Opens an .xls workbook and prints the first three string cells of each row from index 4 to
 * standard output. Before the loop it reads the type, column and typed value of cell 0 in row 1.
 * Afterwards it writes the log text to a file named after the workbook with a "log" extension and
 * opens that file with write.exe. Load failures show a dialog and stop the run. A failure in the
 * row loop shows a dialog, but the log is still written.
 */
package norveria.xls;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;

import norveria.util.FilesIOUtil;
import norveria.util.PropertieReader;

/**
 * Testklasse, um POI zu verstehen; Excel-DateiStruktur-Parsing
 * mit POI
 */

public class ExcelFileCheck
{
  /**
   * Zero-based first data row, so rows 0 to 3 are skipped.
   */
  private static final int STARTCOUNT = 4;

  public static void 
    main(String[] args)
    {
      String 
	filename;

      try
	{
	  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
      catch (Exception e)
	{
          e.printStackTrace();
	}

      PropertieReader.getInst().getXlsInputDataPath();
      PropertieReader.getInst().getOutputDataPath();

      // The relative name resolves against the process's working directory, because testFile opens
      // it directly.
      filename = "test.xls";

      testFile(filename);
    }

  // Testklasse, um POI zu verstehen; Excel-DateiStruktur-Parsing
  // mit POI
  private static void
    testFile(String pfad)
    {
      String 
	log   = "";
      HSSFWorkbook 
	wb    = null;
      HSSFSheet 
	sheet = null;
      long 
	start = 0L;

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
      if (wb == null)
	{
	  JOptionPane.showMessageDialog(null, "cannot read " + pfad);
	  return;
	}

      sheet = wb.getSheetAt(0);

      int           lastRowNum      = sheet.getLastRowNum();
      int           firstRowNum     = sheet.getFirstRowNum();
      short      leftColNum      = sheet.getLeftCol();

      HSSFRow row1                        = sheet.getRow(1);
      int cellType = row1.getCell(0).getCellType();
      int colIndex                        = row1.getCell(0).getColumnIndex();
      // Each getter is called only for the cell type it reads, as the others throw.
      String formula                      = cellType == Cell.CELL_TYPE_FORMULA ? row1.getCell(0).getCellFormula() : "";
      double dblwert                      = cellType == Cell.CELL_TYPE_NUMERIC ? row1.getCell(0).getNumericCellValue() : 0;
      String stringwert                   = cellType == Cell.CELL_TYPE_STRING ? row1.getCell(0).getStringCellValue() : "";


      String 
	name = "";

      try
	{
	  log += "\nstart:\n";
	  // Only the start marker is added to log; the cell values go to standard output.
	  for(int i=STARTCOUNT; i<=lastRowNum; i++) 
	    {
	      HSSFRow row = sheet.getRow(i);

	      name = row.getCell(0).getStringCellValue();
	      System.out.print(name + " ");
	      name = row.getCell(1).getStringCellValue();
	      System.out.print(name +" ");
	      name = row.getCell(2).getStringCellValue();
	      System.out.println(name );

	    }
	}
      catch (RuntimeException e) 
	{
	  // name holds the last cell read successfully, which may belong to the failing row or to the
	  // one before it.
	  JOptionPane.showMessageDialog(null, "In der Zeile " + name + " ist ein Fehler\noder eine unbekannte Formel.");
	}


      // The last three characters are replaced, so "test.xls" becomes "test.log". This assumes a
      // three-letter extension.
      String 
	logFile = pfad.substring(0,pfad.length()-3);
      logFile += "log";

      try 
	{
	  writeLogFile(log, logFile);
	  // Any failure while writing the file or starting write.exe is printed and does not stop the
	  // method.
	  Runtime.getRuntime().exec("write.exe " +logFile);
	} 
      catch (Exception e) 
	{
	  e.printStackTrace();
	}
    }

  private static void 
    writeLogFile(String log, String fileName) throws Exception
    {
      FilesIOUtil.createFolderForFile(fileName);
      // Passing false overwrites any existing file instead of appending. Exceptions from here go
      // to testFile's catch.
      FileWriter fw                       = new FileWriter(fileName, false);

      fw.write(log);
      fw.close();

    }

}
