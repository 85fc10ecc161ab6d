package norveria.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Reads / opens / writes Files.
 */
public class FilesIOUtil {

    private static Logger logger = Logger.getLogger(FilesIOUtil.class);

    /** Buffer size for reading input streams */
    private static final int COPY_BUF_LEN = 1000000;

    private static final int COPY_BUFFER_SIZE = 512 * 1024;

    /** Last selected file path */
    private static String selectedPath = null;

    /** Last selected file Path - absolute with filename */
    private static String selectedAbsFilename = null;

    /** Last selected out file path */
    private static String selectedOutPath = null;

    /** Last selected out file path - absolute with filename */
    private static String selectedAbsOutFilename = null;


    /** Last selected file dir */
    private static String selectedParent = null;

    /** Last selected out file dir */
    private static String selectedOutParent = null;

    /** Path separator on windows systems */
    private static final String PATH_SEP_WIN = "\\";

    /** Path separator on other systems */
    private static final String PATH_SEP_OTHER = "/";

    /** Valid path separator for the system */
    private static String PATH_SEP = initSep();

    private static String initSep() {
        String sep = PATH_SEP_OTHER;
        String operatingSystem = System.getProperty("os.name");
        // A name starting with "win" in any case selects the backslash; every other system gets
        // "/". This runs once, when the class loads.
        if(operatingSystem.toLowerCase().startsWith("win")) {
            sep = PATH_SEP_WIN;
        }
        return sep;
    }



	  /**
	   * The array is sized from the file length at open time and then read in full. Any
	   * failure, including a missing file, surfaces as an unchecked RuntimeException carrying only
	   * the message text.
	   */
	  public static byte[] getBytesFromFile(String fileName) {
		byte[] bytes = null;
		try {
		  File file = new File(fileName);
		  InputStream in = new FileInputStream(file);
		  bytes = new byte[(int) file.length()];
		  new DataInputStream(in).readFully(bytes);
		  in.close();
		} catch (Exception e) {
		  throw new RuntimeException("getBytesFromPdfFile:"+e.getMessage());
		}
		return bytes;
	  }

	  /**
	   * write given bytes into file <destinationFile>
	   * @param bytes
	   * @param destFileName
	   */

		public static void writeBytesIntoFile(byte[] bytes, String destFileName) {
		  try {
			OutputStream out = new FileOutputStream(destFileName);
			out.write(bytes);
			out.flush();
			out.close();
		  } catch (Exception e) {
			throw new RuntimeException("writeBytesIntoFile:"+e.getMessage());
		  }

		}

	  /**
	   * Read ByteStream from a resource file as inputStream
	   * and return as chunk of Bytes
	   * @param fileName of the resource file
	   * @return bytes the array of bytes from the outputStream
	   */
	  public static byte[] getBytesFromInputStream(String fileName) {
		  // The name resolves relative to this class's package unless it starts with "/". A
		  // missing resource yields a null stream, which the overload turns into a
		  // RuntimeException.
		  Class cls = FilesIOUtil.class;
		  InputStream in = cls.getResourceAsStream(fileName);
		  return getBytesFromInputStream(in);
	  }

	  /**
	   * Read ByteStream from a resource file as inputStream or
	   * standard stream - egc. from System.in as input
	   * and return as chunk of Bytes
	   * @param in = the InputStream as source
	   * @return bytes the array of bytes from the outputStream
	   */
	  public static byte[] getBytesFromInputStream(InputStream in) {
		// The stream is read to its end in chunks of COPY_BUF_LEN bytes and then closed, including
		// a stream owned by the caller. An empty stream gives a zero-length array.
		byte[] bytes = null;
		try {
		  // preallocate Bytearray
		  bytes= new byte[COPY_BUF_LEN];

		  ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		  int  n=0;
		  while ( (n = in.read(bytes, 0, COPY_BUF_LEN)) != -1) {
			// write only the n bytes actually read
			outStream.write(bytes, 0, n);
		  }
		  in.close();


		  outStream.flush();
		  // The result holds exactly the bytes read, so its length is the stream length, not the
		  // buffer size.
		  bytes = outStream.toByteArray();


		} catch (Exception e) {

		  throw new RuntimeException("getBytesFromResourceAsInputStream:"+e.getMessage());
		}
		return bytes;

	  }


	  /**
	   * creates a temporay File on jre tmp dir
	   * @return
	   */
	  private static File myCreateTempFile(String prefix, String ext) {
		String tempDir = System.getProperty("java.io.tmpdir");
		File tmpFile =null;
		try {
		  // The prefix gets "_" and the current millis appended, so "run" at 123 ms becomes
		  // "run_123" plus the random digits added by createTempFile. A null ext gives ".tmp". The
		  // appended digits keep the prefix at the three characters createTempFile requires.
		  tmpFile = File.createTempFile(  prefix+"_"+(new Long(System.currentTimeMillis())), ext, (new File(tempDir)));

		}
		catch (IOException e) {
		  throw new RuntimeException("createTempFile:"+e.getMessage());
		}

		return tmpFile;
	  }





    /**
     * read an xml resource file as a string
     */
    public static String getXmlAsString(String fileName) {
        logger.debug("filename:"+ fileName);
        String xmlContent = "";
        try {
		  Class cls = FilesIOUtil.class;

		  InputStream is = cls.getResourceAsStream(fileName);
		StringBuilder temp = new StringBuilder();
		int chr;
		// Each byte becomes one char in the range 0 to 255 with no charset decoding. Multi-byte
		// characters therefore come out as several chars.
		while ((chr = is.read()) != -1) {
		  temp.append((char) chr);
		}
		is.close();
		xmlContent = temp.toString();


        } catch (Exception e) {
            logger.error("error: "+ e.getMessage());
            // A missing resource gives a null stream, so the read fails. The error is logged, then
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        return xmlContent;
    }

    /**
     *
     * @param is
     * @return
     */
	public static String getXmlAsString(InputStream is) {
		StringBuilder temp = new StringBuilder();
		try {
			int ch;
			// Same byte-to-char rule as the resource variant. The caller's stream is closed here.
			while ((ch = is.read()) != -1) {
				temp.append((char) ch);
			}
			is.close();
		} catch (IOException e) {
			logger.error("bad content:"+e.getMessage());
           throw new RuntimeException(e);
		}
		String result = temp.toString();
		return result;
	}
    /**
     * read a text file as a string, each line ended by a newline
     */
   	public static String getContentFromFile(String fileName) {
   		StringBuffer tempBuf = new StringBuffer();
   		try {
   			String textLine = null;
   			Reader inputReader = new FileReader(fileName);
   			BufferedReader reader = new BufferedReader(inputReader);
   			// Every line, including the last, ends with "\n" whatever terminator it had in the
   			// file, so "a\r\nb" reads as "a\nb\n". An empty file gives "". The text is decoded
   			// with the platform default charset.
   			if ((textLine = reader.readLine()) != null) {
   				tempBuf.append(textLine + "\n");
   			}
   			while ((textLine = reader.readLine()) != null) {
   				tempBuf.append(textLine + "\n");
   			}
   			// Closing the outer reader also releases the file handle held by the wrapping
   			// BufferedReader.
   			inputReader.close();

   		} catch (FileNotFoundException e) {
            e.printStackTrace();
   			logger.error("bad content:"+e.getMessage());
            throw new RuntimeException(e);

   		} catch (IOException e) {
   			e.printStackTrace();
            logger.error("bad content:"+e.getMessage());
            throw new RuntimeException(e);

        }
   		String result = tempBuf.toString();
   		return result;
   	}


    /**
     * read a text file as a string, lines joined by blanks.
     * Returns null on read errors.
     */
   public static String getStreamAsString(File from) {
		String result = null;
		StringBuffer buf = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(from));
			String currentLine = null;
			while ((currentLine = reader.readLine()) != null) {
				// Each line is followed by one blank, so "a\nb" gives "a b " with a trailing
				// blank. An empty file gives "".
				buf.append(currentLine + " ");
			}
			reader.close();

			result = buf.toString();
		} catch (IOException ex) {
		}
		// Null means the read failed. Callers must tell it apart from "", which means an empty
		// file.
		return result;
	}

    /**
     * Execute command and wait for it to be finished.
     *
     * @param cmdString -
     *            command line
     * @param applicationPath -
     *            working directory of the called program.
     *
     * @return -2 preset/ general error.
     *         otherwise the exitcode of called program
     */

    public static int executeCmd(String cmdString, String applicationPath) {
		int result = -2;
		try {
			File dir = new File(applicationPath);
			// The single-string form of exec splits cmdString at whitespace, so a path containing
			// blanks becomes several arguments. The dir sets the child's working directory.
			java.lang.Process tProcess = Runtime.getRuntime().exec(cmdString,null,dir);
			drainOutput(tProcess);
			// This blocks the calling thread until the child exits. An interruption or a start
			// failure leaves the result at -2.
			tProcess.waitFor();
			result = tProcess.exitValue();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return result;
	}

    /**
     * Reads and drops the child's output and error streams on threads of their own, so that a
     * child writing much output never blocks on a full pipe.
     */
    private static void drainOutput(java.lang.Process process) {
        for (InputStream in : new InputStream[] {process.getInputStream(), process.getErrorStream()}) {
            Thread pipe = new Thread(() -> {
                try {
                    in.transferTo(OutputStream.nullOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            pipe.setDaemon(true);
            pipe.start();
        }
    }

    /**
     * Executes the given file as command and waits
     * until it is finished.
     * @param applPath this directory is where the file
     * is placed
     * @param filename this is relative to the applPath
     * or absolute.
     * @return exit code of called program, -2 means general error.
     */
    public static int openFile(String applPath, String filename) {
    	String cmdString = filename;
        int rc = executeCmd(cmdString, applPath);
		return rc;
	}

    /**
     * Shows an ASCII File as Notepad window.
     * Waits until the Notepad window is closed.
     *
     * @param applPath this directory is where the file
     * is placed
     * @param filename this is relative to the applPath
     * or absolute.
     *
     * @return -2 preset/ general error.
     *         otherwise the exitcode of called program
     */
	public static int showFile(String applPath, String filename) {
	    // The filename is appended after a blank and split again by exec, so it must contain no
	    // blanks.
	    String cmdString = "notepad.exe "+filename;
        int rc = executeCmd(cmdString, applPath);
        return rc;
	}


    /**
     * Execute command with 1 arg asynchronously,
     * returns as soon as started.
     *
     * @param cmdString -
     *            program name
     * @param arg1
     *            first arg
     * @param applicationPath -
     *            working directory of the called program.
     *
     * @return 0 = cmd.activated asynchronously
     *         -2 preset/ general error.
     */

    public static int runCmd(String cmdString,String arg1, String applicationPath) {
		int result = -2;
		String[] cmdArgs = new String[2];
		try {
			// The array form passes arg1 as one argument, even when it contains blanks.
			cmdArgs[0]=cmdString;
			cmdArgs[1]=arg1;
			File dir = new File(applicationPath);
			logger.info("exec cmdString: "+cmdString);
			logger.info("exec arg1: "+arg1);
			logger.info("exec applicationPath: "+applicationPath);
			// A return value of 0 only means the process was started. Its exit code is never read.
			Runtime.getRuntime().exec(cmdArgs,null,dir);
			// no waitFor: the call must not block until the program ends
			result = 0;

		} catch (SecurityException e) {
			logger.error("security error: "+e.getMessage());
			e.printStackTrace();

		} catch (IOException e) {
			logger.error("ioerror: "+e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e) {
			logger.error("error: "+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

    /**
     * Runs a command on the OS.
     * If doWait is unchecked, cmd must be asynchronously.
     *
     * @param cmdString
     * @param applicationPath
     * @param doWait -  0/FALSE: baches to OS and continues
     *
     * @return 0 if not waiting, otherwise the exit code; -2 on error
     */

    public static int runCmd(String cmdString, String applicationPath, boolean doWait) {
		int result = -2;
		try {
			File dir = new File(applicationPath);
			logger.info("exec cmdString: "+cmdString);
			logger.info("applicationPath: "+applicationPath);
			java.lang.Process tProcess = Runtime.getRuntime().exec(cmdString,null,dir);
			if(doWait) {
			    drainOutput(tProcess);
			    tProcess.waitFor();
			    result = tProcess.exitValue();
			}
			else {
			    // 0 only confirms the start, as in the two-argument variant.
			    result = 0;
			}
		} catch (SecurityException e) {
			logger.error("security error: "+e.getMessage());
			e.printStackTrace();

		} catch (IOException e) {
			logger.error("ioerror: "+e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e) {
			logger.error("error: "+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

    /**
     * Creates a text file.
     * @param text  The text has to be in the correct codepage to be readable by
     *              other programmes.
     * @param fileName
     * @throws Exception
     */

    public static void writeTextFile(String text, String fileName) throws Exception {
        // Missing parent folders are created first. The file is then truncated and written in the
        // platform default charset.
        createFolderForFile(fileName);
        FileWriter fw = new FileWriter(fileName, false);
        fw.write(text);
        fw.close();
    }


    /**
     *
     * @param srcFile
     * @param dstFile
     * @param overwrite
     * @throws Exception
     */
    public static void copyFile(File srcFile, File dstFile, boolean overwrite) throws Exception {
        // An existing target without overwrite is left untouched, and the method returns normally.
        if (!overwrite && dstFile.exists()) {
            // file exists and no overwrite
            return;
        }

        createFolderForFile(dstFile);
        byte[] buffer = new byte[COPY_BUFFER_SIZE];
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile));
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dstFile))) {
            int n = 0;
            while (true) {
                n = bis.read(buffer);
                // A zero-byte read writes nothing. Only -1 ends the loop.
                if (n > 0) {
                    bos.write(buffer, 0, n);
                }
                if (n == -1) {
                    // end of source reached
                    break;
                }
            }
        }
        // The timestamp is set after both streams are closed. Otherwise the final flush on close
        // would change it again.
        dstFile.setLastModified(srcFile.lastModified());
    }

    /**
     * copy file to a target file, replace an existing file if overwrite is set
     * @param srcFilename
     * @param dstFilename
     * @param overwrite
     * @throws Exception
     */
    public static void copyFile(String srcFilename, String dstFilename, boolean overwrite)
        throws Exception {
        copyFile(new File(srcFilename), new File(dstFilename), overwrite);
    }

    /**
     * copy file to a target dir in the same filename
     * @param srcFilename
     * @param dstDir
     * @param overwrite
     * @throws Exception
     */
    public static void copyFileToDir(String srcFilename, String dstDir, boolean overwrite)
        throws Exception {
        File srcFile = new File(srcFilename);
        // "/" is accepted by java.io.File on every platform, including Windows.
        String dstFile = dstDir + "/" + srcFile.getName();
        copyFile(srcFile, new File(dstFile), overwrite);
    }

    /**
     * create folder for a filename existant
     * @param filename the target filename
     * @throws Exception
     */
    public static void createFolderForFile(String filename) throws Exception {
        File file = new File(filename);
        // A bare filename has no parent. createFolder then receives null and does nothing.
        File folder = file.getParentFile();
        createFolder(folder);
    }

    /**
     * create folder for a filename existant
     * @param file
     * @throws Exception
     */
    public static void createFolderForFile(File file) throws Exception {
        File folder = file.getParentFile();
        createFolder(folder);
    }

    /**
      * Creates the given folder if it not exists
      *
      * @param folder
      *            Folder which has to be created
      * @throws Exception
      *             Error if folder could not be created
      */
    public static void createFolder(File folder) throws Exception {
        // An existing path is left alone, even if it is a plain file. mkdirs also creates missing
        // ancestors.
        if (folder != null && !folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                throw new Exception("Could not create folder " + folder);
            }
        }
    }


    /** show a filedialog on currpath dir,
     * used to select an output fileName.
     * @param currPath
     * @param basename
     * @return result  'the filename of an xxx.xls or xxx.txt file, starting with basename
     */
    public static String selectOutFile(String currPath, String basename){
		String result = null;
		JFileChooser chooser = new JFileChooser(currPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new ResultFileFilter(basename));
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle("open result file");
		// Only ResultFileFilter matches are offered. There is no "all files" choice.
		chooser.setAcceptAllFileFilterUsed(false);
		int option = chooser.showOpenDialog(null);
		if (option == JFileChooser.APPROVE_OPTION) {
			try {
				File selectedFile = chooser.getSelectedFile();
				// The static fields change only when the chosen entry is an existing regular file.
				// Otherwise the earlier values stay and null is returned.
				if (selectedFile != null && selectedFile.isFile()) {
					selectedOutPath = selectedFile.getPath();
					selectedOutParent = selectedFile.getParent();
					// The stored parent always ends with the system separator, so callers can
					// append a filename directly.
					if(!selectedOutParent.endsWith(getPathSep())){
					    selectedOutParent += getPathSep();
					}
					selectedAbsOutFilename = selectedFile.getAbsolutePath();
					// Only the bare name is returned. The full path is available through
					// getSelectedAbsOutFilename.
					result =  selectedFile.getName();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.toString(),"Error",JOptionPane.ERROR_MESSAGE);
			}
		}

		return result;
	}

    /**
     * Shows a filedialog and selects a file with and without given path.
     *
     * @param currPath Startdirectory
     * @param selFilename preselected filename
     *
     * @return The selected filename
     */
    public static String selectFile(String currPath, String selFilename){
		String result = null;
		JFileChooser chooser = new JFileChooser(currPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileFilter(new XLSFileFilter());
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle("select input data");
		// The preselection applies only when currPath plus selFilename names an existing file.
		File file = new File(currPath + "/"+selFilename);
		if(file.isFile()) {
			chooser.setSelectedFile(file);
		}
		int option = chooser.showOpenDialog(null);
		if (option == JFileChooser.APPROVE_OPTION) {
			try {
				File selectedFile = chooser.getSelectedFile();
				if (selectedFile != null && selectedFile.isFile()) {
					selectedPath = selectedFile.getPath();
					selectedParent = selectedFile.getParent();
					// Same trailing-separator rule as selectOutFile.
					if(!selectedParent.endsWith(getPathSep())){
						selectedParent += getPathSep();
					}
					selectedAbsFilename = selectedFile.getAbsolutePath();
					result =  selectedFile.getName();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.toString(),"Error",JOptionPane.ERROR_MESSAGE);
			}
		}

		return result;
	}

    /**
     * Returns the absolute filename of the last selected file.
     *
     *
     * @return Absolute filename
     */
    public static String getSelectedAbsFilename() {
        // Null until selectFile has accepted a file. It holds the last successful choice.
        return selectedAbsFilename;
    }

    /**
     * Returns the path of the last selected file.
     *
     *
     * @return The path
     */
    public static String getSelectedPath() {
        return selectedPath;
    }

    /**
     * Returns the parent dir of the file selected with selectFile.
     *
     *
     * @return The parent directory with selfparent of the last selected file
     */
    public static String getSelectedParent() {
        return selectedParent;
    }


    /**
     * Returns the valid path separator for the system
     *
     *
     * @return Pathseparator
     */
    public static String getPathSep() {
        return PATH_SEP;
    }

    /**
     * Returns the absolute filename of the last selected out file.
     *
     *
     * @return Absolute filename
     */
    public static String getSelectedAbsOutFilename() {
        return selectedAbsOutFilename;
    }

    /**
     * Returns the path of the last selected out file.
     *
     *
     * @return The path
     */
	public static String getSelectedOutPath() {
		return selectedOutPath;
	}

    /**
     * Returns the parent dir of the out file selected with selectOutFile.
     *
     * @return The parent directory with selfparent of the last selected file
     */
	public static String getSelectedOutParent() {
		return selectedOutParent;
	}


    /**
     * Filefilter for the select file
     * which will store the result.
     */
    private static class ResultFileFilter extends FileFilter {

        private String prefix;

        public ResultFileFilter(String prefix) {
            // The prefix is lower-cased once so the match ignores case. A null prefix fails here.
            this.prefix = prefix.toLowerCase( );
        }

        public boolean accept(File f) {
            // Directories always pass, so the user can still navigate into them.
            if (f.isDirectory()) {
                return true;
            }

            boolean ok1 = (f.getName().toLowerCase().startsWith(prefix));
            boolean ok2 = (f.getName().toLowerCase().endsWith(".xls"));
            boolean ok3 = (f.getName().toLowerCase().endsWith(".txt"));
            // With prefix "res", "Result_1.TXT" passes, while "result.csv" and "out.xls" do not.
            boolean ok = ok1 && (ok2||ok3);

            return ok;
        }

        public String getDescription() {
            return ".xls; .txt";
        }

    }


    /**
     * Filefilter for the select file
     * which will be the input data source.
     */
    private static class XLSFileFilter extends FileFilter {

        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            return (f.getName().toLowerCase().endsWith(".xls"));
        }

        public String getDescription() {
            return "xls-Files";
        }

    }



    /**
     * Shows a message if the path is not an existing directory.
     * @param path
     * @param pathinfo
     * @return  The canonicalized absolute pathname string denoting the same abstract pathname as this abstract pathname
     */
    public static String getCanonicalPath(String path, String pathinfo) {
        String resultpath = path;
        File dir = new File(resultpath);
        if(dir.isDirectory()) {
            try {
                // If canonicalization fails, the path is returned unchanged.
                resultpath = dir.getCanonicalPath();

            } catch (IOException e) {
            }
        }
        else {
            // A missing directory only produces a message, and the original path is still
            // returned.
            JOptionPane.showMessageDialog(null,pathinfo+": "+path+" not found");
        }
        return resultpath;
    }

}
