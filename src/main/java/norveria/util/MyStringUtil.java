package norveria.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Special StringFunctions(2)
 * 
 */
public class MyStringUtil {

	public static void main(String[] args) {
		String test = "AGCTTGCCTGGCCCTGAGCCTGAAGCGGCCTGAGAACCTGGTCTCTGTCCA";
		String revC = revCompl(test);
		System.out.println(revC);
	}
	
	/**
	 * Check de' constants are equals or match (IUPAC standard)
	 * @param ch_1
	 * @param ch_2
	 * @return true/false
	 */
	public static boolean isEqualOrMatchingIUPAC(char ch_1, char ch_2){
		boolean ris = false;
		
		// IUPAC code of ch_1, ch_2 (result is not used)
		getCharIUPAC(ch_1,ch_2);
		
		// Check ch_1 == ch_2
		char tmp1 = Character.toUpperCase(ch_1);
		char tmp2 = Character.toUpperCase(ch_2);
		// Case is ignored only when both letters are identical. The IUPAC lookup below compares
		// raw chars, so 'a' vs 'A' is true but 'r' vs 'A' is false.
		if(tmp1 == tmp2){
			ris = true;
		}else{
			// Check matching ch_1 IUPAC 
			if(isIUPACmatching(ch_1, ch_2) || isIUPACmatching(ch_2, ch_1)){
				ris = true;
			}
		}
		return ris;
	}


	
	private static boolean isIUPACmatching(char ch_1, char ch_2){
		
		// Only upper-case two-base codes plus X and N are known; any other first char gives false.
		if(ch_1 == 'M'){return (ch_2 == 'A' || ch_2 == 'C');} 
		if(ch_1 == 'R'){return (ch_2 == 'A' || ch_2 == 'G');} 
		if(ch_1 == 'W'){return (ch_2 == 'A' || ch_2 == 'T');} 
		if(ch_1 == 'S'){return (ch_2 == 'C' || ch_2 == 'G');} 
		if(ch_1 == 'Y'){return (ch_2 == 'C' || ch_2 == 'T');} 
		if(ch_1 == 'K'){return (ch_2 == 'G' || ch_2 == 'T');} 
		// X and N match any second char, not only the four bases.
		if(ch_1 == 'X'){return true;}  
		if(ch_1 == 'N'){return true;}
		 
		return false;
	}
	
	
	public static boolean isCodeIUPAC(char ch_1){
		boolean ris = false;
		
		ris = (ch_1 == 'X' || ch_1 == 'M' || ch_1 == 'R' || ch_1 == 'W' || ch_1 == 'S' || ch_1 == 'Y' || ch_1 == 'K' || ch_1 == 'N' || ch_1 == 'X'  );
		
		return ris;
	}
	
	/**
	 * IUPAC code letters.
	 * @param ch_1
	 * @param ch_2
	 * @return
	 */
	public static String getCodeIUPAC(char ch_1, char ch_2){
		char ch = getCharIUPAC(ch_1, ch_2);
		return new String(ch+"");
	}
	
	/**
	 * IUPAC code letters.
	 * @param ch_1
	 * @param ch_2
	 * @return
	 */
	public static char getCharIUPAC(char ch_1, char ch_2){
		
		// M	A C
		if((ch_1 == 'A' && ch_2=='C') || (ch_2 == 'A' && ch_1 == 'C')){
			return 'M';
		} 
		// R	A G
		if((ch_1 == 'A' && ch_2 == 'G') || (ch_2 == 'A' && ch_1 == 'G')){
			return 'R';
		}	
		// W	A T
		if((ch_1 == 'A' && ch_2 == 'T') || (ch_2 == 'A' && ch_1 == 'T')){
			return 'W';
		}
		// S	C G
		if((ch_1 == 'C' && ch_2 == 'G') || (ch_2 == 'C' && ch_1 == 'G')){
			return 'S';
		}	
		// Y	C T	
		if((ch_1 == 'C' && ch_2 == 'T') || (ch_2 == 'C' && ch_1 == 'T')){
			return 'Y';
		}
		// K	G T
		if((ch_1 == 'G' && ch_2 == 'T') || (ch_2 == 'G' && ch_1 == 'T')){
			return 'K';
		}
		
		// Any pair not forming one of the six two-base codes gives N, including identical bases
		// such as ('A','A') and lower-case input.
		return 'N';
	}	
	/**
	 * Complement DNA
	 * @param aChar
	 * @return
	 */
	public static char getComplDNA(char aChar){
		if(aChar == 'A')return 'T';
		if(aChar == 'T')return 'A';
		if(aChar == 'G')return 'C';
		if(aChar == 'C')return 'G';
		
		if(aChar == 'a')return 't';
		if(aChar == 't')return 'a';
		if(aChar == 'g')return 'c';
		if(aChar == 'c')return 'g';
		
		
		// An ambiguity code maps to the code of the complementary bases: M (A/C) becomes K (G/T),
		// R (A/G) becomes Y (C/T).
		if(aChar == 'M')return 'K';
		if(aChar == 'm')return 'k';
		if(aChar == 'K')return 'M';
		if(aChar == 'k')return 'm';
		
		if(aChar == 'R')return 'Y';
		if(aChar == 'r')return 'y';
		if(aChar == 'Y')return 'R';
		if(aChar == 'y')return 'r';
		
		// Unmapped chars such as S, W, N, U or '-' come back unchanged.
		return aChar;
	}
	
	/**
	 * DNA check/compl
	 * @param dna
	 * @param rna
	 * @return
	 */
	public static boolean checkComplDNA(char dna, char rna){
		boolean ris = false;
		// dna must equal the RNA complement of rna: ('U','A') is true, ('T','A') is false.
		char rna_comp = getComplRNA(rna);
		if(dna == rna_comp){
			ris = true;
		}
		return ris;
	}
	
	
	/*
	* DNA check equals and/or comlementary
	* A.U;U.A;G.C;C.G  
	* A-U, U-A, G-C e C-G 
	*/
	public static boolean checkEqualOrComplDNA(char dna_1, char dna_2){
		boolean ris = false;
		
		// equals check
		if(dna_1 == dna_2){
			ris = true;
		}else{
			// compl. check
			char rna_comp = getComplRNA(dna_2);
			if(dna_1 == rna_comp){
				ris = true;
			}
		}
		
		return ris;
	}
	/**
	 * Complement RNA
	 * @param aChar
	 * @return
	 */
	public static char getComplRNA(char aChar){
		//  RNA",	    "AUGC",	   "UACG")
		if(aChar == 'A')return 'U';
		if(aChar == 'U')return 'A';
		if(aChar == 'G')return 'C';
		if(aChar == 'C')return 'G';
		if(aChar == 'a')return 'u';
		if(aChar == 'u')return 'a';
		if(aChar == 'g')return 'c';
		if(aChar == 'c')return 'g';
		return aChar;
	}	
	
	/**
	* reverse complementary String
	* 
	* @param Sequence
	* @return reverse complementary sequence
	*/
	public static String revCompl(String aString){
		if(null == aString){
			return aString;
		}
		
		StringBuffer aResult = new StringBuffer();
	   	int aLen = aString.length(); 	  
	   	// Walking from the end puts each complemented base in reversed order: "AGC" gives "GCT".
	   	for(int i=aLen-1;i>=0;i--){
			aResult.append(getComplDNA(aString.charAt(i))); 
		}
		return aResult.toString();
	} 
	
	/**
	* complementary String
	* 
	* @param Sequence
	* @return complementary sequence
	*/
	public static String comlementary(String aString){
		if(null == aString){
			return aString;
		}
		
		StringBuffer aResult = new StringBuffer();
	   	int aLen = aString.length(); 	  
	   	for(int i=0;i<aLen;i++){
			aResult.append(getComplDNA(aString.charAt(i))); 
		}
		return aResult.toString();
	}
	/**
	* Cuts the string to at most aLen characters.
	*/
	public static String substring(String aString, int aLen){		
		if(null == aString){
			return aString;
		}
		// Only longer strings are cut. A negative aLen with a non-empty string makes substring
		// throw.
		if(aString.length() > aLen  ){
			return aString.substring(0, aLen);
		}else{
			return aString;
		}
	} 

	/**
	* Cuts the string to at most aLen characters.
	*/
	public static String substr(String aString, int aLen){		
		if(null == aString){
			return aString;
		}
		
		if(aString.length() <aLen){
			int restLen = aString.length();
			return aString.substring(0, restLen);
		}else if(aString.length() > aLen  ){
			return aString.substring(0, aLen);
		}else{
			return aString;
		}
	} 
	
	/*
	 * Fuellt die Zeichenkette von links mit padChar bis zu der definierten Laenge
	 * 
	 */
	public static String lPad(int requeredLength, String aString, char padChar){
		if(null != aString){
			int aLen = aString.length(); 	
			if(aLen < requeredLength){
				// One padChar is prepended per missing position: lPad(5,"42",'0') gives "00042".
				// Null and long-enough strings come back unchanged.
				for(int i = aLen;i < requeredLength;i++){
					aString = padChar + aString;
				}
			}
		}
		return aString;
	}
	/**
	 * Fuellt die Zeichenkette von rechts mit padChar bis zu der definierten Laenge
	 * @param requeredLength
	 * @param aString
	 * @param padChar
	 * @return
	 */
	public static String rPad(int requeredLength, String aString, char padChar){
		if(null == aString){
			return aString;
		}
		int aLen = aString.length(); 	
		// rPad(5,"ab",'-') gives "ab---". The loop does not run when the string is already long
		// enough.
		for(int i = aLen;i < requeredLength;i++){
			aString = aString + padChar;
		}
		return aString;
	}
	/**
	* Simulate StringBuffer - substring(beg,end); pads with spaces if aEnd exceeds the length.
	*/
	public static String substring(String aString, int aBegin, int aEnd){		
		
		// aString must not be null. When aEnd exceeds the length, spaces fill the gap: ("abc",1,5)
		// gives "bc  ".
		int aLen = aString.length();
		if(aEnd <= aLen){
			return aString.substring(aBegin, aEnd);
		}else{
			StringBuffer aStrBuff = new StringBuffer(aString);
			char aCh[] = new char[(aEnd-aLen)];
			Arrays.fill(aCh,' ');
			aStrBuff.append(aCh);
			return aStrBuff.substring(aBegin, aEnd).toString();
		}
	}
	
	/**
	 * Long string Ausschneiden
	 * 
	 * @param aString
	 * @param aEnd
	 * @return substring
	 */	
	public static String setLength(String aString, int aEnd){
		
		int Begin = 0;
		// Starting at 0, the result has exactly aEnd chars, padded with spaces when the input is
		// shorter.
		return substring(aString, Begin, aEnd);
		
	}
	
	/**
	 * Fsst in einem neuem String die gewuenschte Anzahl an Zeichen ein
	 * @param aLen
	 * @param aChar
	 * @return
	 */
	public static String fill(int aLen, char aChar){
		// A negative aLen throws NegativeArraySizeException.
		char aCh[] = new char[aLen];	
		Arrays.fill(aCh,aChar);
		return new String(aCh);
	}
	
	/*
	* is in 2 elements?
	* 
	*/
	public static boolean isIn(String aTest, String aString1, String aString2){  
		
		boolean ris = false;
		// aTest must not be null; candidates may be null, since equals(null) is false.
		if(aTest.equals(aString1) ||
		  aTest.equals(aString2)  ){
			ris = true;
		}		
		return ris;
	}
     
	/*
	 * is in 3 elements?
	 * 
	 */	
	public static boolean isIn(String aTest, String aString1, String aString2, String aString3){  
		
		boolean ris = false;
		if(aTest.equals(aString1) ||
		   aTest.equals(aString2) ||
		   aTest.equals(aString3)){
			ris = true;
		}
		
		return ris;
		
	}
	

	/*
		* is in 4 elements?
		* 
	*/	
	public static boolean isIn(String aTest, String aString1, String aString2,
                              String aString3, String aString4){  
		       
			boolean ris = false;
			if(aTest.equals(aString1) ||
			   aTest.equals(aString2) ||
			   aTest.equals(aString3) ||
			   aTest.equals(aString4)  ){
				ris = true;
			}
			
			return ris;
			
	}
	
	/*
		* is in 5 elements?
		* 
	*/	
	public static boolean isIn(String aTest, String aString1, String aString2,
                              String aString3, String aString4, String aString5){  
		       
			boolean ris = false;
			if(aTest.equals(aString1) ||
			   aTest.equals(aString2) ||
			   aTest.equals(aString3) ||
			   aTest.equals(aString4) ||
			   aTest.equals(aString5)){
				ris = true;
			}
			
			return ris;
			
	}
	
	/*
	* is in n elements?
	* 
	*/	
	public static boolean isIn(String aTest, String[] aString){  
		       
		boolean ris = false;
		
		// Stops at the first hit; an empty array gives false.
		for(int i=0;i<aString.length;i++){
			if(aTest.equals(aString[i])){
				ris = true;
				break;
			}
		}
		return ris;
	}
	
	
	/** 
	* Convertiert einen Leerstring in einen Nullstring
	*/
	public static String convertEmptyStringToNull(String str){
		return ("".equals(str)) ? null : str;
	}
	
	/** 
	* Convertiert einen Nullstring in einen Leerstring
	*/
	public static String blankIfNull(String str){
		return (null == str) ? "" : str;
	}
	/**
	 * Leerer String ?
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isBlankOrNull(String string) {
		// Strings holding only whitespace count as blank.
		return (null == string) || "".equals(string.trim());
	}
	
	/*
		* First char to upper
		*/
	public static String firstCharToUpperCase(String string){
		if(string == null || string.length() == 0) return string;
			char[] characters = string.toCharArray();
        	characters[0] = Character.toUpperCase(characters[0]);
        return new String(characters);
	}	
	
	
	/**
	* Determine if a String consists only of the digits 0-9.
	*
	* @return
	*    Returns true if the String is not empty and contains only digits; otherwise, false.
	*
	* @param checkThis
	*    The String to check for numeric values.
	*/
	public static boolean isNumeric(String checkThis)
	{
	 boolean numeric;
	 if(checkThis!=null && checkThis.length()!=0)
	  {
	  numeric=true;
	  int size=checkThis.length();
	  for(int i=0;i<size;i++)
	   {
	   char c=checkThis.charAt(i);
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
	
	/**
	* Extracts the decimal value of a String.
	*
	* @return
	*    Returns the vaalue of the String as long; (OR Exception)
	*
	* @param extractThis
	*    The String to be parsed and converted into a long.
	*
	* @see Long#parseLong(java.lang.String)
	*/
	public static long extractNumberValue(String extractThis)
	{
	String dummy;
	int index=0;
	long result=0;
	dummy=extractThis;
	// Only the text before the first space is parsed, unless that space is at index 0. Dots are
	// then dropped, so "1.234 kg" yields 1234. A non-digit remainder throws NumberFormatException.
	index=extractThis.indexOf(" ");
	if(index>0)
	 dummy=extractThis.substring(0,index);
	// replace the dot-sign with space
	dummy=dummy.replace('.',' ');
	// remove all spaces
	dummy=dummy.replaceAll(" ","");
	result=Long.parseLong(dummy);
	return result;
	}
	/**
	 * add Quotation at the beginning and at the end of String
	 */
	public final static String addQuotation(
	                          String stringValue) {
	  // A null value is appended as the text null, giving "\"null\"".
	  return new StringBuffer().append(
	                 '\"').append(
	                 stringValue).append(
	                 '\"').toString();
	}
	
	public static final String getNChars(int n, char ch) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < n; i++) buf.append(ch);
		return buf.toString();
	}
	
	public static final String getStringAlignedRight(String value, int len) {
		// Spaces are appended after the value: ("ab",4) gives "ab  ". Null or already long values
		// come back unchanged.
		if (value == null || value.length() >= len) return value;
		StringBuffer buf = new StringBuffer();
		buf.append(value);
		for (int i = value.length(); i < len; i++) buf.append(' ');
		return buf.toString();
	}
	
	public static int countMatches(String gesamtString, String searchString){
		return StringUtils.countMatches(gesamtString, searchString);
	}
	
	public static String replace(String text, String repl, String with) {
		return StringUtils.replace(text, repl, with);
	}
	
	public static String removeAll(String srcString, String removeString) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		// Search resumes after the whole match, so removeAll("aaa","aa") gives "a". removeString
		// must be non-empty, since start advances by its length.
		while ((found = srcString.indexOf(removeString, start)) >= 0) {
			result.append(srcString.substring(start, found));
			start = found + removeString.length();
		}
		if (start < srcString.length()) result.append(srcString.substring(start));
		return result.toString();
	}
	
    public static List splitInList(String s, int separator) {
    	List result = new ArrayList();
    	int start = 0;
    	while (true) {
    		int found = s.indexOf(separator, start);
    		if (found < 0) {
    			if (start < s.length()) result.add(s.substring(start));
    			return result;
    		}
    		// Empty fields between adjacent separators and at either end are skipped: "a,,b,"
    		// gives [a, b].
    		if (found > start) result.add(s.substring(start, found));
    		start = found + 1;
    	}
    }	
	
	public static String[] splitLight1(String s, int delim) {
		int first = 0;
		int last = -1;
		int len = s.length();
		// Leading and trailing delimiters are trimmed first. If every char is a delimiter, first
		// stays 0 and last -1, so s2 is empty and the result is [""].
		for (int i=0; i < len; i++) {
		    if (s.charAt(i) != delim) {
		        first = i;
		        break;
		    }
		}
		
		for (int i=len-1; i >= 0; i--) {
		    if (s.charAt(i) != delim) {
		        last = i;
		        break;
		    }
		}
		String s2 = s.substring(first, last + 1);
		int start = 0;
		int count = 1;
		while (true) {
			int found = s2.indexOf(delim, start);
			if (found < 0) {
				break;
			}
			else {
				// A run of delimiters counts once, so "a,,b" gives 2 fields. This count must agree
				// with the fill loop below, or the array is too short or has trailing nulls.
				if (found != start) count++;
				
			}
			start = found + 1;
		}
		String[] result = new String[count];
		start = 0;
		count = 0;
		while (true) {
			int found = s2.indexOf(delim, start);
			if (found < 0) {
				break;
			}
			else {
				if (found != start) {
					result[count] = s2.substring(start, found);
					count++;
				}
			}
			start = found + 1;
		}
		// After trimming, the last field has no delimiter behind it, so it is added after the
		// loop.
		result[count] = s2.substring(start);
		return result;
	}
	
	public static String[] splitLight2(String s, int delim) {
		int start = 0;
		// Every delimiter starts a new field and empty fields are kept: "a,,b," gives ["a", "",
		// "b", ""].
		int count = 1;
		while (true) {
			int found = s.indexOf(delim, start);
			if (found < 0) break;
			count++;
			start = found + 1;
		}
		String[] result = new String[count];
		start = 0;
		count = 0;
		while (true) {
			int found = s.indexOf(delim, start);
			if (found < 0) break;
			result[count] = s.substring(start, found);
			count++;
			start = found + 1;
		}
		result[count] = s.substring(start);
		return result;
	}

	public static List splitInList2(String s, int delim) {
		List result = new ArrayList();
		int start = 0;
		while (true) {
			int found = s.indexOf(delim, start);
			if (found < 0) break;
			result.add(s.substring(start, found));
			start = found + 1;
		}
		// Unlike splitInList, empty fields are kept, and the text after the last delimiter is
		// always added, even if empty.
		result.add(s.substring(start));
		return result;
	}	
	
	public static String getLeft(String value, int maxSize) {
		if (value.length() <= maxSize) return value;
		return value.substring(0, maxSize);
	}

	public static String getRight(String value, int maxSize) {
		int len = value.length();
		if (len <= maxSize) return value;
		// getRight("abcdef",2) gives "ef"; value must not be null.
		return value.substring(len - maxSize);
	}
}
