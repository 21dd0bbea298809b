package unnamed;

import java.util.Random;

public final class Util {
	
	/**
	 * Seeded from the clock and shared by every caller.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	
	public static int parseHex(String s)
	{
		// Example: "1F" gives 1 * 16 + 15 = 31.
		int retval = 0;
		
		for(int i=0; i<s.length(); ++i)
		{
			int digit = 0;
			if(s.charAt(i)>='0'&&s.charAt(i)<='9')
				digit = s.charAt(i)-'0';
			else if(s.charAt(i)>='a'&&s.charAt(i)<='f')
				digit = 10+s.charAt(i)-'a';
			else if(s.charAt(i)>='A'&&s.charAt(i)<='F')
				digit = 10+s.charAt(i)-'A';
			
			// Each digit shifts the total four bits left; characters outside 0-9, a-f, A-F count
			// as zero. Over eight digits, high bits drop off.
			retval = (retval<<4)+digit;
		}
		
		return retval;
	}
	
	/**
	 * split a string into substring with the Delimiter known
	 * @param src String that the function will split
	 * @param delimiter Delimiter
	 * @return Array of Strings
	 */
	
	public static String[] split(String src, char delimiter)
	{
		int begin = 0, end=0, i;
		
		// at most one non-empty token per two characters
		String[] retval = new String[src.length() / 2 + 1];
		i = 0;
		
		// Example: "a,,b," split on ',' gives {"a", "b"}: five characters leave three slots, two
		// of them used.
		for(end=0; end<src.length(); ++end)
		{
			if(src.charAt(end) == delimiter)
			{
				// Empty tokens from adjacent or edge delimiters are skipped.
				if(begin < end)
					retval[i++] = src.substring(begin, end);
				begin = end + 1;
			}
		}
		
		// The token after the last delimiter.
		if(begin < src.length())
			retval[i++] = src.substring(begin);
		
		// Trims the array to the tokens actually found.
		String[] tokens = new String[i];
		System.arraycopy(retval, 0, tokens, 0, i);
		return tokens;
	}
	
	public static final int randomInt(int min, int max)
	{
	    // max must not be below min; equal bounds always give min.
	    int diff = max - min + 1;
	    // Maps into min..max inclusive. Example: bounds 3 and 5 give diff 3, remainder -2..2, abs
	    // 0..2, result 3..5.
	    return Math.abs(random.nextInt() % diff) + min;
	}
}
