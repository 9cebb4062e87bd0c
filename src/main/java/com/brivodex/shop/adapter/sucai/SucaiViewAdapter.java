/*
 * Shows a feed of shared posts, each a map holding content, a creation time, a comment and a list
 * of image URLs, and offers actions on each post. getView binds the post's text and a nine-cell
 * image grid whose taps open the full-screen pager. It also sets click handlers whose view tags
 * carry the post position or the comment text. onClick routes those taps: the more button opens a
 * popup menu, the share text and the popup's share item run WxTask, and the copy button puts the
 * comment on the clipboard. WxTask shows a loading dialog, makes sure every image of the post is
 * in the image loader's disk cache, copies each one into the app's image folder and asks the media
 * scanner to index it, then copies the post text and launches another app's launcher activity.
 */
package com.brivodex.shop.adapter.sucai;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.activity.image.ImagePagerActivity;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shopping.uilibrary.dialog.LoadingDialog;
import com.brivodex.shopping.uilibrary.popuwindow.SucaiPopupwindow;
import com.brivodex.shopping.uilibrary.scrollview.NineGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class SucaiViewAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * Raw list whose entries getView and WxTask cast to Map. The one-argument constructor leaves
	 * it null, which getCount reports as no rows.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Kept so the popup's share item can dismiss the popup that opened it.
	 */
	private SucaiPopupwindow sucaiPopupwindow;
	/**
	 * Shared by all tasks: each WxTask replaces it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private LoadingDialog dialog;
	private ImageLoader imageLoader;


	public SucaiViewAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items =items;
		this.inflater = LayoutInflater.from(this.context);

	}

	public SucaiViewAdapter(Context context) {

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

	}



	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getFirstItem() {
		return items != null && items.size() > 0 ? getItem(0) : null;
	}

	public Object getLastItem() {
		return items != null && items.size() > 0 ? getItem(items.size() - 1) : null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;


		// The image list is read here because the grid click listener below captures it.
		final Map map=(Map) items.get(position);
		final ArrayList imageslist=(ArrayList) map.get("imgurls");



		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sucai, parent, false);

			holder = new ViewHolder();

			holder.tv_auth = (TextView) convertView.findViewById(R.id.tv_auth);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_twavatar = (ImageView) convertView.findViewById(R.id.iv_twavatar);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_zhuanfa = (TextView) convertView.findViewById(R.id.tv_zhuanfa);
			holder.more_btn = (ImageView) convertView.findViewById(R.id.more_btn);
			holder.gallery = (NineGridView) convertView.findViewById(R.id.gallery);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_copycommnet = (TextView) convertView.findViewById(R.id.tv_copycomment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Missing fields become empty text. The comment falls back to a fixed text when it is null
		// or equals the empty string, and the copy button then copies that fallback.
		String create_time= (map.get("create_time")==null)?"":map.get("create_time").toString();
		String content= (map.get("content")==null)?"":map.get("content").toString();
		String comment= ((map.get("comment") != null) && (!("".equals(map.get("comment")))))?map.get("comment").toString():"暂无相关评论";


		// The label is coloured with an HTML font tag and the comment is appended as is, so any
		// markup inside the comment is rendered rather than shown as text.
		Spanned sp_comment= Html.fromHtml("<font color=\"#2f3ef5\">评论:</font>"+comment);



		// The author line is the same fixed text for every post.
		holder.tv_auth.setText("示例官方@总部");
		holder.tv_content.setText(content);
		holder.tv_time.setText(create_time);
		holder.tv_comment.setText(sp_comment);

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.empty) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.empty) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageForEmptyUri(R.mipmap.empty)  // resource or drawable
				.delayBeforeLoading(50)
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build(); // 创建配置过得DisplayImageOption对象

		// A new image adapter is built on every bind, so a recycled row shows the current post's
		// images.
		final NetworkImageAdapter adapter=new NetworkImageAdapter(context,imageslist);
		holder.gallery.setAdapter(adapter);
		// The listener captures this post's image list, so a tap on cell i opens the pager at
		// index i of the right post even after the row view is reused.
		holder.gallery.setOnImageClickListener(new NineGridView.OnImageClickListener() {

			public void onImageCilcked(int i,View v) {

				imageBrower(i,imageslist);

			}
		});

		// Position and comment travel in view tags because one listener, the adapter itself,
		// serves every row.
		holder.tv_zhuanfa.setTag(position);
		holder.tv_zhuanfa.setOnClickListener(this);

		holder.tv_copycommnet.setTag(comment);
		holder.tv_copycommnet.setOnClickListener(this);


		holder.more_btn.setTag(position);
		holder.more_btn.setOnClickListener(this);

		return convertView;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.more_btn:

				// The popup gets this adapter as its click listener and the post position taken
				// from the more button's tag.
				sucaiPopupwindow =
						new SucaiPopupwindow(context, this,(int)v.getTag());

				// 计算坐标偏移量，使弹出菜单位于more按钮左侧
				int heightMoreBtnView = v.getHeight();
				// The x offset of minus the popup width puts the popup's right edge at the
				// button's left edge. The y offset centres it on the button. For example, with a
				// popup height of 100 and a button height of 40, the offset is -70, so the popup
				// top sits 30 above the button top and both centres line up at 20 below the button
				// top.
				sucaiPopupwindow.showAsDropDown(
						v,
						-sucaiPopupwindow.getmMorePopupWindowWidth(),
						-(sucaiPopupwindow.getmMorePopupWindowHeight() + heightMoreBtnView) / 2);
				break;


			case R.id.tv_zhuanfa: //转发到微信

					// The tag is the post position set in getView.
					new WxTask().execute((int)v.getTag());

				break;

			case R.id.tv_copycomment: //复制

				String comment= (String) v.getTag();
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(comment);
				Toast.makeText(context,"复制成功，请粘贴使用",Toast.LENGTH_SHORT).show();
				break;


			// The clicked menu view's tag is read as the post position, and the popup is dismissed
			// before the task starts.
			case R.id.toweixin:

				if(sucaiPopupwindow!=null){
					sucaiPopupwindow.dismiss();
				}

				int position = (int) v.getTag();

				new WxTask().execute(position);
				break;
		}
	}

	/**
	 * Takes one post position. map and str_content are filled in doInBackground and read in
	 * onPostExecute, which runs afterwards on the UI thread.
	 */
	private class WxTask extends AsyncTask<Integer,Integer,String> {
		private Map map;
		private String str_content;
		private ArrayList uris=new ArrayList();


		@Override
		protected void onPreExecute() {
			super.onPreExecute();



			dialog = new LoadingDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle("正在处理请求...");
			dialog.show();


		}

		/**
		 * Runs off the UI thread, so synchronous downloads are allowed here. message becomes null
		 * once every image is cached and copied, and otherwise says what failed. onPostExecute
		 * treats null as success and anything else as failure.
		 */
		protected String doInBackground(Integer... params) {
			String message="";
			try {
				map=(Map)items.get(params[0]);
				uris=new ArrayList();
				ArrayList imageslist=(ArrayList) map.get("imgurls");
				str_content=(String)map.get("content");





				File imageCache = StorageUtils.getCacheDirectory(context);

				imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

				for (int i = 0; i < imageslist.size(); i++) {
					// The disk cache is keyed by the image URL string.
					File file=imageLoader.getDiskCache().get((String) imageslist.get(i));

					// 磁盘缓存中没有时同步下载并存入缓存
					if (file==null || (!file.exists())){

						// loadImageSync blocks until the bitmap is decoded. Saving it and reading
						// it back from the cache gives a file that can be copied.
						imageLoader.getDiskCache().save((String) imageslist.get(i),
								imageLoader.loadImageSync((String) imageslist.get(i)));
						file=imageLoader.getDiskCache().get((String) imageslist.get(i));

					}

					uris.add(Uri.fromFile(file));


					// Each copy is named by the current millisecond and its index under
					// ShopApplication.imageStoragePath.
					String path = ShopApplication.imageStoragePath + System.currentTimeMillis() + "_" + i + ".jpg";

					// copyFile writes the copy and triggers a media scan. An IOException from it
					// lands in the catch below and becomes the message shown in the toast.
					copyFile(file,new File(path));
				}

				message=null;

			} catch (Exception e) {
				// A failure on any image stops the loop for the remaining ones, while copies
				// already made stay in the folder.
				message = ExceptionHelper.getMessage(e, context);
			}


			return message;
		}

		@Override
		protected void onPostExecute(String s) {
			// The dialog is closed first on both the success path and the failure path.
			dialog.dismiss();


			super.onPostExecute(s);

			if(s!= null){
				Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
			}else{
				// On success the post text goes to the clipboard, and the other app's launcher
				// activity starts in a new task, since the context need not be an activity.
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(str_content);
				Toast.makeText(context,"图片下载到相册，文字已经复制，请粘贴使用 。",Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				context.startActivity(intent);

			}

		}
	}


	public class ViewHolder  {
		private TextView tv_auth;
		private TextView tv_comment;
		private TextView tv_time;
		private TextView tv_zhuanfa;
		private TextView tv_content;
		private TextView tv_location;
		private TextView tv_copycommnet;
		private NineGridView gallery;
		private ImageView iv_twavatar;
		private ImageView more_btn;

	}


	/**
	 * Opens the pager with the whole URL list and the tapped index; the new-task flag lets a
	 * non-activity context start it.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {

		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Streams the source into newFile in 1444-byte chunks, printing the running byte count, then
	 * broadcasts a media scan for the new file so it shows up in the gallery. newFile is created
	 * or overwritten. When the source does not exist, nothing is written or broadcast and the
	 * method returns normally.
	 */
	public  void copyFile(File sourceFile, File newFile) throws IOException {
		try {
			int byteSum = 0;
			int byteRead = 0;

			if (sourceFile.exists()){
				//建立文件流对象
				FileInputStream inStream = new FileInputStream(sourceFile);
				// The nested finally blocks close the output before the input, and still close the
				// input when opening the output throws.
				try {
					//建立输出文件流对象
					FileOutputStream fs = new FileOutputStream(newFile);
					try {
						byte[] buffer = new byte[1444];
						while ((byteRead = inStream.read(buffer)) != -1) {
							byteSum += byteRead; //字节数 文件大小
							System.out.println(byteSum);
							fs.write(buffer, 0, byteRead);
						}
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}

				//发送广播，通知系统图库相册对新保存的图片进行更新
				Uri uri = Uri.fromFile(newFile);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

			}

		} catch (Exception e) {
			// Printed and passed on, so the caller does not report the copy as made.
			e.printStackTrace();
			throw e;
		}
	}


}
