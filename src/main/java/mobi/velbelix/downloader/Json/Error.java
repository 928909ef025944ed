/*
 * Maps error codes 1000 through 1004 to message strings; any other code returns null.
 */
package mobi.velbelix.downloader.Json;

public class Error {
	
	public String GetError(int erreur)
	{
		String Msg=null;
		switch(erreur) {
		   case 1000: { Msg=""; break; }
		   case 1001: { Msg=""; break; }
		   case 1002: { Msg=""; break; }
		   case 1003: { Msg=""; break; }
		   case 1004: { Msg=""; break; }
		}
		return Msg;
	}

}
