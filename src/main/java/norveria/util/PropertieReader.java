/*
 * Loads a properties resource from the classpath once into a shared table and serves a flag and
 * directory paths from it. getInst creates the instance, whose constructor fills the static table
 * through getPropertiesFile. Each path getter reads its key and checks that the value names an
 * existing directory. Some return it in canonical form and some as configured. A value that is not
 * a directory shows a dialog and is returned unchanged, while an absent key returns null without a
 * dialog.
 */
package norveria.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Single shared reader for norveria.properties, loaded from the classpath; unlike ParameterReader
 * it never writes back.
 */
public class PropertieReader
{
    public static final String CONFIG_FILE_APPLICATION = "norveria.properties";
    public static final String CONFIG_FILE_APPLET = "norveria.properties";
	/**
	 * Used only by the constructor, so setConfigFile has an effect only before the first getInst
	 * call.
	 */
	private static String configFile = CONFIG_FILE_APPLICATION;
    private static final String PATH_PROPERTIES = "src/config";
    public static final String PATH_CONFIG = "/config";
    /**
     * Static and filled once by the constructor; all getters read this table.
     */
    private static Properties properties;
    private static PropertieReader propertieReader;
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
     * The first call loads the resource; later calls reuse the same table without rereading it.
     */
    public static PropertieReader getInst()
    {
        if (propertieReader == null)
        {
        	propertieReader = new PropertieReader();
            user = "";
        }
        return propertieReader;
    }
    
    /**
     * An IOException while reading is only printed, leaving the table empty so every getter sees
     * its key as absent.
     */
    private PropertieReader()
    {
        try
        {
            properties = new Properties();
            // Try-with-resources closes the classpath stream once loading ends, whether or not
            // load throws.
            try (InputStream input = getPropertiesFile(configFile))
            {
                properties.load(input);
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
    
    public static InputStream getPropertiesFile(String propertiesFile)
    {
        InputStream inputstream = null;
        try
        {
            System.out.println("getResourceAsStream: /config/"+propertiesFile);
            // The leading slash makes the lookup start at the classpath root, not this class's
            // package.
            inputstream = PropertieReader.class.getResourceAsStream("/config/" + propertiesFile);
        }
        catch (Exception exception)
        {
        	System.out.println("error: "+exception.getMessage());
            throw new RuntimeException(exception);
        }
        return inputstream;
    }

    /**
     * Only "true" counts, in any letter case, so "TRUE" gives true, while "on", "yes" or an absent
     * key give false.
     */
    public boolean getOptionEditable()
    {
    	boolean result = false;
        String key = "editable";
        String value = properties.getProperty(key,null);
        if (value != null && value.equalsIgnoreCase("true") ) result = true;
        return result; 
    }
    
    /**
     * The same check-then-canonicalize pattern is repeated by most path getters below, each for
     * its own key.
     */
    public String getXlsInputDataPath()
    {
        String key = "xlsinputdata";
        String path = properties.getProperty(key,null);
        if (path != null)
        {
            File dir = new File(path);
            if (dir.isDirectory())
            {
                // getCanonicalPath resolves a relative value against the working directory and
                // removes "." and ".." parts. If it throws, the configured string is returned
                // unchanged.
                try { path = dir.getCanonicalPath(); }
                catch (IOException e) { /* do nothing */ }
                return path;
            }
            else
                JOptionPane.showMessageDialog(null, key+": Property path "+path+" not found");
        }
        return path; 
    }

    public String getDocsDataPath()
    {
        String key = "docsdata";
        String path = properties.getProperty(key,null);
        if (path != null)
        {
            File dir = new File(path);
            if (dir.isDirectory())
            {
                try { path = dir.getCanonicalPath(); }
                catch (IOException e) { /* do nothing */ }
                return path;
            }
            else
                JOptionPane.showMessageDialog(null, key+": Property path "+path+" not found");
        }
        return path; 
    }

    public String getOutputDataPath()
    {
        String key = "outputdata";
        String path = properties.getProperty(key,null);
        if (path != null)
        {
            File dir = new File(path);
            if (dir.isDirectory())
            {
                try { path = dir.getCanonicalPath(); }
                catch (IOException e) { /* do nothing */ }
                return path;
            }
            else
                JOptionPane.showMessageDialog(null, key+": Property path "+path+" not found");
        }
        return path; 
    }

    //=========================================================================
    // path for the templates
    //=========================================================================
    public String getTemplatesDataPath()
    {
        String key = "templatesdata";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
	            try { path = dir.getCanonicalPath(); }
	            catch (IOException e) { /* do nothing */ }
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,key+": Property path "+path+" not found");
        }
        return path; 
    }

    /**
     * Unlike most other path getters, this returns the value as configured, so a relative setting
     * stays relative.
     */
    public String getSettingsDataPath()
    {
        String key = "settingsdata";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,key+": Property path "+path+" not found");
        }
        return path; 
    }
    //=========================================================================
    // path for the query data
    //=========================================================================
    public String getQueryDataPath()
    {
        String key = "querydata";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
	            try { path = dir.getCanonicalPath(); }
	            catch (IOException e) { /* do nothing */ }
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,key+": Property path "+path+" not found");
        }
        return path; 
    }

    //=========================================================================
    // path for the BLAST data
    //=========================================================================
    public String getBlastDataPath()
    {
        String key = "blastdata";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
	            try { path = dir.getCanonicalPath(); }
	            catch (IOException e) { /* do nothing */ }
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,key+": Property path "+path+" not found");
        }
        return path; 
    }

    //=========================================================================
    // absolute path for storing the data of snps
    //=========================================================================
    public String getAbsoluteSNPDataPath()
    {
        String key = "snpdata";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
	            try { path = dir.getCanonicalPath(); }
	            catch (IOException e) { /* do nothing */ }
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,key+": Property path "+path+" not found");
        }
        return path; 
    }

    //=========================================================================
    // path for storing the data of snps, as configured
    //=========================================================================
    public String getSNPDataPath()
    {
        String key = "snpdata";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,key+": Property path "+path+" not found");
        }
        return path; 
    }

    /**
     * Also returns the configured form, and its dialog text names the key differently from the
     * other getters.
     */
    public String getDataPath()
    {
        String key = "datapath";
        String path = properties.getProperty(key,null);
        if (path != null) 
        {
        	File dir = new File(path);
        	if (dir.isDirectory() )
        	{
        		return path;
        	}
        	else
    			JOptionPane.showMessageDialog(null,"configpath: Property "+key+" "+path+" not found");
        }
        return path; 
    }
}
