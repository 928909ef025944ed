/*
 * Fetches JSON from an HTTP server and turns it into Application, Package and User objects, or
 * into plain flags and messages. One instance is used in three steps: a JSONConnexion method sends
 * the request, keeps the response body stream in isr, and returns "ok" or the exception text.
 * JSONConverser then drains that stream into the result string, and one JSONParser method reads
 * result. Every parser expects a top-level boolean "ok", catches its own exceptions and returns
 * whatever it had built when parsing stopped. Because isr, result and json are shared fields, a
 * second request on the same instance overwrites the first one's stream and text.
 */
package mobi.velbelix.downloader.Json;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import mobi.velbelix.downloader.Class.Application;
import mobi.velbelix.downloader.Class.Package;
import mobi.velbelix.downloader.Class.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NewApi is suppressed for the whole class, so lint does not flag the StrictMode calls; only
 * JSONConnexionPost checks the SDK version before making them.
 */
@SuppressLint("NewApi") 
public class JSONobject {
	
	/**
	 * Response body stream left by the last connection method that succeeded; JSONConverser reads
	 * it to the end and closes it.
	 */
	InputStream isr;
	/**
	 * Full response text set by JSONConverser and read by every parser; it keeps its previous
	 * value when a conversion fails.
	 */
	public String result;
	/**
	 * Overwritten by JSONParserInscrit, JSONParserReset, JSONParserSession and JSONParserPurchase
	 * on each call.
	 */
	JSONObject json;
	
	
	/**
	 * Returns true at the first entry whose pack id equals pp's, and false for an empty list or no
	 * match. The package parsers use it to keep only the first package seen for each id.
	 */
	public boolean Existe (ArrayList<Package> pack,Package pp)
    {
        if(pack.size()==0)
            return false;
        else
        {
            for(int i=0;i<pack.size();i++)
            {
                if(pack.get(i).getPack_id()==pp.getPack_id())
                    return true;
            }
        }

        return false;
    }
	

	
	
	public String JSONConnexion(String uri)
	{   
		// Allowing everything in this thread's StrictMode policy lets the blocking request below
		// run on the calling thread, even the main thread, instead of being rejected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try
		{
			// Plain GET with no extra headers; JSONConnexionGet sends the same request with token
			// and device headers added.
			HttpGet httpget = new HttpGet(uri);
			// Both limits are in milliseconds: 5 seconds to connect, then 5 seconds of silence
			// while reading before the request fails.
			int timeoutConnection = 5000;
			int timeoutSocket = 5000;
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        HttpResponse response = httpclient.execute(httpget);
	        HttpEntity entity = response.getEntity();
	        // The HTTP status code is not read, so any response with a body yields "ok" and its
	        // stream goes to JSONConverser.
	        isr = entity.getContent();
	        
	        return "ok";
		}
		catch(Exception   e)
		{
			Log.e("log tag", "erreur connexion Login "+ e.toString());
			// On failure the exception text is returned instead of "ok", and isr keeps the stream
			// it held before.
			return e.toString();
		}	
		
	}
	
	
	public String JSONConnexionGet(String uri, String token, String App_id)
	{   
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try
		{
			
			HttpGet httpget = new HttpGet(uri);
			// Token and device id travel as request headers, and no-cache asks intermediaries for
			// a fresh response.
			httpget.addHeader("Access-Token", token);
			httpget.addHeader("Device-ID", App_id);
			httpget.addHeader("Cache-Control", "no-cache");
		
			
			int timeoutConnection = 5000;
			int timeoutSocket = 5000;			
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        HttpResponse response = httpclient.execute(httpget);
	        HttpEntity entity = response.getEntity();
	        isr = entity.getContent();
	        
	        return "ok";
		}
		catch(Exception   e)
		{
			Log.e("log tag", "erreur connexion Login "+ e.toString());
			return e.toString();
		}	
		
	}
	
	
	
	public String JSONConnexionLogin(String uri, List<NameValuePair> nameValuePairs)
	{   
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try
		{
			HttpPost httppost = new HttpPost(uri);
			// This request gets 20-second limits, four times the 5 seconds used by the other
			// requests that set timeouts.
			int timeoutConnection = 20000;
			int timeoutSocket = 20000;
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        // This constructor encodes the form pairs with the library's default charset, unlike
	        // the explicit UTF-8 in JSONConnexionPost.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        isr = entity.getContent();
	      
	        // Logs the stream object's description, not the body; reading the body here would
	        // leave nothing for JSONConverser.
	        Log.i("tag",""+isr.toString());
	        
	        return "ok";
		}
		catch(Exception   e)
		{
			Log.e("log tag", "erreur connexion"+ e.toString());
			return e.toString();
		}	
		
	}
	
	
	public String JSONConnexionPost(List<NameValuePair> nameValuePairs,String Uri)
	{   
		
			
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = 
						new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		
		String www="app-server.example";
		
		        
		      
		
		try
		{
			
			HttpPost httppost = new HttpPost(Uri);
			int timeoutConnection = 5000;
			int timeoutSocket = 5000;
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        
	        // The fixed host name is resolved only so its address can be logged, while the request
	        // itself goes to Uri. If the lookup fails, the exception is caught below, its text is
	        // returned, and the post is never sent.
	        InetAddress site = java.net.InetAddress.getByName(www);
	        System.out.println(site.getHostAddress());
	        
	        Log.e("ADRESS URL =======",""+site.getHostAddress());
	        
	        
	        // The form pairs are encoded as UTF-8 here, so non-ASCII values reach the server
	        // intact.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        isr = entity.getContent();
	      
	        
	        return "ok";
		}
		catch(Exception   e)
		{
			Log.e("log tag", "erreur connexion"+ e.toString());
			return e.toString();
		}	
		
	}
	
	
	
	public String JSONConnexionPurchase(String uri, String token, String App_id, List<NameValuePair> nameValuePairs)
	{   
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try
		{
			// This client gets no timeout settings, so the purchase request waits on the library's
			// defaults.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(uri);
			httppost.addHeader("Access-Token", token);
			httppost.addHeader("Device-ID", App_id);
			
			
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        isr = entity.getContent();
	        return "ok";
		}
		catch(Exception   e)
		{
			Log.e("log tag", "erreur Deconnexion "+ e.toString());
			return e.toString();
		}	
		
	}
	
	
	public void JSONConverser()
	{
		try  
		{	
	    	// The body is decoded as UTF-8 through an 8-character buffer.
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(isr,"UTF-8"),8);      		
	    	StringBuilder sb = new StringBuilder();      
	    	String line = null;      
	    	// readLine strips line terminators, so lines are joined with nothing between them: a
	    	// body split into {"ok": and true} becomes {"ok":true}.
	    	while ((line = reader.readLine()) != null)      
	    	{        
	    		sb.append(line);      
	    	}      
	    		
	    	isr.close();      
	    		
	    	result = sb.toString(); 	
	    	Log.i("",""+result.length());
	    	
		}       
		catch(Exception e)   
		{      
			// On failure, for example when no connection method has set isr yet, result is left
			// unchanged, so a parser may read an older response or null.
			Log.e("log tag", "erreur conversion"+ e.toString());     
		}
		Log.i("log",""+(result == null ? 0 : result.length()));
		
		
	}
	
	public Application JSONParserApp()
	{
		Application app=null;
		 try {
			 
			 	
				JSONObject jsonResponse = new JSONObject(result);

				boolean Ok = jsonResponse.getBoolean("ok");
				Log.i("OK app",""+Ok);
				// This log reads "result" as an array before ok is checked, so a response without
				// that array throws here and null is returned even when ok is false.
				Log.i("result",""+jsonResponse.getJSONArray("result").toString());
				if(Ok){
				
				// The array is fetched as text and parsed again. Only its first element is used,
				// and an empty array throws, giving null.
				JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
					
							
							Log.i("length",""+jsonArray.length());
							JSONObject c = jsonArray.getJSONObject(0);
							// Once app is assigned, a missing field further down still throws into
							// the outer catch, so a partly filled Application is returned; for
							// example, a missing version leaves both version and screenshots
							// unset.
							app = new Application(c.getInt("id"),c.getString("name"),c.getJSONObject("logo").getString("url"),c.getString("description"),c.getJSONObject("cover").getString("url"));
							
							
							
							
							String download_url=c.getString("download_url");
							app.setDownload_URL(download_url);
							
							String Pack=c.getString("package_name");
							app.setPackag(Pack);
							
							int version=c.getInt("version");
							app.setVersion(version);
							
							ArrayList<String> screenshots=null;
							
							
							// screenshots stay null unless the whole list is read
							try {
								JSONArray destination = c.getJSONArray("screenshots");
								ArrayList<String> urls=new ArrayList<String>();
								
								for (int j=0;j<destination.length();j++)
								{
									JSONObject b = destination.getJSONObject(j);
									
									String Screen_url=b.getString("url");
									urls.add(Screen_url); 
									
								}
								screenshots=urls;
								
							}catch (Exception e) {
								
							}
						
							app.setScreenshots(screenshots);
							
							Log.i("id",""+c.getInt("id"));
							Log.i("name",""+c.getString("name"));
							Log.i("app_URL",""+c.getJSONObject("logo").getString("url"));
				  
				}
			
				 
		 }catch(Exception e)
		 {
		
		  Log.e("log tag", "erreur parsing data Application "+ e.toString());
	
		  } 
		
		return app;
		
	}
	
	@SuppressLint("LongLogTag")
	public ArrayList<Application> JSONParserApplicationAcheter()
	{
		
		ArrayList<Application> ListApplication = new ArrayList<Application>();
		Application objet;
		int total = 0;
		
		 try {
			  Log.i("",""+result);
			  JSONObject jsonResponse = new JSONObject(result);

			  boolean Ok = jsonResponse.getBoolean("ok");
			  
			  Log.i("OK app",""+Ok);
			  if(Ok){	
			  
			  Log.i("",""+result);
			  JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
			  Log.i("length",""+jsonArray.length());
			  
			  
				for (int i=0;i<jsonArray.length();i++)
				{
						
						
						
						JSONObject c =  jsonArray.getJSONObject(i);
						
						// Each element passes id, name, logo url, package_name, download_url and
						// version, with an empty string in the fourth position. meta.total comes
						// from the top level and is the same for every element, so a response
						// without meta throws at the first element and the list stays empty.
						objet = new Application(c.getInt("id"),c.getString("name"),c.getJSONObject("logo").getString("url"),"",c.getString("package_name"),c.getString("download_url"),jsonResponse.getJSONObject("meta").getInt("total"),c.getInt("version"));
						
						total=jsonResponse.getJSONObject("meta").getInt("total");
						
						objet.setToal(total);
						
						ListApplication.add(objet);
						
						Log.i("--------------------------","-------------------------");
						Log.i("app_id",""+objet.getApp_id());
						Log.i("app_name",""+objet.getApp_Nom());
						Log.i("app_pack",""+objet.getPackag());
						Log.i("Version",""+c.getInt("version"));
						Log.i("--------------------------","-------------------------");
						
				
				}   
			  }
			
			 
	      } catch(Exception e)
	      {
		
	          // Elements parsed before a failing one stay in the returned list.
	          Log.e("log tag", "erreur parsing data Application "+ e.toString(),e.getCause());
	      } 
		 
		 return ListApplication;
		
		
	}
	
	
	public ArrayList<Application> JSONParserApplications()
	{
		
		ArrayList<Application> ListApplication = new ArrayList<Application>();
		Application objet;
		
		 
		 
		 try {
			  Log.i("",""+result);
			  JSONObject jsonResponse = new JSONObject(result);

			  boolean Ok = jsonResponse.getBoolean("ok");
			  
			  Log.i("OK app",""+Ok);
			  if(Ok){	
			  
			  Log.i("",""+result);
			  JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
			  Log.i("length",""+jsonArray.length());
			  
				for (int i=0;i<jsonArray.length();i++)
				{
						
						
						JSONObject c = jsonArray.getJSONObject(i);
						// Only id, name and logo url are filled; every other field keeps what the
						// no-argument constructor gives it.
						objet =new Application();
						
						objet.setApp_id(c.getInt("id"));
						objet.setApp_Nom(c.getString("name"));
					
						objet.setApp_icone(c.getJSONObject("logo").getString("url"));
						
						ListApplication.add(objet);
						
						Log.i("app_id",""+objet.getApp_id());
						Log.i("app_name",""+objet.getApp_Nom());
						
					
				}   
			  }
			
			 
	      } catch(Exception e)
	      {
		
	          Log.e("log tag", "erreur parsing data Application "+ e.toString(),e.getCause());
	      } 
		 
		 return ListApplication;
		
		
	}
	
	
	
	
	
	public Boolean JSONParserInscrit()
	{
		// Stays false when result cannot be parsed or has no boolean ok.
		Boolean ok=false;
		 json = new JSONObject();
		 
		 try  
		        {   
			  json = new JSONObject(result);
			  
			  
			  	  ok = json.getBoolean("ok");
			  
			  	
			  	
		      
		       } catch(Exception e)
		       {
		    	   Log.e("log tag", "erreur parsing data Session "+ e.toString());
		       } 
		 return ok;	 
			
	}
	public boolean JSONParserReset()
	{
		
		 json = new JSONObject();
		 
		 
		 try  
		        {   
			  json = new JSONObject(result);
			   	 
			  
			  // getString turns a boolean true into "true", and parseBoolean accepts only that
			  // text, ignoring case; so ok:1 gives "1" and returns false.
			  String ok = json.getString("ok");	
			  
			  Log.i("ok",""+ok);
			 
			  
			  
			  return Boolean.parseBoolean(ok);
			  
	      
		       } catch(Exception e)
		       {
		    	   Log.e("log tag", "erreur parsing data Session "+ e.toString());
		       } 
		 
		 	return false;	 
	 
		
	}
	public User JSONParserSession()
	{
		
		User session=new User();
		 json = new JSONObject();
		 
		 
		 try  
		        {
			 		
			 
			 		json = new JSONObject(result);
		
			 		boolean ok = json.getBoolean("ok");
			  
			  		Log.i("ok",""+ok);
			  		// A fresh User replaces the first one; if parsing fails before this point, the
			  		// first User is returned with no token or message set.
			  		session=new User();
			   	 
        			if(ok){
			  
			  		JSONArray jsonArray = json.getJSONArray("result");
			  
			  			// Only the first element of result is read; its firstname goes to setNom
			  			// and its lastname to setPrenom.
			  			session.setToken(jsonArray.getJSONObject(0).getString("token"));
			  			session.setNom(jsonArray.getJSONObject(0).getString("firstname"));
			  			session.setPrenom(jsonArray.getJSONObject(0).getString("lastname"));
			  			session.setMail(jsonArray.getJSONObject(0).getString("email"));
				 
			  			Log.i("token","");
			  			session.setMsg("");
        			}
        			else
        			{
        				// When ok is false, the server's msg is kept on the User so the caller can
        				// show why the request failed.
        				session.setMsg(json.getString("msg"));
        			}
        			
			  
	       } catch(Exception e)
	       {
	    	   Log.e("log tag", "erreur parsing data Session "+ e.toString());
	       } 
		 
		 return session;	 
		
	}
	
	public ArrayList<Package> JSONParserPackage()
	{
		
		ArrayList<Package> LpackP = new ArrayList<Package>();
		
        Package packP;
		 
		
		
		 try  
		        {   
			 
			 		
			  		JSONObject jsonResponse = new JSONObject(result);
			  
			 
			  		boolean Ok = jsonResponse.getBoolean("ok");
			  
			  		Log.i("OK app",""+Ok);
			  		if(Ok){	
			  
			  			Log.i("result",""+result);
			  			JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
				  
			  			for (int i=0;i<jsonArray.length();i++)
			  			{
						
			  			
			  				
			  				JSONObject c = jsonArray.getJSONObject(i);
							
			  				// Each entry is built from id, name and logo url with an empty
			  				// message, and a later entry whose id is already in the list is
			  				// skipped by Existe.
			  				packP=new Package(c.getInt("id"),c.getString("name"),c.getJSONObject("logo").getString("url"));
			  				packP.setMsg("");
			  				if(! Existe(LpackP, packP))
			  					LpackP.add(packP);
			  			
			  			}   
			  		}
			  		else
			  		{
			  			// A refusal becomes a one-element list holding a Package with only msg
			  			// set, so callers tell it apart by msg, not by emptiness.
			  			String msg = jsonResponse.getString("msg");
			  				packP = new Package();
			  				packP.setMsg(msg);
			  				LpackP.add(packP);
			  		}
			
			 
	      } catch(Exception e)
	      {
		
	          Log.e("log tag", "erreur parsing data Package "+ e.toString(),e.getCause());
	      } 
		 
		 return LpackP;
		
		
	}
	
	
	
	
	public ArrayList<Package> JSONParserPackageAcheter()
	{
		
		ArrayList<Package> LpackP = new ArrayList<Package>();
		JSONObject c;
        Package packP;
		 
		
		
		 try  
		        {   
			 
			 		
			  		JSONObject jsonResponse = new JSONObject(result);
			  
			 
			  		boolean Ok = jsonResponse.getBoolean("ok");
			  
			  		Log.i("OK app",""+Ok);
			  		if(Ok){	
			  
			  			Log.i("result",""+result);
			  			JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
				  
			  			for (int i=0;i<jsonArray.length();i++)
			  			{
						
			  							
			  				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								// Here each element wraps its package under "pack", and unlike
								// JSONParserPackage, a false ok returns an empty list with no
								// message.
								c=jsonObject1.getJSONObject("pack");
							   
								packP=new Package(c.getInt("id"),c.getString("name"),c.getJSONObject("logo").getString("url"));
						
								if(! Existe(LpackP, packP))
				  					LpackP.add(packP);
							
			  			}   
			  		}
			  		
		      } catch(Exception e)
		      {
			
		          Log.e("log tag", "erreur parsing data Package "+ e.toString(),e.getCause());
		      } 
			 
			 return LpackP;
			
			
		}
	
	
	
	public String JSONParserPurchase()
	{
		json = new JSONObject();
        
        // Empty on success and the server's msg when ok is false; a parse failure also returns
        // empty, the same as success.
        String msg = "";
        
		 try  
		        {   
			  json = new JSONObject(result);
			
			  boolean ok = json.getBoolean("ok");
			  Log.i("",""+json.toString());
			  if(!ok)
			  {
				  msg = json.getString("msg");
			  }
			  
		      
		       } catch(Exception e)
		       {
		    	   Log.e("log tag", "erreur parsing data Download "+ e.toString());
		       } 
		 
		 	return msg;	 
	 
		
	}
	
	
	
	public String JSONParserURLDownload()
	{
		 String url= null;
		 
		 try  
		        {   
					 		
			  		JSONObject jsonResponse = new JSONObject(result);
					  
			 
					boolean Ok = jsonResponse.getBoolean("ok");
					  
					  Log.i("OK app",""+Ok);
					  if(Ok){	
					  
					 
							// The download url sits at the top level beside ok, not inside a
							// result array; null is returned when ok is false or parsing fails.
							url=jsonResponse.getString("url");
							
					  }
					
			      } catch(Exception e)
			      {
				
				          Log.e("log tag", "erreur parsing data Package "+ e.toString(),e.getCause());
			      } 
			 
			 return url;
	 
	}
	
	
	
	
}
