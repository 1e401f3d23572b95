/*
 * Shows a sticker's images as swipeable pages, with a row of dots under them that marks the
 * current page. onCreate binds the views and posts a request for the sticker named by the "slide"
 * extra. When the MessagePack reply arrives, its "images" array drives initIndicator, which builds
 * one page view and one dot per image and installs MyAdapter and MyListener. MyAdapter fetches
 * each page's picture through AsyncImageLoader, which keeps soft-referenced drawables per URL and
 * delivers downloads through a Handler. The fields images, list and tips are shared by the reply
 * callback, the adapter and the page listener, and all three are indexed by page position.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

public class StickersCaseActivity extends BaseActivity{
	private ViewPager stickers_viewPager;
	/**
	 * Image names from the reply's "images" array, null until a reply with an array arrives; each
	 * entry is appended to Content.PICURLBASE to form a page URL.
	 */
	private ArrayValue images;
	private LinearLayout viewGroup;
	private String secletTag;
	/**
	 * One dot per page, in page order; no_oval marks the selected page and oval marks the others.
	 */
	private ImageView[] tips;
	private MyApplication application;
	private ImageView stickerscase_back;
	private RelativeLayout stickerscase_bottom;
	/**
	 * Page views, one per image; this same list object becomes MyAdapter's mList.
	 */
	private List<View> list;
	@SuppressLint("InflateParams")
	private View item;
	private MyAdapter adapter;
	/**
	 * Shared by instantiateItem and its load callback; each assigns it just before using it.
	 */
	private ImageView image;
	private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickerscase);
		application = MyApplication.getApp();
		MyApplication.app.addActivity(this);
		findId();
		do_view();
	}

	public void findId(){
		stickers_viewPager = (ViewPager)findViewById(R.id.stickers_viewPager);
		viewGroup = (LinearLayout)findViewById(R.id.viewGroup);
		stickerscase_back = (ImageView)findViewById(R.id.stickerscase_back);
		stickerscase_bottom = (RelativeLayout)findViewById(R.id.stickerscase_bottom);
	}
	public void do_view(){
		// getExtras() must not be null here; the "slide" value is sent to the server as
		// sticker_id.
		secletTag = getIntent().getExtras().getString("slide");		
		// The request starts before inflater and list are set, but initIndicator, which runs from
		// its success callback, needs both, so they must exist before that callback fires.
		getSticker();
		inflater=LayoutInflater.from(this);
		list= new ArrayList<View>();
		
		RelativeLayout.LayoutParams linearParames = (RelativeLayout.LayoutParams)stickers_viewPager.getLayoutParams();
		linearParames.height = getRealPx(1512);
		stickers_viewPager.setLayoutParams(linearParames);
		setHightPx(stickerscase_bottom, 185);
		// The on-screen arrow closes through MyApplication.app.finishActivity, while the hardware
		// back key in onKeyDown calls finish directly.
		stickerscase_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication.app.finishActivity(StickersCaseActivity.this);
			}
		});
		
	}
	/**
	 * images must be non-null; if it is null, images.size() throws and getSticker's catch block
	 * absorbs it. With three images, list gets three item views and viewGroup gets three dots,
	 * no_oval first and oval for the rest, each with a 10 px left margin.
	 */
	private void initIndicator() {
		tips = new ImageView[images.size()];
        for (int i = 0; i < tips.length; i++) {
        	item = inflater.inflate(R.layout.item, null);
        	list.add(item);        	
    		ImageView imageView = new ImageView(StickersCaseActivity.this);
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);	 
        	lp.setMargins(10, 0, 0, 0);	
    		imageView.setLayoutParams(lp);  		
    		tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.no_oval);
            } else {
                tips[i].setBackgroundResource(R.drawable.oval);
            }           
            viewGroup.addView(imageView);           
        }
                 
        // The adapter is attached only after every page exists, because getCount reads the size of
        // list.
        adapter = new MyAdapter(list);
        stickers_viewPager.setAdapter(adapter);
        stickers_viewPager.setOnPageChangeListener(new MyListener()); 
	}
	
	/**
	 * Pages are built ahead of time and reused: destroyItem only detaches a view, and
	 * instantiateItem reattaches that same view from mList, so a page keeps its drawable across
	 * swipes.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;
		private AsyncImageLoader asyncImageLoader;
		public MyAdapter(List<View> list){
			mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}		
		@Override
		public int getCount() { 
		    return mList.size();         
		}           
		@Override            
		public void destroyItem(ViewGroup container, int position, Object object) { 
			container.removeView(mList.get(position));              
		}                 
		@Override          
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;             
		}
		@SuppressLint("NewApi")
		@Override        
		public Object instantiateItem(final ViewGroup container, final int position) {
			String imageUrl = Content.PICURLBASE + images.get(position).asRawValue().getString();
			// On a cache hit, loadDrawable runs this callback at once and returns the drawable. On
			// a miss, it returns null and the callback runs later on the loader's Handler, with a
			// drawable that is null if the download failed.
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				@SuppressLint("NewApi")
				public void imageLoaded(Drawable imageDrawable, String imageUrl) { 
					View view = mList.get(position);
					image = (ImageView)view.findViewById(R.id.image);					
					image.setImageDrawable(imageDrawable);
		            // A destroyed page is not added back. An attached page is re-added, and addView
		            // throws for a child that still has a parent, so it is removed first.
		            if (mList.get(position).getParent() == container) {
		            container.removeView(mList.get(position));  
	                container.addView(mList.get(position)); 
		            }
				}
			});
			View view = mList.get(position);
			image = (ImageView)view.findViewById(R.id.image);			
			// On a cache miss cachedImage is null, so the page shows no picture until the callback
			// sets one.
			image.setImageDrawable(cachedImage);
			// Same remove-then-add as in the callback; when the view has no parent, removeView
			// finds no child and does nothing.
			container.removeView(mList.get(position));  
            container.addView(mList.get(position));  
	        return mList.get(position);
		
		}          
	}
 
	/**
	 * Only page selection is acted on, to move the highlighted dot.
	 */
	private class MyListener implements ViewPager.OnPageChangeListener{

	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	         	
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	         	
	    }


	    @Override
	    public void onPageSelected(int position) {
	        // tips and pages share indexes because both are built in one loop. Selecting page 2 of
	        // 3, for example, gives oval, oval, no_oval.
	        for (int i = 0; i < tips.length; i++) {
	            tips[i].setBackgroundResource(R.drawable.oval);
	        }			
	        tips[position].setBackgroundResource(R.drawable.no_oval);
	    }
	}        
	/**
	 * Sends the token and the sticker id to Content.GETLIST and decodes the byte[] reply as a
	 * MessagePack map.
	 */
	public void getSticker(){
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		params.put("sticker_id", secletTag);
		if(checkNet(this)){
			http().post(Content.GETLIST, params, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					byte[]  get_Sticker =(byte[])t;
					MessagePack psPack = new MessagePack();
					try {
						MapValue value = (MapValue) psPack.read(get_Sticker);
						// initIndicator runs whether or not "images" was an array; any exception
						// from decoding or from building pages is printed, and the pager is left
						// empty.
						if(value.get(ValueFactory.createRawValue("images")).isArrayValue()){
							images = (ArrayValue)value.get(ValueFactory.createRawValue("images"));		
						}
						initIndicator();						
					} catch (IOException e) {					
						e.printStackTrace();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Object t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Only the token-not-found code opens TopDialog, in mode 1; other failure
					// codes show nothing.
					if(errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND)
					{
						budStart(StickersCaseActivity.this, TopDialog.class, 1, "您的账户在其他设备登录。");
					}
				}
			});
		}else{
			// With no network, no request is sent, the pager stays empty and TopDialog opens in
			// mode 0.
			budStart(this, TopDialog.class, 0, "连接网络异常。");			
		}
	}	
	/**
	 * Caches drawables per URL and downloads misses on background threads; those threads also
	 * write imageCache, so every access to it locks the map.
	 */
	static class AsyncImageLoader {
	     
	    HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	     
	    @SuppressLint("HandlerLeak")
		public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback) {
	         
	        /*软引用是一种相对强引用弱一些的引用类型，当一个对象只有软引用存在时，系统内存不足时此对象会被gc回收，利用这一特性，可以实现对图片内存的缓存处理。
	        当系统内存足够使，可以实现的图片的缓存(第一次访问后对此图片进行缓存)，提高对象的访问效率，当Java虚拟机内存不足时会自动将这些缓存的对象清除，
	        这样就保证了不会出现OOM。
	         
	        当再次访问图片时会先从Map集合中查看此图片是否被回收，如果没有被回收则直接使用，不需要重新从网络或者其他地方获取数据，
	        如果已被回收则从其他途径获取数据。 */     
	         
	        synchronized (imageCache) {
	        if (imageCache.containsKey(imageUrl)) {
	            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
	             
	            /*java.lang.ref.SoftReference<T>类继承自java.lang.ref.Reference<T>类型，
	            为了取得存储在SoftReference中的对象，可以使用Referenc类提供的get()方法。
	            但是如果对象已经被GC回收，则调用get()方法返回null，这样我们就可以通过获取到的对象来判断是否需要重新加载。*/
	             
	            Drawable drawable = softReference.get();
	            // A null referent, whether the entry was reclaimed or a failed download was
	            // cached, falls through to a new download.
	            if (drawable != null) {
	                imageCallback.imageLoaded(drawable, imageUrl);
	                return drawable;
	            }
	        }
	        }
	         
	        /*在主线程中用于接收异步处理线程处理后返回的对象，即运行在UI线程中，用于刷新UI；
	        Handler可以将MessageQueue中message（消息）对象发给Looper对象，
	        Looper对象可以对message进行处理（比如将处理好的message发回到Handler中），
	        而该Handler对象进一步可以对message进行handle（比如更新UI等）*/
	         
	        final Handler handler = new Handler() {
	            public void handleMessage(Message message) {
	                 
	                imageCallback.imageLoaded((Drawable) message.obj,imageUrl);
	            }
	        };
	         
	        // Each miss starts its own thread, so two requests for one URL made before the first
	        // download ends both download it.
	        new Thread() {
	            @Override
	            public void run() {
	                 
	                Drawable drawable = loadImageFromUrl(imageUrl);
	                 
	                synchronized (imageCache) {
	                    // The result is cached even when it is null.
	                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	                }
	                 
	                Message message = handler.obtainMessage(0, drawable);
	                 
	                handler.sendMessage(message);
	            }  
	        }.start();
	         
	        // On a miss the caller gets null now and the drawable later through the callback.
	        return null;
	    }     
	     
	    public interface ImageCallback {
	        public void imageLoaded(Drawable imageDrawable,String imageUrl); 
	    }     
	    /**
	     * Returns null on a non-200 status, on a protocol or I/O error, or when the stream cannot
	     * be decoded into a drawable.
	     */
	    public Drawable loadImageFromUrl(String url){
	         
	        InputStream inputStream = null;
	        Drawable drawable = null;
	        HttpClient client = null;
	         
	         
	        try {
	             
	        	client = new DefaultHttpClient();  
	        	client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  
	        	        15000);   //设置连接超时时间  
	        	HttpGet get = new HttpGet(url);     
	        	HttpResponse response = client.execute(get);            
	        	if (response.getStatusLine().getStatusCode() == 200)   
	        	{               
	        	         // 取得输入流     
	        	         HttpEntity entity = response.getEntity();       
	        	         inputStream = entity.getContent();       
	        	         
	        	         drawable = Drawable.createFromStream( inputStream, "src" );
	        	} 
	        } catch (ClientProtocolException e) {      
	        	e.printStackTrace();   
	        } catch (IOException e) {      
	        	     e.printStackTrace();  
	        } finally {
	        	// The stream and the client are released whether the request succeeded or not.
	        	if (inputStream != null) {
	        		try {
	        			inputStream.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	if (client != null) {
	        		client.getConnectionManager().shutdown();
	        	}
	        }     
	        return drawable;
	    }
	    public void clearCache(){   
	        // Clears the cache under the same lock that loads use.
	        synchronized (imageCache) {
	        if(imageCache.size()>0) 
	        	imageCache.clear();
	        }
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();			
		}
		return super.onKeyDown(keyCode, event);
	}	
}
