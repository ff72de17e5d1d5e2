/*
 * Shows a station timetable in a WebView. The launching intent supplies two page addresses and a
 * pair of start and end markers. getRatp downloads a page through getPageFrom, keeps the text
 * between the markers, restyles it with inline CSS and wraps it in an HTML document. The spinner
 * listener and a delayed runnable both call getRatp with the shared url field, which the listener
 * switches between url0 and url1. A progress dialog stays open from onCreate or getRatp until
 * getRatp returns, and onDestroy removes the pending runnable.
 */
package org.selbemex.mobiliteam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class RATPHandler extends Activity{



	/**
	 * Last spinner position chosen, written only by the listener.
	 */
	protected int mPos;
	protected String mSelection;
	protected ArrayAdapter<CharSequence> mAdapter;
	
	
	
	//******************************************************************//
	//***************Declaration des Variables de travails**************//
	//******************************************************************//

	protected String url;
	/**
	 * Markers taken from the intent; getRatp keeps the page text from the first start marker up to
	 * the first end marker.
	 */
	protected   String start = null;
	protected   String end = null;
	protected   String url0 = null;
	protected String url1 = null;
	protected WebView wv = null;
	protected Handler mHandler = null;
	private ProgressDialog mProgressDialog=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The extras must carry url0, url1, start and end; a missing key leaves its field null,
		// and a null marker makes getRatp show its fallback message.
		Bundle param = getIntent().getExtras();
		
		url0 = param.getString("url0");
		url1 = param.getString("url1");
		start = param.getString("start");
		end = param.getString("end");
		
		
		//******************************************************************//
		//*****************Chargement de transport.xml**********************//
		//******************************************************************//

		setContentView(R.layout.transport);
		// url starts at url0 so the delayed runnable has an address even if the spinner never
		// changes it.
		url=url0;
		
		mProgressDialog = ProgressDialog.show(this, getString(R.string.loading), "Info loading", true);
		wv = (WebView) findViewById(R.id.ratp_webview);
		wv.setBackgroundColor(Color.parseColor("#000000"));
	  
	    mHandler = new Handler();
		// Only one reload is scheduled, 300000 ms after creation; the runnable does not post
		// itself again.
		mHandler.postDelayed(m_Runnable, 5 * 60 * 1000);
	  
	   
	    // Le spinner permet de choisir l'url cible a afficher
	    Spinner spinner = (Spinner) findViewById(R.id.Spinner01);
		// The spinner lists the StationBus212 entries, but the listener maps only positions 0 and
		// 1 to addresses.
		mAdapter = ArrayAdapter.createFromResource(this, R.array.StationBus212, android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(mAdapter);
		AdapterView.OnItemSelectedListener spinnerListener = new myOnItemSelectedListener(this,mAdapter);
	    spinner.setOnItemSelectedListener(spinnerListener);
	    
	}
	
	/**
	 * Le rechargement en attente est annulé quand l'écran est détruit.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(m_Runnable);
		super.onDestroy();
	}
	
	private final Runnable m_Runnable = new Runnable(){

	    public void run() {
	       // Reads url when it runs, so it reloads whichever address the spinner last chose.
	       wv.loadDataWithBaseURL("", getRatp(url), "text/html", "utf-8", "");
	    }
	};
	
		/**
		 * Fonction qui, a partir de l'adresse d'une page, va construire une chaine
		 * en html pour l'affichage.
		 * 
		 * @param compl : adresse de la page de la station
		 * @return une chaine html 
		 */
		public String getRatp(String compl){
			
			try {
				// A new dialog is shown only when none is visible, so the one opened in onCreate
				// is reused; any error while showing it is printed and ignored.
				if (!mProgressDialog.isShowing()){
					mProgressDialog = ProgressDialog.show(this, getString(R.string.loading), "Info loading", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			int st = 0;
			int ed = 0;
			
			final StringBuilder sb = new StringBuilder();

			final  String result =  getPageFrom(compl);

			try {

				// With start found at index 100 and 10 chars long, st is 90 and the substring
				// begins at 100, so the kept text includes the start marker but not the end
				// marker.
				st = result.indexOf(start) - start.length();
				ed = result.indexOf(end);
				// The greedy pattern puts the site host in front of each path that begins with
				// /horaires/, so the links still resolve after the page is rebuilt.
				final String newresult = result.substring(st + start.length(),ed).replaceAll("(/horaires/.* )", "http://www.ratp.fr$1");
				final String resultate = newresult.replaceAll("<tr class=\"overall_header\">", "<tr style=\"background-color:#1BA997;color:#FFFFFF;font-size:20px;font-weight:bold;color: #FFF;\" >");
				final String resultatter = resultate.replaceAll("<th", "<th style=\"background-color: #61CCBE; font-size:11px;\" ");
				final String resultatquatter = resultatter.replaceAll("<tr class=\"even\"", "<tr style=\"background-color: #EAEAEA;\"");
				final String resultatcinquier = resultatquatter.replaceAll("<table>", "<table style=\"border-style:solid; border-width: 1px; font-size:11px;\">");
				
				sb.append("<html lang='fr' xml:lang='fr' dir='ltr' xmlns=\"http://www.w3.org/1999/xhtml\" >"
						+ "<head />"
						+ "<body style=\"background-color: black;\">"
						+ "<fieldset style=\"background-color: white;\">");
				sb.append(resultatcinquier);
				sb.append("</body></html>");
			} catch (Exception e){
				e.printStackTrace();
				sb.append("<fieldset class=\"nus\" style=\"background-color: white;\">");
				sb.append("<p>" + getString(R.string.no_info) + "</p><br />");
				sb.append("</fieldset>");
			}
			
			// Dismissed on both paths, so each reload closes the dialog it opened.
			mProgressDialog.dismiss();
			return sb.toString();

		}
		
		/**
		 * 
		 * @param adresse : adresse d'un site
		 * @return la page source donnée par adresse, ou null en cas d'erreur.
		 */
		static String getPageFrom(String  adresse) {
			 try {
				URL url = new URL(adresse);
				
				URLConnection uc = url.openConnection();
				Reader in = new InputStreamReader(uc.getInputStream(), "UTF-8");
				 
				 // Reads one char at a time until -1, with the stream decoded as UTF-8.
				 int c = in.read();
				 final StringBuilder build = new StringBuilder();
				 while (c != -1) {
					 build.append((char) c);
				     c = in.read();
				     }
				 in.close();
				return build.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			 
			 // Null comes back on a bad address or any read error, and getRatp then falls back to
			 // the no_info message.
			 return null;
		}
		////////////////////////SPINNER LISTENER/////////////////
	    /**
	     * Listener du spinner, permet de réactualiser la page
	     */
		public class  myOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
	    	
			ArrayAdapter<CharSequence> mLocalAdapter;
			Activity mLocalContext;
			
			/**
			 * Construction d'un listener personnalise.
			 * @param c activity courante
			 * @param ad adapter de l'interface
			 */
	        public  myOnItemSelectedListener(Activity c,ArrayAdapter<CharSequence> ad) {     
	            mLocalContext = c;         
	        }
	        
	        public void onItemSelected(AdapterView<?> parent, View v, int pos,long row){ 
	        	// Positions other than 0 and 1 leave url as it is, so the current page is
	        	// reloaded.
	        	mPos=pos;
	        	if (pos==0){
	    			url = url0;
	    		}else if (pos==1){
	    			url = url1;
	    		}
	    		wv.loadDataWithBaseURL("", getRatp(url), "text/html", "utf-8", "");
	            
	        }

			public void onNothingSelected(AdapterView<?> parent) {
			}
	    }
}
