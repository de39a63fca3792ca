/*
 * Decides what the launcher shows and starts the game. checkShellData, called from the activity's
 * onCreate, parses the cached JSON config into the static ShellDatas list, and the list getters
 * filter that list by image availability and install state. entryGame starts a one-time background
 * fetch of the config, which only refreshes the cache and settings for the next launch. It then
 * checks the expansion files before opening the game activity and calling ShellMainActivity.exit.
 * Whether an image exists is tested by decoding it from the bundled asset or through
 * ImageDownloader.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.obb.ObbHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShellManager {
	
	/**
	 * Every item parsed from the cached config, kept whether or not it can be shown; the getters
	 * filter it at call time.
	 */
	private static List <ShellItem> ShellDatas = new ArrayList<ShellItem> ();
	/**
	 * Static, so the config is requested at most once per process, on the first entryGame call.
	 */
	private static boolean hasRequestServer = false;
	
	public static void entryGame(final Activity activity){
		
		Logger.i("ShellManageUtil entryGame : "+hasRequestServer);
		
		if(!hasRequestServer){
			LoadData(activity);
		}
		
		try {

			String obbSizeStr = DataCenter.GetStringFromConfig("obb_size","0");

			Logger.i("obbSizeStr "+obbSizeStr);
			String gpPublickey = DataCenter.getGPPublickKey();

			// A non-numeric obb_size makes parseLong throw. The catch below only prints it, so
			// this call does not start the game.
			long obbSize = Long.parseLong(obbSizeStr);

			// Validation runs only when a positive obb_size is set and the public key is exactly
			// 392 characters; otherwise the game starts directly. When the files are invalid, a
			// download starts and the game is entered only if it reports success. On failure,
			// nothing further happens.
			if(obbSize>0 && gpPublickey.length()==392) {
				boolean valid = ObbHelper.validObbFiles(obbSize,activity);
				Logger.i("valid "+valid);
				if(!valid){
					ObbHelper.downloadObbFile(new Action<Boolean>() {
						@Override
						public void onResult(Boolean value) {
							if(value){
								realEnterGame(activity);
							}else{
								Logger.i("obb Dowmload fail");
							}
						}
					});
					return;
				}
			}

			realEnterGame(activity);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Starts the game activity by its action name, limited to this package and in a new task, then
	 * closes the launcher. exit() nulls instance, so a later call, for example from the back key,
	 * does nothing.
	 */
	private static void realEnterGame(Activity activity){
		Log.i("Unity","enter : "+ShellMainActivity.instance);
		if(ShellMainActivity.instance!=null){
			Intent intent = new Intent();
			intent.setAction("com.games.gp.gameAct");
			intent.setPackage(activity.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			ShellMainActivity.exit();
		}
	}
	/**
	 * Rebuilds ShellDatas from the cached shellData string. It returns true only when at least one
	 * big and one small item have a loadable image and an app that is not installed. Example: if
	 * the only small item's app is installed, it returns false. An empty cache, a parse failure or
	 * any exception also gives false. Parsing rewrites the isShow, autoCloseTime and show_times
	 * settings as well.
	 */
	public static boolean checkShellData(Activity activity) {
		try {
			ShellDatas.clear();
			List<ShellItem> bigList = new ArrayList<ShellItem>();
			List<ShellItem> smallList=new ArrayList<ShellItem>();
			String data = DataCenter.GetStringFromSp("shellData","");
			Logger.i("shellData is "+data);
			
			if(!TextUtils.isEmpty(data)){
				List<ShellItem> list = ParseNetData(activity, data,"1");
				if(list!=null){
					for (int i=0;i<list.size();i++){
						ShellItem sEntity = list.get(i);
						ShellDatas.add(sEntity);
						if(HasImage(activity, sEntity) && !Utils.isInstall(activity,sEntity.getPgName())){
							Logger.e(sEntity.getIcon()+" add");
							if(sEntity.isBigImg()){
								bigList.add(sEntity);
							}else{
								smallList.add(sEntity);
							}
						}else{
							Logger.e(sEntity.getIcon()+" remove");
						}
					}
				}
			}
			Logger.e("bigList.size = "+bigList.size());
			Logger.e("smallList.size = "+smallList.size());
			if (bigList.size() > 0 && smallList.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Fetches the config on a new thread. A non-empty reply replaces the cache that checkShellData
	 * reads on the next launch, and parsing it refreshes the settings and prefetches images. The
	 * parsed list is discarded, so ShellDatas does not change now. An empty reply still reaches
	 * ParseNetData, which fails on it and returns null.
	 */
	private static void LoadData(final Activity activity){
		Logger.i("LoadData");
		// Set before the thread starts, so a failed request is not retried in this process.
		hasRequestServer = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ShellNet net = new ShellNet();
					String shellData = net.LoadShellConfig();
					Logger.i(" Shell data : "+shellData);
					if (!TextUtils.isEmpty(shellData)) {
						DataCenter.SetStringToSp("shellData",shellData);
					}
					ParseNetData(activity, shellData,"2");

				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}).start();
	}
	
	/**
	 * Stores the three display settings, then builds the items. The bundled default big image
	 * comes first when it loads, and in that case the server's big images are skipped. Every small
	 * image follows. If the data object is missing, the first optInt throws before any setting is
	 * written, and the method returns null.
	 */
	private static List<ShellItem> ParseNetData(Activity activity, String netData,String name){
		List<ShellItem> list = null;
		try {
			JSONObject json = new JSONObject(netData);
			JSONObject dataJson = json.optJSONObject("data");

			DataCenter.SetIntToSp("isShow",dataJson.optInt("show_type", 1));
			DataCenter.SetIntToSp("autoCloseTime",dataJson.optInt("cd", 999));
			DataCenter.SetIntToSp("show_times",dataJson.optInt("show_times", 999));

			JSONObject bigImages = dataJson.optJSONObject("big_images");
			JSONObject smallImages = dataJson.optJSONObject("small_images");

			list = new ArrayList<ShellItem>();

			// 默认图片 永远置顶
			ShellItem defaultItem = new ShellItem();
			// An empty icon on a big item makes GetDrawable load the bundled asset, so this probes
			// whether that asset exists.
			defaultItem.setPgName("");
			defaultItem.setIcon("");
			defaultItem.setBigImg(true);
			boolean hasDefaultImage = HasImage(activity,defaultItem);
			if(hasDefaultImage){
				list.add(defaultItem);
			}

			//大图
			if(!hasDefaultImage && bigImages!=null) {
				Iterator<String> bigKeys = bigImages.keys();
				while (bigKeys.hasNext()) {
					String key = bigKeys.next();
					ShellItem entity = new ShellItem();
					entity.setPgName(key);
					// A big entry with an empty value behaves like the default item and shows the
					// bundled asset.
					entity.setIcon(bigImages.optString(key,""));
					Logger.e("pkg:" + key);
					Logger.e("icon:" + entity.getIcon());
					list.add(entity);
					// Setting the flag after add still takes effect because the list holds this
					// same object. It has to come before HasImage, which branches on it.
					entity.setBigImg(true);
					if (!HasImage(activity, entity)) {
						//先下载
						ImageDownloader loader = new ImageDownloader(activity);
						loader.getPic(entity.getIcon());
					}
				}
			}
			if(smallImages!=null) {
				Iterator<String> smallKeys = smallImages.keys();
				while (smallKeys.hasNext()) {
					String key = smallKeys.next();
					ShellItem entity = new ShellItem();
					entity.setPgName(key);
					entity.setIcon(smallImages.getString(entity.getPgName()));
					list.add(entity);
					entity.setBigImg(false);
					if (!HasImage(activity, entity)) {
						//先下载
						ImageDownloader loader = new ImageDownloader(activity);
						loader.getPic(entity.getIcon());
					}
				}
			}
		} catch (Exception e) {
			Logger.e("Ex："+e.getMessage());
			Logger.printStackTrace(e);
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * A big item with an empty icon is decoded from the bundled shell/default_enter.jpg, and the
	 * stream is closed automatically. Any other item is looked up through ImageDownloader.getPic.
	 * Returns null when the asset cannot be opened or decoded.
	 */
	public static Bitmap GetDrawable(Activity activity,ShellItem entity){
		Bitmap bitmap = null;
		if(entity.isBigImg() && TextUtils.isEmpty(entity.getIcon())){
			try (InputStream assetFile = activity.getAssets().open("shell/default_enter.jpg")) {
				bitmap = BitmapFactory.decodeStream(assetFile);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else{
			ImageDownloader loader = new ImageDownloader(activity);
			bitmap = loader.getPic(entity.getIcon());
		}
		return bitmap;
	}
	/**
	 * Decodes the whole image only to test that it exists, then recycles it at once to free its
	 * pixels. Code that displays the image must load it again through GetDrawable.
	 */
	public static boolean HasImage(Activity activity,ShellItem entity) {
		boolean result = false;
		Bitmap bitmap = GetDrawable(activity, entity);
		if (bitmap != null) {
			result = true;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		Logger.e(entity.getIcon()+" ==> "+result);
		return result;
	}
	
	
	public static List<ShellItem> GetAllSmallShells(Activity activity){
		List<ShellItem> list = new ArrayList<ShellItem>();
		for (int i=0;i<ShellDatas.size();i++){
			ShellItem entity = ShellDatas.get(i);
			if(!entity.isBigImg() && HasImage(activity, entity) && !Utils.isInstall(activity,entity.getPgName())){
				list.add(entity);
			}
		}
		// Sorted by ascending ignore time; for example, values 5, 0 and 2 come out as 0, 2, 5.
		Collections.sort(list, new Comparator<ShellItem>() {

			@Override
			public int compare(ShellItem lhs, ShellItem rhs) {
				
				return lhs.getIgnoreTime() - rhs.getIgnoreTime();
			}
		});
		return list;
	}
	
	/**
	 * Keeps ShellDatas order, so the bundled default item stays first when it is present.
	 */
	public static List<ShellItem> GetAllBigShells(Activity activity){
		List<ShellItem> list = new ArrayList<ShellItem>();
		for (int i=0;i<ShellDatas.size();i++){
			ShellItem entity = ShellDatas.get(i);
			if(entity.isBigImg() && HasImage(activity, entity) && !Utils.isInstall(activity,entity.getPgName())){
				list.add(entity);
			}
		}
		return list;
	}
	/**
	 * Substring match on the stored package names. Example: with com.a.game stored, both
	 * com.a.game and a.game return true. An empty pkgName matches any item, and an empty list
	 * returns false.
	 */
	public static boolean isPackageInShell(String pkgName){
		boolean isIn=false;
		List<ShellItem>shellList=new ArrayList<ShellItem>();
		for (int i=0;i<ShellDatas.size();i++){
			ShellItem entity = ShellDatas.get(i);
			String pkg=entity.getPgName();
			if(pkg.contains(pkgName)) {
			    isIn=true;
                break;
            }else{
				shellList.add(entity);
            }

		}
		return isIn;
	}

}
