/*
 * Lets the user search songs by keyword against a web search endpoint, list the results page by
 * page, and play them through a shared Player. At startup a background thread fetches a page and
 * extracts a token with getHtml. It hands the token to the main thread through handler, which
 * stores it in xiamitoken for every search URL. A keyboard search resets page and musicBeanList
 * and starts NewsAsyncTask. Its background step getJsonData parses the JSON reply, and its
 * onPostExecute appends the rows and arms pull-up loading of the next page. musicBeanList is
 * shared with MusicAdapter and is changed only on the main thread, each time followed by
 * notifyDataSetChanged.
 */
package com.quarinor.nuenue;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.adapter.MusicAdapter;
import com.quarinor.nuenue.bean.MusicBean;
import com.quarinor.nuenue.music.Player;
import com.quarinor.nuenue.unti.DateUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicSearchActivity extends BaseActivity {
	EditText et_music;
	PullToRefreshListView music_listView;
	public Player player;
	public ArrayList<MusicBean> musicBeanList = new ArrayList<MusicBean>();
	String xiami_url;
	MusicAdapter adapter;
	boolean isFirst = true;
	/**
	 * One-based result page number: a new search resets it to 1, each pull-up raises it, and a
	 * failed fetch steps it back.
	 */
	int page = 1;
	NetworkInfo networkinfo;
	ConnectivityManager con;
	StringBuffer buffer;
	TextView tv_wifi;
	RelativeLayout edit_layout;
	/**
	 * After a search this holds the URL-encoded query, and pull-up requests reuse it unchanged, so
	 * it is encoded only once.
	 */
	String keyWord;
	ImageButton back;
	/**
	 * Stays null until the startup thread's message is handled; each URL reads its value at the
	 * moment it is built.
	 */
	String xiamitoken;
	View view;
	RelativeLayout final_layout;

	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;
	private ProgressBar progressBar;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * set the field without racing the UI code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// getHtml yields an empty string when the token is not found, so this field is never
			// left null once the message arrives.
			xiamitoken = data.getString("xiamitoken");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_search);
		// The decor view is kept so the layout listener below can hide the system bars again.
		view  = this.getWindow().getDecorView();  
		HideNavigationBar.hideSystemUI(view);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FZLanTingHeiS-R-GB.ttf");
		// getHtml blocks on network I/O, so it runs on its own thread while the rest of onCreate
		// continues.
		new Thread(runnable).start(); 
		con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkinfo = con.getActiveNetworkInfo();
		// Wi-Fi state only decides whether the tv_wifi notice starts visible.
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		et_music = (EditText) findViewById(R.id.et_music);
		music_listView = (PullToRefreshListView) findViewById(R.id.music_listView);	
		edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
	    final_layout = (RelativeLayout) findViewById(R.id.final_layout);
	    tv_wifi = (TextView) findViewById(R.id.tv_wifi);
	    back = (ImageButton) findViewById(R.id.back);
	    et_music.setTypeface(tf);
	    tv_wifi.setTypeface(tf);
	    player = new Player();
	    if(wifi){
	    	tv_wifi.setVisibility(View.INVISIBLE);
	    }else {
	    	tv_wifi.setVisibility(View.VISIBLE);
		}
	    
	    //适配屏幕大小
	    RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) edit_layout.getLayoutParams();
	    relaParams.height = fitX(284);
	    edit_layout.setLayoutParams(relaParams);
	    RelativeLayout.LayoutParams relaParams1 = (RelativeLayout.LayoutParams) et_music.getLayoutParams();
	    relaParams1.height = fitX(120);
	    // Width is screenHeight minus fitX(102), which matches the two 51-unit side margins set
	    // below.
	    relaParams1.width = screenHeight-fitX(102);
	    relaParams1.leftMargin = fitX(51);
	    relaParams1.rightMargin = fitX(51);
	    et_music.setLayoutParams(relaParams1);
	    RelativeLayout.LayoutParams relaParams2 = (RelativeLayout.LayoutParams) tv_wifi.getLayoutParams();
	    relaParams2.leftMargin = fitX(51);
	    tv_wifi.setLayoutParams(relaParams2);
	    
		adapter = new MusicAdapter(this,musicBeanList,screenWidth,screenHeight);
		music_listView.setAdapter(adapter);

		et_music.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a query; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
					// Connectivity is read again at submit time because the snapshot from onCreate
					// may be stale.
					networkinfo = con.getActiveNetworkInfo();
					if (networkinfo != null && networkinfo.isAvailable()) {
						tv_wifi.setVisibility(View.INVISIBLE);
						keyWord = et_music.getText().toString();
						// Empty input does nothing; the text is not trimmed, so a lone space still
						// searches.
						if(!keyWord.equals("")){
							page = 1;
							musicBeanList.clear();
							adapter.notifyDataSetChanged();
							// Old rows are cleared and the view notified before the request, and
							// playback is paused because the playing row is gone.
							player.pause();
							try {
								// UTF-8 is a required charset on every Java platform, so the catch
								// does not run in practice.
								keyWord = URLEncoder.encode(keyWord, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Example: typing "a b" gives key=a+b, the current token and page=1.
							xiami_url = "http://www.xiami.com/web/search-songs?key="+keyWord+"&_xiamitoken="+xiamitoken+"&page="+page;
							Log.e("xiamiurl",xiami_url);
							new NewsAsyncTask()
							.execute(xiami_url);
						}
					} else {
						budStart(MusicSearchActivity.this, TopDialog.class, 0,"无网络连接，请检查网络。。");
					}
				}
				return false;
			}
		});
		
		//隐藏导航栏
		final_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

		    @Override
		    public void onGlobalLayout()
		    {
		        // The soft keyboard shrinks the layout, which makes the difference grow. Example:
		        // root 1920 and layout 1880 give 40, which is at most 100, so the bars are hidden.
		        // With layout 1100 the difference is 820, and the bars are left alone while
		        // typing.
		        int heightDiff = final_layout.getRootView().getHeight()-final_layout.getHeight();
		        if (heightDiff <= 100) 
		        {
		        	HideNavigationBar.hideSystemUI(view);
		        }
		    }
		});
		
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		// The adapter is called back only if it reports a track is playing when the MediaPlayer
		// finishes.
		player.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (adapter.isPlaying) {
					adapter.getBack();//语音播放完成后
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// player is nulled afterwards, so playMusic, pauseMusic and stopMusic must not be
			// called after onDestroy.
			player.stop();
			player = null;
		}
	}

	 Runnable runnable = new  Runnable(){
	        @Override
	        public void run() {
	                Message msg = new Message();
	                Bundle data = new Bundle();
	                // The token is passed in a message bundle so the field is only written on the
	                // main thread.
	                data.putString("xiamitoken", getHtml("http://www.xiami.com/web/spark"));
	                msg.setData(data);
	                handler.sendMessage(msg);
	        }

	    };
	 
    /**
     * Reads the whole body as UTF-8 and returns the text between the marker in temp and the next
     * single quote. Example: "_xiamitoken = 'abc';" yields "abc". It returns "" if the marker is
     * missing or any I/O fails.
     */
    public String getHtml(String urlString) { 
    	String temp = "_xiamitoken = '";
    	String data = "";
        String token = "";
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try { 
            URL url = new URL(urlString); 
            conn = (HttpURLConnection) url.openConnection();
            inputStream = conn.getInputStream(); 
            //得到网络返回的输入流 
            byte[] getData = readInputStream(inputStream);
            data= new String(getData, "UTF-8");
            int start = data.indexOf(temp);
            int index = start+temp.length();
            // Without the start < 0 check, index would point into the page at temp.length() - 1
            // and could pick up an unrelated quote.
            int endIndex= start < 0 ? -1 : data.indexOf("'", index);
            if (endIndex >= 0) {
                token = data.substring(index,endIndex );
            }
            Log.i("data", "请求结果为-->" + data);
            Log.i("data", "请求结果为-->" + token);
        } catch (MalformedURLException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return token; 
    } 

    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1; closing the
     * ByteArrayOutputStream has no effect, and the caller closes the input.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException { 
        byte[] buffer = new byte[1024]; 
        int len = 0; 
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
        while((len = inputStream.read(buffer)) != -1) { 
            bos.write(buffer, 0, len); 
        } 
        bos.close(); 
        return bos.toByteArray(); 
    } 
   
	/**
	 * 解析JSON
	 * 
	 * @param url
	 * @return
	 */
	private ArrayList<MusicBean> getJsonData(String url) {
		// Returns null only on IOException, which onPostExecute treats as a network failure. A
		// malformed URL returns an empty list. A JSON error returns whatever elements were parsed
		// before it.
		Log.e("uuuuu",url);
		ArrayList<MusicBean> found = new ArrayList<MusicBean>();
		try {
			URL urlNet = new URL(url);
			InputStream in = urlNet.openStream();
			String jsonString;
			try {
				jsonString = readStream(in);
			} finally {
				in.close();
			}
			try {
				// The reply must be a top-level array; an element missing any of the five fields
				// makes getString throw and stops parsing there.
				JSONArray jsonArray = new JSONArray(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					MusicBean musicBean = new MusicBean();
					musicBean.id = jsonObject1.getString("id");
					musicBean.title = jsonObject1.getString("title");
					musicBean.author = jsonObject1.getString("author");
					musicBean.cover = jsonObject1.getString("cover");
					musicBean.src = jsonObject1.getString("src");
					Log.d("json", musicBean.title);
					// Collected off the main thread; onPostExecute appends them to the shown rows.
					found.add(musicBean);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		return found;
	}

	/**
	 * readLine strips line terminators, so the lines are joined without separators, which is
	 * harmless for JSON. On an error it returns what was read so far.
	 */
	public String readStream(InputStream is) {
		InputStreamReader isr;
		String result = "";
		try {
			String line = "";
			isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				result += line;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 播放
	public void playMusic(String url) {
		// These thin wrappers reach the same Player that onDestroy stops.
		player.playUrl(url);
	}

	// 暂停
	public void pauseMusic() {
		player.pause();
	}

	// 停止
	public void stopMusic() {
		player.stop();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, but every key, back included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:				
			finish();
			break;
		default:
			break;
		}

		return false;
	}
	

	/**
	 * AsyncTask instances run only once, so each search and each page gets a new task.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, ArrayList<MusicBean>> {

		@Override
		protected ArrayList<MusicBean> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<MusicBean> result1) {
			super.onPostExecute(result1);
			// Null signals an I/O failure. Stepping page back makes the next pull-up retry the
			// same page, and the page > 1 check keeps it at 1 or more.
			if (result1 == null) {
				if (page > 1) {
					page--;
				}
				music_listView.onRefreshComplete();
				budStart(MusicSearchActivity.this, TopDialog.class, 0,"无网络连接，请检查网络。。");
				return;
			}
			// Each pulled-up page adds to the rows already shown until a new search clears the list.
			musicBeanList.addAll(result1);
			// This checks the whole list, so the not-found notice appears only when the first page
			// comes back empty; an empty later page just refreshes.
			if (musicBeanList.size() > 0) {
				Log.i("ssssaa", musicBeanList.size() + "");
				adapter.notifyDataSetChanged();
			}else {
				tv_wifi.setText("抱歉，虐虐乐库暂无此音乐。");
				tv_wifi.setVisibility(View.VISIBLE);
			}
			music_listView.onRefreshComplete();
			// Pull-up is enabled only after a result arrives, and each completion registers a new
			// listener that replaces the previous one.
			music_listView.setMode(Mode.PULL_UP_TO_REFRESH);
			music_listView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"更新时间:" + DateUtil.getDate());
			music_listView
					.setOnRefreshListener(new OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Example: after page 1 a pull-up requests page 2 with the same
							// encoded keyWord and the current token.
							page++;
							xiami_url = "http://www.xiami.com/web/search-songs?key="+keyWord+"&_xiamitoken="+xiamitoken+"&page="+page;
							new NewsAsyncTask()
							.execute(xiami_url);
						}
					});
		}

	}

}
