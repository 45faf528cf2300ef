/*
 * Shows an about screen whose buttons share the app's text, open a store page or a list of other
 * apps, or close the screen. onCreate binds every button to the single onClick, which branches on
 * the view id. For the three social-share buttons it also branches on whether the default locale
 * equals simplified Chinese. Each share branch first tries an ACTION_SEND intent limited to one
 * package and, in most cases, falls back to a web share page opened through openUrl when that
 * start throws. onStart decodes the background image each time the screen becomes visible, and
 * onStop requests a garbage collection.
 */
package mobi.evnevik.android.tinyapp.flashlight.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import mobi.evnevik.android.tinyapp.flashlight.R;

public class AboutActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Run once, on the UI thread, at the end of onCreate; it is constructed with this activity.
	 */
	private Runnable backgroundLoader = new AboutBackgroundLoader(this);

	/**
	 * Opens url with whatever app handles ACTION_VIEW. It does nothing for a null context or a
	 * null or empty url, and it drops ActivityNotFoundException, so a device with no handler
	 * simply shows no reaction.
	 */
	private static void openUrl(Context context, String url) {
		if (context != null && !TextUtils.isEmpty(url)) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starting an activity from a context that is not an Activity needs the new-task
				// flag, because such a context has no task to start into.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException ignored) {	
			}
		}	
	}

	@Override
	public void onClick(View view) {
		// Locale.equals compares language, country and the other locale fields together, so a
		// Chinese locale with no country, or with another country, takes the non-Chinese branches
		// below.
		Locale locale = Locale.getDefault();
		boolean simplifiedChinese = locale.equals(Locale.SIMPLIFIED_CHINESE);
		
		switch (view.getId()) {
		
	    // In the Chinese locale this button targets one package and shows a toast if that start
	    // fails. Otherwise it targets another package and falls back to a web share URL built from
	    // the share_url string.
	    case R.id.about_google_share: {
	        if (simplifiedChinese) {
	        	// share with wechat
	        	final String subject = getString(R.string.share_subject);
	        	final String text = getString(R.string.share_content);
	        	if (this != null) {
	        		try {
	        			final Intent shareIntent = 
	        					new Intent(Intent.ACTION_SEND);
	        			shareIntent.setType("text/plain");
	        			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	        			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	        			if (!(this instanceof Activity)) {
	        				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			}
	        			// setPackage limits resolution to that single package. If the package is
	        			// not installed, startActivity throws ActivityNotFoundException, which is
	        			// what sends control into the catch.
	        			shareIntent.setPackage("com.tencent.mm");
	        			startActivity(shareIntent);
	        		} catch (Exception e) {
	        			// The toast text is a fixed escaped literal, not a string resource, so it
	        			// does not follow the app's translations.
	        			Toast.makeText(this, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
	        		}
	        	}
	        	// This break keeps the Chinese branch from falling through into the second share
	        	// attempt below.
	        	break;
	        }
	        // share with plus		        	
	        final String subject = getString(R.string.share_subject);
	        final String text = getString(R.string.share_content);
	        // In the fallback this value is appended to the query as it stands, without
	        // URLEncoder, so any reserved characters in it pass into the URL unchanged.
	        final String googleShareURL = getString(R.string.share_url);
	        if (this != null) {	        	
	       	    try { 
    	    		final Intent shareIntent = 
    	    				   new Intent(Intent.ACTION_SEND);
    	    		shareIntent.setType("text/plain");
    	    		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    	    		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    	    		if (!(this instanceof Activity)) {
    	    			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    		} 
    			    shareIntent.setPackage("com.google.android.apps.plus");
    				startActivity(shareIntent);	    
	        	 } catch (Exception e) {
	        	    // if plus not installed here, open the google plus site 
						 openUrl(this, "https://plus.google.com/share?url="
								           + googleShareURL);	        	    
			     }      
	        }	        
	        break;
	    }
		
	    // Both locale branches load the same subject and text; only the target package and the
	    // fallback page differ.
	    case R.id.about_twitter_share: {
	        final String subject;
	        final String text;
	        if (simplifiedChinese) {
	    		subject = getString(R.string.share_subject);
		        text = getString(R.string.share_content);            	   
	        	// share with sina weibo
	        	if (this != null) {
	        		try {
	        	       final Intent shareIntent = 
	        						new Intent(Intent.ACTION_SEND);
			               shareIntent.setType("text/plain");
			               shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			               shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			               if (!(this instanceof Activity)) {
				       		  shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			 } 
			               shareIntent.setPackage("com.sina.weibo");
				           startActivity(shareIntent);
	        		 } catch (Exception e) {
	            	    // if sina weibo not installed here, open the web site of sina weibo 
	              
	        	        StringBuilder urlStringBuilder = new StringBuilder();
	                    // The base URL ends with the query key, so the encoded text is appended
	                    // straight after it. An empty text leaves the key with no value, and the
	                    // page still opens.
	                    urlStringBuilder.append("http://v.t.sina.com.cn/share/share.php?title=");
	                    if (!TextUtils.isEmpty(text)) {							    
							    try {								        
								    // URLEncoder turns spaces into '+', which form-style query
								    // parsing reads back as spaces. Java always supports UTF-8, so
								    // the UnsupportedEncodingException catch only satisfies the
								    // checked exception.
								    urlStringBuilder.append(URLEncoder.encode(text, "UTF-8"));
							    } catch (UnsupportedEncodingException e1) {
								    e1.printStackTrace();
							    }
						    }
	                    openUrl(this, urlStringBuilder.toString());
	            }       
	          }	        		
	        } else {
	    	    subject = getString(R.string.share_subject);
        	    text = getString(R.string.share_content);	        	 
       	        // share with twitter	       
	            if (this != null) {
	        	
           	    try { 
       	    		 final Intent shareIntent = 
       	    				   new Intent(Intent.ACTION_SEND);
       	    		 shareIntent.setType("text/plain");
       	    		 shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
       	    		 shareIntent.putExtra(Intent.EXTRA_TEXT, text);
       	    		 if (!(this instanceof Activity)) {
  		                 shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     	    		 }   
       	    		 shareIntent.setPackage("com.twitter.android");    
       				 startActivity(shareIntent);	        	    
       	         } catch (Exception e) {
        	     // if the twitter app is not installed, open the twitter share web page 	        	   
       	        	 StringBuilder urlStringBuilder = new StringBuilder();
       	        	 urlStringBuilder.append("https://twitter.com/intent/tweet?text="); 
       	        	 try {
						 // Here the emptiness check sits inside the try, which behaves the same as
						 // the other fallbacks.
						 if (!TextUtils.isEmpty(text)) {							    
							 urlStringBuilder.append(URLEncoder.encode(text, "UTF-8"));
						 }
					 } catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					 }
                                        
                    openUrl(this, urlStringBuilder.toString());	                               	    	                  	       
              	   }	        
	           }
	        }
	        break;
	    }
	
	    // The Chinese branch shares share_content, just as the other buttons do. The non-Chinese
	    // branch sends share_url as the text, and its fallback puts that value in the u parameter,
	    // which takes a link.
	    case R.id.about_facebook_share: {
	        final String subject;
	        final String text;
	    	if (simplifiedChinese) {
	        	subject = getString(R.string.share_subject);
	        	text = getString(R.string.share_content);            	   
		      // share with tencent weibo
	        	if (this != null) {
	        		try {
	        	       final Intent shareIntent = 
	        						new Intent(Intent.ACTION_SEND);
			               shareIntent.setType("text/plain");
			               shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			               shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			               if (!(this instanceof Activity)) {
				    	       shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			 } 
			               shareIntent.setPackage("com.tencent.WBlog");
				           startActivity(shareIntent);
	        		 } catch (Exception e) {
	            	    // if tencent weibo not installed here, open the web site of tencent weibo 
	              
	        	         StringBuilder urlStringBuilder = new StringBuilder();
	        	         // The text is encoded the same way as in the other fallbacks, so a
	        	         // subject of "a b" becomes "a+b" in the title parameter.
	        	         urlStringBuilder.append("http://share.v.t.qq.com/index.php?c=share&a=index&title=");
	        	         if (!TextUtils.isEmpty(text)) {							    
	 						    try {								    
	 							    urlStringBuilder.append(URLEncoder.encode(text, "UTF-8"));
	 						    } catch (UnsupportedEncodingException e1) {
	 							    e1.printStackTrace();
	 						    }
	 					    }
	                     openUrl(this, urlStringBuilder.toString());
	               }       
	             }	        		
	        } else {	        	
    	        subject = getString(R.string.share_subject);
         	    text = getString(R.string.share_url);	        	 
        	    // share with facebook	       
	            if (this != null) { 
            	    try { 
        	    		 final Intent shareIntent = 
        	    				   new Intent(Intent.ACTION_SEND);
        	    		 shareIntent.setType("text/plain");
        	    		 shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        	    		 shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        	    		 if (!(this instanceof Activity)) {
   		                     shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	    		 }  
        	    		 shareIntent.setPackage("com.facebook.katana");    
        				 startActivity(shareIntent);	        	    
        	         } catch (Exception e) {
        	        	// if not installed facebook app, open facebook share web page 	        	   
                         StringBuilder urlStringBuilder = new StringBuilder();
                         urlStringBuilder.append("http://www.facebook.com/sharer/sharer.php?u=");
                         if (!TextUtils.isEmpty(text)) {							    
							 try {								    
								 urlStringBuilder.append(URLEncoder.encode(text, "UTF-8"));
							 } catch (UnsupportedEncodingException e1) {
								 e1.printStackTrace();
							   }
						    }
                         openUrl(this, urlStringBuilder.toString());        	    	   
        	          }	      
	            }
	          }	        	
	        break;
	    }
		    
		    case R.id.about_back:
		    	finish();			    	
		        break;
		    
		    case R.id.btn_rate:
		    	// If no app handles the google_market link, the click is ignored without feedback.
		    	Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_market)));
				try {
					startActivity(rateApp);
				} catch (ActivityNotFoundException ignored) {
				}
		    	break;
		    case R.id.other_apps:
		    	// Works the same way as the rate button, with other_apps_url as the link.
		    	Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.other_apps_url)));
				try {
					startActivity(moreApps);
				} catch (ActivityNotFoundException ignored) {
				}
		    	break;
		    case R.id.btn_share:
		    	// This intent is not limited to a package and its start has no try, so
		    	// startActivity throws ActivityNotFoundException here if no app accepts text.
		    	Intent shareApp = new Intent(Intent.ACTION_SEND);
		    	shareApp.setType("text/*");
		    	shareApp.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		    	shareApp.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
		    	startActivity(shareApp);
		    	break;
		    	
		 }    	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Every clickable view routes to this activity's onClick. The layout must contain all
		// seven ids, or findViewById returns null and setOnClickListener throws.
		findViewById(R.id.about_twitter_share).setOnClickListener(this);
		findViewById(R.id.about_google_share).setOnClickListener(this);
		findViewById(R.id.about_facebook_share).setOnClickListener(this);
		findViewById(R.id.btn_rate).setOnClickListener(this);
		findViewById(R.id.other_apps).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.about_back).setOnClickListener(this);
		// runOnUiThread called from the UI thread runs the Runnable immediately, so the loader
		// runs inside onCreate rather than being posted for later.
		runOnUiThread(backgroundLoader);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();					
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back finishes the screen and reports the key as handled; other keys get the default
		  // handling.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  this.finish();
			  return true;
		  } else {
			  return super.onKeyDown(keyCode, event);
		  }
	}
	
	@Override
	protected void onStart() {		
		super.onStart();		
		Resources resources = getResources();
		// The bitmap is decoded again on every start, so each return to the screen builds a new
		// background drawable.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.mainbg);			   
	    findViewById(R.id.about_root).setBackgroundDrawable(new BitmapDrawable(resources, bitmap));					        			       						
	}

	@Override
	protected void onStop() {
		super.onStop();				
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
	}	  
	
}
