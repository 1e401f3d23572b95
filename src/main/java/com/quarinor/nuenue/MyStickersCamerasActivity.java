/*
 * Drives a sticker-customization screen. On start, getOneSticker posts the app token, decodes a
 * MessagePack map of stickers and layout parameters, fills a horizontal strip through addView and
 * arranges the preview layers by parameter type. Tapping a sticker in the strip repeats the
 * request for that sticker id and lays out the preview again from oneList instead of parList. Two
 * photo slots take an image from the gallery or the camera; onActivityResult routes it through a
 * crop activity and then into the slot chosen by the shared tag field. Color and text pieces open
 * DialogActivity with request codes 10 and 20, and the color number it returns picks a drawable or
 * a StickersCameraActivity.color entry.
 */
package com.quarinor.nuenue;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quarinor.nuenue.adapter.ImageAdapter;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.ImagesBean;
import com.quarinor.nuenue.bean.ParametersBean;
import com.quarinor.nuenue.bean.StickersBean;
import com.quarinor.nuenue.unti.Constants;
import com.quarinor.nuenue.unti.Content;
import com.quarinor.nuenue.view.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;

/**
 * The activity keeps its layout state in fields, because the network callbacks and activity
 * results arrive later on other call paths and have to find the same views, lists and sizes again.
 */
@SuppressLint("NewApi") 
public class MyStickersCamerasActivity extends BaseActivity {
	/**
	 * View references come from findId and are used by every later method, so findId must run
	 * before do_view, addView or any callback.
	 */
	private ImageView mycameras_back,one_img,selectone_pic,piece_pic,select_piece,select_twopic,two_img,combination,black,colorpiece;
	private RelativeLayout mycameras_bottom,menu_select,no_mycameras_top,mycameras_top;
	private StickersBean stickersBean;
	private ImagesBean imagesBean;
	private ParametersBean parameban;
	private ImageView mycameras_s;
	/**
	 * Scale factor from sticker units to preview pixels, recomputed on each decoded response so
	 * that the longer side of the sticker fits a fixed getRealPx target.
	 */
	private float proportion;
	private TextView piece_text;
	/**
	 * Photo slot that the next crop result fills: 1 means the first image, and any other value
	 * lands in the second. It is set when a picker sheet opens and reset to 0 once a crop result
	 * is applied or the activity is destroyed.
	 */
	private int tag=0;
	private Bitmap bmp;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE equals the platform's RESULT_CANCELED value of 0, so onActivityResult treats it as a
	 * cancelled result; the other three are request codes for camera, gallery and crop.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	private LinearLayout cameras_list_item,go_shopp;
	/**
	 * Strip entries in display order: the "a" placeholder at index 0, the server stickers, then an
	 * entry with an empty image that becomes the shop tile.
	 */
	private ArrayList<StickersBean> list;
	/**
	 * Parameters from the first load are appended here; oneList is cleared and refilled each time
	 * a sticker in the strip is tapped.
	 */
	private ArrayList<ParametersBean> parList;
	private ArrayList<ParametersBean> oneList;
	private ImageAdapter adapter;
	private MyApplication application;
	/**
	 * Last color number returned by DialogActivity; getIntExtra gives 0 when the extra is absent,
	 * and 0 matches no branch.
	 */
	private int surecolornumber;
	/**
	 * width and height hold the size of the first-loaded sticker, while widths and hights hold the
	 * size of the sticker most recently tapped in the strip.
	 */
	private int height,width,widths,hights;
	private String newdef_rext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystickerscameras);
		application = MyApplication.getApp();
		findId();
		do_view();
	}

	public void findId() {
		mycameras_s = (ImageView) this.findViewById(R.id.mycameras_s);
		one_img=(ImageView) this.findViewById(R.id.one_img);
		selectone_pic=(ImageView) this.findViewById(R.id.selectone_pic);
		piece_pic=(ImageView) this.findViewById(R.id.piece_pic);
		select_piece=(ImageView) this.findViewById(R.id.select_piece);
		piece_text=(TextView) this.findViewById(R.id.piece_text);
		two_img=(ImageView) this.findViewById(R.id.two_img);
		select_twopic=(ImageView) this.findViewById(R.id.select_twopic);
		mycameras_bottom = (RelativeLayout) this.findViewById(R.id.mycameras_bottom);
		menu_select=(RelativeLayout) this.findViewById(R.id.menu_select);
		cameras_list_item=(LinearLayout) this.findViewById(R.id.cameras_list_item);
		mycameras_back=(ImageView) this.findViewById(R.id.mycameras_back);
		combination=(ImageView) this.findViewById(R.id.combination);
		black=(ImageView) this.findViewById(R.id.black);
		colorpiece=(ImageView) this.findViewById(R.id.colorpiece);
		no_mycameras_top=(RelativeLayout) this.findViewById(R.id.no_mycameras_top);
		go_shopp=(LinearLayout) this.findViewById(R.id.go_shopp);
		mycameras_top=(RelativeLayout) this.findViewById(R.id.mycameras_top);
		//选照片
		selectone_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sheet cannot be dismissed without a choice. The gallery item starts a pick
				// with PHOTOZOOM, and the camera item starts a capture with PHOTOHRAPH that writes
				// to temp.jpg in the external storage root.
				new ActionSheetDialog(MyStickersCamerasActivity.this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("选择相册", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// 选择相册
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								// 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
								startActivityForResult(intent, PHOTOZOOM);
						}
				}).addSheetItem("选择拍照", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// 选择拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定调用相机拍照后照片的储存路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);
						}
				}).show();
				// show() does not block, so tag is already 1 by the time the user picks an option
				// and the result arrives.
				tag=1;
			}
		});
		mycameras_back.setOnClickListener(new OnClickListener() {//返回键
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		select_twopic.setOnClickListener(new OnClickListener() {//选择第二张图片
			
			@Override
			public void onClick(View v) {
				// Same picker flow as the first slot; only the tag value set afterwards differs,
				// and that value sends the cropped result to two_img.
				new ActionSheetDialog(MyStickersCamerasActivity.this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("选择相册", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// 选择相册
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								// 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
								startActivityForResult(intent, PHOTOZOOM);
						}
				}).addSheetItem("选择拍照", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// 选择拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定调用相机拍照后照片的储存路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, PHOTOHRAPH);
						}
				}).show();
				// Marks the second slot as the target of the next crop result.
				tag=2;
			}
		});
		
		go_shopp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@SuppressLint("NewApi") 
	public void do_view() {
		list=new ArrayList<StickersBean>();
		parList=new ArrayList<ParametersBean>();
		oneList=new ArrayList<ParametersBean>();
		LayoutParams linearParams =(LayoutParams) mycameras_top.getLayoutParams();
		// Gives the preview a starting height before any sticker size is known; the success
		// callback replaces width and height once the sticker has been decoded.
		linearParams.height = getRealPx(1418);
		mycameras_top.setLayoutParams(linearParams);
		myCameras_Top();
		showView(mycameras_top, menu_select);
		// Runs asynchronously; the strip and the preview layers stay as laid out here until the
		// response is parsed.
		getOneSticker();
		}
	/**
	 * Places the photo slots and the color piece at fixed getRealPx offsets. Each select button
	 * sits 54 design units right of and below its image: 88 minus 34 is 54, 554 minus 500 is 54,
	 * and 908 minus 854 is 54.
	 */
	public void myCameras_Top(){
		LayoutParams one_liner = (LayoutParams) one_img.getLayoutParams();
		one_liner.height=screenHeight/2;
		one_img.setLayoutParams(one_liner);
		one_img.setX(getRealPx(34));
		one_img.setY(getRealPx(34));
		selectone_pic.setX(getRealPx(88));
		selectone_pic.setY(getRealPx(88));
		piece_pic.setX(getRealPx(34));
		piece_pic.setY(getRealPx(500));
		setViewPx(piece_pic, screenHeight/2, 500);
		select_piece.setX(getRealPx(88));
		select_piece.setY(getRealPx(554));
		two_img.setX(getRealPx(34));
		two_img.setY(getRealPx(854));
		select_twopic.setX(getRealPx(88));
		select_twopic.setY(getRealPx(908));
		// Taller screens get a taller menu. For example, 1280 by 800 gives 1.6 and a height of
		// getRealPx(120), while 1920 by 1080 gives about 1.78 and getRealPx(184).
		if((double)screenHeight/screenWidth<1.7){
				LayoutParams bottom = (LayoutParams) menu_select.getLayoutParams();
				bottom.height = getRealPx(120);
				menu_select.setLayoutParams(bottom);
			}else{
				LayoutParams bottoms = (LayoutParams) menu_select.getLayoutParams();
				bottoms.height = getRealPx(184);
				menu_select.setLayoutParams(bottoms);
		}
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result ends here and never reaches the super call at the bottom.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在根目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			// The camera path is handled before the null check on data, because it reads temp.jpg
			// from disk; the crop result then comes back as PHOTORESOULT.
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// The gallery returns the picked image's URI in data, and the crop activity takes it
			// from there.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// The crop was started with return-data set to true, so the cropped bitmap arrives as
			// the "data" parcelable; if either is missing, nothing changes.
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 75, stream);
				//为 1 的时候表示第一张图片，否则表示第二张图片
				if(tag==1){
					one_img.setImageBitmap(photo);
					tag=0;
				}else{
					two_img.setImageBitmap(photo);
					tag=0;
				}
			}
		}
		// Result of the color dialog started with request 10; result code 40 carries the choice.
		// Numbers 1 to 10 each select one drawable, and any other value leaves the background as
		// it was.
		if (requestCode == 10 && resultCode == 40) {
			//data 来自 DialogActivity
			surecolornumber = data.getIntExtra("surecolornumber", 0);// 这个是颜色编号
			loge(surecolornumber+"");
			// 根据 surecolornumber 判断选择的颜色
			if (surecolornumber == 1) {
				colorpiece.setBackgroundResource(R.drawable.fen);
			} else if (surecolornumber == 2) {
				colorpiece.setBackgroundResource(R.drawable.lan);
			} else if (surecolornumber == 3) {
				colorpiece.setBackgroundResource(R.drawable.zi);
			} else if (surecolornumber == 4) {
				colorpiece.setBackgroundResource(R.drawable.lv);
			} else if (surecolornumber == 5) {
				colorpiece.setBackgroundResource(R.drawable.hong);
			} else if (surecolornumber == 6) {
				colorpiece.setBackgroundResource(R.drawable.shenglv);
			} else if (surecolornumber == 7) {
				colorpiece.setBackgroundResource(R.drawable.juhuang);
			} else if (surecolornumber == 8) {
				colorpiece.setBackgroundResource(R.drawable.shenglan);
			} else if (surecolornumber == 9) {
				colorpiece.setBackgroundResource(R.drawable.hei);
			} else if (surecolornumber == 10) {
				colorpiece.setBackgroundResource(R.drawable.bai);
			}
		}
		//定制文字
		if (requestCode == 20 && resultCode == 40) {
			// Result of the text dialog started with request 20. Color n maps to
			// StickersCameraActivity.color[n - 1], so 3 gives color[2]. The returned text is
			// applied even when the color number is outside 1 to 10.
			surecolornumber = data.getIntExtra("surecolornumber", 0);// 这个是颜色编号
			newdef_rext = data.getStringExtra("newdef_rext");
			// 根据 surecolornumber 判断选择的颜色
			if (surecolornumber == 1) {
				piece_text.setTextColor(StickersCameraActivity.color[0]);
			} else if (surecolornumber == 2) {
				piece_text.setTextColor(StickersCameraActivity.color[1]);
			} else if (surecolornumber == 3) {
				piece_text.setTextColor(StickersCameraActivity.color[2]);
			} else if (surecolornumber == 4) {
				piece_text.setTextColor(StickersCameraActivity.color[3]);
			} else if (surecolornumber == 5) {
				piece_text.setTextColor(StickersCameraActivity.color[4]);
			} else if (surecolornumber == 6) {
				piece_text.setTextColor(StickersCameraActivity.color[5]);
			} else if (surecolornumber == 7) {
				piece_text.setTextColor(StickersCameraActivity.color[6]);
			} else if (surecolornumber == 8) {
				piece_text.setTextColor(StickersCameraActivity.color[7]);
			} else if (surecolornumber == 9) {
				piece_text.setTextColor(StickersCameraActivity.color[8]);
			} else if (surecolornumber == 10) {
				piece_text.setTextColor(StickersCameraActivity.color[9]);
			}
			piece_text.setText(newdef_rext);
		}
	
		// Reached only when neither early return above has fired.
		super.onActivityResult(requestCode, resultCode, data);
	}
	//添加贴纸
	public void addView(){
		// Builds one strip tile per list entry and attaches it. Because list is never cleared, a
		// second call would add duplicate tiles, so this runs once per load.
		for(int i=0;i<list.size();i++){
			final ImageView view = new ImageView(this);
			// The image field decides the tile type. A null or empty image gives the shop tile
			// with tag "-1", "a" gives the grid placeholder with tag "-2", and any other value
			// loads a remote image and tags the tile with the sticker id.
			if(list.get(i).getImage()!=null&&!list.get(i).getImage().equals("")){
				if(list.get(i).getImage().equals("a")){
					view.setBackgroundResource(R.drawable.grid_color);
					view.setTag("-2");
				}else{
					displayImage(view, Content.PICURLBASE + list.get(i).getImage());
					view.setTag(list.get(i).getId() + "");
				}
			}else{
				view.setBackgroundResource(R.drawable.stamp_shop);
				view.setTag("-1");
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set above drives the click: "-1" opens NueNuePropsActivity with
					// CommandId 5 and back_type "stickers", "-2" does nothing, and any other tag
					// is sent as sticker_id.
					String clicktag = (String) v.getTag();
					if (clicktag != null && !clicktag.equals("")) {
						if (clicktag.equals("-1")) {// 跳转去炫贴
							Bundle b = new Bundle();
							b.putString("CommandId", "5");
							b.putString("back_type", "stickers");
							startActivity(NueNuePropsActivity.class, b);
						} else if (clicktag.equals("-2")) {// 什么都不干
	
						} else {
							AjaxParams params = new AjaxParams();
							params.put("token", application.getToken());
							params.put("sticker_id", view.getTag() + "");
							// Without a network connection, no request is sent and a TopDialog
							// with code 0 shows the connection message instead.
							if (checkNet(MyStickersCamerasActivity.this)) {
								// Each request replaces the dialog held in Basedialog, dismissing one
								// still shown, and the callback dismisses whichever one is current.
								if (Basedialog != null && Basedialog.isShowing()) {
									Basedialog.dismiss();
								}
								Basedialog = new ProgressDialog(
										MyStickersCamerasActivity.this,
										R.style.custom_alert_dialog);
								Basedialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								Basedialog.setMessage("正在加载数据");
								Basedialog.setIndeterminate(false);
								Basedialog.show();
								// The response is expected as raw bytes; the cast to byte[] and
								// the decode sit inside the try, so a malformed response is caught
								// and only printed.
								http().post(Content.GETLIST, params,
										new AjaxCallBack<Object>() {
											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);
												byte[] get_Sticker = (byte[]) t;
												MessagePack psPack = new MessagePack();
												try {
													// Expects a map with integer width and height, an
													// images array and a parameters array; a missing key
													// fails the whole parse at that point.
													MapValue stickerMap = (MapValue) psPack
															.read(get_Sticker);	
													//贴纸的宽
													widths=stickerMap.get(ValueFactory.createRawValue("width")).asIntegerValue().intValue();
													//贴纸的高
													hights=stickerMap.get(ValueFactory.createRawValue("height")).asIntegerValue().intValue();
													ArrayValue imgvalues = stickerMap.get(ValueFactory.createRawValue("images")).asArrayValue();
														for(int i = 0; i < imgvalues.size(); i++){
															imagesBean = new ImagesBean();
															imagesBean.setImg(imgvalues.get(i).asRawValue().getString());
														}
														//parameters
														ArrayValue parametersvalues = stickerMap.get(ValueFactory.createRawValue("parameters")).asArrayValue();
															// Cleared first so that parameters from a previously
															// tapped sticker do not stay in the list alongside
															// the new ones.
															oneList.clear();
															for (int i = 0; i < parametersvalues.size(); i++) {
																parameban=new ParametersBean(parametersvalues.get(i).asMapValue());
																parameban.praePack();
																oneList.add(parameban);
															}
														// The longer side is fitted to its target. For a 600
														// by 400 sticker, proportion is getRealPx(1046)/600,
														// giving a preview getRealPx(1046) wide and two
														// thirds of that high; int casts truncate any
														// fraction.
														if (widths > hights) {
															proportion = (float) getRealPx(1046)
																	/ widths;
														} else {
															proportion = (float) getRealPx(1418)
																	/ hights;
														}
														LayoutParams linearParams =(LayoutParams) mycameras_top.getLayoutParams();
														linearParams.width = (int)(widths*proportion);
														linearParams.height = (int)(hights*proportion);
														mycameras_top.setLayoutParams(linearParams);
														//显示大图
														mycameras_top.setX(0);
														mycameras_top.setY(0);
														// Each parameter type places one layer: 1 background
														// color, 2 background image, 3 photo slots, 4 color
														// piece, 5 text. Other type values are skipped.
														for (int i = 0; i < oneList.size(); i++) {
															// The background layers take the sticker's raw size,
															// not the scaled one, and both share this params
															// object.
															LayoutParams combinations = (LayoutParams) combination.getLayoutParams();
																combinations.width = widths;
																combinations.height = hights;
															switch (oneList.get(i).getType()) {
															//背景颜色
															case 1:
																combination.setLayoutParams(combinations);
																// ORing in 0xff000000 forces full opacity, so an RGB
																// value such as 0x3366CC becomes 0xFF3366CC.
																combination.setBackgroundColor(oneList.get(i).getColor() | 0xff000000);
																break;
															//背景图片
															case 2:
																	black.setLayoutParams(combinations);
																	// The image URL is built by appending the
																	// parameter's image to PICURLBASE.
																	displayImage(black, Content.PICURLBASE+ oneList.get(i).getImage());
																	black.setAlpha(oneList.get(i).getAlpha());
																break;
															//点击选择照片的     返回照片
															case 3:
																//照片一
																if(oneList.get(0).getDefault_image()!=null&&!oneList.get(0).getDefault_image().equals("")){
																	// Type 3 fills both slots, from the entries at
																	// indexes 0 and 1 of the list. A slot with an empty
																	// or null default image is hidden. Fewer than two
																	// entries throws, and the catch below only prints
																	// the error.
																	showView(selectone_pic, one_img);
																	displayImage(one_img, Content.PICURLBASE+oneList.get(0).getDefault_image());
																	LayoutParams views=(LayoutParams) one_img.getLayoutParams();
																	views.width=oneList.get(0).getWidth();
																	views.height=oneList.get(0).getHeight();
																	one_img.setLayoutParams(views);
																	one_img.setX(oneList.get(0).getX());
																	one_img.setY(oneList.get(0).getY());
																}else{
																	hideView(selectone_pic, one_img);
																}
																//照片二
																if(oneList.get(1).getDefault_image()!=null&&!oneList.get(1).getDefault_image().equals("")){
																	showView(select_twopic, two_img);
																	displayImage(two_img, Content.PICURLBASE+oneList.get(1).getDefault_image());
																	LayoutParams viewes=(LayoutParams) two_img.getLayoutParams();
																	viewes.width=oneList.get(1).getWidth();
																	viewes.height=oneList.get(1).getHeight();
																	two_img.setLayoutParams(viewes);
																	two_img.setX(oneList.get(1).getX());
																	two_img.setY(oneList.get(1).getY());
																}else{
																	hideView(select_twopic, two_img);
																}
																break;
															// The color piece takes its size and position from
															// the parameter, and default_color 1 to 10 picks the
															// same drawables as the result of request 10.
															case 4:
																LayoutParams colorpieces=(LayoutParams) colorpiece.getLayoutParams();
																colorpieces.width=oneList.get(i).getWidth();
																colorpieces.height=oneList.get(i).getHeight();
																colorpiece.setLayoutParams(colorpieces);
																colorpiece.setX(oneList.get(i).getX());
																colorpiece.setY(oneList.get(i).getY());
																if (oneList.get(i).getDefault_color() == 1) {
																	colorpiece.setBackgroundResource(R.drawable.fen);
																} else if (oneList.get(i).getDefault_color() == 2) {
																	colorpiece.setBackgroundResource(R.drawable.lan);
																} else if (oneList.get(i).getDefault_color() == 3) {
																	colorpiece.setBackgroundResource(R.drawable.zi);
																} else if (oneList.get(i).getDefault_color() == 4) {
																	colorpiece.setBackgroundResource(R.drawable.lv);
																} else if (oneList.get(i).getDefault_color() == 5) {
																	colorpiece.setBackgroundResource(R.drawable.hong);
																} else if (oneList.get(i).getDefault_color() == 6) {
																	colorpiece.setBackgroundResource(R.drawable.shenglv);
																} else if (oneList.get(i).getDefault_color() == 7) {
																	colorpiece.setBackgroundResource(R.drawable.juhuang);
																} else if (oneList.get(i).getDefault_color() == 8) {
																	colorpiece.setBackgroundResource(R.drawable.shenglan);
																} else if (oneList.get(i).getDefault_color() == 9) {
																	colorpiece.setBackgroundResource(R.drawable.hei);
																} else if (oneList.get(i).getDefault_color() == 10) {
																	colorpiece.setBackgroundResource(R.drawable.bai);
																}
																colorpiece.setAlpha(oneList.get(i).getAlpha());
																
																// The select button is offset 54 pixels from the
																// piece on both axes, added directly to the
																// parameter's coordinates.
																select_piece.setX(oneList.get(i).getX()+ 54);
																select_piece.setY(oneList.get(i).getY()+ 54);
																
																//点击去选择颜色
																select_piece.setOnClickListener(new OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		// oneList is read at click time, so the color number
																		// comes from the sticker loaded most recently; the
																		// choice returns through onActivityResult with
																		// request 10.
																		Intent intent =new Intent(MyStickersCamerasActivity.this,DialogActivity.class);
																		//数字代表哪个颜色  general 判断是文字还是颜色
																		intent.putExtra("clornumber",oneList.get(3).getDefault_color());
																		intent.putExtra("general", "color");
																		startActivityForResult(intent, 10);
																	}
																});
																break;
															// The text piece gets size, default text and
															// position from the parameter, and default_color n
															// maps to StickersCameraActivity.color[n - 1].
															case 5:
																LayoutParams piece_texts=(LayoutParams) piece_text.getLayoutParams();
																piece_texts.width=oneList.get(i).getWidth();
																piece_texts.height=oneList.get(i).getHeight();
																piece_text.setLayoutParams(piece_texts);
																piece_text.setText(oneList.get(i).getDefault_text());
																if (oneList.get(i).getDefault_color() == 1) {
																	piece_text.setTextColor(StickersCameraActivity.color[0]);
																} else if (oneList.get(i).getDefault_color() == 2) {
																	piece_text.setTextColor(StickersCameraActivity.color[1]);
																} else if (oneList.get(i).getDefault_color() == 3) {
																	piece_text.setTextColor(StickersCameraActivity.color[2]);
																} else if (oneList.get(i).getDefault_color() == 4) {
																	piece_text.setTextColor(StickersCameraActivity.color[3]);
																} else if (oneList.get(i).getDefault_color() == 5) {
																	piece_text.setTextColor(StickersCameraActivity.color[4]);
																} else if (oneList.get(i).getDefault_color() == 6) {
																	piece_text.setTextColor(StickersCameraActivity.color[5]);
																} else if (oneList.get(i).getDefault_color() == 7) {
																	piece_text.setTextColor(StickersCameraActivity.color[6]);
																} else if (oneList.get(i).getDefault_color() == 8) {
																	piece_text.setTextColor(StickersCameraActivity.color[7]);
																} else if (oneList.get(i).getDefault_color() == 9) {
																	piece_text.setTextColor(StickersCameraActivity.color[8]);
																} else if (oneList.get(i).getDefault_color() == 10) {
																	piece_text.setTextColor(StickersCameraActivity.color[9]);
																}
																piece_text.setX(oneList.get(i).getX());
																piece_text.setY(oneList.get(i).getY());
																
																//点击去定制文字
																piece_text.setOnClickListener(new OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		// Passes the current color number, whether the color
																		// may change and the default text, all read at click
																		// time; the edited text returns with request 20.
																		Intent intent =new Intent(MyStickersCamerasActivity.this,DialogActivity.class);
																		//数字代表哪个颜色  general 判断是文字还是颜色
																		intent.putExtra("clornumber",oneList.get(4).getDefault_color());
																		intent.putExtra("general", "text");
																		intent.putExtra("change_color", oneList.get(4).isChange_color());
																		intent.putExtra("def_rext", oneList.get(4).getDefault_text());
																		startActivityForResult(intent, 20);
																	}
																});
																break;
															}
														}			
													} catch (IOException e) {
														// Every parse failure ends up in one of these
														// catches and is only printed, so the layers placed
														// before the failure stay on screen.
														e.printStackTrace();
													} catch (JSONException e) {
														e.printStackTrace();
													} catch (Exception e) {
														e.printStackTrace();
													}
												// Dismissed after the try, whether or not parsing
												// succeeded.
												Basedialog.dismiss();
											}
	
											@Override
											public void onFailure(Object t,
													int errorNo, String strMsg) {
												// On failure the dialog is closed, and a
												// token-not-found status opens TopDialog with code 1
												// and the logged-in-elsewhere message.
												if (Basedialog != null) {
													Basedialog.dismiss();
												}
												if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
													budStart(
															MyStickersCamerasActivity.this,
															TopDialog.class,
															1,
															"您的账户在其他设备登录。");
												}
											}
										});
							} else {
								budStart(MyStickersCamerasActivity.this,
										TopDialog.class, 0, "连接网络异常。");
							}
						}
					}
				}
				});
			// Attaching first makes the parent generate LinearLayout params, which the casts below
			// rely on.
			cameras_list_item.addView(view);
			// Tiles are square, with side screenHeight - getRealPx(1572) + getRealPx(15) (1636 on
			// taller screens), while the "-2" placeholder is two thirds as wide. If the side is
			// 150, the placeholder is 100 by 150.
			if((double)screenHeight/screenWidth<1.7){
				// Every branch above sets a non-null string tag, so this comparison cannot hit a
				// null.
				if(view.getTag().equals("-2")){
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view.getLayoutParams();
					linearParams.width = (screenHeight - getRealPx(1572)+ getRealPx(15)) * 2 / 3;
					linearParams.height = screenHeight - getRealPx(1572)+ getRealPx(15);
					linearParams.setMargins(0, getRealPx(15), getRealPx(15),getRealPx(15));
					view.setLayoutParams(linearParams);
				}else{
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view.getLayoutParams();
					linearParams.width = screenHeight - getRealPx(1572)+ getRealPx(15);
					linearParams.height = screenHeight - getRealPx(1572)+ getRealPx(15);
					linearParams.setMargins(0, getRealPx(15), getRealPx(15),getRealPx(15));
					view.setLayoutParams(linearParams);
				}
			}else{
				if(view.getTag().equals("-2")){
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view.getLayoutParams();
					linearParams.width = (screenHeight - getRealPx(1636)+ getRealPx(15)) * 2 / 3;
					linearParams.height = screenHeight - getRealPx(1636)+ getRealPx(15);
					linearParams.setMargins(0, getRealPx(15), getRealPx(15),getRealPx(15));
					view.setLayoutParams(linearParams);
				}else{
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view.getLayoutParams();
					linearParams.width = screenHeight - getRealPx(1636)+ getRealPx(15);
					linearParams.height = screenHeight - getRealPx(1636)+ getRealPx(15);
					linearParams.setMargins(0, getRealPx(15), getRealPx(15),getRealPx(15));
					view.setLayoutParams(linearParams);
				}
			}
		}
	}
	


	/**
	 * Opens the crop activity on the given image. It asks for a square 300 by 300 result returned
	 * inline under "data", and that bitmap reaches onActivityResult as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the pending slot choice when the activity is destroyed.
		tag=0;
	}
	//获取组合贴纸
	public void getCombination(){
	}
	//获取一张贴纸
	public void getOneSticker(){
		// Posts only the token. The response supplies both the strip stickers and the first
		// sticker's size and parameters.
		AjaxParams params = new AjaxParams();
		params.put("token", application.getToken());
		if (checkNet(MyStickersCamerasActivity.this)) {
			// The progress dialog stays up until onSuccess or onFailure dismisses it.
			Basedialog = new ProgressDialog(MyStickersCamerasActivity.this,R.style.custom_alert_dialog);
			Basedialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Basedialog.setMessage("正在加载数据");
			Basedialog.setIndeterminate(false);
			Basedialog.show();
			http().post(Content.GETLIST_AND_GET_FIRST, params,new AjaxCallBack<Object>() {
					@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							byte[] get_OneSticker = (byte[]) t;
							MessagePack psPack = new MessagePack();
							try {
								// Decoded like the per-sticker response, with an extra stickers
								// array used to build the strip.
								MapValue stickerMap = (MapValue) psPack.read(get_OneSticker);
								//贴纸的宽
								width=stickerMap.get(ValueFactory.createRawValue("width")).asIntegerValue().intValue();
								//贴纸的高
								height=stickerMap.get(ValueFactory.createRawValue("height")).asIntegerValue().intValue();
								ArrayValue stickersvalues = (ArrayValue)stickerMap.get(ValueFactory.createRawValue("stickers"));
									for(int i = 0; i < stickersvalues.size(); i++){
										//贴纸
										stickersBean=new StickersBean(stickersvalues.get(i).asMapValue());
										stickersBean.praePack();
										list.add(stickersBean);
									}
									// Adds the shop entry at the end and the "a" placeholder at
									// the front. Three server stickers give a list of five: a, s1,
									// s2, s3 and the empty entry.
									stickersBean=new StickersBean();
									stickersBean.setImage("");
									list.add(stickersBean);
									stickersBean=new StickersBean();
									stickersBean.setImage("a");
									list.add(0,stickersBean);
									// Called before the parameters are parsed, so the strip
									// appears even if a later step throws.
									addView();
									ArrayValue imgvalues = stickerMap.get(ValueFactory.createRawValue("images")).asArrayValue();
									for(int i = 0; i < imgvalues.size(); i++){
										imagesBean = new ImagesBean();
										imagesBean.setImg(imgvalues.get(i).asRawValue().getString());
									}
									//parameters
									ArrayValue parametersvalues = stickerMap.get(ValueFactory.createRawValue("parameters")).asArrayValue();
									// parList is appended to without being cleared, so this
									// callback expects a single load per activity.
									for (int i = 0; i < parametersvalues.size(); i++) {
										parameban=new ParametersBean(parametersvalues.get(i).asMapValue());
										parameban.praePack();
										parList.add(parameban);
									}
									// Same fitting rule as for a tapped sticker, applied to the
									// first sticker's width and height; unlike that path, the
									// preview position is not reset here.
									if (width > height) {
										proportion = (float) getRealPx(1046)/ width;
									} else {
										proportion = (float) getRealPx(1418)/ height;
									}
									LayoutParams linearParams =(LayoutParams) mycameras_top.getLayoutParams();
									linearParams.width = (int)(width*proportion);
									linearParams.height = (int)(height*proportion);
									mycameras_top.setLayoutParams(linearParams);
									// Places the layers by type exactly as the strip click does,
									// but from parList.
									for (int i = 0; i < parList.size(); i++) {
										LayoutParams combinations = (LayoutParams) combination.getLayoutParams();
										combinations.width = width;
										combinations.height = height;
										switch (parList.get(i).getType()) {
										//背景颜色
										case 1:
											combination.setLayoutParams(combinations);
											// Forces full alpha on the background color and logs
											// the raw value.
											combination.setBackgroundColor(parList.get(i).getColor() | 0xff000000);
											loge(parList.get(i).getColor()+"");
											break;
										//背景图片
										case 2:
												black.setLayoutParams(combinations);
												displayImage(black, Content.PICURLBASE+ parList.get(i).getImage());
												black.setAlpha(parList.get(i).getAlpha());
											break;
										//点击选择照片的     返回照片
										case 3:
											//照片一
											if(parList.get(0).getDefault_image()!=null&&!parList.get(0).getDefault_image().equals("")){
												// Slot one comes from entry 0 and slot two from
												// entry 1, whatever the loop index is; an empty or
												// null default image hides the slot.
												showView(selectone_pic, one_img);
												displayImage(one_img, Content.PICURLBASE+parList.get(0).getDefault_image());
												LayoutParams views=(LayoutParams) one_img.getLayoutParams();
												views.width=parList.get(0).getWidth();
												views.height=parList.get(0).getHeight();
												one_img.setLayoutParams(views);
												one_img.setX(parList.get(0).getX());
												one_img.setY(parList.get(0).getY());
											}else{
												hideView(selectone_pic, one_img);
											}
											//照片二
											if(parList.get(1).getDefault_image()!=null&&!parList.get(1).getDefault_image().equals("")){
												showView(select_twopic, two_img);
												displayImage(two_img, Content.PICURLBASE+parList.get(1).getDefault_image());
												LayoutParams viewes=(LayoutParams) two_img.getLayoutParams();
												viewes.width=parList.get(1).getWidth();
												viewes.height=parList.get(1).getHeight();
												two_img.setLayoutParams(viewes);
												two_img.setX(parList.get(1).getX());
												two_img.setY(parList.get(1).getY());
											}else{
												hideView(select_twopic, two_img);
											}
											break;
										//点击选颜色的时候    获取颜色值
										case 4:
											// Sizes and positions the color piece and maps
											// default_color 1 to 10 to a drawable; other values
											// keep the current background.
											LayoutParams colorpieces=(LayoutParams) colorpiece.getLayoutParams();
											colorpieces.width=parList.get(i).getWidth();
											colorpieces.height=parList.get(i).getHeight();
											colorpiece.setLayoutParams(colorpieces);
											colorpiece.setX(parList.get(i).getX());
											colorpiece.setY(parList.get(i).getY());
											if (parList.get(i).getDefault_color() == 1) {
												colorpiece.setBackgroundResource(R.drawable.fen);
											} else if (parList.get(i).getDefault_color() == 2) {
												colorpiece.setBackgroundResource(R.drawable.lan);
											} else if (parList.get(i).getDefault_color() == 3) {
												colorpiece.setBackgroundResource(R.drawable.zi);
											} else if (parList.get(i).getDefault_color() == 4) {
												colorpiece.setBackgroundResource(R.drawable.lv);
											} else if (parList.get(i).getDefault_color() == 5) {
												colorpiece.setBackgroundResource(R.drawable.hong);
											} else if (parList.get(i).getDefault_color() == 6) {
												colorpiece.setBackgroundResource(R.drawable.shenglv);
											} else if (parList.get(i).getDefault_color() == 7) {
												colorpiece.setBackgroundResource(R.drawable.juhuang);
											} else if (parList.get(i).getDefault_color() == 8) {
												colorpiece.setBackgroundResource(R.drawable.shenglan);
											} else if (parList.get(i).getDefault_color() == 9) {
												colorpiece.setBackgroundResource(R.drawable.hei);
											} else if (parList.get(i).getDefault_color() == 10) {
												colorpiece.setBackgroundResource(R.drawable.bai);
											}
											colorpiece.setAlpha(parList.get(i).getAlpha());
											
											// Places the color select button 54 pixels from the
											// piece, then binds it to the color dialog.
											select_piece.setX(parList.get(i).getX()+ 54);
											select_piece.setY(parList.get(i).getY()+ 54);
											//点击去选择颜色
											select_piece.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// parList is read when the button is clicked; the
													// color number chosen in DialogActivity comes back
													// with request 10.
													Intent intent =new Intent(MyStickersCamerasActivity.this,DialogActivity.class);
													//数字代表哪个颜色  general 判断是文字还是颜色
													intent.putExtra("clornumber",parList.get(3).getDefault_color());
													intent.putExtra("general", "color");
													startActivityForResult(intent, 10);
												}
											});
											break;
										//点击定制文字     获取文字的颜色值和内容
										case 5:
											// Sizes, fills and colors the text piece from its
											// parameter, then places it at the parameter's
											// coordinates.
											LayoutParams piece_texts=(LayoutParams) piece_text.getLayoutParams();
											piece_texts.width=parList.get(i).getWidth();
											piece_texts.height=parList.get(i).getHeight();
											piece_text.setLayoutParams(piece_texts);
											piece_text.setText(parList.get(i).getDefault_text());
											if (parList.get(i).getDefault_color() == 1) {
												piece_text.setTextColor(StickersCameraActivity.color[0]);
											} else if (parList.get(i).getDefault_color() == 2) {
												piece_text.setTextColor(StickersCameraActivity.color[1]);
											} else if (parList.get(i).getDefault_color() == 3) {
												piece_text.setTextColor(StickersCameraActivity.color[2]);
											} else if (parList.get(i).getDefault_color() == 4) {
												piece_text.setTextColor(StickersCameraActivity.color[3]);
											} else if (parList.get(i).getDefault_color() == 5) {
												piece_text.setTextColor(StickersCameraActivity.color[4]);
											} else if (parList.get(i).getDefault_color() == 6) {
												piece_text.setTextColor(StickersCameraActivity.color[5]);
											} else if (parList.get(i).getDefault_color() == 7) {
												piece_text.setTextColor(StickersCameraActivity.color[6]);
											} else if (parList.get(i).getDefault_color() == 8) {
												piece_text.setTextColor(StickersCameraActivity.color[7]);
											} else if (parList.get(i).getDefault_color() == 9) {
												piece_text.setTextColor(StickersCameraActivity.color[8]);
											} else if (parList.get(i).getDefault_color() == 10) {
												piece_text.setTextColor(StickersCameraActivity.color[9]);
											}
											piece_text.setX(parList.get(i).getX());
											piece_text.setY(parList.get(i).getY());
											
											//点击去定制文字
											piece_text.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// Opens the text dialog with values read from
													// parList; the edited text and color come back with
													// request 20.
													Intent intent =new Intent(MyStickersCamerasActivity.this,DialogActivity.class);
													//数字代表哪个颜色  general 判断是文字还是颜色
													intent.putExtra("clornumber",parList.get(4).getDefault_color());
													intent.putExtra("general", "text");
													intent.putExtra("change_color", parList.get(4).isChange_color());
													intent.putExtra("def_rext", parList.get(4).getDefault_text());
													startActivityForResult(intent, 20);
												}
											});
											break;
										}
									}
							} catch (IOException e) {
								// Parse errors are only printed; the layers already placed stay on
								// screen.
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Dismissed once parsing ends, whether it succeeded or threw.
							Basedialog.dismiss();
					}
							@Override
							public void onFailure(Object t,
									int errorNo, String strMsg) {
								// Closes the dialog on failure; a token-not-found status opens
								// TopDialog with code 1.
								if (Basedialog != null) {
									Basedialog.dismiss();
								}
								if (errorNo == Constants.STATUS_CODE_TOKEN_NOT_FOUND) {
									budStart(MyStickersCamerasActivity.this,TopDialog.class,1,"您的账户在其他设备登录。");
				}				}		});
		} else {
			// With no network, the request is skipped and the connection message is shown, leaving
			// the strip empty.
			budStart(MyStickersCamerasActivity.this,TopDialog.class, 0, "连接网络异常。");
		}
	}
}
