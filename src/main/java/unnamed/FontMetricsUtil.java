package unnamed;

public final class FontMetricsUtil {
    //this assumes chars will only be in the keyboard chars.
	  public static int indexOfChar(char c)
    {
       // Returns the first position of c in Calculator.keyboardChars, or -1 if absent.
       for (int i=0;i<Calculator.keyboardChars.length;i++)
        {
            if (Calculator.keyboardChars[i] ==c ) 
            {
                return i;
			}
        }
       return -1;
    }
   /**
    * Adds the keyboard positions of the characters, counting unknown ones as 1. For example,
    * positions 3 and 5 give 8.
    */
   public static int textWidth(String s)
   {
       int i,w=0;
        for (int j=0;j<s.length();j++)
        {
            i= indexOfChar(s.charAt(j));
            if (i== -1)  //dont know what char it is so assume 1
            {
                i=1;
			}
            w += i;
        }
        return w;
    }
   
}
