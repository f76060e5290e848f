package chx.developer.thestoryofmylife.utility;

/**
 * Utility for Text
 * 
 *
 */
public class UtilText {
	
	/**
	 * To Convert the Number to String
	 * @param numberToConvert : Number to be Converted
	 * @param digitToDisplay : Number of Digits to be Displayed ("0" Returns the String of just value)
	 * @return
	 * A String of the Number After Conversion, left-padded with zeros
	 */
	public static String convertNumToString(int numberToConvert, int digitToDisplay){
		String temp = String.valueOf(numberToConvert);
		// Left-pads with zeros up to digitToDisplay characters, e.g. (7, 3) gives "007". Longer
		// values and a width of 0 or less are returned unchanged.
		if(digitToDisplay > 0 && (digitToDisplay - temp.length()) > 0) {
			String addString = "";
			for(int i = digitToDisplay - temp.length(); i > 0; i--)
				addString += "0";
			temp = addString + temp;
		}
		return temp;
	}
}
