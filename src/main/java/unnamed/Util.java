package unnamed;

import java.util.Random;

public final class Util {
	
	private static Random random = new Random(System.currentTimeMillis());
	
	public static int parseHex(String s)
	{
		int retval = 0;
		
		for(int i=0; i<s.length(); ++i)
		{
			int temp = 0;
			if(s.charAt(i)>='0'&&s.charAt(i)<='9')
				temp = s.charAt(i)-'0';
			else if(s.charAt(i)>='a'&&s.charAt(i)<='f')
				temp = 10+s.charAt(i)-'a';
			else if(s.charAt(i)>='A'&&s.charAt(i)<='F')
				temp = 10+s.charAt(i)-'A';
			
			// Each digit shifts the total four bits left; characters outside 0-9, a-f, A-F count
			// as zero. Over eight digits, high bits drop off.
			retval = (retval<<4)+temp;
		}
		
		return retval;
	}
	
	/**
	 * split a string into substring with the Delimiter known
	 * @param src String that the function will split
	 * @param D Delimiter
	 * @return Array of Strings
	 */
	
	public static String[] split(String src, char D)
	{
		int begin = 0, end=0, i;
		
		// at most one non-empty token per two characters
		String[] retval = new String[src.length() / 2 + 1];
		i = 0;
		
		for(end=0; end<src.length(); ++end)
		{
			if(src.charAt(end) == D)
			{
				// Empty tokens from adjacent or edge delimiters are skipped.
				if(begin < end)
					retval[i++] = src.substring(begin, end);
				begin = end + 1;
			}
		}
		
		if(begin < src.length())
			retval[i++] = src.substring(begin);
		
		// Trims the array to the tokens actually found.
		String[] retval2 = new String[i];
		System.arraycopy(retval, 0, retval2, 0, i);
		return retval2;
	}
	
	public static final int randomInt(int lessthan, int greaterthan)
	{
	    int diff = greaterthan - lessthan + 1;
	    // Maps into lessthan..greaterthan inclusive; despite the names, lessthan is the lower
	    // bound. Example: bounds 3 and 5 give diff 3, remainder -2..2, abs 0..2, result 3..5.
	    int i=Math.abs(random.nextInt() % diff) + lessthan;
	    return i;
	}
}
