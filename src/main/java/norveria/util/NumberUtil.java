package norveria.util;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class NumberUtil {
	
	private static Logger logger = Logger.getLogger(NumberUtil.class);
	
	/**
	* Determine if a String is a complete integer.
	*
	* @return
	*    Returns true if the String is complete integer; otherwise, false.
	*
	* @param checkThis
	*    The String to check for integer values.
	*
	* @see Long#parseLong(java.lang.String)
	*/
	public static boolean isInteger(String checkThis)
	{
	 boolean numeric;
	 if(checkThis!=null && checkThis.length()!=0)
	  {
	  numeric=true;
	  int size=checkThis.length();
	  for(int i=0;i<size;i++)
	   {
	   char c=checkThis.charAt(i);
		   // Only ASCII digits pass, so "-1" and "+1" are false. There is no range check, so a
		   // digit string too long for int or long still returns true.
		   if((c<'0') || (c>'9'))
		    {
		    numeric=false;
		    break; // stop here; string is not numeric
		    }
	   }
	  }
	 else
	  numeric=false;
	 return numeric;
	}
	
	public static int parseInt(String strval, int ival_default){
		int ival = ival_default;
		
		try{
			// Null or non-numeric input also ends in the catch, which logs at error level and
			// returns the default.
			ival = Integer.parseInt(strval);
		}catch(NumberFormatException e){
			logger.error(e.getMessage());
			ival = ival_default;
		}
		
		return ival;
	}
	/**
	 * Checks whether the string is an integer or a decimal number with '.'
	 * @param checkThis
	 * @return
	 */
	public static boolean isNumber(String checkThis){
		boolean result = false;
		
		if(null == checkThis || checkThis.length() == 0){
			return false;
		}
		int len = checkThis.length();
		if(isInteger(checkThis)){
			return true;
		}
		
		int index = checkThis.indexOf(".");
		String vorkomma = "";
		String nachkomma = "";
		// A dot at index 0 is rejected, and "5." fails because the empty fractional part is not an
		// integer. Only the first dot splits, so "1.2.3" is false.
		if(index > 0 && index < len){
			vorkomma = checkThis.substring(0, index);
			nachkomma = checkThis.substring(index+1, len);
		}else{
			return false;
		}
		
		result = isInteger(vorkomma) && isInteger(nachkomma);
		
		return result;
		
	}	
	
	/**
	 * Round double m. Prec..
	 * @param value
	 * @param prec
	 * @return
	 */
	public static double roundDouble(double value, int prec){
		
		// The value is first rounded to 8 places and only then to prec, half-up. For example,
		// 2.675 is stored as slightly less than 2.675 in binary, but the 8-place step makes it
		// 2.67500000, so prec 2 gives 2.68.
		BigDecimal bigDec = forceRationalDecimal(value);
		bigDec = bigDec.setScale(prec, BigDecimal.ROUND_HALF_UP);
		
		return bigDec.doubleValue();
	}

	/**
	 * Forced rational value
	 * @param d
	 * @return
	 */
	private static BigDecimal forceRationalDecimal(double d) {
		BigDecimal bigDec = new BigDecimal(d);
		bigDec = bigDec.setScale(8, BigDecimal.ROUND_HALF_UP);
	  return bigDec;
	}
	/**
	 * forced Rational
	 * @param d
	 * @return
	 */
	public static double forceRational(double d) {
		BigDecimal bigDec = new BigDecimal(d);
		bigDec = bigDec.setScale(8, BigDecimal.ROUND_HALF_UP);
	  return bigDec.doubleValue();
	}
	
	/**
     * 0.00 to 0,00
     * @param pDouble
     * @return 
     */
    public static String doubleToFormattedString(double pDouble)   {      
        String result = "0.00";        
        
        String stringV, stringN, stringFormatted;
        
        // NaN and the infinities have no digits to format and are returned as Java prints them.
        if (Double.isNaN(pDouble) || Double.isInfinite(pDouble)) {
            return String.valueOf(pDouble);
        }
        // Written out without an exponent, with at least one fractional digit: 1.5 gives "1,50"
        // and 2.0 gives "2,00", while longer fractions are kept whole, so 1.234 gives "1,234",
        // 0.0001 gives "0,0001" and 1.0E7 gives "10000000,00".
        String plainNumber = BigDecimal.valueOf(pDouble).stripTrailingZeros().toPlainString();
        if (plainNumber.indexOf(".") < 0) {
            plainNumber += ".0";
        }
        int laenge = plainNumber.length();
        int indexTrennzeichen = plainNumber.indexOf(".");
        stringV = plainNumber.substring(0, indexTrennzeichen);
        stringN = plainNumber.substring(indexTrennzeichen+1, laenge);

        if(stringN.length() == 1){
            stringN = stringN+"0";    
        }   

        stringFormatted = stringV+","+stringN;
        result = stringFormatted;

        return result;
    }	
	
	/**
	 * 
	 * @param dbl
	 * @return
	 */
	public static double abs(double dbl){
		double result = dbl;
		if(dbl < 0){
			result = -dbl;
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param ival
	 * @return
	 */
	public static int abs(int ival){
		int result = ival;
		if(ival < 0){
			result = -ival;
		}
		
		return result;
	}
	
}
