/*
 * Keeps one shared, editable properties table loaded from a file in the ./data/settings directory,
 * and saves the whole table back to that file on each change. getInst builds the single instance
 * on first use, and its constructor loads the file named by configFile. After that, every getter
 * reads the in-memory table. Setters change the table first and then rewrite the file, so a change
 * is visible at once even if the write fails. Numeric getters fall back to defaults and raise
 * values that are too low.
 */
package norveria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class ParameterReader
{
    public static final String CONFIG_FILE = "param.properties";
    /**
     * Read once when the table is loaded and again on every save, so a setConfigFile call made
     * after the first getInst still loads nothing new but sends later saves to the new file name.
     */
    private static String configFile = CONFIG_FILE;
    public static final String PATH_CONFIG = "./data/settings";
    /**
     * Static and replaced only by the constructor, so every caller of getInst shares this one
     * table.
     */
    private static Properties properties;
    private static ParameterReader parameterReader;
    private static String user = null;

    public static final void setConfigFile(String config_file)
    {
        configFile = config_file;
    }

    public static final String getConfigFile()
    {
        return configFile;
    }

    /**
     * The first call loads the file; later calls return the same instance without rereading, so
     * edits made to the file by other programs are not seen.
     */
    public static ParameterReader getInst()
    {
        if (parameterReader == null)
        {
            parameterReader = new ParameterReader();
            user = "";
        }
        return parameterReader;
    }

    /**
     * Resolves the settings directory through getConfigDataPath, which may show a dialog if the
     * directory is missing, and loads configFile from it.
     */
    private ParameterReader()
    {
        try
        {
            properties = new Properties();
            String configpath = getConfigDataPath();
            System.out.println("configFile: " + configpath + "/" + configFile);
            File settingsfile = new File(configpath + "/" + configFile);
            try (FileInputStream input = new FileInputStream(settingsfile))
            {
                properties.load(input);
            }
        }
        catch (IOException e)
        {
            // A missing or unreadable file is only printed, which leaves the table empty, so every
            // getter afterwards sees its key as undefined.
            e.printStackTrace();
        }
    }
    
    public static InputStream getPropertiesFile(String propertiesFile)
    {
        InputStream inputstream = null;
        try
        {
            System.out.println("getResourceAsStream: ./data/settings/" + propertiesFile);
            // The path has no leading slash, so it resolves relative to this class's package on the
            // classpath; a missing resource yields null.
            inputstream = ParameterReader.class.getResourceAsStream("./data/settings/" + propertiesFile);
        }
        catch (Exception exception)
        {
            System.out.println("error: "+exception.getMessage());
            throw new RuntimeException(exception);
        }
        return inputstream;
    }

    //=========================================================================
    // is it wished to retain the temporary files? yes/no
    //=========================================================================
    public boolean getOptionKeepTmpfiles()
    {
        String option = properties.getProperty("keep_tmpfiles", null);
        option = option.toLowerCase().trim();
        // Compares after lower-casing and trimming, so " ON " and "True" turn the option on, while
        // "yes", "1" and any other text give false.
        boolean result = "on".equals(option) || "true".equals(option);
        return result;
    }

    //=========================================================================
    // offline mode
    //=========================================================================
    public boolean getOptionOfflineMode()
    {
        String option = properties.getProperty("offline_mode", null);
        option = option.toLowerCase().trim();
        // Uses the same on/true test as keep_tmpfiles.
        boolean result = "on".equals(option) || "true".equals(option);
        return result;
    }

    //=========================================================================
    // is it wished to use wget? yes/no
    //=========================================================================
    public boolean getOptionUseWgets()
    {
        String option = properties.getProperty("use_wgets", null);
        option = option.toLowerCase().trim();
        // Uses the same on/true test as keep_tmpfiles.
        boolean result = "on".equals(option) || "true".equals(option);
        return result;
    }

    /**
     * This getter and the string getters below go through getEntryStringValue, so an absent or
     * empty key pops a dialog before returning.
     */
    public String getUcscSessionId()
    {
        return getEntryStringValue("hgsid");
    }

    public String getBlastDbId()
    {
        return getEntryStringValue("blastdb");
    }

    public String getEditorTxt()
    {
        return getEntryStringValue("editor_txt");
    }

    public String getEditorXls()
    {
        return getEntryStringValue("editor_xls");
    }

    public String getWinEditorTxt()
    {
        return getEntryStringValue("win_editor_txt");
    }

    public String getWinEditorXls()
    {
        return getEntryStringValue("win_editor_xls");
    }

    public String getSessionDateString()
    {
        return getEntryStringValue("hgsid_date");
    }

    /**
     * Returns the raw value even when it is null or empty; the modal dialog only informs the user
     * and blocks until it is dismissed.
     */
    public String getEntryStringValue(String key)
    {
        String strval = properties.getProperty(key, null);
        if (strval == null || "".equals(strval))
        {
            JOptionPane.showMessageDialog(null, key + ": key not defined in param.properties");
        }
        return strval;
    }

    public void setUcscSessionId(String strval)
    {
        setEntryStringValue("hgsid", strval);
    }

    public void setBlastDbId(String strval)
    {
        // Trimmed here only, so the stored database id never carries surrounding spaces; the other
        // setters store text unchanged.
        strval = strval.trim();
        setEntryStringValue("blastdb", strval);
    }

    public void setEditorTxt(String strval)
    {
        setEntryStringValue("editor_txt", strval);
    }

    public void setEditorXls(String strval)
    {
        setEntryStringValue("editor_xls", strval);
    }

    public void setWinEditorTxt(String strval)
    {
        setEntryStringValue("win_editor_txt", strval);
    }

    public void setWinEditorXls(String strval)
    {
        setEntryStringValue("win_editor_xls", strval);
    }

    public void setSessionDateString(String strval)
    {
        setEntryStringValue("hgsid_date", strval);
    }

    /**
     * Stored as text without any check; getLowerLimitSeqId parses it and bounds it on each read.
     */
    public void setLowerLimitSeqId(String str_ival)
    {
        setEntryStringValue("lowerlimit_seqid", str_ival);
    }

    public void setBlatDelays(String str_ival)
    {
        setEntryStringValue("blat_delays", str_ival);
    }

    public void setBlastDelays(String str_ival)
    {
        setEntryStringValue("blast_delays", str_ival);
    }

    /**
     * Every setter ends here, so each single change rewrites the complete file.
     */
    public void setEntryStringValue(String key, String strval)
    {
        try
        {
            properties.setProperty(key, strval);
            String configdatapath = getConfigDataPath();
            // Properties.store writes every entry in the table plus a date comment line, so
            // comments and key order in the hand-written file are not kept.
            try (FileOutputStream output = new FileOutputStream(configdatapath + "/" + configFile))
            {
                properties.store(output, "");
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same warn-then-return pattern as getEntryStringValue but reads the table
     * directly.
     */
    public String getExampleFilename()
    {
        String fname = properties.getProperty("exampleinputfile", null);
        if (fname == null || "".equals(fname))
        {
            JOptionPane.showMessageDialog(null, "exampleinputfile: key not defined in param.properties");
        }
        return fname;
    }

    public String getInputFilename()
    {
        String fname = properties.getProperty("inputfile", null);
        if (fname == null || "".equals(fname))
        {
            JOptionPane.showMessageDialog(null, "inputfile: key not defined in param.properties");
        }
        return fname;
    }

    /**
     * Writes the whole shared table into the given directory instead of the settings directory, so
     * that copy also holds every other key.
     */
    public void setInputFilename(String filename, String configdatapath)
    {
        try
        {
            properties.setProperty("inputfile", filename);
            try (FileOutputStream output = new FileOutputStream(configdatapath + "/" + configFile))
            {
                properties.store(output, "");
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument overload, with the directory taken from getConfigDataPath.
     */
    public void setInputFilename(String filename)
    {
        try
        {
            properties.setProperty("inputfile", filename);
            String configdatapath = getConfigDataPath();
            try (FileOutputStream output = new FileOutputStream(configdatapath + "/" + configFile))
            {
                properties.store(output, "");
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public int getBlatDelays()
    {
        String msec = properties.getProperty("blat_delays", null);
        int secs = 15000;
        try
        {
            // parseInt also throws on null, so a missing key takes the default 15000. Values below
            // 3000 are raised, e.g. "500" gives 3000.
            secs = Integer.parseInt(msec);
        }
        catch (NumberFormatException e)
        {
            secs = 15000;
        }
        if (secs < 3000)
        {
            secs = 3000;
        }
        return secs;
    }

    public int getBlastDelays()
    {
        // A missing or unparsable value gives 5000, because the catch replaces the initial 1000; a
        // parsed value below 1000 is raised, for example "200" gives 1000 and "8000" stays 8000.
        String msec = properties.getProperty("blast_delays", null);
        int secs = 1000;
        try
        {
            secs = Integer.parseInt(msec);
        }
        catch (NumberFormatException e)
        {
            secs = 5000;
        }
        if (secs < 1000)
        {
            secs = 1000;
        }
        return secs;
    }

    public int getBlastWordSize()
    {
        // A missing or unparsable value gives 11, and smaller values are raised to 7, for example
        // "4" gives 7 and "28" stays 28.
        String str_value = properties.getProperty("blast_word_size", null);
        int size = 11;
        try
        {
            size = Integer.parseInt(str_value);
        }
        catch (NumberFormatException e)
        {
            size = 11;
        }
        if (size < 7)
        {
            size = 7;
        }
        return size;
    }

    public int getBlastHitListSize()
    {
        // A missing or unparsable value gives 5, and values below 3 are raised, for example "1"
        // gives 3.
        String str_value = properties.getProperty("blast_hitlist_size", null);
        int size = 5;
        try
        {
            size = Integer.parseInt(str_value);
        }
        catch (NumberFormatException e)
        {
            size = 5;
        }
        if (size < 3)
        {
            size = 3;
        }
        return size;
    }

    //=========================================================================
    // lower limit for the sequence identity of results in %
    //=========================================================================
    public int getLowerLimitSeqId()
    {
        // Read through getEntryStringValue, so an undefined key shows the dialog.
        String proz = getEntryStringValue("lowerlimit_seqid");
        proz = proz.trim();
        int iproz = 40;
        try
        {
            iproz = Integer.parseInt(proz);
        }
        catch (NumberFormatException e)
        {
            iproz = 40;
        }
        // Values outside 20 to 100 go back to the default instead of the nearest bound: "15" and
        // "120" both give 40, and "85" stays 85.
        if (iproz < 20 || iproz > 100)
        {
            iproz = 40;
        }
        System.out.println("get prozSeqIdent: " + iproz);
        return iproz;
    }

    /**
     * Returns the canonical absolute form when ./data/settings exists as a directory, relative to
     * the working directory. Otherwise it shows a dialog and returns the relative string, so loads
     * and saves then fail and are only printed.
     */
    public String getConfigDataPath()
    {
        String path = PATH_CONFIG;
        if (path != null)
        {
            File dir = new File(path);
            if (dir.isDirectory())
            {
                try
                {
                    path = dir.getCanonicalPath();
                }
                catch (IOException e)
                { /* do nothing */ }
                return path;
            }
            else
                JOptionPane.showMessageDialog(null, "configpath: " + path + " not found");
        }
        return path;
    }
}
