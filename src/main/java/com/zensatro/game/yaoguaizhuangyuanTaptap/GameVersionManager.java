/*
 * Receives a JSON list of files from the game's JS side through the "onGameUpdateGame" bridge
 * handler, queues them on a static stack and, once the activity's privilege callback reports
 * complete, downloads them one at a time. Each file is saved under savePath plus the path prefixes
 * of the game URL and of the item's dir, and its MD5 is checked unless the expected value is
 * empty. The next download starts only from the previous one's success callback, so the queue
 * drains in sequence and stops at the first failure. Progress, MD5 or transfer failures and the
 * final completion are sent back to JS through callExternalInterface.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameVersionManager {
	
	/**
	 * Bridge used both to register the JS handler and for every callback sent to JS.
	 */
	private final EgretNativeAndroid egretNative;
	private String savePath;//本地资源存储地址
	private String gamePath;//游戏资源访问地址
	
	
	
	
	
	/**
	 * Reads the bridge and both paths from the activity, then registers the handler; the activity
	 * must already have its bridge, or the registration call fails.
	 */
	public GameVersionManager(MainActivity _mainActivity){
		egretNative = _mainActivity.getEgretNative();
		this.savePath = _mainActivity.getSavePath();
		this.gamePath = _mainActivity.getGameUrl();
		//这里注册使用外部js方法实现java和js交互,第一个参数为js方法名，第二个参数为INativeInterface，当调用时，可在INativeInterface的callback方法中接收到来自js的json数据
		egretNative.setExternalInterface("onGameUpdateGame", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String msg) {
				try {
					System.out.println("云舟 broGame  updateGame msd = "+msg);
					// Expected message shape is {"data":[{"downloadUrl","md5","dir"},...]}; a
					// missing "data" array throws into the catch below, and nothing is queued.
					JSONObject _param = new JSONObject(msg);
					JSONArray jsonArray = _param.getJSONArray("data");
					System.out.println("云舟 broGame  updateGame jsonArray = "+jsonArray);
					System.out.println("云舟 broGame  updateGame jsonArraylength = "+jsonArray.length());
					for(int i = 0; i < jsonArray.length(); i++){//将jsonArray添加入栈，便于之后的操作
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						mStackFrom.add(jsonObject);
					}
					// The total is the whole stack size, so items still queued from an earlier
					// message are counted again together with the new ones.
					downLoadTotal = mStackFrom.size();
					// Downloading starts only when the result is E_Result.complete; any other
					// result leaves the items on the stack.
					_mainActivity.needPrivilege(tmpResult ->{
						if(tmpResult == E_Result.complete){
							try {
								doDownload();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Denominator for progress reports; static, so every instance shares it.
	 */
	private static int downLoadTotal;

	private static String[] permissions={ "android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * Shared queue of pending items; pop takes the last pushed element, so files download in
	 * reverse of their JSON array order.
	 */
	private static Stack<JSONObject> mStackFrom = new Stack<JSONObject>();

	/**
	 * Reports progress before popping: with three items the calls report 0/3, 1/3 and 2/3, and the
	 * fourth call finds the stack empty and sends the end event instead of 3/3.
	 */
	private void doDownload() throws IOException, JSONException{
		if(mStackFrom.size() == 0){
			updateGameEnd();
			return;
		}
		notifyDownloadProgress(downLoadTotal - mStackFrom.size(), downLoadTotal);
		JSONObject item = mStackFrom.pop();
		String url= item.getString("downloadUrl");
		String md5= item.getString("md5");
		String dir= item.getString("dir");
		System.out.println("云舟 broGame  updateGame _url = "+url);
		System.out.println("云舟 broGame  updateGame _md5 = "+md5);
		System.out.println("云舟 broGame  updateGame _dir = "+dir);
		downLoad(savePath, dir, url, md5);
	}
	public void destroy() {
		if (egretNative == null) {

		} else {

		}
	}
	
	/**
	 *
	 * 更新游戏资源完毕，通知js
	 */
	private void updateGameEnd(){
		System.out.println("云舟 broGame  updateGameEnd");
		egretNative.callExternalInterface("onAppUpdateGameEnd","");//调用js方法，第一个参数为js方法名，第二个为回调参数

	}
	
	private void downLoad(final String saveDir, final String dir, final String url, final String md5)throws IOException{

		String dirTmp = saveDir + getFileDirByUrl(gamePath) + getFileDirByUrl(dir) ;
		System.out.println("云舟 broGame dir=" +dirTmp);
		File file = new File(dirTmp);
		if (!file.exists()) {
			file.mkdirs(); // 如果没有这样的路径，就给创建相应的路径
		}
		// Success is the only path that continues the chain; both failure paths notify JS and
		// leave the remaining items on the stack with no end event.
		DownloadUtil.get().download(url, dirTmp, md5, new DownloadUtil.OnDownloadListener() {

			@Override
			public void onDownloadSuccess(File file) throws IOException, JSONException {
				System.out.println("云舟 broGame  updateGameEnd下载完成url"+url);
				System.out.println("云舟 broGame  file.getParent下载完成Parent"+file.getParent());
				try {
					//校验md5正确性
					if(md5.length() == 0){
						// An empty expected MD5 skips the check and moves straight to the next
						// item.
						doDownload();

						System.out.println("无需验证MD5的文件"+url);
						return;
					}
					String filemd5 = MD5Util.getFileMD5String(file);
					boolean isEqual = md5.equalsIgnoreCase(filemd5);
					System.out.println("云舟 broGame filemd5 target=" + md5 + " current= "+ filemd5 + ", isEqual="+isEqual);
					// On a mismatch the file is deleted and the chain stops; JS receives the MD5
					// that was actually computed.
					if (!isEqual) {
						file.delete();
						notifyMd5Fail(url, filemd5);
						return;
					}

					doDownload();
				} catch (IOException|JSONException e) {
					System.out.println("下载中断");
					e.printStackTrace();
					notifyMd5Fail(url, "");
				}
			}

			@Override
			public void onDownloading(int progress) {

			}

			@Override
			public void onDownloadFailed() {
				System.out.println("下载失败");
				notifyMd5Fail(url, "");
			}

		});
	}
	/**
	 * Keeps everything up to the last '/', turns the first "://" into "/" and each ':' into "#0A";
	 * a string with no '/' yields "".
	 */
	private static String getFileDirByUrl(String url) {
		String head = url.substring(0, url.lastIndexOf('/') + 1);
		return head.replaceFirst("://", "/").replace(":", "#0A");
	}

	private void notifyDownloadProgress(int progress, int target) {
		try{
			JSONObject result = new JSONObject();
			result.put("current", progress);
			result.put("total", target);
			egretNative.callExternalInterface("onAppDownloadProgress", result.toString());
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private void notifyUnzipProgress() {
		egretNative.callExternalInterface("onAppUnzipProgress", "");
	}
	/**
	 * Payload {"url","md5"}; md5 is the computed hash on a mismatch and empty when the transfer or
	 * hashing failed.
	 */
	private void notifyMd5Fail(String url, String currentMd5) {
		try{
			JSONObject result = new JSONObject();
			result.put("url", url);
			result.put("md5", currentMd5);
			egretNative.callExternalInterface("onAppFileMd5Fail", result.toString());
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Renames within the same parent folder, keeping a file's extension: "/a/b/old.png" with "new"
	 * gives "/a/b/new.png"; returns null when the source is missing or the new name is blank.
	 */
	private String FixFileName(String mustPath,String newPath) {
		File f = new File(mustPath);
		if (!f.exists()){
			return null;
		}
		newPath=newPath.trim();
		if ("".equals(newPath)||newPath==null)
		{

			return null;
		}
		String newFilePath=null;
		if (f.isDirectory()){//判断是否为文件夹
			newFilePath=mustPath.substring(0,mustPath.lastIndexOf("/"))+"/"+newPath;
		}else{
			newFilePath=mustPath.substring(0,mustPath.lastIndexOf("/"))+"/"+newPath+mustPath.substring(mustPath.lastIndexOf("."));
		}
		File nf=new File(newFilePath);
		try{
			f.renameTo(nf);
			return newFilePath;
		}catch(Exception err){
			err.printStackTrace();
			return null;
		}
	}
	/**
	 * Builds the folder from the url's path prefix the same way downLoad does, then fetches zipUrl
	 * into it.
	 */
	private void testDownLoad(final String saveDir, final String url, final String zipUrl, final String md5) throws IOException{

		String dirTmp = saveDir + getFileDirByUrl(url) ;
		System.out.println("云舟 broGame dir=" +dirTmp);
		File file = new File(dirTmp);
		if (!file.exists()) {
			file.mkdirs(); // 如果没有这样的路径，就给创建相应的路径
		}
		downloadGameRes(zipUrl, dirTmp, md5);
	}


	/**
	 * Runs on its own thread and always writes to dir + "gameVersion.js", overwriting any earlier
	 * copy.
	 */
	private void downloadGameRes(final String zipUrl, final String dir, final String targetMd5) throws IOException {
		String relativePath = "gameVersion.js";


		final File file = new File( dir + relativePath);
		new Thread(new Runnable(){
			public void run(){
				URL url1 = null;
				HttpURLConnection httpUrlConnection = null;
				boolean resIsRight = false;
				InputStream is = null;
				FileOutputStream fos = null;
				try{
					url1 = new URL(zipUrl);


					httpUrlConnection = (HttpURLConnection) url1.openConnection();
					// Asks for no compression so the reported content length matches the bytes
					// read.
					httpUrlConnection.setRequestProperty("Accept-Encoding", "identity");
					httpUrlConnection.connect();
					// getContentLength is -1 when the server sends no length, and that value is
					// then passed as the progress total.
					int total = httpUrlConnection.getContentLength();
					int responseCode = httpUrlConnection.getResponseCode();
				/*
				 * save File
				 */
					System.out.println("云舟 broGame zipUrl=" +zipUrl + ", total="+total + ", code="+responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						is = httpUrlConnection.getInputStream();
						fos = new FileOutputStream(file, false);

						byte[] buffer = new byte[4096];
						int len;
						int current = 0;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							current += len;
							// Reports after every chunk of up to 4096 bytes.
							notifyDownloadProgress(current, total);
						}
						notifyDownloadProgress(total, total);
						resIsRight = true;
					}

				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					try{
						if(null != fos)
							fos.close();
						if(null != is)
							is.close();
						if (httpUrlConnection != null) {
							httpUrlConnection.disconnect();
						}
					}catch(Exception e){
						e.printStackTrace();
						// If closing fails, the method returns here and the MD5 check below is
						// skipped.
						return;
					}
				}
				// The hash is checked only after an HTTP 200 response whose body was read to the
				// end.
				if (resIsRight){
					try {
						String filemd5 = MD5Util.getFileMD5String(file);
						boolean isEqual = targetMd5.equalsIgnoreCase(filemd5);
						System.out.println("云舟 broGame filemd5 target=" + targetMd5 + " current= "+ filemd5 + ", isEqual="+isEqual);
						if (!isEqual) {
							file.delete();
							notifyMd5Fail(zipUrl, filemd5);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
}
